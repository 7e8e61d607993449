/*
 * Gives typed access to the placeholder content layout: a ScrollView root with ten required child
 * views covering description text, a gallery image, lock imagery, a create button and a login
 * prompt. Only the three-argument inflate is offered, so callers always choose the parent and
 * whether to attach. inflate delegates to bind, which checks every id before it builds the
 * instance. A single missing view stops construction with an exception that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.AutoResizeTextView;

public final class ContentPlaceholderForAppBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as plain View, so the binding promises nothing about its widget class, and callers
   * who need more must cast it.
   */
  @NonNull
  public final View centerView;

  /**
   * The field type is the app's own AutoResizeTextView. The layout element for this id must be
   * that class or a subclass, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AutoResizeTextView createHeadButton;

  @NonNull
  public final AppCompatTextView descriptionText1;

  @NonNull
  public final AppCompatTextView descriptionText2;

  @NonNull
  public final AppCompatImageView galleryPic;

  @NonNull
  public final FrameLayout galleryPicBack;

  @NonNull
  public final AppCompatImageView ivLockBg;

  @NonNull
  public final AppCompatImageView lockIcon;

  @NonNull
  public final AppCompatTextView lockedPack;

  @NonNull
  public final AppCompatTextView loginTextView;

  private ContentPlaceholderForAppBinding(@NonNull ScrollView rootView, @NonNull View centerView,
      @NonNull AutoResizeTextView createHeadButton, @NonNull AppCompatTextView descriptionText1,
      @NonNull AppCompatTextView descriptionText2, @NonNull AppCompatImageView galleryPic,
      @NonNull FrameLayout galleryPicBack, @NonNull AppCompatImageView ivLockBg,
      @NonNull AppCompatImageView lockIcon, @NonNull AppCompatTextView lockedPack,
      @NonNull AppCompatTextView loginTextView) {
    this.rootView = rootView;
    this.centerView = centerView;
    this.createHeadButton = createHeadButton;
    this.descriptionText1 = descriptionText1;
    this.descriptionText2 = descriptionText2;
    this.galleryPic = galleryPic;
    this.galleryPicBack = galleryPicBack;
    this.ivLockBg = ivLockBg;
    this.lockIcon = lockIcon;
    this.lockedPack = lockedPack;
    this.loginTextView = loginTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPlaceholderForAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null and is only used for layout params here. Attaching happens
    // afterwards, so the returned binding's root is the inflated ScrollView. Passing
    // attachToParent true with a null parent is not supported.
    View root = inflater.inflate(R.layout.layout_content_placeholder_for_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPlaceholderForAppBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // The labeled block gives every failed lookup one exit. Each break skips the constructor and
    // falls through to the throw below, with id still set to the view that failed.
    missingId: {
      id = R.id.centerView;
      // findChildViewById searches the descendants of rootView, not rootView itself, so each of
      // these ids must sit below the ScrollView.
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.createHeadButton;
      AutoResizeTextView createHeadButton = ViewBindings.findChildViewById(rootView, id);
      if (createHeadButton == null) {
        break missingId;
      }

      id = R.id.descriptionText1;
      AppCompatTextView descriptionText1 = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText1 == null) {
        break missingId;
      }

      id = R.id.descriptionText2;
      AppCompatTextView descriptionText2 = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText2 == null) {
        break missingId;
      }

      // Lookup order decides what gets reported. If both gallery_pic and gallery_pic_back were
      // absent, the message would name gallery_pic because it is checked first.
      id = R.id.gallery_pic;
      AppCompatImageView galleryPic = ViewBindings.findChildViewById(rootView, id);
      if (galleryPic == null) {
        break missingId;
      }

      id = R.id.gallery_pic_back;
      FrameLayout galleryPicBack = ViewBindings.findChildViewById(rootView, id);
      if (galleryPicBack == null) {
        break missingId;
      }

      id = R.id.iv_lock_bg;
      AppCompatImageView ivLockBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLockBg == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      AppCompatImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.locked_pack;
      AppCompatTextView lockedPack = ViewBindings.findChildViewById(rootView, id);
      if (lockedPack == null) {
        break missingId;
      }

      id = R.id.loginTextView;
      AppCompatTextView loginTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginTextView == null) {
        break missingId;
      }

      // Reaching this point means all ten lookups succeeded. The ScrollView cast throws
      // ClassCastException if the layout root is any other class.
      return new ContentPlaceholderForAppBinding((ScrollView) rootView, centerView, createHeadButton,
          descriptionText1, descriptionText2, galleryPic, galleryPicBack, ivLockBg, lockIcon,
          lockedPack, loginTextView);
    }
    // For example, when only the login text is absent, the message ends in id/loginTextView, the
    // last id recorded before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
