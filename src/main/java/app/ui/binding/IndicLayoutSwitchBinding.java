/*
 * Groups a ConstraintLayout root, a nested clipboard view binding and an IndicLayoutSwitchView
 * behind the StripBinding interface, whose getRoot returns the stored root.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.layoutswitch.indiclayout.view.IndicLayoutSwitchView;

import binding.StripBinding;

public final class IndicLayoutSwitchBinding implements StripBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ClipboardViewBinding clipboardView;

  @NonNull
  public IndicLayoutSwitchView indicSwitch;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
