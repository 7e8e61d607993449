/*
 * Provides one lazily built HeadDB per process through getInstance, built with the SDK's
 * application context.
 */
package com.quadarix.bobblesdk.torvirel.database

import androidx.room.Room
import androidx.room.RoomDatabase
import app.head.HeadRepository
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK

/**
 * The head module's Room database "bobble_heads": head characters and their head variants.
 */
abstract class HeadDB : RoomDatabase() {
    abstract fun headDao(): HeadRepository

    companion object {
        private var instance: HeadDB? = null

        /**
         * Synchronized so that concurrent first calls build only one database; queries are allowed
         * on the main thread.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): HeadDB {
            if (instance == null) {
                instance = Room.databaseBuilder(BobbleHeadSDK.applicationContext, HeadDB::class.java, "bobble_heads")
                    .allowMainThreadQueries().build()
            }
            return instance!!
        }
    }
}
