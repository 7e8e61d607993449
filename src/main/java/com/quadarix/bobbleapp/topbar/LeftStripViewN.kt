/*
 * A keyboard top-bar strip that shows either a clipboard preview or one icon slot, where the slot
 * holds a settings button or an Indic layout switch. Both constructors inflate the layout, take
 * the clipboard view and icon view from the binding, read the theme and attach click handlers. The
 * clipboard preview and the icon share the space: showing the preview hides the icon, and tapping
 * the preview opens a strip popup, hides the preview and brings the icon back. Most methods check
 * the runtime type of stripIconView and act only on the kind of icon they apply to. isLightTheme
 * is kept between calls and decides which drawables and colors are used.
 */
package com.quadarix.bobbleapp.topbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import binding.StripBinding
import com.android.inputmethod.indic.InputAttributes
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.customisation.CustomisationFlags
import com.quadarix.bobbleapp.layoutswitch.indiclayout.view.IndicLayoutSwitchView
import com.quadarix.bobbleapp.services.BobbleInputService
import app.ui.binding.ClipboardViewBinding
import app.ui.binding.IndicLayoutSwitchBinding
import app.ui.binding.LeftStripViewLegacyBinding
import popup.SotdSource
import popup.StripPopupController
import app.contacts.ThemeManager

/**
 * LeftStripViewN represents the left side view that is shown for keys such as
 * 1. Clipboard
 * 2. Indic layout switch
 * 3. Setting icon
 */
class LeftStripViewN: ConstraintLayout {

    /**
     * Typed as StripBinding so the constructors can branch on the binding class that was inflated.
     */
    private val viewBinding: StripBinding
    private val clipboardView: ClipboardViewBinding
    /**
     * Holds either an AppCompatImageButton or an IndicLayoutSwitchView, and most methods below
     * check which one before making type-specific calls.
     */
    private val stripIconView: View
    /**
     * Set from ThemeManager at construction and again by updateTheme. Read when choosing the
     * settings drawable and the clipboard colors.
     */
    private var isLightTheme = true


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        viewBinding = LeftStripViewLegacyBinding.inflate(LayoutInflater.from(context), this, true)

        // The else branch casts, so this path relies on the inflated binding being
        // LeftStripViewLegacyBinding.
        clipboardView = if(viewBinding is IndicLayoutSwitchBinding) {
            viewBinding.clipboardView
        }else {
            (viewBinding as LeftStripViewLegacyBinding).clipboardView
        }

        stripIconView = if(viewBinding is IndicLayoutSwitchBinding){
            viewBinding.indicSwitch
        }else{
            (viewBinding as LeftStripViewLegacyBinding).settingIcon
        }

        // Read before setIconResourcesForSettingIcon below, because that method picks its drawable
        // from this flag.
        isLightTheme = ThemeManager.getInstance().isLightTheme()
        clipboardView.root.setOnClickListener { view -> onClipboardClick(view) }

        // Only a settings button gets a click handler and a themed drawable here. An Indic switch
        // is left as it was inflated.
        if(stripIconView is AppCompatImageButton){
            stripIconView.setOnClickListener { view -> onSettingClick(view) }
            setIconResourcesForSettingIcon(stripIconView)
        }
    }

    /**
     * Performs the same setup as the two-argument constructor and also passes defStyle to the
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        viewBinding = LeftStripViewLegacyBinding.inflate(LayoutInflater.from(context), this, true)

        clipboardView = if(viewBinding is IndicLayoutSwitchBinding) {
            viewBinding.clipboardView
        }else {
            (viewBinding as LeftStripViewLegacyBinding).clipboardView
        }

        stripIconView = if(viewBinding is IndicLayoutSwitchBinding){
            viewBinding.indicSwitch
        }else{
            (viewBinding as LeftStripViewLegacyBinding).settingIcon
        }

        isLightTheme = ThemeManager.getInstance().isLightTheme()

        clipboardView.root.setOnClickListener { view -> onClipboardClick(view) }

        if(stripIconView is AppCompatImageButton){
            stripIconView.setOnClickListener { view -> onSettingClick(view) }
            setIconResourcesForSettingIcon(stripIconView)
        }
    }

    /*
    Click handler for Clipboard icon and clipboard layout
     */
    private fun onClipboardClick(view: View){
        // The tag is set before show, so the view handed to the popup controller already carries
        // it.
        view.tag = "CLIPBOARD_VIEW"
        StripPopupController.show(
                view,
                KeyboardSwitcher.getInstance().suggestionStrip.stripViewListsner,
                SotdSource.LEFT
        )
        // The preview is hidden before refreshSettingIcon runs, so its isClipboardVisible check
        // passes and the icon reappears.
        clipboardView.root.visibility = View.GONE
        refreshSettingIcon()
    }

    /*
    Click handler for setting icon
     */
    private fun onSettingClick(view: View){
        // Acts as a toggle: if customisation is open it returns to the keyboard view, otherwise it
        // opens customisation.
        if(CustomisationFlags.isCustomisationOpen){
            KeyboardSwitcher.getInstance().showKeyboardView(false)
        } else{
            KeyboardSwitcher.getInstance().toggleCustomisation(false)
        }
    }

    /*
    Sets the icon for setting icon
     */
    private fun setIconResourcesForSettingIcon(settingIcon: AppCompatImageButton) {
        settingIcon.setImageDrawable(ContextCompat.getDrawable(context,if(isLightTheme) R.drawable.ic_cust_setting_light else R.drawable.ic_cust_setting_dark))
    }

    /*
    To show setting icon in pressed state
     */
    fun showSettingActivated(){
        // A settings button gets the activated drawable, while an Indic switch is dimmed to 0.6
        // alpha. Either way, the icon is then made visible.
        if(stripIconView is AppCompatImageButton) {
            stripIconView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_cust_setting_activated
                )
            )
        }else{
           stripIconView.alpha = 0.6f
        }
        stripIconView.visibility = View.VISIBLE
    }

    /*
    Hide the setting icon
     */
    fun hideSettingIcon(){
        // A settings button is hidden. An Indic switch stays visible and is reset to the INDIC
        // switch type.
        if(stripIconView is AppCompatImageButton){
            stripIconView.visibility = View.GONE
        }
        if(stripIconView is IndicLayoutSwitchView){
            stripIconView.setSwitchType(IndicLayoutSwitchView.SwitchType.INDIC)
        }
    }

    /*
    To refresh the setting icon
     */
    fun refreshSettingIcon(){
        // The icon is shown again only while the preview is gone, because both share the slot.
        // Setting alpha back to 1 undoes the 0.6 dimming from showSettingActivated.
        if(!isClipboardVisible()){
            stripIconView.visibility = View.VISIBLE
            stripIconView.alpha = 1f
        }
        if(stripIconView is AppCompatImageButton){
            setIconResourcesForSettingIcon(stripIconView)
        }
    }

    /**
     * This only hides the icon. When the field is not secure, the visibility is left unchanged.
     */
    fun hideForSecureField(attributes: InputAttributes){
        if (attributes.isSecureField) {
            stripIconView.visibility = View.GONE
        }
    }

    /*
    Sets the switch type for indic icon
     */
    fun setSwitchType(type: IndicLayoutSwitchView.SwitchType){
        if(stripIconView is IndicLayoutSwitchView){
            stripIconView.setSwitchType(type)
        }
    }

    /*
    Updated the theme for icons
     */
    fun updateTheme(isLightTheme: Boolean,textColor: Int) {
        // The flag is stored first so the drawable chosen below matches it. The Indic switch is
        // passed the inverse, meaning "is dark", along with the text color. Any other icon is cast
        // to a button.
        this.isLightTheme = isLightTheme
        if(stripIconView is IndicLayoutSwitchView){
            stripIconView.updateTheme(!isLightTheme,textColor)
        }else {
            setIconResourcesForSettingIcon(stripIconView as AppCompatImageButton)
        }
    }


    /*
    To show or hide clipboardview
     */
    fun setClipboardViewVisibility(visible: Boolean){
        // When visible is true, this hides the icon, fills the preview with the clipboard text,
        // marks it as shown and reports the event. A dark theme gives white text and icon, and a
        // light theme gives black.
        val isDarkTheme = !isLightTheme
        if (visible) {
            stripIconView.visibility = View.GONE
            clipboardView.root.visibility = View.VISIBLE
            BobbleInputService.clipboardInfo.wasShown = true
            clipboardView.text.text = BobbleInputService.clipboardInfo.clipboardText
            clipboardView.text.setTextColor(ContextCompat.getColor(context,if (isDarkTheme) R.color.white else R.color.black))

            clipboardView.icon.setImageResource(if (isDarkTheme) R.drawable.clipboard_icon_white else R.drawable.clipboard_icon_black)
            ClipboardEventUtil.onCopiedClipShownOnTopRow(BobbleInputService.clipboardInfo.clipboardText)
        }else {
            clipboardView.root.visibility = View.GONE
        }
    }

    /**
     * Returns null when the slot holds the settings button.
     */
    fun getIndicSwitch(): IndicLayoutSwitchView? {
        return if(stripIconView is IndicLayoutSwitchView) stripIconView else null
    }

    /**
     * Returns null when the slot holds the Indic switch.
     */
    fun getSettingIcon(): AppCompatImageButton? {
        return if(stripIconView is AppCompatImageButton) stripIconView else null
    }

    /*
    Returns true the clipboardview is visible
     */
    fun isClipboardVisible(): Boolean {
        // Both GONE and INVISIBLE count as not visible.
        return clipboardView.root.visibility == View.VISIBLE
    }

    /**
     * Unlike hideSettingIcon, this hides the slot whatever kind of icon it holds.
     */
    fun hideSettingView(){
        stripIconView.visibility = View.GONE
    }
}
