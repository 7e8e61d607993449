/*
 * Shows a short text tooltip with a pointer arrow as two non-focusable PopupWindows anchored to a
 * parent view. One window holds the inflated text layout and the other a rotated triangle
 * drawable. show places the triangle at the given point, shifted sideways by the arrow size for
 * some corners, and puts the text window one arrow height lower. Tapping either window calls
 * dismiss, which closes and nulls both windows and the binding, so the instance cannot be shown
 * again.
 */
package popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.quadarix.bobbleapp.R
import app.ui.binding.PopupBinding
import app.util.UiUtils

@SuppressLint("ClickableViewAccessibility")
class PopupTooltip(
        context: Context?,
        private val mParentView: View?,
        private val mPopUpType: PopUpType
) :
        RelativeLayout(context) {

    private var contentWindow: PopupWindow? = null

    var triangle: View? = View(context)
    /**
     * Arrow size in pixels, used as the triangle window's width and height, its sideways shift and
     * the text window's downward offset.
     */
    val dropIconHeightWidth = UiUtils.floatDpToPx(16f, context)
    val extraMargin = UiUtils.floatDpToPx(5f, context)
    var mTriangle: PopupWindow? = PopupWindow(triangle, dropIconHeightWidth, dropIconHeightWidth, false)

    var mBinding: PopupBinding? = null

    init {
    	mBinding = PopupBinding.inflate(LayoutInflater.from(context),this, false)
        contentWindow = PopupWindow(mBinding?.root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false)

        triangle?.setBackgroundResource(R.drawable.triangle_blue)

        contentWindow?.apply {
            isFocusable = false
            // Outside touches do not dismiss these windows; the click listeners below call dismiss
            // instead.
            isOutsideTouchable = false
        }
        mTriangle?.apply {
            isFocusable = false
            isOutsideTouchable = false
            setBackgroundDrawable(ColorDrawable())
        }

        contentWindow?.setBackgroundDrawable(ColorDrawable())

        mBinding?.root?.setOnClickListener {
            dismiss()
        }

        triangle?.setOnClickListener {
            dismiss()
        }
    }

    fun dismiss() {
        contentWindow?.dismiss()
        mTriangle?.dismiss()
        mTriangle = null
        contentWindow = null
        mBinding=null
    }

    fun show(
            stringResId: Int,
            position: Point?,
            dropIconLocation: String,
            context: Context?
    ) {
        // getPopUpType equals mPopUpType while both windows are showing, and also after dismiss
        // when both are null. A repeated call, or a call after dismissal, therefore returns here
        // without showing anything.
        if (position == null || mParentView == null || getPopUpType() == mPopUpType) {
            return
        }

        var gravity = Gravity.NO_GRAVITY

        // For example, with a 48 px arrow and TOP_RIGHT, the triangle turns 180 degrees and is
        // drawn at position.x - 48. An unrecognised location keeps the current rotation, no
        // gravity and no shift.
        val extraPadding = when (dropIconLocation) {
            "TOP_RIGHT" -> -dropIconHeightWidth.also { triangle?.rotation = 180f }
            "TOP_LEFT" -> dropIconHeightWidth.also { triangle?.rotation = 270f }
            "BOTTOM_RIGHT" -> -dropIconHeightWidth.also {
                triangle?.rotation = 90f
                gravity = Gravity.END or Gravity.BOTTOM
            }
            "BOTTOM_LEFT" -> dropIconHeightWidth.also {
                triangle?.rotation = 0f
                gravity = Gravity.START or Gravity.BOTTOM
            }
            else -> 0
        }

        mBinding?.textView?.text = context?.resources?.getString(stringResId)

        mTriangle?.showAtLocation(
                mParentView,
                gravity,
                position.x + extraPadding,
                position.y
        )

        // With a point of (100, 200) and a 48 px arrow, the text window opens at (100, 248), just
        // below the arrow.
        contentWindow?.showAtLocation(
                mParentView,
                gravity,
                position.x,
                position.y + dropIconHeightWidth
        )
    }

    fun getPopUpType(): PopUpType? {
        if (contentWindow?.isShowing != false && mTriangle?.isShowing != false) {
            return mPopUpType
        }
        return null
    }
}
