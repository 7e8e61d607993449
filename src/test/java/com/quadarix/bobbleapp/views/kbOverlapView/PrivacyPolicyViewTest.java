/*
 * Robolectric tests for the privacy popup from PrivacyPolicyCustomViewBase.create, which picks a
 * variant by whether the install is marked preloaded. A recording listener keeps each answer as
 * text and each accepted bundle. Tests check both the recorded answers and what PrivacyPrefs
 * stored. Preloaded is reset to false before every test, so only the test that sets it gets the
 * pre-bundled variant.
 */
package com.quadarix.bobbleapp.views.kbOverlapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppStorage;
import app.prefs.PrivacyPrefs;

/** The keyboard's privacy popup: its two variants, the user's answer and the policy links. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyViewTest {

    private final BobbleApp app = (BobbleApp) RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    private final List<Bundle> bundles = new ArrayList<>();

    /**
     * Records answers as strings such as "accepted v7" or "declined v8 dismissible", so one list
     * comparison checks the version and the flag together.
     */
    private final PrivacyPolicyListener listener = new PrivacyPolicyListener() {
        @Override
        public void acceptPolicy(String policyVersion, Bundle bundle) {
            answers.add("accepted " + policyVersion);
            bundles.add(bundle);
        }

        @Override
        public void declinePolicy(String policyVersion, boolean dismissible) {
            answers.add("declined " + policyVersion + (dismissible ? " dismissible" : ""));
        }
    };

    @Before
    public void notPreBundled() {
        AppStorage.getInstance().setPreloaded(false);
    }

    @Test
    public void acceptingStoresConsentForTheVersionAndTellsTheHost() {
        // Creating the popup raises the shown counter by one, which the test reads before and
        // after.
        int shown = app.getAppSettings().privacyPolicyPopupShownCount().get();
        PrivacyPolicyCustomViewBase popup = PrivacyPolicyCustomViewBase.create(app, listener, "policy-1", "v7");
        assertTrue(popup instanceof PrivacyPolicyCustomView);
        assertEquals(shown + 1, (int) app.getAppSettings().privacyPolicyPopupShownCount().get());

        // The bundle set on the popup reaches acceptPolicy as the same instance.
        Bundle extras = new Bundle();
        popup.setBundle(extras);
        popup.findViewById(R.id.acceptButton).performClick();

        // Consent is stored under the version argument "v7", not under the id "policy-1".
        assertTrue(PrivacyPrefs.INSTANCE.isPrivacyAccepted());
        assertEquals("v7", PrivacyPrefs.INSTANCE.getPrivacySettingsDetails().getPolicyId());
        assertEquals(List.of("accepted v7"), answers);
        assertSame(extras, bundles.get(0));
    }

    @Test
    public void denyingStoresTheRefusalAndTheHostMayDismiss() {
        // Deny stores a refusal for v8 and reports it to the listener as dismissible.
        PrivacyPolicyCustomViewBase.create(app, listener, "policy-1", "v8").findViewById(R.id.denyButton).performClick();

        assertFalse(PrivacyPrefs.INSTANCE.isPrivacyAccepted());
        assertEquals("v8", PrivacyPrefs.INSTANCE.getPrivacySettingsDetails().getPolicyId());
        assertEquals(List.of("declined v8 dismissible"), answers);
    }

    @Test
    public void aPreBundledInstallGetsTheTextVariantWhoseLinksOpenTheTermsAndThePolicy() {
        // Marking the install preloaded makes create return the text variant.
        AppStorage.getInstance().setPreloaded(true);
        PrivacyPolicyCustomViewBase popup = PrivacyPolicyCustomViewBase.create(app, listener, "policy-1", "v9");
        assertTrue(popup instanceof PrivacyPolicyCustomPreBundleView);
        // the policy text is set once the popup is on screen
        Robolectric.setupActivity(Activity.class).setContentView(popup);
        ShadowLooper.idleMainLooper();

        TextView text = popup.findViewById(R.id.privacyText);
        Spanned policy = (Spanned) text.getText();
        // The policy text holds exactly two links. Clicking each must start a view intent, read in
        // turn from the shadow application.
        ClickableSpan[] links = policy.getSpans(0, policy.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        List<String> linked = new ArrayList<>();
        List<String> opened = new ArrayList<>();
        for (ClickableSpan link : links) {
            linked.add(policy.subSequence(policy.getSpanStart(link), policy.getSpanEnd(link)).toString());
            link.onClick(text);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        // Links come in text order, user agreement first and then privacy policy, and each opens
        // its URL from PrivacyPrefs.
        assertEquals(List.of(app.getString(R.string.user_agreement_partial), app.getString(R.string.privacy_policy_partial)), linked);
        assertEquals(List.of(PrivacyPrefs.INSTANCE.getTermsOfServiceUrl(), PrivacyPrefs.INSTANCE.getPrivacyPolicyUrl()), opened);

        // In this variant, agree_button reports acceptance the way acceptButton does in the other.
        popup.findViewById(R.id.agree_button).performClick();
        assertEquals(List.of("accepted v9"), answers);
    }
}
