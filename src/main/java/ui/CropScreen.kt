package ui

import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView

/**
 * A crop step shown inside the flow. The crop runs in EditGalleryImage instead, so no such screen
 * is made; TorviRelActivity's back handling still names the type.
 */
abstract class CropScreen(
    context: AppCompatActivity,
    torviRelView: TorviRelView,
    listener: TorviRelListener,
    isDarkTheme: Boolean
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme)
