/*
 * Collects request parameters into one string map through chained with* calls. Subclasses supply
 * most values by filling the passed map in the abstract populate hooks. Resolution, locale and
 * time zone are filled here from BobbleCoreSDK and platform APIs. Each with* call writes into the
 * same instance map and returns this, so a later write to a key replaces an earlier one. build
 * adds deviceType and returns that map.
 */
package com.quadarix.bobblesdk.core.builders

import androidx.annotation.Keep
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

@Keep
abstract class ApiParamsBuilder {

    /**
     * Shared by every with* call and by build, and never cleared, so reusing one builder carries
     * earlier entries into the next build.
     */
    private val hashMap = HashMap<String, String>()

    abstract fun populateLimitAdTracking(hashMap: HashMap<String, String>)

    abstract fun populateAdvertisementId(hashMap: HashMap<String, String>)

    abstract fun populateDeviceManufacturer(hashMap: HashMap<String, String>)

    abstract fun populateUtmCampaignParams(hashMap: HashMap<String, String>)

    abstract fun populateGeoLocationParams(hashMap: HashMap<String, String>)

    abstract fun populateLocationV2Params(hashMap: HashMap<String, String>)

    abstract fun populateVersionParams(hashMap: HashMap<String, String>)

    abstract fun populateGPSCoordinates(hashMap: HashMap<String, String>)

    /**
     * withClientId passes null here when called without an argument, and the subclass decides what
     * key to use then.
     */
    abstract fun populateClientIdParams(hashMap: HashMap<String, String>, clientIdKey: String?)

    abstract fun populateDeviceIdParams(hashMap: HashMap<String, String>, deviceIdKey: String?)

    private fun populateLocaleParams(hashMap: HashMap<String, String>) {
        hashMap["locale"] = BobbleCoreSDK.crossAppInterface.activeLanguageLocale
    }

    /**
     * Returns the device's default zone ID, such as "Europe/Berlin", or an empty string if the ID
     * is null.
     */
    private fun getTimeZone(): String {
        val cal = Calendar.getInstance(TimeZone.getDefault())
        val tz = cal.timeZone
        return tz.id ?: ""
    }

    /**
     * Writes deviceType last, so it replaces any deviceType a hook set. The map returned is the
     * live field, so later with* calls on this builder still change it.
     */
    fun build(): HashMap<String, String> {
        hashMap["deviceType"] = "android"
        return hashMap
    }

    fun withGeoLocation(): ApiParamsBuilder {
        populateGeoLocationParams(hashMap)
        return this
    }

    fun withVersion(): ApiParamsBuilder {
        populateVersionParams(hashMap)
        return this
    }

    fun withGPSCoordinates(): ApiParamsBuilder {
        populateGPSCoordinates(hashMap)
        return this
    }

    fun withUtmCampaign(): ApiParamsBuilder {
        populateUtmCampaignParams(hashMap)
        return this
    }

    fun withDeviceManufacturer(): ApiParamsBuilder {
        populateDeviceManufacturer(hashMap)
        return this
    }

    fun withAdvertisementId(): ApiParamsBuilder {
        populateAdvertisementId(hashMap)
        return this
    }

    fun withLimitAdTracking(): ApiParamsBuilder {
        populateLimitAdTracking(hashMap)
        return this
    }

    fun withLocationV2(): ApiParamsBuilder {
        populateLocationV2Params(hashMap)
        return this
    }

    /**
     * The value format comes from ThemeUtil, and the SDK's application context must already be
     * set.
     */
    fun withResolution(): ApiParamsBuilder {
        hashMap["resolution"] = ThemeUtil.getScreenResolution(BobbleCoreSDK.applicationContext)
        return this
    }

    fun withLocale(): ApiParamsBuilder {
        populateLocaleParams(hashMap)
        return this
    }

    fun withTimeZone(): ApiParamsBuilder {
        hashMap["timezone"] = getTimeZone()
        return this
    }

    fun withClientId(clientIdKey: String? = null): ApiParamsBuilder {
        populateClientIdParams(hashMap,clientIdKey )
        return this
    }

    fun withDeviceId(deviceIdKey: String? = null): ApiParamsBuilder {
        populateDeviceIdParams(hashMap, deviceIdKey)
        return this
    }
}
