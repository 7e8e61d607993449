package com.quadarix.bobblesdk.torvirel.model.db

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A head character with its head variants.
 */
data class CombinedHeadModel(
    @Embedded
    val headCharacter: HeadCharacter,
    @Relation(parentColumn = "id", entityColumn = "headCharacterId")
    var headData: List<HeadData>,
)
