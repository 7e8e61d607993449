/*
 * Fetches keyword typing prompts from a remote endpoint and caches them locally, limited by a
 * stored interval unless the call is forced. A successful response is parsed with Gson into
 * TypingPromptDto. Then the Room table and TypingPromptProcessor.promptKeywords are cleared and
 * rebuilt. For each prompt, its limits and keywords go to TypingPromptPref, its keywords go into
 * the in-memory map, and each of its messages becomes a TypingPromptMessageEntity row.
 * TypingPromptProcessor later reads these prefs, the map and the table to decide which prompt to
 * show.
 */
package com.quadarix.bobbleapp.typingprompt

import android.annotation.SuppressLint
import android.os.Build
import app.prefs.AppStorage
import app.prefs.DeviceIdProvider
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import app.util.AppVersionUtils
import app.util.Utils2
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject
import app.threads.AppExecutors
import java.util.concurrent.TimeUnit

internal object TypingPromptNetwork {
    @SuppressLint("CheckResult")
    fun getTypingPromptData(mForceExecutionFlag: Boolean) {
        try {
            // Captured before the request, so the saved last-call time is when the call started,
            // not when the response came back.
            val currentMillis = System.currentTimeMillis()
            val timeOfLastApiCall = TypingPromptPref.getLastApiCallInMillis()
            if (TypingPromptPref.isKeyboardTypingPromptEnable()) {
                // The interval is stored in seconds and multiplied by 1000 to compare with
                // milliseconds. For example, an interval of 3600 with the last call 2,000,000 ms
                // ago gives 2,000,000 < 3,600,000, so no request is made. A stored time of 0 means
                // no call has been recorded yet.
                if (mForceExecutionFlag || (timeOfLastApiCall == 0L) || currentMillis - timeOfLastApiCall >= TypingPromptPref.getApiExecutionIntervalInSec() * 1000) {
                    val context = BobbleApp.getInstance().applicationContext
                    val urlParams = HashMap<String, String>()
                    urlParams["deviceId"] = DeviceIdProvider.getInstance().getDeviceId()
                    urlParams["clientId"] =  AppStorage.getInstance().getClientId()
                    urlParams["appVersion"] =
                        AppVersionUtils.getVersionCode(context).toString()
                    urlParams["sdkVersion"] = Build.VERSION.RELEASE
                    urlParams["deviceType"] = "android"
                    // Builds a new client from the app's shared OkHttp client with 5-second
                    // connect, read and write timeouts, leaving the shared client's own settings
                    // unchanged.
                    val fastHttpClient = BobbleApp.getInstance().httpClient.newBuilder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .build()
                    // setExecutor makes the listener callbacks run on the common executor, and the
                    // Room calls inside onResponse run synchronously on that thread.
                    AndroidNetworking.get("https://api.prompt-host.example/v4/keywordTypingPrompts")
                        .addQueryParameter(urlParams).setPriority(Priority.IMMEDIATE).setOkHttpClient(fastHttpClient)
                        .setExecutor(AppExecutors.getCommonExecutor()).build().getAsJSONObject(
                            object : JSONObjectRequestListener {
                                override fun onResponse(response: JSONObject?) {
                                    try {
                                        // Saved before parsing, so even a malformed response holds
                                        // off the next non-forced call until the interval passes.
                                        TypingPromptPref.setLastApiCallInMillis(currentMillis)
                                        val typingPromptDto =
                                            BobbleApp.getInstance().gson.fromJson(
                                                response.toString(),
                                                TypingPromptDto::class.java
                                            )
                                        val typingPromptDao =
                                            BobbleRoomDB.getInstance().typingPromptDao()
                                        // Clearing both the table and the map first makes the
                                        // response replace earlier data. Prompts absent from the
                                        // response drop out of both, but their prefs entries are
                                        // not removed here.
                                        typingPromptDao.clearData()
                                        TypingPromptProcessor.promptKeywords.clear()

                                        for (typingPrompt in typingPromptDto.getPrompts()) {
                                            TypingPromptPref.setPromptShownMaxCount(
                                                typingPrompt.getId(),
                                                typingPrompt.getMaxCount()
                                            )
                                            TypingPromptPref.setPromptShownDailyMaxCount(
                                                typingPrompt.getId(),
                                                typingPrompt.getDailyMaxCount()
                                            )
                                            TypingPromptPref.setPromptRepeatSessionCount(
                                                typingPrompt.getId(),
                                                typingPrompt.getRepeatSessionCount()
                                            )
                                            TypingPromptPref.setPromptTypingKeywords(
                                                typingPrompt.getId(),
                                                typingPrompt.getKeywords().toSet()
                                            )
                                            // Records the id in prefs so TypingPromptProcessor can
                                            // rebuild promptKeywords from prefs when the map is
                                            // empty.
                                            TypingPromptPref.setPromptId(typingPrompt.getId())
                                            // The map keeps the keyword list as received, while
                                            // prefs store it as a set, so duplicates and order
                                            // survive only in the map.
                                            TypingPromptProcessor.promptKeywords[typingPrompt.getId()] =
                                                typingPrompt.getKeywords()

                                            for (it in typingPrompt.getMessages()) {
                                                val typingPromptMessageEntity =
                                                    TypingPromptMessageEntity().apply {
                                                        actionType = it.getActionType()
                                                        promptId = typingPrompt.getId()
                                                        id = it.getId()
                                                        bannerImageURL = it.getBannerImageURL()
                                                        clickTrackers = it.getClickTrackers()
                                                        clickURL = it.getClickURL()
                                                        type = it.getType()
                                                        text = it.getText()
                                                        textColor = it.getTextColor()
                                                        impressionTrackers =
                                                            it.getImpressionTrackers()
                                                        backgroundColor = it.getBackgroundColor()
                                                    }
                                                // The Completable writes nothing until subscribe is
                                                // called. REPLACE makes a repeated message id
                                                // overwrite the earlier row.
                                                typingPromptDao.insertOrUpdate(
                                                    typingPromptMessageEntity
                                                ).subscribe()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // Any failure ends the loop, so the prompts stored before
                                        // it remain and the last-call time stays saved.
                                        Utils2.logError(
                                            "KEYBOARD_TYPING_PROMPT", e
                                        )
                                    }
                                }

                                // Only logs the error. The last-call time is not updated, so the
                                // next call is not held back by the interval.
                                override fun onError(error: ANError?) {
                                    Utils2.logError(
                                        "KEYBOARD_TYPING_API_EXECUTION", error
                                    )
                                }
                            })
                }
            }
        } catch (e: Exception) {
            Utils2.logError(
                "KEYBOARD_TYPING_API_EXECUTION", e
            )
        }
    }
}
