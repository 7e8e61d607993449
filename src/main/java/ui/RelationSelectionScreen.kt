/*
 * Shows relation options that depend on the gender stored in the creation state. render builds the
 * HeadOptionsView once and reloads its options only when that gender switches between male and
 * non-male. It then refreshes the title, header and controls. Picking an option reports it to the
 * listener's onGenderSelected and advances with onNextClicked.
 */
package ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import com.quadarix.bobblesdk.torvirel.screens.view.HeadOptionsView
import si.HeadOption

class RelationSelectionScreen(
    override val context: AppCompatActivity,
    override val torviRelView: TorviRelView,
    override val listener: TorviRelListener,
    override val isDarkTheme: Boolean
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme) {

    override val screenId: String
        get() = "head_creation_relation_selection"

    private lateinit var headOptionsView: HeadOptionsView
    /**
     * Holds the gender the current options were built for. It is null until the first render, so
     * the first comparison always differs and the options load.
     */
    private var isMale: Boolean? = null

    override fun onBackPressed() {
    }

    override val screenView: View
        get() = headOptionsView

    override fun render() {
        if (!::headOptionsView.isInitialized)
            initHeadOptionsView()
        // Any gender other than "male", including null, selects the non-male options. The face
        // gender chosen on the gender screen is kept in skinTone.
        val newIsMale = listener.getCreationState().skinTone == "male"
        // For example, male followed by male again skips setData, while male followed by female
        // reloads the list.
        if (isMale != newIsMale) {
            isMale = newIsMale
            headOptionsView.setData(
                HeadOption.getRelationOptions(
                    context,
                    newIsMale,
                    isDarkTheme
                )
            )
        }
        torviRelView.setTitleText(R.string.screen_title_relation)
        torviRelView.refreshHeader()
        torviRelView.refreshControls()
    }

    private fun initHeadOptionsView() {
        headOptionsView = HeadOptionsView(context)
        headOptionsView.apply {
            setup(isDarkTheme, false)

            // Size the options to the container once the view has been laid out
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                headOptionsView.setContainerHeight(torviRelView.getScreenContainerHeight())
            } else {
                this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so the height is applied on one
                        // layout change only and not on every later relayout.
                        view.removeOnLayoutChangeListener(this)
                        headOptionsView.setContainerHeight(torviRelView.getScreenContainerHeight())
                    }
                })
            }

            // The second callback argument is ignored.
            setOptionSelectedListener { selectedOption, _ ->
                listener.onGenderSelected(selectedOption)
                listener.onNextClicked()
            }
        }
    }

}
