/*
 * Downloads a URL into a local file. A Retrofit service, built lazily from the SDK's base URL and
 * shared OkHttp client, issues a streaming GET. downloadFile then copies the response body to
 * destPath/filename in 4 KB chunks on the IO dispatcher. A response with no body raises
 * HttpException instead.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Retrofit

object CoreRetrofitClient {

    /**
     * Suspends until the whole body is written, and a missing body (for example an error status)
     * throws HttpException carrying that response.
     */
    suspend fun downloadFile(url: String, destPath: String, filename: String) {
        val response = apiService.download(url)
        response.body()?.let {
            var inputStream: InputStream? = null
            // The blocking copy runs on the IO dispatcher, and the finally block closes the stream
            // even when opening the file or copying fails.
            withContext(Dispatchers.IO) {
                try {
                    inputStream = it.byteStream() ?: throw Exception("Null response byte stream")
                    val outputStream = FileOutputStream(File(destPath, filename))
                    outputStream.use { output ->
                        val buffer = ByteArray(4 * 1024) // 4k buffer
                        var read: Int
                        // Loops until read returns -1 at end of stream, and each pass writes only
                        // the count read, so a last chunk of 1000 bytes writes exactly 1000.
                        while (inputStream?.read(buffer).also { read = it!! } != -1) {
                            output.write(buffer, 0, read)
                        }
                        output.flush()
                    }

                } finally {
                    inputStream?.close()
                }


            }
        } ?: throw HttpException(response)
    }

    private val apiService by lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
            .client(BobbleCoreSDK.okHttpClient)
            .build()
            .create(CoreApiService::class.java)
    }
}
