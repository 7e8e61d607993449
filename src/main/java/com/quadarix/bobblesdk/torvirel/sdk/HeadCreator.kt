/*
 * Builds and launches the intent for the head creation activity. A caller gets a fresh Builder
 * from newBuilder and may set a screen name, keyboard mode, initial source, deep link and extra
 * bundles in any order. It then calls startActivity or startActivityForResult, and each of these
 * builds the intent anew from the collected values.
 */
package com.quadarix.bobblesdk.torvirel.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.torvirel.activity.TorviRelActivity

/**
 * Starts the head creation activity (TorviRelActivity) with the intent its createIntent builds.
 */
internal object HeadCreator : BobbleHeadCreator {

    override fun newBuilder(context: Context): BobbleHeadCreator.Builder = Builder(context)

    private class Builder(private val context: Context) : BobbleHeadCreator.Builder {
        private var screenName: String? = null
        private var isKeyboardView = false
        private var initialSource: BobbleHeadCreator.InitialSource? = null
        private var keyboardDeepLink: Int? = null
        // Bundles passed to withAdditionalBundle pile up here, and a later bundle overwrites the
        // keys of an earlier one.
        private val extras = Bundle()

        override fun setScreenName(screenName: String?) = apply { this.screenName = screenName }

        override fun setKeyboardView(isKeyboardView: Boolean) = apply { this.isKeyboardView = isKeyboardView }

        override fun setInitialSource(initialSource: BobbleHeadCreator.InitialSource?) =
            apply { this.initialSource = initialSource }

        override fun setKeyboardDeepLink(@KeyboardDeepLink keyboardDeepLink: Int) =
            apply { this.keyboardDeepLink = keyboardDeepLink }

        override fun withAdditionalBundle(bundle: Bundle) = apply { extras.putAll(bundle) }

        private fun intent(): Intent {
            // The extras are added after createIntent, so an extra whose key createIntent also
            // sets replaces that value.
            val intent = TorviRelActivity.createIntent(isKeyboardView, false, screenName, initialSource).putExtras(extras)
            if (isKeyboardView) BobbleCoreSDK.modifyActivityIntentForKeyboard(intent, keyboardDeepLink)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        override fun startActivity() {
            context.startActivity(intent())
        }

        override fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(intent(), requestCode)
        }
    }
}
