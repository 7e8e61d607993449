/*
 * Stores privacy counters, two on/off flags, two policy links and a privacy settings record in a
 * private SharedPreferences file. Counters and flags are properties whose getters read with a
 * fallback and whose setters write through one shared Editor with apply. The links are read-only
 * properties paired with setter functions. The settings record is saved as raw text and parsed
 * with Gson on every read. A bad value therefore only surfaces when it is read, as null from the
 * getter or as true from isPrivacyAccepted.
 */
package app.prefs

import android.content.Context
import com.google.gson.Gson
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.privacy.PrivacySettingsDetails

/**
 * Preferences manager class dedicated for privacy only.
 */
object PrivacyPrefs {

    private const val PRIVACY_POLICY_URL = "privacy_policy_url"
    private const val TERMS_OF_SERVICE_URL = "terms_of_service_url"

    private const val DOWNLOAD_MY_DATA_COUNT = "download_my_data_count"
    private const val DELETE_MY_DATA_COUNT = "delete_my_data_count"
    private const val PRIVACY_POLICY_VIEW_COUNT = "privacy_policy_view_count"
    private const val TERMS_OF_SERVICE_VIEW_COUNT = "terms_of_service_view_count"
    private const val WITHDRAWAL_CONSENT_COUNT = "withdrawal_consent_count"
    private const val IS_SAFE_MODE_ENABLED = "is_safe_mode_enabled"
    private const val IS_IMPROVE_USER_EXPERIENCE_ENABLED = "is_improve_user_experience_enabled"
    private const val DELETE_MY_LEARNED_WORDS_COUNT = "delete_my_learned_words_count"
    private const val PRIVACY_SETTINGS_DETAILS = "privacy_settings_details"

    private val prefs = BobbleApp.getInstance().getSharedPrefs(
        BobbleApp.getInstance(),
        "bobble_privacy_prefs", Context.MODE_PRIVATE
    )
    /**
     * Every setter shares this Editor, and each put is followed at once by apply, so no change is
     * left pending between calls.
     */
    private val editor = prefs.edit()

    var downloadMyDataCount: Int
        get() = prefs.getInt(DOWNLOAD_MY_DATA_COUNT, 0)
        set(value) = editor.putInt(DOWNLOAD_MY_DATA_COUNT, value).apply()

    /**
     * Falls back to a built-in default when the key is unset; the type is nullable because
     * getString is declared nullable.
     */
    val privacyPolicyUrl: String?
        get() = prefs.getString(PRIVACY_POLICY_URL, "https://www.keyboard.example/en/privacy")

    fun setPrivacyPolicyUrl(value: String) {
        editor.putString(PRIVACY_POLICY_URL, value).apply()
    }

    val termsOfServiceUrl: String?
        get() = prefs.getString(TERMS_OF_SERVICE_URL, "https://www.keyboard.example/en/terms")

    fun setTermsOfServiceUrl(value: String) {
        editor.putString(TERMS_OF_SERVICE_URL, value).apply()
    }

    var deleteMyDataCount: Int
        get() = prefs.getInt(DELETE_MY_DATA_COUNT, 0)
        set(value) = editor.putInt(DELETE_MY_DATA_COUNT, value).apply()

    var privacyPolicyViewCount: Int
        get() = prefs.getInt(PRIVACY_POLICY_VIEW_COUNT, 0)
        set(value) = editor.putInt(PRIVACY_POLICY_VIEW_COUNT, value).apply()

    var termsOfServiceViewCount: Int
        get() = prefs.getInt(TERMS_OF_SERVICE_VIEW_COUNT, 0)
        set(value) = editor.putInt(TERMS_OF_SERVICE_VIEW_COUNT, value).apply()

    var withdrawalConsentCount: Int
        get() = prefs.getInt(WITHDRAWAL_CONSENT_COUNT, 0)
        set(value) = editor.putInt(WITHDRAWAL_CONSENT_COUNT, value).apply()

    /**
     * Both flags report true until a value has been written.
     */
    var isSafeModeEnabled: Boolean
        get() = prefs.getBoolean(IS_SAFE_MODE_ENABLED, true)
        set(value) = editor.putBoolean(IS_SAFE_MODE_ENABLED, value).apply()

    var isImproveUserExperienceEnabled: Boolean
        get() = prefs.getBoolean(IS_IMPROVE_USER_EXPERIENCE_ENABLED, true)
        set(value) = editor.putBoolean(IS_IMPROVE_USER_EXPERIENCE_ENABLED, value).apply()

    var deleteMyLearnedWordsCount: Int
        get() = prefs.getInt(DELETE_MY_LEARNED_WORDS_COUNT, 0)
        set(value) = editor.putInt(DELETE_MY_LEARNED_WORDS_COUNT, value).apply()

    /**
     * The text is stored without any check; it is parsed only by the two readers below.
     */
    fun setPrivacySettingsDetails(details: String) {
        editor.putString(PRIVACY_SETTINGS_DETAILS, details).apply()
    }

	fun getPrivacySettingsDetails():PrivacySettingsDetails? {
        return try {
            // Returns null when Gson throws, and a null result from Gson itself is passed through
            // too, so callers must handle null either way.
            Gson().fromJson(prefs.getString(PRIVACY_SETTINGS_DETAILS, ""), PrivacySettingsDetails::class.java)
        } catch (ex: Exception) {
            null
        }
    }

	val isPrivacyAccepted : Boolean
		get() {
			return try {
				// component4 is the fourth constructor property of the parsed record. Any
				// exception here, including dereferencing a null parse result, makes the property
				// report true.
				Gson().fromJson(prefs.getString(PRIVACY_SETTINGS_DETAILS, ""), PrivacySettingsDetails::class.java).component4()
			} catch (ex: Exception) {
				true
			}
		}


}
