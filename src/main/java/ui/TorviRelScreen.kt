/*
 * Base type for every head creation screen. Subclasses supply an id, a view, render and back
 * handling, while the base builds the analytics key and logs a screen event before rendering. The
 * lifecycle hooks default to empty bodies.
 */
package ui

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import analytics.HeadCreationAnalytics

abstract class TorviRelScreen(
    open val context: AppCompatActivity,
    open val torviRelView: TorviRelView,
    open val listener: TorviRelListener,
    open val isDarkTheme: Boolean
) {

    protected abstract val screenId: String
    /**
     * Recomputed from listener.hasHeadChanges on each read. For screenId
     * head_creation_processing_screen it gives kb_head_creation_processing_screen when there are
     * changes and app_head_creation_processing_screen otherwise.
     */
    val screenKey: String
        get() {
            val prefix = if (listener.hasHeadChanges()) "kb" else "app"
            return "${prefix}_${screenId}"
        }

    abstract fun render()
    abstract fun onBackPressed()
    abstract val screenView: View

    fun logCompletion(barrierDuration: Long) {
        val state = listener.getCreationState()
        HeadCreationAnalytics.logScreenOpened(
            screenKey = screenKey,
            headId = state.headId,
            serverHeadId = state.result?.head?.id,
            source = state.source,
            barrierDuration = barrierDuration,
            skinTone = state.skinTone,
            showExitModal = listener.hasHeadChanges(),
            gender = state.gender,
            isCustomImage = state.hasCustomImage(),
            imageSource = state.imageSource(),
            isFaceDetected = state.isFaceDetected()
        )
        // Rendering comes after logging, so the log sees the creation state as it was before this
        // render runs.
        render()
    }

    open fun onFileSelected(fileUri: Uri) {}

    open fun onAttached() {}
    open fun onDetached() {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}
}
