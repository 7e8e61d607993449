package com.android.inputmethod.keyboard.veve

/**
 * A placeholder ad of the keyboard: an image and a text, as AdViewLayout shows them.
 */
data class DummyAdData(val imageUrl: String?, val text: String?)
