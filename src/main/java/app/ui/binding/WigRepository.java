/*
 * Inflates item_head and looks up the head image and name under its root once, at inflate time, so
 * list code reads fields instead of searching. There is no bind(), so only views inflated here are
 * wrapped.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobbleapp.R;

/** Binding for item_head, one head of the head list: its image and name. */
public final class WigRepository implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView headName;

  private WigRepository(@NonNull View rootView, @NonNull ImageView headImage, @NonNull TextView headName) {
    this.rootView = rootView;
    this.headImage = headImage;
    this.headName = headName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WigRepository inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both lookups run against the new root right after inflation, and the root is kept as a plain
    // View with no cast.
    return new WigRepository(root, ViewBindings.findChildViewById(root, R.id.headImage),
        ViewBindings.findChildViewById(root, R.id.headName));
  }
}
