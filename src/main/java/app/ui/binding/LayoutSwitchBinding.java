/*
 * Binds a layout-switch strip: a ConstraintLayout holding a guideline, a RecyclerView, next and
 * prev views, and a second guideline that the layout may leave out. inflate builds the tree from
 * layout_switch_cl and hands it to bind. bind requires every view except that optional guideline
 * and throws an exception naming the first one that is missing. The nullable field is the only
 * place where callers must handle a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stories.R;

public final class LayoutSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  /**
   * Null whenever the inflated layout has no guideline_buttons view, which bind accepts, so check
   * it before use.
   */
  @Nullable
  public final Guideline guidelineButtons;

  @NonNull
  public final RecyclerView layoutSwitchRecycler;

  /**
   * next and prev are typed as plain View, so any widget in the layout with these ids satisfies
   * them.
   */
  @NonNull
  public final View next;

  @NonNull
  public final View prev;

  private LayoutSwitchBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @Nullable Guideline guidelineButtons, @NonNull RecyclerView layoutSwitchRecycler,
      @NonNull View next, @NonNull View prev) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.guidelineButtons = guidelineButtons;
    this.layoutSwitchRecycler = layoutSwitchRecycler;
    this.next = next;
    this.prev = prev;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned root is the ConstraintLayout. attachToParent
    // true then adds it with addView and needs a non-null parent.
    View root = inflater.inflate(com.quadarix.bobbleapp.R.layout.layout_switch_cl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwitchBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      // This is the first required lookup, so if it fails, guideline is reported before any later
      // id is tried.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // guideline_buttons is optional in this layout.
      Guideline guidelineButtons = ViewBindings.findChildViewById(rootView,
          com.quadarix.bobbleapp.R.id.guideline_buttons);

      // id is reassigned only for required views, so the optional lookup above can never be the
      // one named in the exception.
      id = com.quadarix.bobbleapp.R.id.layout_switch_recycler;
      RecyclerView layoutSwitchRecycler = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitchRecycler == null) {
        break missingId;
      }

      id = com.quadarix.bobbleapp.R.id.next;
      View next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = com.quadarix.bobbleapp.R.id.prev;
      View prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      // guidelineButtons is passed through even when null; every other argument was checked before
      // this point.
      return new LayoutSwitchBinding((ConstraintLayout) rootView, guideline, guidelineButtons,
          layoutSwitchRecycler, next, prev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
