/*
 * Wraps a layout whose root view is itself the ad image, so the binding's root and its adImage
 * field are one view object. There are no child lookups: bind only checks for null and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.ads.view.BobbleAdImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class NativeAdResponsiveBinding implements ViewBinding {
  @NonNull
  private final BobbleAdImageView rootView;

  /**
   * Same object as rootView; bind passes the root for both arguments.
   */
  @NonNull
  public final BobbleAdImageView adImage;

  private NativeAdResponsiveBinding(@NonNull BobbleAdImageView rootView,
      @NonNull BobbleAdImageView adImage) {
    this.rootView = rootView;
    this.adImage = adImage;
  }

  @Override
  @NonNull
  public BobbleAdImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdResponsiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_native_ad_responsive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdResponsiveBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, and casting null succeeds in Java.
    // Without this check a null root would produce a binding with null fields; instead it fails
    // here with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    return new NativeAdResponsiveBinding((BobbleAdImageView) rootView,
        (BobbleAdImageView) rootView);
  }
}
