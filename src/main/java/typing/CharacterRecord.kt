package typing

import org.json.JSONObject

/**
 * One key press of a typing event: the character typed and when, in milliseconds.
 */
class CharacterRecord(val character: String?, val timestamp: Long?) {

    fun toJson(): JSONObject = JSONObject().put("character", character).put("timestamp", timestamp)
}
