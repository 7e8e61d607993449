/*
 * Declares the way into head creation. newBuilder takes a context and returns a Builder whose
 * setters each return the builder for chaining. The chain ends in startActivity, or in
 * startActivityForResult when a fragment wants the result back.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Opens the head creation flow.
 */
interface BobbleHeadCreator {

    fun newBuilder(context: Context): Builder

    /**
     * Where the head creation flow takes its photo from first.
     */
    enum class InitialSource {
        CAMERA,
        GALLERY
    }

    interface Builder {
        fun setScreenName(screenName: String?): Builder

        fun setKeyboardView(isKeyboardView: Boolean): Builder

        fun setInitialSource(initialSource: InitialSource?): Builder

        fun setKeyboardDeepLink(keyboardDeepLink: Int): Builder

        fun withAdditionalBundle(bundle: Bundle): Builder

        fun startActivity()

        fun startActivityForResult(fragment: Fragment, requestCode: Int)
    }
}
