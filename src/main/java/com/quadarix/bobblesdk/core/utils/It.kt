/*
 * Null-safe emptiness checks for text and collections, each treating null the same as empty.
 */
package com.quadarix.bobblesdk.core.utils

object It {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isEmptyList(list: Collection<*>?): Boolean = list.isNullOrEmpty()

    @JvmStatic
    fun isNotEmptyList(list: Collection<*>?): Boolean = !list.isNullOrEmpty()
}
