/*
 * Binds the relation popup dialog layout: a ConstraintLayout root holding a character head image
 * and name, a RecyclerView for relationships and a remove button. Callers use either inflate
 * method or bind an existing tree. bind resolves four child ids in order and takes the root itself
 * as rootLayout, so getRoot and rootLayout give the same view. It throws an exception naming the
 * first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobbleapp.R;

public final class RelationPopupDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView characterHeadImage;

  @NonNull
  public final TextView characterHeadName;

  /**
   * References the same ConstraintLayout as rootView; bind assigns it from the root instead of
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView relationshipList;

  @NonNull
  public final AppCompatImageView removeRelationButton;

  private RelationPopupDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView characterHeadImage, @NonNull TextView characterHeadName,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView relationshipList,
      @NonNull AppCompatImageView removeRelationButton) {
    this.rootView = rootView;
    this.characterHeadImage = characterHeadImage;
    this.characterHeadName = characterHeadName;
    this.rootLayout = rootLayout;
    this.relationshipList = relationshipList;
    this.removeRelationButton = removeRelationButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelationPopupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree is built detached and the root's layout_ attributes are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelationPopupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the ConstraintLayout root. When attachToParent
    // is set, addView attaches it and parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_relation_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelationPopupDialogBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out to the throw with id still naming that view, and nothing is
    // constructed on that path.
    missingId: {
      id = R.id.characterHeadImage;
      AppCompatImageView characterHeadImage = ViewBindings.findChildViewById(rootView, id);
      if (characterHeadImage == null) {
        break missingId;
      }

      id = R.id.characterHeadName;
      TextView characterHeadName = ViewBindings.findChildViewById(rootView, id);
      if (characterHeadName == null) {
        break missingId;
      }

      // Taken from the root because findChildViewById searches only the root's children and never
      // the root itself. The cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout rootLayout2 = (ConstraintLayout) rootView;

      // relationship_list is checked after the root assignment, so a missing list is reported only
      // when both character views were found.
      id = R.id.relationship_list;
      RecyclerView relationshipList = ViewBindings.findChildViewById(rootView, id);
      if (relationshipList == null) {
        break missingId;
      }

      id = R.id.remove_relation_button;
      AppCompatImageView removeRelationButton = ViewBindings.findChildViewById(rootView, id);
      if (removeRelationButton == null) {
        break missingId;
      }

      // rootView and rootLayout2 are the same object, so getRoot() and rootLayout return one view.
      return new RelationPopupDialogBinding((ConstraintLayout) rootView, characterHeadImage,
          characterHeadName, rootLayout2, relationshipList, removeRelationButton);
    }
    // For example, when only the last lookup fails, the message ends with
    // id/remove_relation_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
