package com.quadarix.bobbleapp.views.kbOverlapView;

import android.os.Bundle;

/**
 * The host of the privacy popup: told of the user's answer to the policy of a version.
 */
public interface PrivacyPolicyListener {
  void acceptPolicy(String policyVersion, Bundle bundle);

  void declinePolicy(String policyVersion, boolean dismissible);
}
