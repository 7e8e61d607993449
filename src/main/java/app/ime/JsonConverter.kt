/*
 * Room type converters that turn JSON text into string maps, impression tracker lists and string
 * lists and back through the app's shared Gson, dates into epoch milliseconds, and moods into
 * their enum names and back. Readers return a new empty collection when ValueUtils.isBlankOrNull
 * accepts the text, and writers store a null collection as an empty string rather than SQL null.
 */
package app.ime

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.model.ImpressionTracker
import com.quadarix.bobbleapp.roomDB.model.MoodType
import app.util.ValueUtils
import java.lang.reflect.Type
import java.util.Date

class JsonConverter {

    /**
     * Each token is a subclass so that Gson can read the full generic type, such as
     * HashMap<String?, String?>, which a plain class literal would lose to erasure.
     */
    class MapTypeToken : TypeToken<HashMap<String?, String?>?>()
    class ImpressionListTypeToken : TypeToken<List<ImpressionTracker>>()
    class StringListTypeToken : TypeToken<List<String>>()

    @TypeConverter
    fun jsonToStringMap(string: String?): HashMap<String?, String?> {
        if (ValueUtils.isBlankOrNull(string)) {
            return HashMap()
        }
        val type: Type = MapTypeToken().type
        return BobbleApp.getInstance().getGson().fromJson<Any?>(string, type) as HashMap<String?, String?>
    }

    @TypeConverter
    fun jsonToImpressionTrackers(string: String?): MutableList<ImpressionTracker?> {
        if (ValueUtils.isBlankOrNull(string)) {
            return arrayListOf()
        }
        val type: Type = ImpressionListTypeToken().type
        return BobbleApp.getInstance().getGson().fromJson<Any?>(string, type) as MutableList<ImpressionTracker?>
    }

    @TypeConverter
    fun jsonToStringList(string: String?): MutableList<String?> {
        if (ValueUtils.isBlankOrNull(string)) {
            return arrayListOf()
        }
        val type: Type = StringListTypeToken().type
        return BobbleApp.getInstance().getGson().fromJson<Any?>(string, type) as MutableList<String?>
    }

    @TypeConverter
    fun dateToLong(date: Date?): Long? {
        // A null date stays null; otherwise the value is milliseconds since the epoch, so the
        // epoch itself gives 0.
        return date?.getTime()
    }

    @TypeConverter
    fun moodToString(mood: MoodType): String {
        return mood.name
    }

    @TypeConverter
    fun stringMapToJson(hashMap: HashMap<String?, String?>?): String? {
        if (hashMap == null) {
            return ""
        }
        return BobbleApp.getInstance().getGson().toJson(hashMap)
    }

    @TypeConverter
    fun impressionTrackersToJson(impressionTracker: MutableList<ImpressionTracker?>?): String? {
        if (impressionTracker == null) {
            return ""
        }
        return BobbleApp.getInstance().getGson().toJson(impressionTracker)
    }

    @TypeConverter
    fun stringListToJson(list: MutableList<String?>?): String {
        if (list == null) {
            return ""
        }
        return BobbleApp.getInstance().getGson().toJson(list)
    }

    @TypeConverter
    fun stringToMood(mood: String): MoodType {
        // valueOf throws IllegalArgumentException for any text that does not exactly match a
        // MoodType constant name, as written by moodToString.
        return MoodType.valueOf(mood)
    }
}
