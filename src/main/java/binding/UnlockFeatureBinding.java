/*
 * Holds the inflated unlock_feature view and finds its three child views once, so callers can
 * reach them as fields. inflate never lets the inflater attach the view; it adds the root to
 * parent only when attachToParent is true, then wraps it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/**
 * Binding for unlock_feature, the "you just unlocked" card: the feature's name, the unlocked text
 * and the feature's image.
 */
public final class UnlockFeatureBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView featureText;

  @NonNull
  public final TextView unlockedText;

  @NonNull
  public final ImageView featureImage;

  /**
   * Private, so instances come only from inflate; each field is looked up by id within the root's
   * subtree.
   */
  private UnlockFeatureBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.featureText = rootView.findViewById(R.id.feature_text);
    this.unlockedText = rootView.findViewById(R.id.unlocked_text);
    this.featureImage = rootView.findViewById(R.id.feature_image);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UnlockFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent still supplies the root's layout params; when attachToParent is true, parent must not
    // be null.
    View root = inflater.inflate(R.layout.unlock_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new UnlockFeatureBinding(root);
  }
}
