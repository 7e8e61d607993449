/*
 * Common base for the keyboard privacy-policy popup. create picks the prebundled or the regular
 * subclass, and the four-argument constructor stores its arguments and runs setUp. setUp inflates
 * the subclass layout, lets the subclass bind its views and wires the accept and deny taps. Accept
 * and deny each record the choice through Utils2, log an analytics action with the popup shown
 * count and report to the listener. setUp also raises the shown count and stamps the shown time,
 * so every popup built this way counts as shown.
 */
package com.quadarix.bobbleapp.views.kbOverlapView;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobblesdk.core.utils.ContextUtils;

import app.analytics.AppUtils;
import app.prefs.AppStorage;
import app.util.AppVersionUtils;
import app.util.Utils2;

import onboarding.AnalyticsEvents;
import onboarding.OnboardingEventNames;

public abstract class PrivacyPolicyCustomViewBase extends LinearLayout {
  Context context;
  PrivacyPolicyListener listener;
  LinearLayout rootLayout;
  String policyVersion;
  String policyId;

  /**
   * Extra data handed to acceptPolicy; it stays null unless setBundle is called before accept is
   * tapped.
   */
  private Bundle bundle;

  public PrivacyPolicyCustomViewBase(Context context, PrivacyPolicyListener listener, String policyId, String policyVersion) {
    super(context);
    this.context = context;
    this.listener = listener;
    this.policyVersion = policyVersion;
    this.policyId = policyId;
    setUp();
  }

  abstract void bindViews(Context context, View root);

  /**
   * The steps run in order: store acceptance for policyVersion, log the action, then hand
   * policyVersion and bundle to the listener.
   */
  private void onAcceptClicked(View view) {
    Utils2.setPrivacyAccepted(this.policyVersion, true);

    AnalyticsEvents.INSTANCE.logPrivacyPolicyAction(
        OnboardingEventNames.Screen.kb_popup.name(),
        AppUtils.INSTANCE.getOrCreateUniqueSessionId(),
        true,
        AppVersionUtils.getOsVersion(),
        AppVersionUtils.getVersionCode(this.context),
        AppVersionUtils.getAppVersionName(this.context),
        BobbleApp.getInstance().getAppSettings().privacyPolicyPopupShownCount().get(),
        "installed_apps",
        OnboardingEventNames.Flow.app_onboarding.name()
    );

    listener.acceptPolicy(policyVersion, bundle);
  }

  /**
   * Deny also logs a separate denial event with the policy id, and tells the listener whether the
   * subclass lets the popup be dismissed.
   */
  private void onDenyClicked(View view) {
    Utils2.setPrivacyAccepted(policyVersion, false);
    AnalyticsEvents.INSTANCE.logPrivacyPolicyAction(
        OnboardingEventNames.Screen.kb_popup.name(),
        AppUtils.INSTANCE.getOrCreateUniqueSessionId(),
        false,
        AppVersionUtils.getOsVersion(),
        AppVersionUtils.getVersionCode(this.context),
        AppVersionUtils.getAppVersionName(this.context),
        BobbleApp.getInstance().getAppSettings().privacyPolicyPopupShownCount().get(),
        "installed_apps",
        OnboardingEventNames.Flow.app_onboarding.name()
    );
    Utils2.logPrivacyDenied(policyId, policyVersion);
    listener.declinePolicy(policyVersion, isDismissible());
  }

  public static PrivacyPolicyCustomViewBase create(Context context, final PrivacyPolicyListener listener, String policyId, String policyVersion) {

    // Prebundled installs get the variant with inline text links, and all others get the image
    // variant.
    if (AppStorage.getInstance().isPreBundled()) {
      return new PrivacyPolicyCustomPreBundleView(context, listener, policyId, policyVersion);
    }
    return new PrivacyPolicyCustomView(context, listener, policyId, policyVersion);
  }

  abstract boolean isDismissible();

  /**
   * Layout-inflation constructor: it does not call setUp, so nothing is inflated and context,
   * listener and policyId stay null.
   */
  public PrivacyPolicyCustomViewBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    policyVersion = "keyboard view";
  }

  abstract View getAcceptButton();

  abstract View getDenyButton();

  public void setUp() {
    // The layout is inflated from a context whose locale is replaced by one built from the fixed
    // tag, and that context is also the one bindViews receives.
    Context newContext = new ContextUtils.Modifier(context).updateLocale(LocaleUtils.constructLocaleFromString("ml")).modify();
    context = newContext;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    rootLayout = (LinearLayout) inflater.inflate(getPrivacyPolicyView(), this);
    bindViews(context, rootLayout);

    // Both getters must return non-null views once bindViews has run, or these calls throw.
    getAcceptButton().setOnClickListener(this::onAcceptClicked);

    getDenyButton().setOnClickListener(this::onDenyClicked);


    // This runs on every setUp, so the count and the time reflect popups built, whether or not
    // they are ever attached.
    BobbleApp.getInstance().getAppSettings().privacyPolicyPopupShownCount().set(BobbleApp.getInstance().getAppSettings().privacyPolicyPopupShownCount().get() + 1);
    BobbleApp.getInstance().getAppSettings().privacyPolicyPopupShownTime().set(System.currentTimeMillis());
  }

  abstract int getPrivacyPolicyView();

  public void setBundle(Bundle bundle) {
    this.bundle = bundle;
  }
}
