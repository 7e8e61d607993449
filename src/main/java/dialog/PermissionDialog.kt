package dialog

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.quadarix.bobblesdk.torvirel.R

/**
 * Shown when the camera permission was refused: "Choose from gallery" (onAllowClicked), or ask for
 * the camera again (onDenyClicked), through the app settings once the user chose never to be asked.
 */
class PermissionDialog(context: Context, private val permanentlyDenied: Boolean) : AppCompatDialog(context) {

    interface Listener {
        fun onAllowClicked()
        fun onDenyClicked()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_camera_permission)
        findViewById<TextView>(R.id.permission_message)!!.setText(
            if (permanentlyDenied) R.string.camera_permission_denied_forever else R.string.camera_permission_rationale
        )
        findViewById<Button>(R.id.permission_camera)!!.apply {
            setText(if (permanentlyDenied) R.string.open_settings else R.string.allow_camera)
            setOnClickListener { listener?.onDenyClicked() }
        }
        findViewById<Button>(R.id.permission_gallery)!!.setOnClickListener { listener?.onAllowClicked() }
    }
}
