/*
 * Wraps a result as Success with data, Loading with nothing, or Error with a message and optional
 * data, which toString prints with the case name.
 */
package superapp

sealed class Resource<T>(open val data: T? = null, val message: String? = null) {

    class Success<T>(override val data: T) : Resource<T>(data)

    class Loading<T> : Resource<T>()

    class Error<T>(message: String, data: T? = null) : Resource<T>(data, message)

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$message]"
            is Loading -> "Loading"
        }
    }
}
