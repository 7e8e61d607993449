/*
 * Maps HeadSource and SyncStatus to and from their enum constant names.
 */
package app.head

import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.model.db.SyncStatus

/**
 * Converts head enum types to and from their names.
 */
internal class HeadEnumConverter {

    /**
     * valueOf throws IllegalArgumentException unless the name matches a constant exactly, case
     * included.
     */
    fun toHeadSource(name: String): HeadSource = HeadSource.valueOf(name)

    fun fromHeadSource(headSource: HeadSource): String = headSource.name

    fun toSyncStatus(name: String): SyncStatus = SyncStatus.valueOf(name)

    fun fromSyncStatus(syncStatus: SyncStatus): String = syncStatus.name
}
