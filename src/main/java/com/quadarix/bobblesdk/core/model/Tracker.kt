/*
 * Fires a tracking URL as a GET whose result is not used. log checks the URL and builds the
 * request, then the SDK's okHttpClient runs it asynchronously; logMultiple does the same for each
 * tracker in a list.
 */
package com.quadarix.bobblesdk.core.model

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * A third-party tracking URL that is called (GET) when its event, such as a share or an
 * impression, happens.
 */
data class Tracker(val type: String? = null, val url: String? = null) {

    fun log() {
        // A null, empty or blank URL sends nothing.
        val url = url?.takeIf { it.isNotBlank() } ?: return
        val request = try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL or a
            // non-http(s) scheme, and the tracker is then skipped rather than crashing.
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            BLog.printStackTrace(e)
            return
        }
        BobbleCoreSDK.okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                BLog.printStackTrace(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is never read, and closing the response frees its connection.
                response.close()
            }
        })
    }

    companion object {
        @JvmStatic
        fun logMultiple(trackers: List<Tracker>?) {
            trackers?.forEach { it.log() }
        }
    }
}
