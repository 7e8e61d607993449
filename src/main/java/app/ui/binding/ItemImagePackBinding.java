/*
 * Inflates or wraps a pack's promo image tile. inflate() creates item_image_pack and passes its
 * root to bind(), which finds the single GlideImageView and returns the binding, or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.imageview.GlideImageView;
import com.quadarix.bobbleapp.R;

/** Typed references to the views of item_image_pack: the promo image of a sticker pack. */
public final class ItemImagePackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GlideImageView packImage;

  private ItemImagePackBinding(@NonNull FrameLayout rootView, @NonNull GlideImageView packImage) {
    this.rootView = rootView;
    this.packImage = packImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImagePackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; the root is attached only on request.
    View root = inflater.inflate(R.layout.item_image_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImagePackBinding bind(@NonNull View rootView) {
    // With only one required view there is no labeled block; a missing packImage throws at once
    // with its resource name in the message.
    int id = R.id.packImage;
    GlideImageView packImage = ViewBindings.findChildViewById(rootView, id);
    if (packImage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The root is cast to FrameLayout, so wrapping another root type throws ClassCastException.
    return new ItemImagePackBinding((FrameLayout) rootView, packImage);
  }
}
