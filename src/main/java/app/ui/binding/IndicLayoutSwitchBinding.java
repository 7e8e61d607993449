package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.layoutswitch.indiclayout.view.IndicLayoutSwitchView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds a ConstraintLayout root, a nested clipboard binding and a layout-switch view, all in
 * non-final fields.
 */
public final class IndicLayoutSwitchBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ClipboardViewBinding clipboardBinding;

  @NonNull
  public IndicLayoutSwitchView layoutSwitchView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
