package popup

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Opens the popup of a top-bar view (told apart by its tag) under it, on the side it sits on; the
 * keyboard's strip listener supplies the popup's content.
 */
object StripPopupController {

    fun interface Listener {
        /** The popup's content for this view, or null for none. */
        fun onCreatePopupView(anchor: View, source: SotdSource): View?
    }

    fun show(anchor: View, listener: Listener?, source: SotdSource) {
        val content = listener?.onCreatePopupView(anchor, source) ?: return
        // focusable: a tap outside it closes it
        PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            .showAsDropDown(anchor, 0, 0, if (source == SotdSource.LEFT) Gravity.START else Gravity.END)
    }
}
