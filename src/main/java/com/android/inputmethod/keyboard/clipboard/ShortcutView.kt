/*
 * Shows one of three panels in the keyboard: clipboard history, a "clipboard is off" notice, or a
 * list of shortcut phrases. The full constructor inflates the binding, builds the Clipboard helper
 * and opens the tab named in KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD. After that, the switch
 * button calls onClickOnClipboardMenu to change tabs. Each tab change empties the container and
 * adds a new RecyclerView, which Clipboard or Phrase then fills. Swipes on clipboard rows come
 * back through onSwiped, and selfDestroy drops the helpers.
 */
package com.android.inputmethod.keyboard.clipboard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import databinding.ShortcutViewBinding
import com.android.inputmethod.keyboard.KeyboardConstant
import com.android.inputmethod.keyboard.clipboard.content.ClipboardDisableView
import com.android.inputmethod.keyboard.clipboard.content.ClipboardView
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardSwitchButtonInterface
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.ui.Clipboard
import com.android.inputmethod.keyboard.clipboard.ui.Phrase
import com.android.inputmethod.keyboard.clipboard.utill.SwipeToDeleteItem
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.model.Theme

/**
 * The view is built in code with a theme and a callback interface. Only the four-argument
 * constructor calls init, so the two AttributeSet constructors leave mBinding, mTheme and the list
 * unset.
 */
@SuppressLint("ViewConstructor")
class ShortcutView : RelativeLayout, ClipboardSwitchButtonInterface,
    SwipeToDeleteItem.RecyclerItemTouchHelperListener {
    private var mClipboard: Clipboard? = null
    private var mMenuItem: String = "clipboard"
    private var mClipboardDisableView: ClipboardDisableView? = null
    private var mPhrase: Phrase? = null
    private var mClipboardView: ClipboardView? = null
    internal lateinit var mContext: Context
    private var mShortcutsInterface: ShortcutsInterface? = null
    private lateinit var mTheme: Theme
    private lateinit var mBinding: ShortcutViewBinding
    private lateinit var mCommonClipboardRecyclerView: RecyclerView
    /**
     * This is replaced each time the enabled clipboard tab is shown, so every new list gets its
     * own swipe callback.
     */
    private lateinit var itemTouchHelperCallback: SwipeToDeleteItem
    /**
     * Only showShortcutView assigns this, so reading it before the shortcuts tab has opened throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deletePopUpView: View

    constructor(
        context: Context,
        clipRemovalTime: Long,
        theme: Theme,
        shortcutsInterface: ShortcutsInterface
    ) : super(context) {
        mContext = context
        // mTheme must be set before init runs, because init opens a tab and that path reads mTheme
        // through setTheme or the notice colours.
        mTheme = theme
        mShortcutsInterface = shortcutsInterface
        init(context, clipRemovalTime)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
    }

    private fun init(context: Context, clipRemovalTime: Long) {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated layout straight into this RelativeLayout.
        mBinding = ShortcutViewBinding.inflate(inflater, this, true)
        // Registers this view as the receiver, so menu taps arrive at onClickOnClipboardMenu.
        mBinding.switchButton.initListener(this)
        mClipboard = Clipboard(mContext, clipRemovalTime)
        // This list is a placeholder. It stays in use only when the clipboard is disabled, and
        // both tab methods otherwise replace it.
        mCommonClipboardRecyclerView = RecyclerView(mContext)

        // Only the exact string "clipboard" opens the clipboard tab. Any other value, including
        // "shortcuts", opens the shortcut list.
        if (KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD == "clipboard") {
            showClipboard()
        } else {
            showShortcutView()
        }

        itemTouchHelperCallback = SwipeToDeleteItem(this)

        //set theme
        setTheme()
    }

    /**
     * One ClipboardDisableView is created and then reused. addEvent fires only when showClipboard
     * has just created mClipboardView, so it runs once for each instance of this view.
     */
    private fun initClipboardMessageView(isFreshView: Boolean) {
        if (mClipboardDisableView == null) {
            mClipboardDisableView = ClipboardDisableView(mContext)
        }
        if (isFreshView) {
            mClipboardDisableView?.addEvent()
        }

        mClipboardDisableView?.findViewById<TextView>(R.id.tv_clipboardDisableHeading)?.also {
            it.text = context.resources.getString(R.string.bobble_clipboard_is_off)
        }
        mClipboardDisableView?.findViewById<TextView>(R.id.tv_disableClipboardText)?.also {
            it.text = context.resources.getString(R.string.clipboard_disable_note)
        }
        val tvClipBoardHeading =
            mClipboardDisableView?.findViewById<TextView>(malayalam.keyboard.malayalam.stickers.app.R.id.tv_clipboardDisableHeading)
        val tvClipBoardText =
            mClipboardDisableView?.findViewById<TextView>(malayalam.keyboard.malayalam.stickers.app.R.id.tv_disableClipboardText)
        val ivBottomArrow = mClipboardDisableView?.findViewById<ImageView>(R.id.iv_bottomArrow)
        val llClipBoardOff = mClipboardDisableView?.findViewById<LinearLayout>(R.id.ll_clipboardOff)
        // The arrow image is chosen to contrast with the background: the light theme gets the
        // darker arrow, and the dark theme gets the "_light" arrow.
        if (mTheme.isLightTheme) {
            ivBottomArrow?.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.back_arrow_clipboard
                )
            )
            llClipBoardOff?.setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.light_theme_bg
                )
            )
        } else {
            ivBottomArrow?.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.back_arrow_clipboard_light
                )
            )
            llClipBoardOff?.setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.dark_theme_bg
                )
            )
        }
        // Color.parseColor throws IllegalArgumentException if keyTextColor is not a colour string
        // it can parse.
        tvClipBoardText?.setTextColor(Color.parseColor(mTheme.keyTextColor))
        tvClipBoardHeading?.setTextColor(Color.parseColor(mTheme.keyTextColor))
        // Clearing the container first makes the notice the only child shown.
        mBinding.container.removeAllViews()
        mClipboardDisableView?.let { mBinding.container.addView(it) }
    }

    private fun setTheme() {
        if (mTheme.isLightTheme) {
            mCommonClipboardRecyclerView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.light_theme_bg
                )
            )

        } else {
            mCommonClipboardRecyclerView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.dark_theme_bg
                )
            )
        }
    }

    private fun showClipboard() {
        var isFreshView = false
        if (mClipboardView == null) {
            mClipboardView = ClipboardView(mContext)
            isFreshView = true
        }
        // The preference is read on every call, so turning the clipboard on or off takes effect
        // the next time this tab opens.
        if (!ClipboardPrefs.instance.isClipboardEnabled) {
            initClipboardMessageView(isFreshView)
        } else {
            itemTouchHelperCallback = SwipeToDeleteItem(this)
            // Each showing gets a new RecyclerView and touch helper, so the old adapter and swipe
            // handler go away with the discarded list.
            mCommonClipboardRecyclerView = RecyclerView(mContext)

            //set theme
            setTheme()
            mBinding.container.removeAllViews()
            mBinding.container.addView(mCommonClipboardRecyclerView)
            // isFreshView is true only on the first showing, so Clipboard can tell a first setup
            // from a repeat one.
            mClipboard?.setRecyclerView(mCommonClipboardRecyclerView, isFreshView)


            val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
            itemTouchHelper.attachToRecyclerView(mCommonClipboardRecyclerView)
        }
    }

    /**
     * A new Phrase and a new list are built on every call. The delete popup is added after the
     * list, so it is the later child of the container.
     */
    private fun showShortcutView(): Boolean {
        deletePopUpView =
            inflate(mContext, R.layout.dialog_delete_shortcut, null)

        mPhrase = Phrase(mContext)
        mCommonClipboardRecyclerView = RecyclerView(mContext)
        //set theme
        setTheme()
        mBinding.container.removeAllViews()
        mBinding.container.addView(mCommonClipboardRecyclerView)
        mBinding.container.addView(deletePopUpView)
        mPhrase?.setDefaultRecyclerView(mCommonClipboardRecyclerView, deletePopUpView)
        // Shortcut listeners are attached only when a ShortcutsInterface is still held, which is
        // not the case after selfDestroy.
        mShortcutsInterface?.let {
            mPhrase?.initShortcutListeners(it)
        }
        return true
    }

    override fun onClickOnClipboardMenu(menuItem: String): Boolean {
        mMenuItem = menuItem
        // Any value other than "clipboard" or "shortcuts" counts as the keyboard icon. It clears
        // clipboard state, records 1 or 0 for the enabled state, and hands control back to the
        // interface.
        if (menuItem == "clipboard") {
            showClipboard()
        } else if (menuItem == "shortcuts") {
            return showShortcutView()
        } else {
            mClipboard?.removeWhilePressBack()
            ClipboardEventUtil.onKeyboardIconClick(if (ClipboardPrefs.instance.isClipboardEnabled) 1 else 0)
            mShortcutsInterface?.onKeyboardIconFromCustomViewsClick()
        }
        return true
    }

    /**
     * Clipboard cleanup also runs whenever the view leaves the window, not only on the
     * keyboard-icon tap.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mClipboard?.removeWhilePressBack()
    }

    /**
     * After this, mClipboard, mPhrase and mShortcutsInterface are null, so every later ?. call
     * through them does nothing.
     */
    fun selfDestroy() {
        mClipboard?.destroy()
        mClipboard = null
        mClipboardView = null
        mShortcutsInterface = null
        mPhrase = null
    }

    /**
     * This must be called by the owner after construction. It does nothing if either the clipboard
     * or the interface is null.
     */
    fun initListeners() {
        mShortcutsInterface?.let {
            mClipboard?.initShortcutListeners(it)
        }
    }

    /**
     * Forwards the adapter position unchanged, so Clipboard decides which entry to delete.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        mClipboard?.onSwiped(viewHolder, direction, position)
    }
}
