package com.quadarix.bobbleapp.roomDB

import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobbleapp.BobbleApp
import daos.AccessoryDao
import daos.CharacterDao2

/**
 * The app's Room database "bobble_keyboard_DB" (keyboard layouts, theme prompts, and the stories of the day with their characters and accessories), kept in the
 * storage context so it opens before the user unlocks.
 */
abstract class BobbleRoomDB : RoomDatabase() {
    abstract fun layoutsDao(): LayoutsDao
    abstract fun themePromptDao(): ThemePromptDao
    abstract fun getStoryDao(): StoryDao
    abstract fun storyCharacterDao(): CharacterDao2
    abstract fun storyAccessoryDao(): AccessoryDao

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
