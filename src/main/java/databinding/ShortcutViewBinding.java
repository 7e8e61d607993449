/*
 * Inflates shortcut_view and binds its RelativeLayout root, the container RelativeLayout and the
 * ClipboardSwitchButton, checking both children before the binding is built. A missing child
 * throws a NullPointerException that names its resource, taken from the id last tried.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.inputmethod.keyboard.clipboard.content.ClipboardSwitchButton;
import com.quadarix.bobbleapp.R;

/**
 * Binding for shortcut_view: the clipboard panel's tab switch above the container of its lists.
 */
public final class ShortcutViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ClipboardSwitchButton switchButton;

  private ShortcutViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull ClipboardSwitchButton switchButton) {
    this.rootView = rootView;
    this.container = container;
    this.switchButton = switchButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is left to the attachToParent check.
    View root = inflater.inflate(R.layout.shortcut_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // inflate and bind share the same null checks.
    return bind(root);
  }

  @NonNull
  public static ShortcutViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, container then switchButton; the first null breaks out and leaves id
    // on that view for the message.
    missingId: {
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      id = R.id.switchButton;
      ClipboardSwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }
      // Past both checks the root is cast to RelativeLayout, and both children are non-null here.
      return new ShortcutViewBinding((RelativeLayout) rootView, container, switchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
