package com.quadarix.bobblesdk.core.enums

import androidx.annotation.IntDef

/**
 * Keyboard screen to open when the user returns to the keyboard from an activity.
 */
@IntDef(KeyboardDeepLink.STICKERS)
@Retention(AnnotationRetention.SOURCE)
annotation class KeyboardDeepLink {
    companion object {
        const val STICKERS = 1
    }
}
