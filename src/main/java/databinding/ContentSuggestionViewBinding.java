/*
 * Inflates content_suggestion_view, whose root is itself the RecyclerView, so list and getRoot
 * return the same view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/**
 * Binding for content_suggestion_view: the horizontal list of content suggestions.
 */
public final class ContentSuggestionViewBinding implements ViewBinding {
  @NonNull
  public final RecyclerView list;

  private ContentSuggestionViewBinding(@NonNull RecyclerView list) {
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return list;
  }

  @NonNull
  public static ContentSuggestionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent's layout params are used; addView below attaches
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.content_suggestion_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // No child lookup: the root is cast to RecyclerView.
    return new ContentSuggestionViewBinding((RecyclerView) root);
  }
}
