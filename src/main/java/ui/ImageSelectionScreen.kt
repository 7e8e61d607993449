/*
 * Shows the first head-creation step and routes the user's choice through the TorviRelListener.
 * The camera button stores a front-camera CameraSource in the shared creation state and then asks
 * the listener for the next step. The gallery button and a flow started for the gallery both hand
 * off through listener.onCancel(). render() refreshes the shared TorviRelView on every call but
 * makes the gallery hand-off only the first time.
 */
package ui

import action.CameraSource
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView

/**
 * The first step: take a selfie or pick a photo from the gallery. A flow opened for the gallery
 * opens the picker at once.
 */
class ImageSelectionScreen(
    context: AppCompatActivity,
    torviRelView: TorviRelView,
    listener: TorviRelListener,
    isDarkTheme: Boolean
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme) {

    override val screenId: String
        get() = "head_creation_image_selection"

    /**
     * Set on the first render() so that later renders, such as coming back to this screen, do not
     * repeat the gallery hand-off.
     */
    private var initialSourceOpened = false

    /**
     * Inflated on first use, so the click listeners are attached once however often render() runs.
     */
    override val screenView: View by lazy {
        View.inflate(context, R.layout.screen_image_selection, null).apply {
            findViewById<TextView>(R.id.image_selection_hint)!!.setTextColor(TorviRelView.textColor(context, isDarkTheme))
            findViewById<View>(R.id.image_selection_camera)!!.setOnClickListener {
                // The action has to be in the creation state before onNextClicked(), because the
                // next step reads it from there.
                listener.getCreationState().action = CameraSource(true)
                listener.onNextClicked()
            }
            findViewById<View>(R.id.image_selection_gallery)!!.setOnClickListener { listener.onCancel() }
        }
    }

    override fun render() {
        torviRelView.setTitleText(R.string.screen_title_image)
        torviRelView.refreshHeader()
        torviRelView.refreshControls()
        if (!initialSourceOpened) {
            initialSourceOpened = true
            if (listener.getInitialSource() == BobbleHeadCreator.InitialSource.GALLERY) {
                listener.onCancel()
            }
        }
    }

    /** A picked photo goes to the crop step. */
    override fun onFileSelected(fileUri: Uri) {
        listener.onImageSelected(fileUri)
    }

    /**
     * Left empty, so back on this step takes no action in this screen.
     */
    override fun onBackPressed() {
    }
}
