/*
 * Inflates layout_sticker_icon, whose root is itself the image, so no child lookup takes place.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/**
 * Binding for layout_sticker_icon, the top bar's sticker icon: the image is the root.
 */
public final class StickerIconBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView icon;

  private StickerIconBinding(@NonNull AppCompatImageView rootView) {
    this.rootView = rootView;
    // icon and the root are one object, so changes made through either, or through getRoot(), act
    // on the same image view.
    this.icon = rootView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sticker_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the layout root to be an AppCompatImageView.
    return new StickerIconBinding((AppCompatImageView) root);
  }
}
