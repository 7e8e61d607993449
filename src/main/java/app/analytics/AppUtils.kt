/*
 * Helpers for analytics: converting an org.json array to a Gson array, looking up an app label,
 * and fetching session ids. The session helpers store any id they create in the BobbleApp or
 * BobbleInputService field, so later readers of that field see the same id.
 */
package app.analytics

import android.content.Context
import android.content.pm.PackageManager
import app.util.ValueUtils
import com.google.gson.JsonArray
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.services.BobbleInputService
import org.json.JSONArray

object AppUtils {
    /** The object itself, as the Java callers reach it. */
    @JvmField
    val instance = this

    /**
     * Each element is stored in its string form, so [1, "a"] becomes ["1", "a"]; a null input
     * gives an empty array.
     */
    fun toJsonArray(left: JSONArray?): JsonArray {
        val jsonArray = JsonArray()
        val length = left?.length() ?: 0
        for (i in 0 until length) {
            jsonArray.add(left?.get(i)?.toString())
        }
        return jsonArray
    }

    /**
     * Returns "" for a null package name or for one the package manager does not know.
     */
    fun getAppLabel(context: Context, packagename: String?): String {
        var label = ""
        if (packagename == null) {
            return ""
        }
        try {
            val packageManager = context.getPackageManager()
            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packagename, PackageManager.GET_META_DATA)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return label
    }

    /**
     * A blank, null or bare "id_" value is replaced with "id_" plus the current millis, so 12345
     * gives "id_12345", and later calls return that stored value.
     */
    fun getOrCreateSessionId(): String {
        if (ValueUtils.isBlankOrNull(BobbleApp.getInstance().sessionId) || BobbleApp.getInstance().sessionId == "id_") {
            BobbleApp.getInstance().sessionId = "id_${System.currentTimeMillis()}"
        }
        return BobbleApp.getInstance().sessionId
    }

    fun getOrCreateUniqueSessionId(): String {
        if (ValueUtils.isBlankOrNull(BobbleInputService.sUniqueSessionId) || BobbleInputService.sUniqueSessionId == "id_") {
            BobbleInputService.sUniqueSessionId = "id_${System.currentTimeMillis()}"
        }
        return BobbleInputService.sUniqueSessionId
    }
}
