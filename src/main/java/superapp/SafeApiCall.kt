package superapp

import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs the call and wraps its outcome: the body of a successful response, else an error with the
 * status or the exception's message.
 */
suspend fun <T> safeApiCall(call: suspend () -> Response<T>): Resource<T> {
    return try {
        val response = call()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            Resource.Success(body)
        } else {
            Resource.Error("HTTP ${response.code()}")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Resource.Error(e.message ?: e.toString())
    }
}
