/*
 * Shows the gender choice step of head creation. render updates the title, header and controls of
 * the shared TorviRelView, then builds the ScreenGenderView once. A click passes the chosen value
 * to the listener's onSkinToneChanged and then advances with onNextClicked.
 */
package ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import com.quadarix.bobblesdk.torvirel.screens.view.ScreenGenderView

class GenderSelectionScreen(
    context: AppCompatActivity,
    torviRelView: TorviRelView,
    listener: TorviRelListener,
    isDarkTheme: Boolean
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme) {
    override val screenId: String
        get() = "head_creation_gender_selection"

    /**
     * Only initGenderView sets this, so reading screenView before the first render throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var genderView: ScreenGenderView

    override fun onBackPressed() {
    }

    override val screenView: View
        get() = genderView

    override fun render() {
        torviRelView.setTitleText(R.string.screen_title_gender)
        torviRelView.refreshHeader()
        torviRelView.refreshControls()

        // Later renders reuse the same view, which keeps its theme and click listener.
        if (!::genderView.isInitialized)
           initGenderView()
    }

    private fun initGenderView() {
        genderView = ScreenGenderView(context).apply {
            setTheme(isDarkTheme)
            setGenderClickListener {
                listener.onSkinToneChanged(it)
                listener.onNextClicked()
            }
        }
    }
}
