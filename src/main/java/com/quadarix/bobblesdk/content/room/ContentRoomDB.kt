package com.quadarix.bobblesdk.content.room

import androidx.room.Room
import androidx.room.RoomDatabase
import app.stickers.RecentStickersDao
import app.stickers.StickerPackDao
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK

/**
 * Each thread reads and writes instance without a lock, so the null check gives no cross-thread
 * guarantee. Callers must run BobbleStaticContentSDK.initialise first, or reading
 * applicationContext throws.
 */
internal abstract class ContentRoomDB : RoomDatabase() {
    abstract fun getStickerDao(): StickerPackDao
    abstract fun getContentDao(): RecentStickersDao

    companion object {
        private var instance: ContentRoomDB? = null

        // Builds the database on first access and reuses it afterwards
        val database: ContentRoomDB
            get() {
                if (instance == null) {
                    instance = Room.databaseBuilder(
                        BobbleStaticContentSDK.applicationContext,
                        ContentRoomDB::class.java,
                        "bobble-content"
                    ).build()
                }
                // instance is never cleared, so every later access returns the same database
                // object.
                return instance!!
            }

        fun getInstance(): ContentRoomDB = database
    }
}
