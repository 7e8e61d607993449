/*
 * Inflates item_survey and holds its root FrameLayout. No child views are looked up, so getRoot()
 * is the only access to the card.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/** The root of item_survey, the card that holds a survey in a sticker pack. */
public final class ItemSurveyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemSurveyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added to it only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root must be a FrameLayout, and passing attachToParent as true needs a non-null parent.
    return new ItemSurveyBinding((FrameLayout) root);
  }
}
