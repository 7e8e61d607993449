package com.quadarix.bobblesdk.torvirel.model.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * One variant (bobble type) of a head character's head: the image at headPath (a URL until it is
 * downloaded) and its face data. headId is the server's id of the head.
 */
@Entity(
    tableName = "head_data",
    foreignKeys = [ForeignKey(entity = HeadCharacter::class, parentColumns = ["id"], childColumns = ["headCharacterId"], onDelete = ForeignKey.CASCADE)]
)
data class HeadData(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var headCharacterId: Long = 0,
    var headId: String? = null,
    var bobbleType: Int,
    var headPath: String,
    var faceTone: String? = null,
    var facePointMap: String? = null,
    var width: Int = 0,
    var height: Int = 0,
)
