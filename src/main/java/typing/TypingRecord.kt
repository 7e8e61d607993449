/*
 * Holds one typing event (input, output, type, rejection, orientation and keyboard height) plus
 * optional per-character records, and turns it into JSON with short keys.
 */
package typing

import app.util.Utils2
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class TypingRecord constructor(
    val input: String?,
    val output: String?,
    val type: String?,
    var rejected: Boolean?,
    private var orientation: String?,
    private var keyboardHeight: Int?
) {
    private val tag: String = "AcidWords"
    var characters: CopyOnWriteArrayList<CharacterRecord>? = null
    var rank: Int? = null
    var position: Int? = null

    constructor() : this(null, null, null, null, null, null)

    /**
     * Android's JSONObject.put removes the key when the value is null, so null fields are left
     * out; rank and position are never written, and a null characters list gives an empty array.
     */
    fun toJson(): JSONObject = JSONObject().let { json: JSONObject ->
        try {
            json.put("in", input)
            json.put("out", output)
            json.put("type", type)
            json.put("rejected", rejected)
            json.put("orientation", orientation)
            json.put("keyboardHeight", keyboardHeight)
            JSONArray().let { jsonArr: JSONArray ->
                for (character in (characters ?: emptyList())) {
                    jsonArr.put(character.toJson())
                }
                json.put("characters", jsonArr)
            }
        } catch (e: Exception) {
            // After an exception the partly filled object is still returned.
            e.printStackTrace()
            Utils2.logError(tag, e)
        }
        json
    }
}
