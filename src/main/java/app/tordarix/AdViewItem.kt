/*
 * Wraps a banner ad view as a content item, shown only when ads are enabled and an ad position has
 * been read. onViewAttached builds the ad view, starts its load and reads the stored position, so
 * it must run before createView, which returns that same view. A failed load asks the injector to
 * remove this item, and onDetach destroys the view.
 */
package app.tordarix

import android.view.View
import android.view.ViewGroup
import app.ads.ContentAdView
import app.ui.ContentItem
import app.util.AnimationTypes.RenderSource
import com.quadarix.bobbleapp.BobbleApp

class AdViewItem(
    private val packId: Int,
    private val location: RenderSource,
    private val contentLocation: String
) : ContentItem() {

    /**
     * Created in onViewAttached; reading it earlier throws because it is lateinit.
     */
    lateinit var adView: ContentAdView
    /**
     * Stays -1 until onViewAttached reads the stored position, so canHandle is false before
     * attachment.
     */
    private var adCount = -1

    override fun canHandle(): Boolean {
        return !BobbleApp.getInstance().bobblePreferences.adsDisabled().get() && adCount >= 0
    }

    override fun onViewAttached() {
        adView = ContentAdView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Auto-destroy is off because onDetach destroys the view.
            setShouldAutoDestroy(false)
        }
        adView.setAdListener(object : ContentAdView.AdListener{
            override fun onFailure() {
                injectorCallbacks.onItemRemoved(this@AdViewItem)
            }
        })
        // Both the app and keyboard sources get their own tab label.
        adView.loadAd(packId, contentLocation, if (location == RenderSource.APP) "App-StickerTab" else "Keyboard-StickerTab", "", location)
        adCount = BobbleApp.getInstance().bobblePreferences.contentAdPosition(location, contentLocation).get()
    }

    override fun createView(parent: ViewGroup): View {
        return adView
    }

    override fun onDetach() {
        adView.destroy()
    }

    /**
     * Returns the stored ad position, not a layout resource.
     */
    override fun getLayoutId(): Int {
        return adCount
    }
}
