/*
 * Inflates or wraps the keyboard's head placeholder card and looks up its five views once, so
 * callers read fields instead of searching the tree. inflate() creates the layout and hands the
 * root to bind(). bind() either returns a complete binding or throws, so no partly filled instance
 * is ever made.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobbleapp.R;

/**
 * Typed references to the views of layout_content_placeholder_for_keyboard, the keyboard's
 * "create your head to unlock" card. Every field is non-null once an instance exists.
 */
public final class ContentPlaceholderForKeyboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView createHeadButton;

  @NonNull
  public final AppCompatTextView descriptionText1;

  @NonNull
  public final AppCompatTextView descriptionText2;

  @NonNull
  public final AppCompatImageView galleryPic;

  @NonNull
  public final AppCompatTextView loginTextView;

  private ContentPlaceholderForKeyboardBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView createHeadButton, @NonNull AppCompatTextView descriptionText1,
      @NonNull AppCompatTextView descriptionText2, @NonNull AppCompatImageView galleryPic,
      @NonNull AppCompatTextView loginTextView) {
    this.rootView = rootView;
    this.createHeadButton = createHeadButton;
    this.descriptionText1 = descriptionText1;
    this.descriptionText2 = descriptionText2;
    this.galleryPic = galleryPic;
    this.loginTextView = loginTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPlaceholderForKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets its layout params shape the root. The root is
    // added only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_content_placeholder_for_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPlaceholderForKeyboardBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first null. When several views are missing, only
    // the first is reported: createHeadButton before descriptionText1, and so on.
    missingId: {
      id = R.id.createHeadButton;
      AppCompatTextView createHeadButton = ViewBindings.findChildViewById(rootView, id);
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

      // The layout id gallery_pic is stored in the field galleryPic.
      id = R.id.gallery_pic;
      AppCompatImageView galleryPic = ViewBindings.findChildViewById(rootView, id);
      if (galleryPic == null) {
        break missingId;
      }

      id = R.id.loginTextView;
      AppCompatTextView loginTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so calling bind() on a view of another type throws
      // ClassCastException instead of the missing-view exception.
      return new ContentPlaceholderForKeyboardBinding((LinearLayout) rootView, createHeadButton,
          descriptionText1, descriptionText2, galleryPic, loginTextView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
