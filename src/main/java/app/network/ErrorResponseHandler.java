/*
 * Turns failed network calls into logging, preference changes, token or registration calls and
 * EventBus events that screens listen for. Each handler splits on the error code: a non-zero code
 * means a server reply whose body is parsed as JSON for an errorCode field (and, in
 * handleCommonError, an error field); code 0 means no server body, so only the detail is used. The
 * verification handlers map known codes to fixed event strings and append unknown ones to a
 * prefix, while handleCommonError drives re-registration, token renewal, logout and per-call
 * events. Parse failures fall back to generic events chosen by status code or call name.
 */
package app.network;

import android.content.Context;

import app.prefs.BobblePreferences;

import com.androidnetworking.error.ANError;

import org.greenrobot.eventbus.EventBus;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Preference;

import app.contacts.AnalyticsTracker;

import app.repository.PreferencesRepository;

import org.json.JSONObject;

import app.analytics.TemplateApiEvent;

import app.util.AnimationTypes;
import app.util.Logger;

/**
 * Handles API error responses.
 */
public class ErrorResponseHandler {

    /**
     * With a non-zero code the body and code are logged too; with code 0 only the detail. A null
     * error logs nothing.
     */
    public static void logErrorResponse(ANError error, String callName) {

        if (error != null) {

            try {

                if (error.getErrorCode() != 0) {
                    Logger.log("ErrorResponseParseUtil", callName + " onError errorCode : " + error.getErrorCode());
                    Logger.log("ErrorResponseParseUtil", callName + " onError errorBody : " + error.getErrorBody());
                    Logger.log("ErrorResponseParseUtil", callName + " onError errorDetail : " + error.getErrorDetail());
                } else {
                    Logger.log("ErrorResponseParseUtil", callName + " onError errorDetail : " + error.getErrorDetail());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The code and body go into analytics as a JSON string; the event below is posted even if
     * building that record fails.
     */
    public static void handleTruecallerError(ANError error) {

        //<editor-fold desc="Log truecaller login error details">
        JSONObject errorLogJsonObject = new JSONObject();

        try {
            errorLogJsonObject.put("status", "error");
            errorLogJsonObject.put("errorCode", error.getErrorCode());
            errorLogJsonObject.put("errorBody", error.getErrorBody());

            AnalyticsTracker.getInstance().trackEvent(
                    "App login screen",
                    "Truecaller Login",
                    "truecaller_login_response",
                    errorLogJsonObject.toString(),
                    System.currentTimeMillis() / 1000,
                    AnimationTypes.LogLevel.THREE
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
        //</editor-fold>


        EventBus.getDefault().post("errorFromTrueCallerVerification");

    }

    /**
     * Maps the server's errorCode for a code-generation request to an EventBus string; a null
     * error posts nothing.
     */
    public static void handleGenerateCodeError(Context context, ANError error, BobblePreferences mPref) {

        if (error != null) {

            if (error.getErrorCode() != 0) {
                Logger.log("ErrorResponseParseUtil", "handleGenerateCodeErrorResponse errorResponseFromServer :"
                        + error.getErrorBody());
                try {

                    JSONObject jsonObject = new JSONObject(error.getErrorBody());
                    // Throws when the body is not JSON or lacks errorCode; the catch then reports
                    // by status code instead.
                    String errorCode = jsonObject.getString("errorCode");

                    if (errorCode.equals("invalidPhoneNumber")) {
                        EventBus.getDefault().post("invalidPhoneNumber");
                    } else if (errorCode.equals("phoneNumberAlreadyInUse")) {
                        EventBus.getDefault().post("phoneNumberAlreadyInUse");
                    } else if (errorCode.equals("messageSendingFailed")) {
                        EventBus.getDefault().post("messageSendingFailed");
                    } else if (errorCode.equals("invalidCountryCode")) {
                        EventBus.getDefault().post("invalidCountryCode");
                    } else if (errorCode.equals("limitReached")) {
                        // waitTime is taken as seconds: at a current time of 1,000,000 ms, a
                        // waitTime of 30 stores 1,030,000 as the next allowed request time.
                        long startTime = System.currentTimeMillis();
                        long timeToWait = jsonObject.getLong("waitTime");
                        mPref.getNextCodeTimePref().set(startTime + timeToWait * 1000);
                        EventBus.getDefault().post("limitReached");
                    } else if (errorCode.equals("deviceIsNotRegistered")) {
                        // Registration is started and the event posted without waiting for it to
                        // finish.
                        ApiClient.registerUser(context,false,null,false,true);
                        EventBus.getDefault().post("deviceIsNotRegistered");
                    } else {
                        // Unknown codes keep their text, e.g. "tooMany" posts
                        // "errorFromGenerateVerification:tooMany".
                        EventBus.getDefault().post("errorFromGenerateVerification:" + errorCode);
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                    // Codes in the 500s start with "5", so 503 posts
                    // "errorFromGenerateVerification:serverError:503"; any other code posts the
                    // bare event.
                    if(String.valueOf(error.getErrorCode()).startsWith("5")) {
                        EventBus.getDefault().post("errorFromGenerateVerification:serverError:" + String.valueOf(error.getErrorCode()));
                    } else {
                        EventBus.getDefault().post("errorFromGenerateVerification");
                    }
                }
            } else {
                Logger.log("ErrorResponseParseUtil", "handleGenerateCodeErrorResponse errorResponseOther :"
                        + error.getErrorDetail());
                // The code is 0 in this branch, so the event ends in ":unknownError:0".
                EventBus.getDefault().post("errorFromGenerateVerification:unknownError:" + String.valueOf(error.getErrorCode()));

            }
        }
    }

    /**
     * Same pattern as handleGenerateCodeError for the verify step, but invalidPhoneNumber and
     * invalidCountryCode both collapse into the generic errorFromCodeVerification event and there
     * is no wait-time handling.
     */
    public static void handleVerifyCodeError(Context context, ANError error, BobblePreferences mPref) {

        if (error != null) {

            if (error.getErrorCode() != 0) {
                Logger.log("ErrorResponseParseUtil", "handleVerifyCodeErrorResponse errorResponseFromServer :"
                        + error.getErrorBody());
                try {

                    JSONObject jsonObject = new JSONObject(error.getErrorBody());
                    String errorCode = jsonObject.getString("errorCode");

                    if (errorCode.equals("invalidPhoneNumber")) {

                        EventBus.getDefault().post("errorFromCodeVerification");

                    } else if (errorCode.equals("invalidVerificationCode")) {

                        EventBus.getDefault().post("invalidVerificationCode");

                    } else if (errorCode.equals("regenerateVerificationCode")) {

                        EventBus.getDefault().post("regenerateVerificationCode");

                    } else if (errorCode.equals("invalidCountryCode")) {

                        EventBus.getDefault().post("errorFromCodeVerification");

                    } else if (errorCode.equals("deviceIsNotRegistered")) {

                        ApiClient.registerUser(context,false,null,false,true);
                        EventBus.getDefault().post("deviceIsNotRegistered");

                    } else {

                        EventBus.getDefault().post("errorFromCodeVerification:" + errorCode);

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if(String.valueOf(error.getErrorCode()).startsWith("5")) {
                        EventBus.getDefault().post("errorFromCodeVerification:serverError:" + String.valueOf(error.getErrorCode()));
                    } else {
                        // Unlike the generate handler, a non-5xx parse failure keeps its code,
                        // e.g. 404 posts "errorFromCodeVerification:unknownError:404".
                        EventBus.getDefault().post("errorFromCodeVerification:unknownError:" + String.valueOf(error.getErrorCode()));
                    }

                } finally {

                }
            } else {
                Logger.log("ErrorResponseParseUtil", "handleVerifyCodeErrorResponse errorResponseOther :"
                        + error.getErrorDetail());
                EventBus.getDefault().post("errorFromCodeVerification:unknownError:" + String.valueOf(error.getErrorCode()));
            }
        }
    }

    /**
     * Shared by many calls, told apart by callName; logErrorResponse runs first so even
     * unparseable errors are recorded.
     */
    public static void handleCommonError(ANError error, String callName, Context context) {

        logErrorResponse(error, callName);

        if (error != null) {

            if (error.getErrorCode() != 0) {
                Logger.log("ErrorResponseParseUtil", "handleCommonErrorResponse errorResponseFromServer " + callName + " : "
                        + error.getErrorBody());

                try {

                    BobblePreferences mPref = BobbleApp.getInstance().getAppSettings();
                    JSONObject jsonObject = new JSONObject(error.getErrorBody());

                    // errorCode and the description are read in separate try blocks, so a body
                    // with only one of the fields is still handled; a missing field leaves its
                    // variable null.
                    String errorCode = null;

                    try {
                        errorCode = jsonObject.getString("errorCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String errorDescription = null;

                    try {
                        if(jsonObject.has("error")) {

                            // Only a non-empty error value counts as a description.
                            if(jsonObject.getString("error") != null && jsonObject.getString("error").length() != 0) {
                                errorDescription = jsonObject.getString("error");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Registration is started and the method stops, so no call-specific event
                    // below is posted.
                    if (null != errorCode && errorCode.equals("deviceIsNotRegistered")) {
                        ApiClient.registerUser(context, false, null, false, true);
                        return;
                    }

                    // access_denied requests a new token but does not return, so the checks below
                    // still run.
                    if (errorDescription != null && errorDescription.equals("access_denied")) {
                            ApiClient.generateAccessToken(context);
                    }

                    // notAuthorized and userNotVerified both turn off cloud sync, clear the login
                    // flag and both tokens, then return before any call-specific event.
                    if (null != errorCode && errorCode.equals("notAuthorized")) {

                        Preference cloudSyncEnablePref = PreferencesRepository.getPreference(context, "enable_cloud_sync");
                        cloudSyncEnablePref.setValue("false");
                        PreferencesRepository.savePreference(cloudSyncEnablePref);

                        mPref.userLoggedIn().set(false);
                        mPref.getAccessToken().set("");
                        mPref.getClientAccessTokenPref().set("");
                        return;
                    }

                    if (null != errorCode && errorCode.equals("userNotVerified")) {

                        Preference cloudSyncEnablePref = PreferencesRepository.getPreference(context, "enable_cloud_sync");
                        cloudSyncEnablePref.setValue("false");
                        PreferencesRepository.savePreference(cloudSyncEnablePref);

                        mPref.userLoggedIn().set(false);
                        mPref.getAccessToken().set("");
                        mPref.getClientAccessTokenPref().set("");
                        return;
                    }

                    // The call-name checks below are separate ifs, not an else chain; each one
                    // that matches posts its own event.
                    if (callName.equalsIgnoreCase("getNewStickerPacks") && errorCode != null
                            && errorCode.equalsIgnoreCase("stickerCategoriesNotFound")) {
                        EventBus.getDefault().post("noMoreCategories");
                    }

                    if (callName.equalsIgnoreCase("getBobbleAnimationPacks") && errorCode != null
                            && errorCode.equalsIgnoreCase("bobbleAnimationPacksNotFound")) {
                        EventBus.getDefault().post("noMoreGifPacks");
                    }

                    if (callName.equalsIgnoreCase("makeSingleStickerCategoryApiCall")) {
                        EventBus.getDefault().post("makeSingleStickerCategoryApiCallError");
                    }

                    if (callName.contains("makeTemplatesApiCall")) {
                        Logger.log("ErrorResponseParseUtil", "makeTemplatesApiCall manageError");

                        if(errorCode != null && errorCode.equalsIgnoreCase("templatesNotFound")) {
                            // The call name doubles as a flag: names containing "auto_call" report
                            // an automatic call, all others a manual one; only templatesNotFound
                            // sets the second constructor argument to true.
                            EventBus.getDefault().post(new TemplateApiEvent(false, true, callName.contains("auto_call")? "auto_call" : "manual_call", null, 0));
                        } else {
                            EventBus.getDefault().post(new TemplateApiEvent(false, false, callName.contains("auto_call")? "auto_call" : "manual_call", null, 0));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not JSON, or any other failure in this block, falls back to
                    // the generic events.
                    ErrorResponseHandler.handleExceptionError(callName);
                }

            } else {
                Logger.log("ErrorResponseParseUtil", "handleVerifyCodeErrorResponse errorResponseOther " + callName + " : "
                        + error.getErrorDetail());
                ErrorResponseHandler.handleExceptionError(callName);
            }
        }
    }

    /**
     * Fallback when there is no usable server body: template calls get a failed TemplateApiEvent,
     * getNewStickerPacks gets a network-error event, and other call names post nothing.
     */
    private static void handleExceptionError(String callName) {
        Logger.log("ErrorResponseParseUtil", "handleExceptionError");

        if (callName.contains("makeTemplatesApiCall")) {
            EventBus.getDefault().post(new TemplateApiEvent(false, false, callName.contains("auto_call")? "auto_call" : "manual_call", null, 0));
        } else {
            if (callName.equalsIgnoreCase("getNewStickerPacks")) {
                EventBus.getDefault().post("getNewStickerPacksNetworkError");
            }
        }
    }
}
