package databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/**
 * Binding for select_number_item, one row of a contact's numbers; its views are looked up by id.
 */
public final class SelectNumberItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SelectNumberItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectNumberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return new SelectNumberItemBinding(
        (ConstraintLayout) inflater.inflate(R.layout.select_number_item, null, false));
  }
}
