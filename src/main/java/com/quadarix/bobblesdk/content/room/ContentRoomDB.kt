package com.quadarix.bobblesdk.content.room

import androidx.room.Room
import androidx.room.RoomDatabase
import app.stickers.RecentStickersDao
import app.stickers.StickerPackDao
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK

/**
 * The first build of instance runs under a lock, so only one database is created across
 * threads. Callers must run BobbleStaticContentSDK.initialise first, or reading
 * applicationContext throws.
 */
internal abstract class ContentRoomDB : RoomDatabase() {
    abstract fun getStickerDao(): StickerPackDao
    abstract fun getContentDao(): RecentStickersDao

    companion object {
        @Volatile
        private var instance: ContentRoomDB? = null

        // Builds the database on first access and reuses it afterwards
        val database: ContentRoomDB
            get() {
                if (instance == null) synchronized(this) {
                    if (instance == null) instance = Room.databaseBuilder(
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
