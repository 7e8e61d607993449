package ui

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.d_2
import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.screens.view.HeadOptionsView
import model.HeadOptionsFactory

class AgeGroupSelectionScreen(
    private val context: d_2,
    private val torviRelView: TorviRelView,
    private val listener: TorviRelListener,
    private val isDarkTheme: Boolean,
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme) {

    private lateinit var headOptionsView: HeadOptionsView
    /**
     * Starts null so the first render always loads the options.
     */
    private var lastIsMale: Boolean? = null

    private fun setupOptionsView() {
        headOptionsView = HeadOptionsView(getContext())
        headOptionsView.setup(isDarkTheme(), false)

        // A view already laid out can be sized right away. Otherwise sizing waits for its first
        // layout. A span above 1 switches the options to vertical.
        if (ViewCompat.isLaidOut(headOptionsView) && !headOptionsView.isLayoutRequested) {
            headOptionsView.setContainerHeight(getTorviRelView().getScreenContainerHeight())
            headOptionsView.getSpan()?.let {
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
                    // Removed first so the sizing runs only once.
                    view.removeOnLayoutChangeListener(this)
                    headOptionsView.setContainerHeight(getTorviRelView().getScreenContainerHeight())
                    headOptionsView.getSpan()?.let {
                        if(it>1) headOptionsView.orientation = LinearLayout.VERTICAL
                    }
                }
            })
        }
        // Picking an age group records it and moves straight to the next step.
        headOptionsView.setOptionSelectedListener { id, _ ->
            getListener().onAgeGroupSelected(id)
            getListener().onNextClicked()
        }
    }

    /**
     * Back press is ignored on this screen.
     */
    override fun onBackPressed() {
    }

    override fun render() {
        // The options view is built on first render. getScreenView before that throws.
        if (!::headOptionsView.isInitialized) {
            setupOptionsView()
        }
        val isMale = getListener().getCreationState().gender == "male"
        // Options are rebuilt only when male/non-male flips. Any gender other than "male" counts
        // as non-male.
        if (isMale != lastIsMale) {
            lastIsMale = isMale
            headOptionsView.setData(HeadOptionsFactory.create(getContext(), isMale, isDarkTheme()))
        }

        getTorviRelView().setTitleText(R.string.screen_title_age)
        getTorviRelView().refreshHeader()
        getTorviRelView().refreshControls()
    }

    override fun getContext(): d_2 = context

    override fun getTorviRelView(): TorviRelView = torviRelView

    override fun getListener(): TorviRelListener = listener

    override fun getScreenId(): String = "head_creation_agegroup_selection"

    override fun getScreenView(): View = headOptionsView

    override fun isDarkTheme(): Boolean = isDarkTheme
}
