package si

import android.content.Context
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView

/**
 * One choice of an options screen: its id, which the creation state keeps, its label and the text
 * colour of the flow's theme.
 */
data class HeadOption(val id: String, val label: String, val textColor: Int) {

    companion object {
        private val MALE_RELATIONS = listOf("me", "father", "brother", "son", "husband", "friend")
        private val FEMALE_RELATIONS = listOf("me", "mother", "sister", "daughter", "wife", "friend")

        /** The options of [ids] labelled from the string array [labels], in order. */
        fun of(context: Context, ids: List<String>, labels: Int, isDarkTheme: Boolean): List<HeadOption> {
            val color = TorviRelView.textColor(context, isDarkTheme)
            return ids.zip(context.resources.getStringArray(labels)) { id, label -> HeadOption(id, label, color) }
        }

        /** Whose head it is, for a male or a female face. */
        fun getRelationOptions(context: Context, isMale: Boolean, isDarkTheme: Boolean): List<HeadOption> =
            if (isMale) of(context, MALE_RELATIONS, R.array.relations_male, isDarkTheme)
            else of(context, FEMALE_RELATIONS, R.array.relations_female, isDarkTheme)
    }
}
