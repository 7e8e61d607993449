package com.quadarix.bobbleapp.privacy

/**
 * The privacy policy the user was shown, as stored by PrivacyPrefs; [accepted] tells whether the
 * user accepted it.
 */
data class PrivacySettingsDetails(
    val policyId: String?,
    val privacyPolicyUrl: String?,
    val termsOfServiceUrl: String?,
    val accepted: Boolean
)
