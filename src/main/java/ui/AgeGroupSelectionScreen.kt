/*
 * Shows the age-group step of head creation as a HeadOptionsView inside the TorviRelView. render
 * builds the options view on first use. It reloads the options only when the chosen face gender
 * changes, then refreshes the header and controls. Picking an option reports the age group to the
 * listener and then moves to the next step, in that order.
 */
package ui

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.screens.view.HeadOptionsView
import model.HeadOptionsFactory

class AgeGroupSelectionScreen(
    override val context: AppCompatActivity,
    override val torviRelView: TorviRelView,
    override val listener: TorviRelListener,
    override val isDarkTheme: Boolean,
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme) {

    private lateinit var headOptionsView: HeadOptionsView
    /**
     * This stays null until the first render, so that render always differs from it and loads the
     * options.
     */
    private var lastIsMale: Boolean? = null

    private fun setupOptionsView() {
        headOptionsView = HeadOptionsView(context)
        headOptionsView.setup(isDarkTheme, false)

        // If the view already has a size it is measured now; otherwise the same sizing waits for
        // its first layout pass.
        if (ViewCompat.isLaidOut(headOptionsView) && !headOptionsView.isLayoutRequested) {
            headOptionsView.setContainerHeight(torviRelView.getScreenContainerHeight())
            headOptionsView.getSpan()?.let {
                // A span of 2 or more stacks the options vertically; a span of 1 or null keeps the
                // current orientation.
                if(it>1) headOptionsView.orientation = LinearLayout.VERTICAL
            }
        } else {
            // Size the options once the view has been laid out
            headOptionsView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself first, so the sizing runs on the first layout
                    // change only.
                    view.removeOnLayoutChangeListener(this)
                    headOptionsView.setContainerHeight(torviRelView.getScreenContainerHeight())
                    headOptionsView.getSpan()?.let {
                        if(it>1) headOptionsView.orientation = LinearLayout.VERTICAL
                    }
                }
            })
        }
        headOptionsView.setOptionSelectedListener { id, _ ->
            listener.onAgeGroupSelected(id)
            listener.onNextClicked()
        }
    }

    /**
     * Back presses are ignored on this screen.
     */
    override fun onBackPressed() {
    }

    override fun render() {
        // The options view is built on first render. Reading screenView before that throws.
        if (!::headOptionsView.isInitialized) {
            setupOptionsView()
        }
        // The face gender chosen on the gender screen is kept in skinTone.
        val isMale = listener.getCreationState().skinTone == "male"
        // For example, a first render with "male" compares true to null and loads the male
        // options; a later render with "male" again skips setData.
        if (isMale != lastIsMale) {
            lastIsMale = isMale
            headOptionsView.setData(HeadOptionsFactory.create(context, isMale, isDarkTheme))
        }

        torviRelView.setTitleText(R.string.screen_title_age)
        torviRelView.refreshHeader()
        torviRelView.refreshControls()
    }

    override val screenId: String
        get() = "head_creation_agegroup_selection"

    override val screenView: View
        get() = headOptionsView
}
