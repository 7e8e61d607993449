/*
 * Binds the improve-experience dialog layout, a CardView containing four text views: a title, a
 * description, a cancel label and an off label. Callers use one of the two inflate methods or bind
 * an existing tree. Every route reaches bind, which requires all four ids before it creates the
 * binding. The object holds only these references, and handling taps on the labels is left to the
 * code that owns the dialog.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobbleapp.R;

public final class ImproveExperienceDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView improveExperienceDescriptionText;

  @NonNull
  public final TextView improveExperienceDialogCancelText;

  @NonNull
  public final TextView improveExperienceDialogOffText;

  @NonNull
  public final TextView improveExperienceTitleText;

  private ImproveExperienceDialogBinding(@NonNull CardView rootView,
      @NonNull TextView improveExperienceDescriptionText,
      @NonNull TextView improveExperienceDialogCancelText,
      @NonNull TextView improveExperienceDialogOffText,
      @NonNull TextView improveExperienceTitleText) {
    this.rootView = rootView;
    this.improveExperienceDescriptionText = improveExperienceDescriptionText;
    this.improveExperienceDialogCancelText = improveExperienceDialogCancelText;
    this.improveExperienceDialogOffText = improveExperienceDialogOffText;
    this.improveExperienceTitleText = improveExperienceTitleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImproveExperienceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent, so the CardView's own layout_ attributes are not
    // applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImproveExperienceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the CardView root. addView then attaches it by hand
    // when attachToParent is set, which assumes parent is non-null.
    View root = inflater.inflate(R.layout.dialog_improve_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImproveExperienceDialogBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Each lookup that returns null breaks out of this block, so the constructor runs only when
    // all four text views were found.
    missingId: {
      // findChildViewById searches below rootView only, so these ids must belong to descendants of
      // the CardView.
      id = R.id.improve_experience_description_text;
      TextView improveExperienceDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (improveExperienceDescriptionText == null) {
        break missingId;
      }

      id = R.id.improve_experience_dialog_cancel_text;
      TextView improveExperienceDialogCancelText = ViewBindings.findChildViewById(rootView, id);
      if (improveExperienceDialogCancelText == null) {
        break missingId;
      }

      id = R.id.improve_experience_dialog_off_text;
      TextView improveExperienceDialogOffText = ViewBindings.findChildViewById(rootView, id);
      if (improveExperienceDialogOffText == null) {
        break missingId;
      }

      id = R.id.improve_experience_title_text;
      TextView improveExperienceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (improveExperienceTitleText == null) {
        break missingId;
      }

      // All four fields are plain TextView. The CardView cast throws ClassCastException if the
      // inflated root is a different class.
      return new ImproveExperienceDialogBinding((CardView) rootView,
          improveExperienceDescriptionText, improveExperienceDialogCancelText,
          improveExperienceDialogOffText, improveExperienceTitleText);
    }
    // If a layout is missing only improve_experience_dialog_off_text, the first two lookups pass
    // and the message ends with id/improve_experience_dialog_off_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
