package com.quadarix.bobbleapp.views.kbOverlapView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.keyboard.gifMovies.Utils;
import com.bumptech.glide.b_2;
import com.quadarix.bobbleapp.R;

import d4.k_2;
import d4.n_2;

import n4.y_2;

import app.util.UiUtils;

/**
 * Default privacy popup with an image header, used when the install is not pre-bundled.
 */
public class PrivacyPolicyCustomView extends PrivacyPolicyCustomViewBase {

  TextView denyButton;
  TextView acceptButton;
  AppCompatImageView policyImage;

  public PrivacyPolicyCustomView(Context context, final PrivacyPolicyListener listener, String policyId, String policyVersion) {
    super(context, listener, policyId, policyVersion);
  }

  @Override
  void bindViews(Context context, View root) {
    denyButton = root.findViewById(R.id.denyButton);
    acceptButton = root.findViewById(R.id.acceptButton);
    policyImage = root.findViewById(R.id.policy_imageview);
    // The image loads only when the context passes this check; otherwise the layout's own image
    // state stays. The 5 dp value is converted to pixels for the screen density, giving 10 px at
    // density 2.
    if (Utils.isValidContextForGlide(getContext())) {
      b_2.u(getContext())
          .o(R.drawable.bobble_privacy_policy)
          .j0(
              k_2.class,
              new n_2(
                  new y_2(UiUtils.floatDpToPx(5, getContext()))
              )
          )
          .Y0(policyImage);
    }
  }

  public PrivacyPolicyCustomView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  boolean isDismissible() {
    return true;
  }

  @Override
  View getAcceptButton() {
    return acceptButton;
  }

  @Override
  View getDenyButton() {
    return denyButton;
  }

  @Override
  int getPrivacyPolicyView() {
    return R.layout.privacy_policy_popup_custom_view;
  }
}
