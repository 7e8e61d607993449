/*
 * Inflates the stickers tab and looks up its five child views once, in the constructor, so later
 * code reads fields. It offers only inflate(), and the lookups use the root's own findViewById.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.KeyEventListenerEditText;
import com.quadarix.bobblesdk.content.ui.sdk.BobbleStickerView;
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon;

/**
 * Binding for fragment_stickers, the stickers tab: the sticker view, the typed-text bar (pack
 * info: input and its action button) and the head icon.
 */
public final class FragmentStickersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View packInfo;

  @NonNull
  public final KeyEventListenerEditText otfInput;

  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final BobbleStickerView stickerView;

  @NonNull
  public final HeadFloatingIcon headIcon;

  private FragmentStickersBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    // Each findViewById result is cast to the field's type on assignment, so a view of another
    // class under one of these ids throws ClassCastException here.
    this.packInfo = rootView.findViewById(R.id.pack_info);
    this.otfInput = rootView.findViewById(R.id.otf_input);
    this.actionButton = rootView.findViewById(R.id.action_button);
    this.stickerView = rootView.findViewById(R.id.sticker_view);
    this.headIcon = rootView.findViewById(R.id.head_icon);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root joins it only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout root must be a RelativeLayout, or this cast fails.
    return new FragmentStickersBinding((RelativeLayout) root);
  }
}
