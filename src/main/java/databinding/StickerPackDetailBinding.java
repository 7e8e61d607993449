/*
 * Inflates sticker_pack_detail and finds its list, error view and progress bar in the constructor,
 * so the screen can switch between them through the fields. The root is kept as a plain View.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

/**
 * Binding for sticker_pack_detail, the pack detail screen: the list, its error view and the
 * progress bar.
 */
public final class StickerPackDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CommonEmptyRecyclerView recyclerView;

  @NonNull
  public final BobbleErrorView errorView;

  @NonNull
  public final ThemedProgressBar progressBar;

  /**
   * The three children are found by id under the root, in field order.
   */
  private StickerPackDetailBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.errorView = rootView.findViewById(R.id.errorView);
    this.progressBar = rootView.findViewById(R.id.progressBar);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; addView below runs when attachToParent is true.
    View root = inflater.inflate(R.layout.sticker_pack_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new StickerPackDetailBinding(root);
  }
}
