/*
 * Inflates item_add_head and keeps only its root view; no child views are exposed to callers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/** Binding for item_add_head, the head list's "add head" tile. */
public final class AddHeadItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private AddHeadItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddHeadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent supply layout params for the
    // root. The root is added afterwards only when attachToParent is true, and that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_add_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new AddHeadItemBinding(root);
  }
}
