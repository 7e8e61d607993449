package binding;

import androidx.viewbinding.ViewBinding;

/**
 * A binding of the top bar's left strip: the clipboard chip beside the settings icon
 * (LeftStripViewLegacyBinding) or beside the Indic layout switch (IndicLayoutSwitchBinding).
 */
public interface StripBinding extends ViewBinding {
}
