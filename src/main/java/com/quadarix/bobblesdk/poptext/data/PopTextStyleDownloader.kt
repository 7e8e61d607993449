/*
 * Periodically fetches the keyboard pop text styles, stores the response as JSON in preferences,
 * refreshes PopTextData from it, and downloads any missing fonts and background images. The
 * updater calls onUpdate, which runs the Rx request on the IO scheduler. A successful response is
 * handed to handleResponse in an IO coroutine, and registerSuccess runs after it; an error
 * triggers registerFailure instead. The subscription is added to PopTextSdk's shared composite
 * disposable.
 */
package com.quadarix.bobblesdk.poptext.data

import android.webkit.URLUtil
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.It
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.poptext.model.PopTextModel
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.storage.database.FontEntity
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import com.quadarix.bobblesdk.poptext.utils.PopTextData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object PopTextStyleDownloader : PeriodicUpdater() {

    /**
     * The stored interval is multiplied by 1000, so a stored 3600 becomes 3,600,000 ms.
     */
    override val timeIntervalInMillis: Long
        get() = PopTextPreference.getApiCallInterval(PopTextPreference.pref) * 1000

    override val id: String
        get() = "pop-text-style"

    override fun onUpdate() {
        PopTextSdk.mCompositeDisposable.add(
            RetrofitBuilder.getApiService().popTextStyle.subscribeOn(BobbleSchedulers.io())
                .observeOn(BobbleSchedulers.io())
                .doOnError { registerFailure() }
                .subscribe({ symbolsModel ->
                    CoroutineScope(Dispatchers.IO).launch {
                        handleResponse(symbolsModel)
                        registerSuccess()
                    }
                }, { it.printStackTrace() })
        )
    }

    private suspend fun handleResponse(response: PopTextModel) {
        try {
            val items = response.keyboardPopTextStyles
            // The timestamp is written before any check, so an empty or unchanged style list still
            // counts as a successful call.
            PopTextPreference.setLastTimeApiCalledSuccessfully(PopTextPreference.pref, System.currentTimeMillis())
            val frameFileDir: String = PopTextSdk.rootDir
            val fontDownloader = BobbleCoreSDK.fontDownloader
            val backgroundPopTextDir = FileUtil.join(PopTextSdk.rootDir, "BackgroundPopText")
            // The whole response is serialized so it can be compared with the stored JSON to
            // detect changes.
            val newValue = BobbleCoreSDK.gson.toJson(response)
            // A null or empty style list leaves the stored value and files untouched.
            if ((items != null) && items.isNotEmpty()) {
                val currentValue = PopTextPreference.getCloudPopTextValue(PopTextPreference.pref)
                // Skipped when the stored value is unchanged and the background images are in place
                if (currentValue == null || newValue != currentValue || (FileUtil.exists(
                        frameFileDir
                    ) && !FileUtil.exists(backgroundPopTextDir))
                ) {
                    // The new JSON is saved before updateCloudData runs.
                    PopTextPreference.setCloudPopTextValue(
                        PopTextPreference.pref,
                        newValue
                    )
                    PopTextData.updateCloudData()
                    if (It.isNotEmptyList(items)) {
                        for (item in items) {
                            if (item.font != null && item.font.url != null) {
                                val fontEntity = FontEntity().apply {
                                    val url: String = item.font.url
                                    name =
                                        URLUtil.guessFileName(url, null, null)
                                    this.url = url
                                    backgroundImageUrl = item.backgroundImageURL
                                    supportedLanguages = item.supportedLanguageCodeList?.toString()
                                }
                                // When fontDownloader is null, the comparison with false fails, so
                                // no font download is attempted; only fonts it reports as absent
                                // trigger getFontTypeface.
                                if (fontDownloader?.exists(item.font.url) == false) {
                                    fontDownloader.getFontTypeface(
                                        item.font.url,
                                        -1
                                    )
                                }
                                // A background image is fetched only when a non-blank URL is set
                                // and no file exists at the entity's background image path.
                                if ((fontEntity.backgroundImageUrl?.isNotBlank() == true)
                                    && !FileUtil.exists(fontEntity.backgroundImagePath)
                                ) {
                                    val backgroundImgName =
                                        fontEntity.backgroundImageUrl?.let {
                                            // The image is saved under the BackgroundPopText
                                            // directory, and downloadResource's return value
                                            // becomes the entity's background image path.
                                            ResourceDownloader.downloadResource(
                                                it,
                                                backgroundPopTextDir
                                            )
                                        }
                                    fontEntity.backgroundImagePath = backgroundImgName
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception stops the remaining items from being processed and is only printed.
            ex.printStackTrace()
        }
    }
}
