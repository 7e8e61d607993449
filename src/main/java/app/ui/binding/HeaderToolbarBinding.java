/*
 * Exposes the views of a header toolbar whose root is itself a Toolbar, with a back image, a
 * header row, two icons, two menu texts and a title text below it. Unlike the dialog bindings it
 * offers only bind, so the caller must supply a Toolbar that is already inflated. bind checks each
 * child id in order and uses the root itself as the toolbar field. It throws an exception naming
 * the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final ImageView ivManage;

  @NonNull
  public final ImageView ivRotate;

  @NonNull
  public final TextView textMenu1;

  @NonNull
  public final TextView textMenu2;

  /**
   * Refers to the same Toolbar as rootView; bind assigns it from the root instead of finding it by
   * id.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvHeader;

  private HeaderToolbarBinding(@NonNull Toolbar rootView, @NonNull AppCompatImageView back,
      @NonNull LinearLayout headerView, @NonNull ImageView ivManage, @NonNull ImageView ivRotate,
      @NonNull TextView textMenu1, @NonNull TextView textMenu2, @NonNull Toolbar toolbar,
      @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.back = back;
    this.headerView = headerView;
    this.ivManage = ivManage;
    this.ivRotate = ivRotate;
    this.textMenu1 = textMenu1;
    this.textMenu2 = textMenu2;
    this.toolbar = toolbar;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderToolbarBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // The labeled block lets any failed lookup break out to the single throw below, with id set to
    // the missing view.
    missingId: {
      id = com.quadarix.bobbleapp.R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = com.quadarix.bobbleapp.R.id.header_view;
      LinearLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = com.quadarix.bobbleapp.R.id.ivManage;
      ImageView ivManage = ViewBindings.findChildViewById(rootView, id);
      if (ivManage == null) {
        break missingId;
      }

      id = com.quadarix.bobbleapp.R.id.ivRotate;
      ImageView ivRotate = ViewBindings.findChildViewById(rootView, id);
      if (ivRotate == null) {
        break missingId;
      }

      id = com.quadarix.bobbleapp.R.id.textMenu1;
      TextView textMenu1 = ViewBindings.findChildViewById(rootView, id);
      if (textMenu1 == null) {
        break missingId;
      }

      id = com.quadarix.bobbleapp.R.id.textMenu2;
      TextView textMenu2 = ViewBindings.findChildViewById(rootView, id);
      if (textMenu2 == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById only searches the root's descendants
      // and never returns the root. Its class is not checked first, so a root that is not a
      // Toolbar throws ClassCastException here.
      Toolbar toolbar = (Toolbar) rootView;

      // tv_header is checked last, after the toolbar assignment, so it is reported only when every
      // earlier id was found.
      id = malayalam.keyboard.malayalam.stickers.app.R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // rootView and toolbar end up as the same reference. This cast repeats the one above and
      // succeeds whenever that one did.
      return new HeaderToolbarBinding((Toolbar) rootView, back, headerView, ivManage, ivRotate,
          textMenu1, textMenu2, toolbar, tvHeader);
    }
    // id holds whichever lookup failed first. For example, it names ivRotate if back, header_view
    // and ivManage were found but ivRotate was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
