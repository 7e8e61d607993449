/*
 * A sticker button for the top strip that switches between a normal icon, a pulsing activated icon
 * and two cross-icon modes, and records its current mode in state. Each state setter returns early
 * when already in the requested state, so repeated calls don't reload drawables. The icon's
 * selected flag carries the mode to the click handler: selected opens the strip popup, and
 * unselected logs an event and returns to the keyboard view. One shared background drawable is
 * retinted for each state and removed in the cancel state.
 */
package com.quadarix.bobbleapp.topbar

import app.ui.holder.AnalyticsLogger
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import animation.IconAnimator
import character.CharacterSource
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.R
import dimension.DimenConverter
import app.ui.binding.StickerIconBinding
import popup.SotdSource
import popup.StripPopupController
import typing.AppSettingsProvider
import app.contacts.ThemeManager

/**
 * Sticker icon of the top strip
 * Icon state is defined in enum class IconState
 */
class StickerIcon: ConstraintLayout {
    /*
    Enum for Icon state
    NORMAL - Sticker icon in normal state
    ACTIVATED - Used for pulse effect on the sticker icon
    CANCEl    - Used for cross icon
    LAYOUT_SELECTION - Cross icon with themed background
    NOT_INITIALISED  - Initial state of StickerIcon
     */
    private enum class IconState {
        NORMAL,
        ACTIVATED,
        CANCEL,
        LAYOUT_SELECTION,
        NOT_INITIALISED
    }

    private val normalIconRes = R.drawable.ic_sticker_icon
    private val activatedIconRes = R.drawable.sticker_icon_activated
    private val cancelIconRes = R.drawable.ic_cross_icon
    /**
     * A single instance is reused by every state, so tinting it changes the background wherever it
     * is set. When the drawable is null, the tint calls are skipped.
     */
    private val backgroundDrawable: Drawable? = ContextCompat.getDrawable(context,R.drawable.ic_sticker_icon_back)
    /**
     * Loaded once and restarted each time startPulse runs.
     */
    private val pulseAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.pulse)
    /**
     * Property initializers run after the super call and before the constructor bodies, so the
     * binding exists when those bodies use it.
     */
    private val viewBinding = StickerIconBinding.inflate(LayoutInflater.from(context), /*root:*/ this, /*attachToRoot:*/ true)
    /**
     * Used only as horizontal padding in the cancel state, and no other state resets it.
     */
    private val paddingStartPx = DimenConverter.toPixels(context.resources.getDimension(R.dimen._11sdp)) // left/start padding
    private val paddingEndPx = DimenConverter.toPixels(context.resources.getDimension(R.dimen._13sdp))   // right/end padding
    /**
     * Stays null until setCancelState creates it. setNormalState and setLayoutSelectionState
     * notify it only after that.
     */
    private var stickerListener: IconAnimator.StateChangeCallback? = null

    /**
     * Starts as NOT_INITIALISED so the first setNormalState call is not skipped by its early
     * return.
     */
    private var state: IconState = IconState.NOT_INITIALISED

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        // The icon starts selected with the normal drawable, but state stays NOT_INITIALISED and
        // no background is set yet.
        viewBinding.icon.setImageResource(normalIconRes)
        viewBinding.icon.setTag(IconType.STICKERS)
        viewBinding.icon.setSelected(true)
        viewBinding.icon.setOnClickListener{view -> onIconClick(view)}
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        viewBinding.icon.setImageResource(normalIconRes)
        viewBinding.icon.setTag(IconType.STICKERS)
        viewBinding.icon.setSelected(true)
        viewBinding.icon.setOnClickListener{view -> onIconClick(view)}
    }

    private fun onIconClick(view: View){
        // isSelected is true in NORMAL and the initial state, and false in CANCEL and
        // LAYOUT_SELECTION. ACTIVATED leaves it unchanged, so a tap behaves as in the previous
        // state.
        if(viewBinding.icon.isSelected){
            StripPopupController.show(
                view,
                KeyboardSwitcher.getInstance().suggestionStrip.stripViewListsner,
                SotdSource.RIGHT
            )
        }else{
            AnalyticsLogger.logEvent(
                true,
                "ml",
                CharacterSource.getCurrentSource(),
                KeyboardSwitcher.getInstance().areArrowButtonUsed()
            )
            KeyboardSwitcher.getInstance().showKeyboardView(
                false
            )
        }
    }

    /*
    Sets the StickerIcon to Normal state
     */
    fun setNormalState() {
        if (state == IconState.NORMAL) return
        state = IconState.NORMAL
        viewBinding.icon.isSelected = true
        viewBinding.icon.setImageResource(normalIconRes)

        // The theme's bobbleBar string goes through Color.parseColor, which throws
        // IllegalArgumentException for an unparsable value.
        backgroundDrawable?.setTint(Color.parseColor(ThemeManager.getInstance().currentTheme.bobbleBar))
        background = backgroundDrawable
        stickerListener?.onChanged()
        stopPulse()
    }

    /*
    Sets the StickerIcon to activated state with a pulse effect
    Falls back to the normal state when the input text has 49 or more characters
     */
    fun setActivatedState() {
        val text = AppSettingsProvider.getInstance().inputText
        // A null input counts as length 0. For example, 48 characters goes on to activate, while
        // 49 falls back to setNormalState.
        val selectionStart = text?.length ?:0
        if(selectionStart >= 49){
            setNormalState()
            return
        }
        // The tint is applied before the early return, so calling this again while already
        // ACTIVATED still reapplies the background.
        backgroundDrawable?.setTint(ContextCompat.getColor(context, R.color.activated_sticker_back_color))
        background = backgroundDrawable

        if (state == IconState.ACTIVATED) return
        state = IconState.ACTIVATED
        viewBinding.icon.setImageResource(activatedIconRes)
        startPulse()
    }

    /*
    Sets the cancel state, showing a cross icon without background
     */
    fun setCancelState(isDarkTheme: Boolean) {
        if (state == IconState.CANCEL) return
        state = IconState.CANCEL
        viewBinding.icon.isSelected = false
        viewBinding.icon.setImageResource(cancelIconRes)
        // A new callback is created each time the cancel state is entered, replacing any earlier
        // one.
        stickerListener = IconAnimator.StateChangeCallback(this)
        // The tint goes on the newly set cross drawable: white on dark themes, black on light
        // ones.
        viewBinding.icon.getDrawable()?.setTint(if(isDarkTheme) Color.WHITE else Color.BLACK)
        // Only the start and end padding change; the top and bottom padding are kept.
        this.setPadding(paddingStartPx, this.paddingTop, paddingEndPx, this.paddingBottom)
        background = null
        stopPulse()
    }

    /*
    StickerIcon shown as cross icon when layout selection is shown
     */
    fun setLayoutSelectionState(isDarkTheme: Boolean) {
        if (state == IconState.LAYOUT_SELECTION) return
        // Forces the view visible, since this state is meant to be seen whatever the earlier
        // visibility was.
        if(visibility != VISIBLE){
            visibility = VISIBLE
        }
        state = IconState.LAYOUT_SELECTION
        viewBinding.icon.isSelected = false
        viewBinding.icon.setImageResource(cancelIconRes)
        stickerListener?.onChanged()
        viewBinding.icon.getDrawable()?.setTint(if(isDarkTheme) Color.WHITE else Color.BLACK)

        backgroundDrawable?.setTint(Color.parseColor(ThemeManager.getInstance().currentTheme.bobbleBar))
        background = backgroundDrawable
        stopPulse()
    }

    fun setBackgroundTint(color:Int){
        // Tints whichever background is currently set. Nothing happens when it is null, as in the
        // CANCEL state.
        background?.setTint(color)
    }

    fun startPulse(){
        viewBinding.icon.startAnimation(pulseAnimation)
    }

    fun stopPulse(){
        // clearAnimation stops any animation on the icon, not only the pulse.
        viewBinding.icon.clearAnimation()
    }
}
