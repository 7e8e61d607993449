/*
 * Gives typed access to the add-name dialog layout, a ConstraintLayout that holds a done button, a
 * name text field and a profile image. Callers either inflate a new view tree or bind an existing
 * one. Both paths end in bind, which finds each child by id in a fixed order and builds the
 * instance only when all three exist. The instance holds only view references and does no work of
 * its own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobbleapp.R;

public final class AddNameDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final AppCompatImageView profileImageView;

  private AddNameDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button doneButton,
      @NonNull EditText nameEditText, @NonNull AppCompatImageView profileImageView) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.nameEditText = nameEditText;
    this.profileImageView = profileImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the tree stays detached, and the root's layout_ attributes are dropped
    // because LayoutInflater builds layout params only when a parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddNameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding by hand makes inflate return the layout's
    // own root rather than the parent, and bind needs that root. The parent, when given, still
    // supplies layout params. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddNameDialogBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = malayalam.keyboard.malayalam.stickers.app.R.id.profileImageView;
      AppCompatImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileImageView == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root class
      // makes it throw ClassCastException.
      return new AddNameDialogBinding((ConstraintLayout) rootView, doneButton, nameEditText,
          profileImageView);
    }
    // Reached only through a break, so id holds the first missing id in lookup order.
    // getResourceName turns that id into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
