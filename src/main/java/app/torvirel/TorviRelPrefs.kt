/*
 * Keeps head-creation settings in the private "head_creation" SharedPreferences file, opened from
 * BobbleHeadSDK.applicationContext the first time this object is used. The single editor created
 * alongside serves every setter. Every write goes through apply, which updates memory at once and
 * disk in the background, so a getter right after a setter already sees the new value. The setters
 * for the default character id and the last selected head compare against the stored value first.
 * They update GenderValueStore only on a real change, and only the character-id setter also calls
 * DefaultHeadChangeHandler.
 */
package app.torvirel

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import app.heads.DefaultHeadChangeHandler
import app.stats.GenderValueStore

object TorviRelPrefs {

    private var prefs: SharedPreferences = BobbleHeadSDK.applicationContext.getSharedPreferences(
        "head_creation", Context.MODE_PRIVATE
    )

    private var editor: SharedPreferences.Editor = prefs.edit()

    internal fun setDefaultHeadType(type: Int) {
        editor.putInt("default_head_type", type).apply()
    }

    /**
     * Falls back to the configured head type, and to 2101 when the config has no head settings.
     */
    internal fun getDefaultHeadType(): Int {
        return prefs.getInt(
            "default_head_type",
            BobbleCoreSDK.config.headConfig?.defaultBobbleHeadType ?: 2101
        )
    }

    @JvmStatic
    fun getDefaultHeadCharacterId(gender: Gender): Long {
        // The key is suffixed with the enum name, e.g. MALE gives
        // "default_head_character_id_MALE", and -1 is returned when nothing is stored.
        return prefs.getLong("default_head_character_id_${gender.name}", -1)
    }

    @JvmStatic
    internal fun setDefaultHeadCharacterId(gender: Gender, id: Long) {
        // The old value is read before writing so listeners fire only on change: setting the same
        // id twice writes twice but notifies once.
        val oldValue = getDefaultHeadCharacterId(gender)
        editor.putLong("default_head_character_id_${gender.name}", id)
        editor.apply()
        if (id != oldValue) {
            GenderValueStore.update(gender, id)
            DefaultHeadChangeHandler.onDefaultHeadChanged(id)
        }
    }

    @JvmStatic
    fun getLastSelectedGender(): Gender {
        // Stored as Gender.value and read back through Gender.from, defaulting to male when never
        // set.
        return Gender.from(prefs.getString("last_selected_gender_head", Gender.MALE.value)!!)
    }

    @JvmStatic
    fun getLastSelectedHead(): Long {
        return prefs.getLong("last_selected_head", -1)
    }

    internal fun isAnyHeadCreated(): Boolean {
        return prefs.getBoolean("is_any_head_created", false)
    }

    @JvmStatic
    internal fun setLastSelectedGender(gender: Gender) {
        editor.putString("last_selected_gender_head", gender.value)
        editor.apply()
    }

    @JvmStatic
    internal fun setLastSelectedHead(selectedHeadId: Long) {
        // An unchanged id skips both the write and the store update.
        if (getLastSelectedHead() != selectedHeadId) {
            editor.putLong("last_selected_head", selectedHeadId)
            editor.apply()
            GenderValueStore.update(id = selectedHeadId)
        }
    }

    @JvmStatic
    internal fun setLoadingScreenTimeout(timeout: Long) {
        // Converts seconds to milliseconds: 5 is stored as 5000. loadingScreenTimeout returns
        // 10000 ms when never set.
        editor.putLong("loading_screen_timeout", timeout * 1000)
        editor.apply()
    }

    @JvmStatic
    internal fun loadingScreenTimeout(): Long {
        return prefs.getLong("loading_screen_timeout", 10000)
    }

    fun isKillSwitchEnabled(): Boolean {
        // Defaults to true when never written, and setIsEnabled writes this same key.
        return prefs.getBoolean("kill_switch", true)
    }

    internal fun setIsEnabled(value: Boolean) {
        editor.putBoolean("kill_switch", value).apply()
    }

    fun setTorviRelViewHeightApp(height: Int) {
        // The percentage is stored as a fraction, so 45 becomes 0.45; values outside 1..100 are
        // ignored and the old value stays. The app getter defaults to 27/30 = 0.9.
        if (height in (1..100)) {
            editor.putFloat(
                "head_creation_view_height_app",
                height / 100.0f
            ).apply()
        }
    }

    fun getTorviRelViewHeightApp() = prefs.getFloat("head_creation_view_height_app", 27 / 30f)

    fun setTorviRelViewHeightKeyboard(height: Int) {
        if (height in (1..100)) {
            editor.putFloat(
                "head_creation_view_height_keyboard",
                height / 100.0f
            ).apply()
        }
    }

    /**
     * Defaults to 9/15 = 0.6 when the keyboard height was never set.
     */
    fun getTorviRelViewHeightKeyboard() =
        prefs.getFloat("head_creation_view_height_keyboard", 9 / 15f)

    internal fun setHeadCreated(value: Boolean) {
        editor.putBoolean("is_any_head_created", value).apply()
    }

    internal fun isMascotHeadSeeded(): Boolean {
        return prefs.getBoolean("is_mascot_head_seeded", false)
    }

    internal fun setMascotHeadSeeded(value: Boolean) {
        editor.putBoolean("is_mascot_head_seeded", value).apply()
    }

    internal fun setMascotHeadApiInterval(value: Long) {
        // Seconds become milliseconds; the getter's default of 86,400,000 ms is one day.
        editor.putLong("mascot_head_api_interval", value * 1000).apply()
    }

    internal fun getMascotHeadApiInterval(): Long {
        return prefs.getLong("mascot_head_api_interval", 86400000L)
    }

    fun isLastSyncedFromServer(): Boolean {
        return prefs.getBoolean("last_synced_from_server", false)
    }

    internal fun setLastSyncedFromServer(lastSyncedFromServer: Boolean) {
        editor.putBoolean("last_synced_from_server", lastSyncedFromServer).apply()
    }
}
