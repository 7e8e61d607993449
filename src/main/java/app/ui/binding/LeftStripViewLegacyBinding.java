/*
 * Binds a left strip layout whose ConstraintLayout root holds an included clipboard view and a
 * settings image button, and exposes them through the StripBinding interface. inflate builds the
 * tree and calls bind. bind finds the clipboard view's root by id, wraps it in its own
 * ClipboardViewBinding, then looks up the settings button. It throws on the first id that is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobbleapp.R;

import binding.StripBinding;

public final class LeftStripViewLegacyBinding implements StripBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a bare view, so callers reach the clipboard area's children
   * through it.
   */
  @NonNull
  public final ClipboardViewBinding clipboardView;

  @NonNull
  public final AppCompatImageButton settingIcon;

  private LeftStripViewLegacyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ClipboardViewBinding clipboardView,
      @NonNull AppCompatImageButton settingIcon) {
    this.rootView = rootView;
    this.clipboardView = clipboardView;
    this.settingIcon = settingIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeftStripViewLegacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned root is this layout's ConstraintLayout. Passing
    // attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.layout_left_strip_view_legacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeftStripViewLegacyBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.clipboard_view;
      View clipboardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (clipboardViewRoot == null) {
        break missingId;
      }
      // Wrapping happens only after the id check succeeds. If ClipboardViewBinding.bind throws,
      // that exception comes from this call, not from the throw below.
      ClipboardViewBinding clipboardView = ClipboardViewBinding.bind(clipboardViewRoot);

      id = R.id.settingIcon;
      AppCompatImageButton settingIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingIcon == null) {
        break missingId;
      }

      return new LeftStripViewLegacyBinding((ConstraintLayout) rootView, clipboardView,
          settingIcon);
    }
    // id names clipboard_view or settingIcon, whichever lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
