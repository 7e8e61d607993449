package app.ads

import android.content.Context
import android.widget.FrameLayout
import app.util.AnimationTypes.RenderSource
import monetisation.MonetisationSdk

/**
 * A native ad shown among the content of a pack, loaded from the ads SDK for one placement.
 */
class ContentAdView(context: Context) : FrameLayout(context) {

    interface AdListener {
        fun onFailure()
    }

    private var adListener: AdListener? = null
    private var shouldAutoDestroy = true

    /** With false the owner calls destroy(); with true the ad ends when the view leaves the window. */
    fun setShouldAutoDestroy(shouldAutoDestroy: Boolean) {
        this.shouldAutoDestroy = shouldAutoDestroy
    }

    fun setAdListener(listener: AdListener?) {
        adListener = listener
    }

    fun loadAd(packId: Int, contentLocation: String, placement: String, adUnitId: String, location: RenderSource) {
        MonetisationSdk.get("AppNext").loadNativeAd(placement) { adListener?.onFailure() }
    }

    /** After this no load result reaches the listener. */
    fun destroy() {
        adListener = null
        removeAllViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (shouldAutoDestroy) destroy()
    }
}
