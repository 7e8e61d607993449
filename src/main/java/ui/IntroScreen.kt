package ui

import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView

/**
 * An introduction before the first step. ScreenFactory makes none (the flow starts at image
 * selection); TorviRelActivity's back handling still names the type.
 */
abstract class IntroScreen(
    context: AppCompatActivity,
    torviRelView: TorviRelView,
    listener: TorviRelListener,
    isDarkTheme: Boolean
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme)
