/*
 * Holds typed references into the delete-data confirmation dialog layout. Its CardView root
 * contains a caution icon and text, cancel and confirm labels, a number entry field, a
 * random-number text and the dialog message. Callers inflate a new tree, with or without a parent,
 * or bind an existing one. Each route ends in bind, which locates all seven children in order and
 * only then constructs the binding. The binding reads no text; it only hands the seven views to
 * the code that uses them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobbleapp.R;

public final class DeleteDataDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cautionIcon;

  @NonNull
  public final TextView cautionText;

  @NonNull
  public final TextView deleteDataCancelText;

  @NonNull
  public final TextView deleteDataConfirmText;

  /**
   * A plain EditText field. The binding reads nothing from it, so any comparison of the entered
   * text is left to the caller.
   */
  @NonNull
  public final EditText deleteDataNumberEditText;

  @NonNull
  public final TextView dialogDeleteDataRandomNumber;

  @NonNull
  public final TextView dialogDeleteDataText;

  private DeleteDataDialogBinding(@NonNull CardView rootView, @NonNull ImageView cautionIcon,
      @NonNull TextView cautionText, @NonNull TextView deleteDataCancelText,
      @NonNull TextView deleteDataConfirmText, @NonNull EditText deleteDataNumberEditText,
      @NonNull TextView dialogDeleteDataRandomNumber, @NonNull TextView dialogDeleteDataText) {
    this.rootView = rootView;
    this.cautionIcon = cautionIcon;
    this.cautionText = cautionText;
    this.deleteDataCancelText = deleteDataCancelText;
    this.deleteDataConfirmText = deleteDataConfirmText;
    this.deleteDataNumberEditText = deleteDataNumberEditText;
    this.dialogDeleteDataRandomNumber = dialogDeleteDataRandomNumber;
    this.dialogDeleteDataText = dialogDeleteDataText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteDataDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent. The tree stays detached, and the root's layout_ attributes
    // are not turned into layout params, since LayoutInflater needs a parent for that.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteDataDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the CardView itself. addView then attaches it
    // when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_delete_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteDataDialogBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // A break from any check below jumps past the constructor to the throw, with id still set to
    // the view that failed.
    missingId: {
      id = R.id.caution_icon;
      ImageView cautionIcon = ViewBindings.findChildViewById(rootView, id);
      if (cautionIcon == null) {
        break missingId;
      }

      id = R.id.caution_text;
      TextView cautionText = ViewBindings.findChildViewById(rootView, id);
      if (cautionText == null) {
        break missingId;
      }

      id = R.id.delete_data_cancel_text;
      TextView deleteDataCancelText = ViewBindings.findChildViewById(rootView, id);
      if (deleteDataCancelText == null) {
        break missingId;
      }

      id = R.id.delete_data_confirm_text;
      TextView deleteDataConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (deleteDataConfirmText == null) {
        break missingId;
      }

      // If this id belonged to a widget that is not an EditText, the assignment would throw
      // ClassCastException rather than the missing-view exception.
      id = R.id.delete_data_number_edit_text;
      EditText deleteDataNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (deleteDataNumberEditText == null) {
        break missingId;
      }

      id = R.id.dialog_delete_data_random_number;
      TextView dialogDeleteDataRandomNumber = ViewBindings.findChildViewById(rootView, id);
      if (dialogDeleteDataRandomNumber == null) {
        break missingId;
      }

      id = R.id.dialog_delete_data_text;
      TextView dialogDeleteDataText = ViewBindings.findChildViewById(rootView, id);
      if (dialogDeleteDataText == null) {
        break missingId;
      }

      // All seven children are known to be non-null here. The cast assumes the layout's root
      // element is a CardView.
      return new DeleteDataDialogBinding((CardView) rootView, cautionIcon, cautionText,
          deleteDataCancelText, deleteDataConfirmText, deleteDataNumberEditText,
          dialogDeleteDataRandomNumber, dialogDeleteDataText);
    }
    // If two views are missing, for example caution_text and delete_data_confirm_text, only
    // caution_text is reported, because lookup stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
