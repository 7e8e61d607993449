package headutils

import android.content.Context

/**
 * Words for a head's relation to the user.
 */
class CharacterGreetingUtils(private val context: Context) {

    /**
     * The relation id in words: "best_friend" reads "Best Friend".
     */
    fun getRelationDisplayName(relationId: String): String =
        relationId.split('_').filter { it.isNotEmpty() }
            .joinToString(" ") { word -> word.replaceFirstChar { it.titlecase(context.resources.configuration.locales[0]) } }
}
