/*
 * Privacy-policy popup variant for installs that are not prebundled. bindViews runs from the base
 * setUp during construction: it finds the accept and deny buttons and loads the policy image with
 * Glide, rounding animated WebP frames to 5 dp corners. The image load is skipped when the context
 * is not valid for Glide, which leaves the image view as inflated.
 */
package com.quadarix.bobbleapp.views.kbOverlapView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;

import app.util.UiUtils;

public class PrivacyPolicyCustomView extends PrivacyPolicyCustomViewBase {

  /**
   * Set in bindViews while the superclass constructor is running; field initializers here would
   * overwrite them afterwards.
   */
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
    if (GeneralUtils.isValidContextForGlide(getContext())) {
      Glide.with(getContext())
          .load(R.drawable.bobble_privacy_policy)
          .optionalTransform(
              WebpDrawable.class,
              new WebpDrawableTransformation(
                  new RoundedCorners(UiUtils.floatDpToPx(5, getContext()))
              )
          )
          .into(policyImage);
    }
  }

  public PrivacyPolicyCustomView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Reported to declinePolicy by the base class when deny is tapped.
   */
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
