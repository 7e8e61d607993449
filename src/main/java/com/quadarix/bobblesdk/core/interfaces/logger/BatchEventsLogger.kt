package com.quadarix.bobblesdk.core.interfaces.logger

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Collects many small entries and logs them together: the first entry of a batch schedules
 * flush after [batchDelayMillis] with every entry added by then.
 */
abstract class BatchEventsLogger(private val batchDelayMillis: Long = 5000L) {

    private var pending = JSONArray()

    abstract fun flush(jsonArray: JSONArray)

    fun newEvent(): EventBuilder = object : EventBuilder() {
        override fun log() = add(labelParams)
    }

    private fun add(entry: Any) {
        val startsBatch = synchronized(this) {
            pending.put(entry)
            pending.length() == 1
        }
        if (!startsBatch) return
        BobbleCoreSDK.applicationScope.launch {
            delay(batchDelayMillis)
            val batch = synchronized(this@BatchEventsLogger) {
                pending.also { pending = JSONArray() }
            }
            flush(batch)
        }
    }
}
