package com.quadarix.bobbleapp.roomDB

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.ime.JsonConverter
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.typingprompt.TypingPromptDao
import daos.AccessoryDao
import daos.CharacterDao2

/**
 * The app's Room database "bobble_keyboard_DB" (keyboard layouts, theme prompts, stories with
 * their characters and accessories, and typing prompts), kept in the storage context so it opens
 * before the user unlocks.
 */
@TypeConverters(JsonConverter::class)
abstract class BobbleRoomDB : RoomDatabase() {
    abstract fun layoutsDao(): LayoutsDao
    abstract fun themePromptDao(): ThemePromptDao
    abstract fun getStoryDao(): StoryDao
    abstract fun storyCharacterDao(): CharacterDao2
    abstract fun storyAccessoryDao(): AccessoryDao
    abstract fun typingPromptDao(): TypingPromptDao

    companion object {
        private var instance: BobbleRoomDB? = null

        val database: BobbleRoomDB
            @Synchronized get() {
                if (instance == null) {
                    instance = Room.databaseBuilder(
                        BobbleApp.getInstance().storageContext,
                        BobbleRoomDB::class.java,
                        "bobble_keyboard_DB"
                    ).allowMainThreadQueries().build()
                }
                return instance!!
            }

        fun getInstance(): BobbleRoomDB = database
    }
}
