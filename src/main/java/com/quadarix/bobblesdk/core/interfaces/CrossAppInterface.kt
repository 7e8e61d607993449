/*
 * Declares what the host app must supply to the SDK: package, session and language data, API
 * endpoints and key, fonts, credentials, invite link, vibration, event and exception logging,
 * keyboard intent handling, network error handling, a shared Gson and OkHttpClient, advertising
 * info and boot-aware execution.
 */
package com.quadarix.bobblesdk.core.interfaces

import android.content.Intent
import com.androidnetworking.error.ANError
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.pojo.UserCredentials
import okhttp3.OkHttpClient

interface CrossAppInterface {

    val appName: String

    fun getCurrentPackageName(isKeyboardView: Boolean): String?

    fun getSessionId(isKeyboardView: Boolean): String?

    val apiParamsBuilder: ApiParamsBuilder

    val version: Int

    fun baseUrlWithoutVersion(): String

    fun baseUrl(): String

    fun bobblificationUrl(): String

    val apiKey: String?

    val activeLanguageId: String

    val activeLanguageLocale: String

    val activeLanguageLayoutId: String

    fun getBasicFont(otfText: String): String

    fun performVibration()

    val loginCredentials: UserCredentials?

    val appInviteLink: String

    fun canLogEvents(): Boolean

    /**
     * eventValue defaults to an empty string and isWarningFlow to false, so Kotlin callers can
     * pass just the three required strings. Overriding implementations inherit these defaults and
     * cannot declare their own.
     */
    fun logEvents(
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
        eventValue: String = "",
        isWarningFlow: Boolean = false
    )

    fun logException(tag: String, throwable: Throwable)

    /**
     * deepLink defaults to null, so callers can pass only the intent.
     */
    fun modifyActivityIntentForKeyboard(
        intent: Intent,
        @KeyboardDeepLink deepLink: Int? = null
    )

    fun handleGeneralANErrorResponse(error: ANError, errorDialogHeader: String)

    fun sendOpenKeyboardIntent(intent: Intent)

    val gson: Gson

    val advertisingId: String?

    val isLimitAdTrackingEnabled: Boolean

    val okHttpClient: OkHttpClient

    fun runInBootAwareMode(runnable: Runnable)
}
