package screens

import com.android.inputmethod.keyboard.preferences.Preference

/** Tags settings rows with the screen they are shown on. */
object ScreenNavigator {
    fun setScreens(preferences: List<Preference>, screen: String) {
        preferences.forEach { it.screen = screen }
    }
}
