package character

import app.util.AnimationTypes
import com.android.inputmethod.keyboard.KeyboardSwitcher

/**
 * Where the current character's content is used: in the keyboard while it is open, else in the app.
 */
object CharacterSource {
    @JvmStatic
    fun getCurrentSource(): String =
        (if (KeyboardSwitcher.getInstance().isKeyboardOpen) AnimationTypes.Source.KEYBOARD else AnimationTypes.Source.APP).name.lowercase()
}
