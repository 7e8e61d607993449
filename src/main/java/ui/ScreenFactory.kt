/*
 * Creates and caches the head creation screens by integer type. Each type gets at most one
 * instance per factory, so repeated navigation returns the same object with its built views and
 * state. All screens share the factory's activity, TorviRelView, listener and theme flag.
 * getScreen is the single entry point, and callers pass one of the companion constants.
 */
package ui

import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView

class ScreenFactory(
    private val context: AppCompatActivity,
    private val torviRelView: TorviRelView,
    private val listener: TorviRelListener,
    private val isDarkTheme: Boolean
) {
    /**
     * The values serve only as keys for getScreen. PROCESSING_SCREEN is 4 and RELATION_SCREEN is
     * 5, and the when in getScreen matches by value, so the order of its branches has no effect.
     */
    companion object {
        // Screen type constants
        const val IMAGE_SELECTION_SCREEN = 0
        const val AGE_GROUP_SCREEN = 1
        const val SKIN_TONE_SCREEN = 2
        const val GENDER_SCREEN = 3
        const val PROCESSING_SCREEN = 4
        const val RELATION_SCREEN = 5
        const val RESULT_SCREEN = 6
    }

    // Cache for screen instances
    private var cachedScreenType0: ImageSelectionScreen? = null
    private var cachedScreenType1: AgeGroupSelectionScreen? = null
    private var cachedScreenType2: SkinToneSelectionScreen? = null
    private var genderScreen: GenderSelectionScreen? = null
    private var relationScreen: RelationSelectionScreen? = null
    private var processingScreen: ProcessingScreen? = null
    private var cachedScreenType6: ResultScreen? = null

    /**
     * Get a screen by type, creating it if necessary
     */
    fun getScreen(type: Int): TorviRelScreen {
        // Each branch creates its screen only while the field is null, then returns the field. For
        // example, two calls with GENDER_SCREEN return the same GenderSelectionScreen, so its
        // lateinit view and cached state carry over.
        return when (type) {
            IMAGE_SELECTION_SCREEN -> {
                if (cachedScreenType0 == null) {
                    cachedScreenType0 = ImageSelectionScreen(
                        context = context,
                        torviRelView = torviRelView,
                        listener = listener,
                        isDarkTheme = isDarkTheme
                    )
                }
                // The field was either just assigned above or set on an earlier call, so it is
                // non-null here.
                cachedScreenType0!!
            }
            AGE_GROUP_SCREEN -> {
                if (cachedScreenType1 == null) {
                    cachedScreenType1 = AgeGroupSelectionScreen(
                        context = context,
                        torviRelView = torviRelView,
                        listener = listener,
                        isDarkTheme = isDarkTheme
                    )
                }
                cachedScreenType1!!
            }
            SKIN_TONE_SCREEN -> {
                if (cachedScreenType2 == null) {
                    cachedScreenType2 = SkinToneSelectionScreen(
                        context = context,
                        torviRelView = torviRelView,
                        listener = listener,
                        isDarkTheme = isDarkTheme
                    )
                }
                cachedScreenType2!!
            }
            GENDER_SCREEN -> {
                if (genderScreen == null) {
                    genderScreen = GenderSelectionScreen(
                        context = context,
                        torviRelView = torviRelView,
                        listener = listener,
                        isDarkTheme = isDarkTheme
                    )
                }
                genderScreen!!
            }
            RELATION_SCREEN -> {
                if (relationScreen == null) {
                    relationScreen = RelationSelectionScreen(
                        context = context,
                        torviRelView = torviRelView,
                        listener = listener,
                        isDarkTheme = isDarkTheme
                    )
                }
                relationScreen!!
            }
            PROCESSING_SCREEN -> {
                if (processingScreen == null) {
                    processingScreen = ProcessingScreen(
                        context = context,
                        torviRelView = torviRelView,
                        listener = listener,
                        isDarkTheme = isDarkTheme
                    )
                }
                processingScreen!!
            }
            // This is the last known type. Any other value, such as 7 or -1, reaches the else
            // branch and throws a plain Exception.
            RESULT_SCREEN -> {
                if (cachedScreenType6 == null) {
                    cachedScreenType6 = ResultScreen(
                        context = context,
                        torviRelView = torviRelView,
                        listener = listener,
                        isDarkTheme = isDarkTheme
                    )
                }
                cachedScreenType6!!
            }
            else -> throw Exception("Unknown Screen type")
        }
    }

}
