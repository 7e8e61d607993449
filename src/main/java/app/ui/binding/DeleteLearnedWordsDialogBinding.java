/*
 * Holds typed references into the delete-learned-words dialog layout. Its CardView root contains a
 * caution icon and text, cancel and confirm labels, an AppCompat number field, a random-number
 * text and the dialog message. It follows the same structure as the delete-data dialog binding and
 * shares the caution icon and text ids with it, but uses its own ids for the other views. The
 * binding is built through inflate, which builds the tree and delegates to bind, or through bind
 * directly on a tree built elsewhere. bind resolves all seven ids before it builds anything.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobbleapp.R;

public final class DeleteLearnedWordsDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cautionIcon;

  @NonNull
  public final TextView cautionText;

  @NonNull
  public final TextView deleteLearnedWordsCancelText;

  @NonNull
  public final TextView deleteLearnedWordsConfirmText;

  /**
   * Typed as AppCompatEditText rather than EditText, so the layout element for this id must be
   * that class or a subclass of it.
   */
  @NonNull
  public final AppCompatEditText deleteLearnedWordsNumberEditText;

  @NonNull
  public final TextView dialogDeleteLearnedWordsRandomNumber;

  @NonNull
  public final TextView dialogDeleteLearnedWordsText;

  private DeleteLearnedWordsDialogBinding(@NonNull CardView rootView,
      @NonNull ImageView cautionIcon, @NonNull TextView cautionText,
      @NonNull TextView deleteLearnedWordsCancelText,
      @NonNull TextView deleteLearnedWordsConfirmText,
      @NonNull AppCompatEditText deleteLearnedWordsNumberEditText,
      @NonNull TextView dialogDeleteLearnedWordsRandomNumber,
      @NonNull TextView dialogDeleteLearnedWordsText) {
    this.rootView = rootView;
    this.cautionIcon = cautionIcon;
    this.cautionText = cautionText;
    this.deleteLearnedWordsCancelText = deleteLearnedWordsCancelText;
    this.deleteLearnedWordsConfirmText = deleteLearnedWordsConfirmText;
    this.deleteLearnedWordsNumberEditText = deleteLearnedWordsNumberEditText;
    this.dialogDeleteLearnedWordsRandomNumber = dialogDeleteLearnedWordsRandomNumber;
    this.dialogDeleteLearnedWordsText = dialogDeleteLearnedWordsText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteLearnedWordsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must place getRoot() into its
    // dialog itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteLearnedWordsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the CardView itself. The addView afterwards
    // attaches it when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_delete_learned_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteLearnedWordsDialogBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Every failed lookup below leaves via break. It skips the constructor and lands on the throw,
    // with id naming that view.
    missingId: {
      // caution_icon and caution_text are ids the delete-data dialog also uses. findChildViewById
      // only searches this tree, so the shared names do not collide.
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

      id = R.id.delete_learned_words_cancel_text;
      TextView deleteLearnedWordsCancelText = ViewBindings.findChildViewById(rootView, id);
      if (deleteLearnedWordsCancelText == null) {
        break missingId;
      }

      id = R.id.delete_learned_words_confirm_text;
      TextView deleteLearnedWordsConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (deleteLearnedWordsConfirmText == null) {
        break missingId;
      }

      // Lookup order decides which id is reported. If this field and the random-number text were
      // both absent, the exception would name delete_learned_words_number_edit_text.
      id = R.id.delete_learned_words_number_edit_text;
      AppCompatEditText deleteLearnedWordsNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (deleteLearnedWordsNumberEditText == null) {
        break missingId;
      }

      id = R.id.dialog_delete_learned_words_random_number;
      TextView dialogDeleteLearnedWordsRandomNumber = ViewBindings.findChildViewById(rootView, id);
      if (dialogDeleteLearnedWordsRandomNumber == null) {
        break missingId;
      }

      id = R.id.dialog_delete_learned_words_text;
      TextView dialogDeleteLearnedWordsText = ViewBindings.findChildViewById(rootView, id);
      if (dialogDeleteLearnedWordsText == null) {
        break missingId;
      }

      // All seven views were found at this point. The cast requires the inflated root to be a
      // CardView.
      return new DeleteLearnedWordsDialogBinding((CardView) rootView, cautionIcon, cautionText,
          deleteLearnedWordsCancelText, deleteLearnedWordsConfirmText,
          deleteLearnedWordsNumberEditText, dialogDeleteLearnedWordsRandomNumber,
          dialogDeleteLearnedWordsText);
    }
    // getResourceName gives the full package:id/name form, so the message identifies exactly which
    // view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
