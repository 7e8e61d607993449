/*
 * Turns a tap on a product, ad or partner app into one Android action by walking that item's
 * ordered list of Action entries. Each public wrapper hands the list, sharing trackers and a flow
 * name to the list-based handleClick, subscribes it on the io scheduler and logs the emitted
 * action type and URL. The list-based handleClick may first resolve a redirect over the network
 * and then fills URL placeholders from the IntentOutput. It then dispatches on the action type to
 * the clipboard, the campaign web view, an internal screen, the browser, a deeplink or a location
 * picker. Launches from the web view, deeplink, location and internal branches are posted to the
 * main scheduler, while the loop, the clipboard copy and the browser launch run on the subscribing
 * thread.
 */
package com.quadarix.super_app_module.sdk

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.intent.sdk.model.IntentOutput
import com.quadarix.super_app_module.R
import com.quadarix.super_app_module.SuperAppSDK
import com.quadarix.super_app_module.data.models.Action
import com.quadarix.super_app_module.data.models.Ad
import com.quadarix.super_app_module.data.models.App
import com.quadarix.super_app_module.data.models.DetectedIntent
import com.quadarix.super_app_module.data.models.Product
import com.quadarix.super_app_module.domain.SuperAppEventLogger
import com.quadarix.super_app_module.presentation.web_view.CampaignWebView
import io.reactivex.Completable
import io.reactivex.Single
import java.net.URLEncoder
import superapp.PackageNameValidator
import app.superapp.ApiClients

object SuperAppActionHandler {
    
    var isDarkMode: Boolean = false
    /**
     * Action types ending with this suffix have their URL resolved through resolveDynamicUrl
     * first; "browser_redirect", for example, is resolved and then handled as "browser".
     */
    const val REDIRECT_SUFFIX = "_redirect"

    enum class Source {
        SUGGESTION_PILL,
        SMART_SHORTCUTS,
        TOP_BAR_ICON,
        SUPER_APP_VIEW
    }

    /**
     * The text is stored as plain-text clip data under the given label and replaces the current
     * primary clip; a toast shows only when a message is given.
     */
    private fun copyToClipboard(label: String, text: String, toastMessage: String? = null) {
        val clipboard = SuperAppSDK.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        showToastMessage(toastMessage)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because these intents are started from the application
     * context, not from an activity.
     */
    private fun createImplicitIntent(url: String): Intent {
        val uri = Uri.parse(url)
        return Intent(Intent.ACTION_VIEW, uri).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    /**
     * Maps an internal target name to a screen. A recognised name is returned even if nothing
     * opens, and any other name gives null, which the caller emits as the action type. The
     * external handler calls are posted to the main scheduler and do nothing when no handler is
     * given.
     */
    private fun handleInternalRedirection(
        internalUrl: String,
        detectedIntent: DetectedIntent?,
        externalHandler: SuperAppExternalHandler?
    ): String?{
        when(internalUrl){
            "superAppsProductPage" -> {
                // With no detected intent the product page is not opened, yet
                // "superAppsProductPage" is still returned and logged.
                if (detectedIntent != null) {
                    Completable.fromAction {
                        externalHandler?.openSuperAppView(detectedIntent)
                    }.subscribeOn(BobbleSchedulers.main()).subscribe()
                }
                return "superAppsProductPage"
            }
            "locationShareModule" -> {
                Completable.fromAction {
                    externalHandler?.shareCurrentLocation()
                }.subscribeOn(BobbleSchedulers.main()).subscribe()
                return "locationShareModule"
            }
        }
        return null
    }


    /**
     * A coordinate of exactly 0.0 counts as unknown and fills its placeholder with an empty
     * string, so latitude 12.5 and longitude 0.0 give "12.5" and "". The address is URL-encoded,
     * so "a b" becomes "a+b", and a null url yields null.
     */
    private fun replaceLocationPlaceHolders(url: String?, latitude: Double, longitude: Double, address: String?): String? {
        val lat = if(latitude==0.0) "" else latitude.toString()
        val long = if(longitude==0.0) "" else longitude.toString()
        val addressEncode = URLEncoder.encode(address?:"")

        return url?.replace("__LATITUDE__", lat)
            ?.replace("__LONGITUDE__", long)
            ?.replace("__ADDRESS__", addressEncode)
    }

    private fun replaceWithPlaceHolders(
        url: String,
        words: List<String>? = null,
        category: String? = "",
        subcategory: String? = "",
        brands: List<String>? = null,
        type: String? = "",
        encode: Boolean = true,
    ): String {
       // The same joined keywords fill both __REGEX_MAPPED_WORD__ and __KEYWORD__; ["a", "b"]
       // becomes "a,b", and a null list becomes an empty string. Values are URL-encoded unless
       // the text is copied as it is.
        val escape = { value: String -> if (encode) URLEncoder.encode(value) else value }
       // Each word is escaped before joining, so the separating commas stay literal: with
       // encoding, ["a b", "c"] becomes "a+b,c".
       val keywordsJoined= words?.joinToString(",") { escape(it) }
        val brandsJoined = brands?.joinToString(",") { escape(it) }
        // Null category, subcategory and type become empty strings; the calls in this object never
        // pass type, so __TYPE__ is always replaced with an empty string.
        return url.replace("__REGEX_MAPPED_WORD__",keywordsJoined?:"")
            .replace("__CATEGORY__",escape(category?:""))
            .replace("__SUB_CATEGORY__",escape(subcategory?:""))
            .replace("__BRAND__",brandsJoined?:"")
            .replace("__TYPE__",escape(type?:""))
            .replace("__KEYWORD__",keywordsJoined?:"")
    }

    // For redirect actions the final URL is taken from the Location header of a 308 response
    @Throws(Exception::class)
    private fun resolveDynamicUrl(url: String, isRedirection: Boolean): String {
        // blockingGet holds the calling thread until the response arrives, so this should not run
        // on the main thread; the wrappers below subscribe on the io scheduler.
        return if (isRedirection) {
            val response = ApiClients.fetchUrl(url).blockingGet()

            // Only 308 counts as success: a 301, 302 or 200 response, or a 308 without a Location
            // header, ends in the exception below.
            val resolvedUrl = if (response.code() == 308) {
                response.headers().get("Location")
            } else {
                null
            }

            resolvedUrl ?: throw Exception("Network call failed: code ${response.code()}")

        } else {
            url
        }
    }

    /**
     * The flow string is passed through for the location action and logging, while no partner id
     * is passed; category data, product id and vendor id are used only in the click event.
     */
    fun handleClick(product: Product, externalHandler: SuperAppExternalHandler? = null, intentOutput: IntentOutput? = null, flow: String, position: Int, categoryId: Int?, productId: String?, categoryIndex: Int? = null, searchText: String? = null) {
        
        val actions = product.actions
        val trackers = product.trackers
        handleClick(actions, externalHandler, intentOutput, trackers?.sharing, flow, null).subscribeOn(BobbleSchedulers.io()).subscribe { result ->
            val actionType = result.first
            val url = result.second
            
            SuperAppEventLogger.logProductClicked(
                flow,
                categoryIndex,
                categoryId,
                position,
                actionType,
                url,
                productId,
                product.vendor?.vendorId,
                searchText
            )
        }
    }

    /**
     * Opens the campaign web view in a new task with the filled URL and the action's notification,
     * height, expandability and orientation settings. The intent is adjusted for the keyboard
     * before the flag is added, and appId is sent as the campaign id.
     */
    fun openBobbleWebView(placeHolderUrl: String, action: Action, fieldId: Int?, appId: Int?) {
        val context = SuperAppSDK.applicationContext
        val webCampainviewIntent = Intent(context, CampaignWebView::class.java).apply {
            BobbleCoreSDK.modifyActivityIntentForKeyboard(this)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("source", 0)
            putExtra("editor_field_id",fieldId)
            putExtra("notification_data", action.notification)
            putExtra("initial_height", action.initialHeight)
            putExtra("maximum_height", action.maximumHeight)
            putExtra("expandable", action.expandable)
            putExtra("orientation", action.orientation)
            putExtra("web_url",placeHolderUrl)
            putExtra("campaign_id",appId)

        }
        context.startActivity(webCampainviewIntent)
    }

    /**
     * Ads pass no flow and no partner id, and only the action type reaches the ad click event; the
     * URL is dropped.
     */
    fun handleClick(ad: Ad, handler: SuperAppExternalHandler?, intentOutput: IntentOutput? = null, position: Int, productId: String?) {
        val actions = ad.actions
        val sharingTrackers = ad.trackers.sharing
        handleClick(actions, handler, intentOutput, sharingTrackers, null,null).subscribeOn(BobbleSchedulers.io()).subscribe { result ->
            val actionType = result.first
            SuperAppEventLogger.logAdClicked(ad, position, productId, actionType)
        }
    }

    fun handleClick(superApp: App, externalHandler: SuperAppExternalHandler? = null, intentOutput: IntentOutput? = null, source: Source? = null, productId: String? = null, searchText: String? = null) {
        
        val actions = superApp.actions
        val trackers = superApp.trackers
        
        // SMART_SHORTCUTS and a null source both fall into "unknown".
        val flow = when(source) {
            Source.SUGGESTION_PILL -> "suggestion_pill"
            Source.TOP_BAR_ICON -> "dynamic_icon"
            Source.SUPER_APP_VIEW -> "partner_services"
            else -> "unknown"
        }
        
        handleClick(actions, externalHandler, intentOutput, trackers?.sharing, flow, superApp.id).subscribeOn(BobbleSchedulers.io()).subscribe { result ->
            val actionType = result.first
            val url = result.second
            
            SuperAppEventLogger.logSuperAppClick(superApp, source, actionType, url, productId, searchText)
        }
    }

    // Tries the actions in order and emits the type and resolved URL of the first one handled, or nulls
    fun handleClick(actions: List<Action>, externalHandler: SuperAppExternalHandler?, intentOutput: IntentOutput? = null, sharingTrackers: List<Tracker>?, flow: String? = null, partnerId: Int? = null): Single<Pair<String?, String?>> {
        // fromCallable is lazy, so nothing is resolved or launched until subscription.
        return Single.fromCallable<Pair<String?, String?>> n@{
            for (action in actions) {
                val isRedirection = action.type.endsWith(REDIRECT_SUFFIX)
                val packageName = action.packageName
                // An action naming a package that fails validation is skipped and the next action
                // is tried.
                if (packageName != null && !PackageNameValidator.isValid(packageName)) {
                    continue
                }
                // A failed resolution is caught here so it can be reported below instead of
                // failing the Single.
                val resultUrl: Result<String> =runCatching {
                        resolveDynamicUrl(action.url, isRedirection)
                    }
                
                val exception = resultUrl.exceptionOrNull()
                if (exception == null) {
                    val url =resultUrl.getOrThrow()
                    // The filled URL feeds the web view, browser, internal and deeplink branches,
                    // but every branch emits the resolved URL from before filling.
                    val placeHolderUrl = replaceWithPlaceHolders(url,intentOutput?.keywords,intentOutput?.category,intentOutput?.subCategory,intentOutput?.brands)
                    val actionType = action.type.removeSuffix(REDIRECT_SUFFIX)
                    // Unknown action types fall to continue and are skipped without logging
                    // trackers.
                    when(actionType){
                        "copyToClipboard" -> {
                            Tracker.logMultiple(sharingTrackers)
                            // The clipboard gets the placeholders filled without URL encoding, so
                            // the user sees the raw keywords.
                            copyToClipboard("super_app", replaceWithPlaceHolders(url,intentOutput?.keywords,intentOutput?.category,intentOutput?.subCategory,intentOutput?.brands, encode = false), action.toastMessage)
                            return@n "copyToClipboard" to url
                        }
                        "webUrl" -> {
                            // Sharing trackers are logged before the launch, and the web view
                            // opens on the main scheduler after this branch has already returned.
                            Tracker.logMultiple(sharingTrackers)
                            Completable.fromAction {
                                openBobbleWebView(placeHolderUrl, action, externalHandler?.getFieldId(),partnerId)
                                showToastMessage(action.toastMessage)
                            }.subscribeOn(BobbleSchedulers.main()).subscribe()
                            return@n "webUrl" to url
                        }
                        "internalRedirection" -> {
                            Tracker.logMultiple(sharingTrackers)
                            // The filled URL is compared as the internal target name; anything
                            // other than the two known names emits a null action type with the
                            // URL.
                            return@n handleInternalRedirection(
                                placeHolderUrl,
                                action.details?.searchFilters,
                                externalHandler
                            ) to url
                        }
                        "browser" -> {
                            Tracker.logMultiple(sharingTrackers)
                            val intent = createImplicitIntent(placeHolderUrl)
                            // The browser starts on the subscribing thread. If it fails, the error
                            // is logged and the branch falls through, so the loop moves to the
                            // next action even though trackers were already logged.
                            runCatching {
                                SuperAppSDK.applicationContext.startActivity(intent)
                                showToastMessage(action.toastMessage)
                            }.onFailure {
                                BLog.w("SuperAppActionHandler", "Failed to launch browser", it)
                                SuperAppEventLogger.logSuperAppErrorOccurred("partner_service", it.message, url,action = "clicked",partnerId)
                            }.onSuccess {
                                return@n "browser" to url
                            }
                        }
                        "deeplink" -> {
                            // The intent is limited to action.packageName when one is set, so
                            // resolveActivity checks only that app.
                            val selectedApp= createImplicitIntent(placeHolderUrl)
                            action.packageName?.let {
                                selectedApp.`package` = it
                            }
                            // Trackers are logged only when an activity is found, so a deeplink to
                            // an app that cannot handle it is not counted.
                            if (selectedApp.resolveActivity(SuperAppSDK.applicationContext.packageManager) != null) {
                                Tracker.logMultiple(sharingTrackers)
                                Completable.fromAction {
                                    BobbleCoreSDK.modifyActivityIntentForKeyboard(selectedApp)
                                    SuperAppSDK.applicationContext.startActivity(selectedApp)
                                    showToastMessage(action.toastMessage)
                                }.subscribeOn(BobbleSchedulers.main()).subscribe()
                                return@n "deeplink" to url
                            } else {
                                // No matching activity found, continue to next action
                                continue
                            }
                        }
                        "location" -> {
                            Tracker.logMultiple(sharingTrackers)
                            Completable.fromAction {
                                // This branch emits "location" at once; the URL launch happens
                                // later, when the location search view reports a choice through
                                // the listener.
                                externalHandler?.openLocationSearchView(partnerId,action,flow,object: LocationSearchActionListener{
                                    override fun onLocationChosen(latitude: Double, longitude: Double, address: String?) {
                                        val result =runCatching {
                                            // The chosen coordinates and address replace the
                                            // location placeholders in the already filled URL.
                                            val latLonUrl = replaceLocationPlaceHolders(placeHolderUrl,latitude,longitude,address)
                                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(latLonUrl)).apply {
                                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            }
                                            action.packageName?.let {
                                                intent.`package` = it
                                            }
                                            // The launch is posted to the main scheduler and its
                                            // failures reach the error callback; the outer result
                                            // only catches failures while building the intent.
                                            Completable.fromAction {
                                                BobbleCoreSDK.modifyActivityIntentForKeyboard(intent)
                                                SuperAppSDK.applicationContext.startActivity(intent)
                                                showToastMessage(action.toastMessage)
                                            }.subscribeOn(
                                                BobbleSchedulers.main()
                                            ).subscribe({}, { err ->
                                                BLog.w("SuperAppActionHandler", "Failed to launch deeplink", err)
                                                SuperAppEventLogger.logSuperAppErrorOccurred("location",err.message,url,action = "clicked",partnerId)
                                            })
                                        }

                                        result.onFailure {
                                            BLog.w("SuperAppActionHandler", "Failed to launch deeplink", it)
                                            SuperAppEventLogger.logSuperAppErrorOccurred("location",it.message,url,action = "clicked",partnerId)
                                        }
                                    }
                                })
                            }.subscribeOn(BobbleSchedulers.main()).subscribe()
                            return@n "location" to url
                        }
                        else -> continue
                    }
                } else {
                    // A failed resolution stops the whole loop: the error is logged with the
                    // unstripped type and raw URL, a generic toast is shown and nulls are emitted,
                    // so later actions are not tried.
                    BLog.printStackTrace(exception)
                    SuperAppEventLogger.logSuperAppErrorOccurred(action.type, exception.message,action.url,action = "clicked",partnerId)
                    GeneralUtils.showToast(SuperAppSDK.applicationContext, SuperAppSDK.applicationContext.getString(R.string.something_went_wrong_please_try_again))
                    return@n null to null
                }
            }
            // Reached when every action was skipped or fell through, for example with an empty
            // list.
            return@n null to null
        }
    }

    // Called from the io thread as well (copyToClipboard, browser): GeneralUtils shows the toast on
    // the main thread.
    private fun showToastMessage(s: String?) {
        s?.let {
            GeneralUtils.showToast(SuperAppSDK.applicationContext, it)
        }
    }
}
