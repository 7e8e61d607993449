package com.quadarix.bobblesdk.content.model.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A sticker pack stored in ContentRoomDB; status 1 marks a downloaded pack. */
@Entity(tableName = "sticker_pack")
data class StickerPackModel(
    @PrimaryKey var id: Int,
    var iconUri: String? = null,
    var name: String? = null,
    var description: String? = null,
    var bannerUrl: String? = null,
    var isAutoDownloaded: Boolean = false,
    @ColumnInfo(name = "is_visited") var isVisited: Boolean = false,
    var timeStampVisited: Long = 0,
    var timestamp: Long = System.currentTimeMillis(),
    var isHeadSupported: Boolean = false,
    @ColumnInfo(name = "requireUserHead") var isRequireUserHead: Boolean = false,
    @ColumnInfo(name = "allowUserDelete") var isAllowUserDelete: Boolean = true,
    var isDeletedByUser: Boolean = false,
    var sku: String? = null,
    @ColumnInfo(name = "order_") var order: Long = 0,
    var status: Int = 0
)
