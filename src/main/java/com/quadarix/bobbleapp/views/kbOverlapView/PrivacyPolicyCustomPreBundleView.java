/*
 * Privacy-policy popup variant for prebundled installs, built by
 * PrivacyPolicyCustomViewBase.create. bindViews runs from the base setUp during construction. It
 * looks up the agree and deny buttons and turns two substrings of the policy text into clickable
 * links, which open the terms-of-service and privacy-policy URLs from PrivacyPrefs in an external
 * viewer. The base class wires whatever getAcceptButton and getDenyButton return, so bindViews
 * must assign both fields first.
 */
package com.quadarix.bobbleapp.views.kbOverlapView;

import app.prefs.PrivacyPrefs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;

import app.util.Logger;

public class PrivacyPolicyCustomPreBundleView extends PrivacyPolicyCustomViewBase {

  /**
   * Assigned inside bindViews while the superclass constructor is still running; giving these
   * fields initializers would overwrite those values once the superclass constructor returns.
   */
  View denyButton;
  View acceptButton;

  public PrivacyPolicyCustomPreBundleView(Context context, final PrivacyPolicyListener listener, String policyId, String policyVersion) {
    super(context, listener, policyId, policyVersion);
  }

  @Override
  public void bindViews(final Context context, View root) {
    denyButton = root.findViewById(R.id.deny_button);
    acceptButton = root.findViewById(R.id.agree_button);
    String termsLinkText = context.getString(com.quadarix.bobbleapp.R.string.user_agreement_partial);
    String privacyPolicyLinkText = context.getString(com.quadarix.bobbleapp.R.string.privacy_policy_partial);
    String policyText = context.getString(com.quadarix.bobbleapp.R.string.privacy_policy_text);
    // Looked up on this view rather than on root; both lookups work because the layout is inflated
    // into this view.
    final TextView privacyText = findViewById(R.id.privacyText);
    final SpannableString spannableString = new SpannableString(policyText);

    // Opens the terms URL read at click time, so a value changed after binding is still used. The
    // browser application id extra carries this app's package, and a failure to start an activity
    // is only logged.
    final ClickableSpan fileURLSpan = new ClickableSpan() {
      @Override
      public void onClick(View view) {
        Uri link = Uri.parse(PrivacyPrefs.INSTANCE.getTermsOfServiceUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          context.startActivity(intent);
        } catch (Exception e) {
          Logger.debug("URLSpan", "Actvity was not found for intent, " + intent.toString());
        }
      }

      // Colours the link with content_cta and keeps the rest of the default link styling applied
      // by the superclass.
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.content_cta));
      }
    };
    // The span runs from the first occurrence of the link text for the length of the trimmed text:
    // if "Terms" is found at index 5, the span covers 5 to 10. It is skipped when the text is
    // absent, trims to empty, or would run past the end of the string.
    int startIndexTermsLink = policyText.indexOf(termsLinkText);
    if (startIndexTermsLink != -1) {
      try {
        if (spannableString.length() >= (startIndexTermsLink + termsLinkText.trim().length()) &&
            (startIndexTermsLink + termsLinkText.trim().length()) > startIndexTermsLink) {
          spannableString.setSpan(
              fileURLSpan,
              startIndexTermsLink,
              startIndexTermsLink + termsLinkText.trim().length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          );
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Same as the terms span, but it opens the privacy-policy URL.
    final ClickableSpan imageURLSpan = new ClickableSpan() {
      @Override
      public void onClick(View view) {
        Uri link = Uri.parse(PrivacyPrefs.INSTANCE.getPrivacyPolicyUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          context.startActivity(intent);
        } catch (Exception e) {
          Logger.debug("URLSpan", "Actvity was not found for intent, " + intent.toString());
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.content_cta));
      }
    };
    int startIndexPrivacyLink = policyText.indexOf(privacyPolicyLinkText);
    if (startIndexPrivacyLink != -1) {
      try {
        if (spannableString.length() >= (startIndexPrivacyLink + privacyPolicyLinkText.trim().length()) &&
            (startIndexPrivacyLink + privacyPolicyLinkText.trim().length()) > startIndexPrivacyLink) {
          spannableString.setSpan(
              imageURLSpan,
              startIndexPrivacyLink,
              startIndexPrivacyLink + privacyPolicyLinkText.trim().length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          );
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The text and movement method are applied later on the UI thread through post; the movement
    // method is what lets the spans receive taps.
    privacyText.post(new Runnable() {
      @Override
      public void run() {
        privacyText.setText(spannableString, TextView.BufferType.SPANNABLE);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
      }
    });
  }

  /**
   * This constructor does not call setUp, so no layout is inflated and both buttons stay null.
   */
  public PrivacyPolicyCustomPreBundleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * The base class passes this flag to declinePolicy when deny is tapped.
   */
  @Override
  boolean isDismissible() {
    return true;
  }

  @Override
  public View getAcceptButton() {
    return acceptButton;
  }

  @Override
  public View getDenyButton() {
    return denyButton;
  }


  @Override
  int getPrivacyPolicyView() {
    return R.layout.privacy_policy_popup_custom_prebundle_view;
  }
}
