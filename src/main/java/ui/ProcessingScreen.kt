/*
 * Shows a timed processing step. render builds the ProcessingView on first use, sets the title,
 * shows progress on the shared TorviRelView and starts its loading timer. The timer's callback
 * advances the flow with listener.onNextClicked. A back press cancels that timer, and onDestroy
 * tells the view that loading is finished.
 */
package ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import app.torvirel.TorviRelPrefs
import vi.ProcessingView

class ProcessingScreen(
    override val context: AppCompatActivity,
    override val torviRelView: TorviRelView,
    override val listener: TorviRelListener,
    override val isDarkTheme: Boolean
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme) {

    override val screenId: String
        get() = "head_creation_processing_screen"

    /**
     * render creates this before it does anything else, so render must run before screenView is
     * read.
     */
    private lateinit var processingView: ProcessingView

    private fun initProcessingView() {
        processingView = ProcessingView(context).apply {
            setTheme(isDarkTheme)
        }
    }

    /**
     * Goes through the listener property of the screen it is given, which here is the one passed
     * to the constructor.
     */
    private fun onProcessingFinished(screen: ProcessingScreen){
        screen.listener.onNextClicked()
    }

    override val screenView: View
        get() = processingView

    override fun onBackPressed() {
        torviRelView.cancelLoadingTimer()
    }

    override fun onDestroy() {
        torviRelView.finishLoading()
    }

    override fun render() {
        if (!::processingView.isInitialized)
            initProcessingView()

        torviRelView.setTitleText(R.string.screen_title_processing)
        torviRelView.refreshControls()
        torviRelView.showProgress()
        // After the delay from TorviRelPrefs.loadingScreenTimeout(), the callback advances the
        // flow through the listener. Each render makes this call again.
        torviRelView.startLoadingTimer(
            TorviRelPrefs.loadingScreenTimeout()
        ) {
            onProcessingFinished(this)
        }
    }
}
