package com.quadarix.bobblesdk.torvirel.model.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quadarix.bobblesdk.core.model.HeadSource

/**
 * A stored head character: whose head it is and its details; its images are its [HeadData] rows.
 * serverId is the server's id once synced (or the mascot's id).
 */
@Entity(tableName = "head_characters")
data class HeadCharacter(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var serverId: Long? = null,
    var name: String? = null,
    var gender: String,
    var relation: String? = null,
    var headSource: HeadSource,
    var rawImagePath: String? = null,
    var shareUrl: String? = null,
    var syncStatus: SyncStatus = SyncStatus.PENDING,
)
