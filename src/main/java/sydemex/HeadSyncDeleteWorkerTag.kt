/*
 * Exposes the simple class name of HeadSyncDeleteWorker as a string.
 */
package sydemex

import com.quadarix.bobblesdk.torvirel.worker.HeadSyncDeleteWorker

val syncDeleteWorkerTag: String = HeadSyncDeleteWorker::class.java.simpleName
