/*
 * Inflates content_item and wraps its ConstraintLayout root together with the BobbleContentView
 * found under it, so a list cell reaches that view without looking it up again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;

/**
 * Binding for content_item: one content suggestion cell.
 */
public final class ContentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BobbleContentView contentView;

  private ContentItemBinding(@NonNull ConstraintLayout rootView, @NonNull BobbleContentView contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent's layout params apply without adding the
    // view; adding happens below only when asked.
    View root = inflater.inflate(R.layout.content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // contentView is looked up once here and held for the binding's life.
    return new ContentItemBinding((ConstraintLayout) root, root.findViewById(R.id.contentView));
  }
}
