/*
 * Inflates pack_view and resolves each of its named children once in the constructor, so the panel
 * code holds direct references to the tab strip, the pager and the head chooser's container. The
 * root is kept as a plain View, so the binding does not fix the layout's root type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;

/**
 * Binding for pack_view, the sticker panel: the top bar (pack tabs and store button), a divider,
 * the pack pager and the head chooser's container over them.
 */
public final class PackViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final PagerSlidingTabStrip tabs;

  @NonNull
  public final Button storeButton;

  @NonNull
  public final View divider;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final FrameLayout chooseHeadContainer;

  /**
   * Each child is found with findViewById under this root, in the order the fields are declared.
   */
  private PackViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.topBar = rootView.findViewById(R.id.topBar);
    this.tabs = rootView.findViewById(R.id.tabs);
    this.storeButton = rootView.findViewById(R.id.storeButton);
    this.divider = rootView.findViewById(R.id.divider);
    this.viewPager = rootView.findViewById(R.id.viewPager);
    this.chooseHeadContainer = rootView.findViewById(R.id.chooseHeadContainer);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent's layout params apply; addView follows only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.pack_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PackViewBinding(root);
  }
}
