/*
 * Inflates pack_action and finds its preview and download buttons in the constructor, so callers
 * set their click handlers on the fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.content.ui.R;

/**
 * Binding for pack_action, the pack detail's action row: preview (share) and download.
 */
public final class PackActionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button previewButton;

  @NonNull
  public final Button downloadButton;

  /**
   * Both buttons are found by id under the given root; the root may be any View type.
   */
  private PackActionBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.previewButton = rootView.findViewById(R.id.previewButton);
    this.downloadButton = rootView.findViewById(R.id.downloadButton);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PackActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached to the parent only when attachToParent is true; otherwise the parent just supplies
    // layout params.
    View root = inflater.inflate(R.layout.pack_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PackActionBinding(root);
  }
}
