/*
 * Result of a load: a value in Success, or Empty when nothing was found.
 */
package app.util

sealed class LoadResult<out T> {
    class Success<T>(val value: T) : LoadResult<T>()
    object Empty : LoadResult<Nothing>()
}
