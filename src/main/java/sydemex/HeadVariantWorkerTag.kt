/*
 * Exposes the simple class name of HeadVariantWorker as a string.
 */
package sydemex

import com.quadarix.bobblesdk.torvirel.worker.HeadVariantWorker

val headVariantWorkerTag: String = HeadVariantWorker::class.java.simpleName
