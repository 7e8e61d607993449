package com.quadarix.bobblesdk.core.utils

/**
 * A value, or none.
 */
sealed class Optional<out T> {
    data class Value<out T>(val element: T) : Optional<T>()

    object None : Optional<Nothing>()
}
