/*
 * Turns the pending action in the shared creation state into one UI: a permission prompt, an error
 * with a retake, a live camera preview with a shutter button, or a gallery offer. render() first
 * releases any open camera and resets the controls to hidden, then shows only what the current
 * action needs. The camera is opened in render(), or in surfaceCreated() when none is open. It is
 * released on capture, surface teardown, back and re-render. A capture, a granted permission and a
 * picked file each clear the action before moving on.
 */
package ui

import action.CameraSource
import action.NoImage
import action.PermissionDenied
import android.hardware.Camera
import android.net.Uri
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import exceptions.FaceNotDetectedException
import exceptions.HeadCreationException
import exceptions.RotatedFaceException
import java.io.File

/**
 * Screen 2 of ScreenFactory (SKIN_TONE_SCREEN). TorviRelActivity brings the flow here while the
 * creation state holds a pending action, and this step settles it: it asks for the camera
 * permission, takes the photo with the camera, offers the gallery, or says why no head came out
 * and lets the user retake.
 */
@Suppress("DEPRECATION")
class SkinToneSelectionScreen(
    context: AppCompatActivity,
    torviRelView: TorviRelView,
    listener: TorviRelListener,
    isDarkTheme: Boolean
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme), SurfaceHolder.Callback {

    override val screenId: String
        get() = "head_creation_image_step"

    /**
     * At most one camera is held at a time; releaseCamera() frees it and sets this to null so that
     * a later open starts clean.
     */
    private var camera: Camera? = null
    /**
     * Kept from the last CameraSource opened so the capture callback can label where the photo
     * came from.
     */
    private var frontCamera = true

    override val screenView: View by lazy {
        View.inflate(context, R.layout.screen_image_step, null).apply {
            findViewById<SurfaceView>(R.id.image_step_camera)!!.holder.addCallback(this@SkinToneSelectionScreen)
            findViewById<View>(R.id.image_step_gallery)!!.setOnClickListener { listener.onCancel() }
        }
    }

    override fun render() {
        torviRelView.setTitleText(R.string.screen_title_photo)
        torviRelView.refreshHeader()
        torviRelView.refreshControls()
        // Releasing first means a re-render never opens a second camera while the last one is
        // still held.
        releaseCamera()
        val state = listener.getCreationState()
        val message = screenView.findViewById<TextView>(R.id.image_step_message)!!
        val button = screenView.findViewById<Button>(R.id.image_step_action)!!
        val gallery = screenView.findViewById<View>(R.id.image_step_gallery)!!
        val preview = screenView.findViewById<View>(R.id.image_step_camera)!!
        message.setTextColor(TorviRelView.textColor(context, isDarkTheme))
        preview.visibility = View.GONE
        button.visibility = View.VISIBLE
        gallery.visibility = View.GONE
        // Example: CameraSource(true) on a device with no front-facing camera makes cameraId()
        // return null, so the message shows no_camera, the action button stays hidden and the
        // gallery stays offered.
        when (val action = state.action) {
            is PermissionDenied -> show(message, R.string.camera_permission_needed, button, R.string.allow_camera) { listener.onRetake() }
            is NoImage -> show(message, errorText(state.error), button, R.string.retake) {
                listener.onContinue()
                listener.onNextClicked()
            }
            is CameraSource -> {
                gallery.visibility = View.VISIBLE
                val id = cameraId(action.frontCamera)
                if (id == null) {
                    message.setText(R.string.no_camera)
                    button.visibility = View.GONE
                } else {
                    frontCamera = action.frontCamera
                    // The preview starts only in surfaceCreated(), which attaches this camera to
                    // the surface.
                    camera = Camera.open(id)
                    preview.visibility = View.VISIBLE
                    show(message, R.string.image_selection_hint, button, R.string.take_photo) { takePhoto() }
                }
            }
            else -> show(message, R.string.pick_photo, button, R.string.choose_from_gallery) { listener.onCancel() }
        }
    }

    private fun show(message: TextView, text: Int, button: Button, label: Int, onClick: () -> Unit) {
        message.setText(text)
        button.setText(label)
        button.setOnClickListener { onClick() }
    }

    /**
     * Only the cause is checked. A HeadCreationException that wraps a face-not-detected or
     * rotated-face error gets its own text; a null error or any other cause gets the generic
     * failure text.
     */
    private fun errorText(error: HeadCreationException?): Int = when (error?.cause) {
        is FaceNotDetectedException -> R.string.error_no_face
        is RotatedFaceException -> R.string.error_rotated_face
        else -> R.string.error_head_failed
    }

    /**
     * Returns the first camera index, counting up from 0, whose facing matches. It returns null
     * when no camera faces that way, which includes a device with zero cameras.
     */
    private fun cameraId(front: Boolean): Int? {
        val facing = if (front) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        return (0 until Camera.getNumberOfCameras()).firstOrNull { id ->
            Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }.facing == facing
        }
    }

    private fun takePhoto() {
        // Only the JPEG callback is passed; the shutter and raw callbacks are null. With no open
        // camera nothing happens, and the callback releases the camera as soon as the shot
        // arrives.
        camera?.takePicture(null, null) { data, _ ->
            releaseCamera()
            val state = listener.getCreationState()
            // The file name carries the head id, so a retake for the same head overwrites the
            // earlier photo in the cache.
            val photo = File(context.cacheDir, "head_photo_${state.headId}.jpg").apply { writeBytes(data) }
            state.source = if (frontCamera) "cam_front_click" else "cam_back_click"
            // Cleared before the listener calls so the flow does not come back to this step for
            // the same camera action.
            state.action = null
            listener.onImageLoaded(Uri.fromFile(photo))
            listener.onNextClicked()
        }
    }

    private fun releaseCamera() {
        camera?.release()
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        val action = listener.getCreationState().action
        // Covers a surface created while render() has no camera open, such as after
        // surfaceDestroyed() released it; any other action leaves the camera closed.
        if (camera == null && action is CameraSource) {
            camera = cameraId(action.frontCamera)?.let { Camera.open(it) }
        }
        camera?.apply {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The camera is released together with its surface, so it never outlives the preview.
        camera?.stopPreview()
        releaseCamera()
    }

    /** The camera permission was granted: the flow goes on. */
    override fun onDetached() {
        listener.getCreationState().action = null
        listener.onNextClicked()
    }

    /** A picked photo goes to the crop step. */
    override fun onFileSelected(fileUri: Uri) {
        listener.getCreationState().action = null
        listener.onImageSelected(fileUri)
    }

    /**
     * Back frees the camera; nothing else happens on this screen.
     */
    override fun onBackPressed() {
        releaseCamera()
    }
}
