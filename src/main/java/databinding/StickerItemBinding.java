/*
 * Inflates sticker_item, whose root is itself the image view, so getRoot and image give the same
 * AppCompatImageView for a grid cell.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.content.ui.R;

/**
 * Binding for sticker_item, one sticker of the pack detail grid: the image is the root.
 */
public final class StickerItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView image;

  private StickerItemBinding(@NonNull AppCompatImageView rootView) {
    this.rootView = rootView;
    // image is the root, not a child, so no lookup is done.
    this.image = rootView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so layout params come from the parent; addView follows only when
    // asked.
    View root = inflater.inflate(R.layout.sticker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new StickerItemBinding((AppCompatImageView) root);
  }
}
