/*
 * Applies a server config JSON to TorviRelPrefs by passing each known key to a typed helper whose
 * block hands the value on to a setter.
 */
package bobble.heads

import app.torvirel.TorviRelPrefs
import com.quadarix.bobblesdk.core.utils.handleAsBoolean
import com.quadarix.bobblesdk.core.utils.handleAsInt
import com.quadarix.bobblesdk.core.utils.handleAsJSONObject
import com.quadarix.bobblesdk.core.utils.handleAsLong
import headutils.HeadUtils
import org.json.JSONObject

internal object ServerConfigHandler {
    private fun handleCreateBobbleHeadSettings(it: JSONObject) {
        // Inside each block, it is the field's value, shadowing the JSONObject parameter.
        it.handleAsLong("loadingScreenTimeout") {
            TorviRelPrefs.setLoadingScreenTimeout(it)
        }
        it.handleAsInt("screenHeightPercentageApp") {
            TorviRelPrefs.setTorviRelViewHeightApp(it)
        }
        it.handleAsInt("screenHeightPercentageKB") {
            TorviRelPrefs.setTorviRelViewHeightKeyboard(it)
        }
    }

    /**
     * Stores the default server head type and passes it on when it has changed
     */
    private fun handleDefaultServerHeadType(it: Int) {
        // For example, with 2 stored, receiving 2 writes nothing and does not call HeadUtils,
        // while receiving 3 stores it and then passes it to onDefaultHeadTypeChanged.
        if (TorviRelPrefs.getDefaultHeadType() != it) {
            TorviRelPrefs.setDefaultHeadType(it)
            HeadUtils.onDefaultHeadTypeChanged(it)
        }
    }


    fun applyConfigResponse(response: JSONObject) {
        // The nested settings object is handled first, then the flag, head type and mascot
        // interval, each on its own.
        response.handleAsJSONObject("createBobbleHeadSettings") {
            handleCreateBobbleHeadSettings(it)
        }
        response.handleAsBoolean("enableTorviRel") {
            TorviRelPrefs.setIsEnabled(it)
        }

        response.handleAsInt("defaultServerHeadType") {
            handleDefaultServerHeadType(it)
        }

        response.handleAsLong("defaultMascotsAPIInterval") {
            // The interval is stored as received, with no unit conversion here.
            TorviRelPrefs.setMascotHeadApiInterval(it)
        }
    }
}
