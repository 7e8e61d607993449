package com.quadarix.bobblesdk.torvirel.model.db

/**
 * Whether the server has a head character's latest state: PENDING ones are uploaded by the
 * upstream head sync. Stored by name.
 */
enum class SyncStatus {
    PENDING,
    SYNCED
}
