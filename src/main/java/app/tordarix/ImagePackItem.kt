/*
 * Promo image item that shows only when the head check passes and a promo image exists for the
 * current language. onViewAttached runs the head lookup and then fetches the image URL. createView
 * binds the image and logs impressions and clicks with the pack id and screen name, and a click
 * also asks the injector to refresh.
 */
package app.tordarix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.TordaRixEventLogger
import app.promo.PromoImageProvider
import app.ui.binding.ItemImagePackBinding
import com.quadarix.bobblesdk.core.utils.ContextUtils

class ImagePackItem(
    val packId: Int,
    val isKeyboardView: Boolean,
    val screenName: String
) : HeadCheckItem() {

    private var imageUrl: String? = null

    override fun onViewAttached() {
        // Must run first so headModule and the head subscription are set up.
        super.onViewAttached()
        // May leave imageUrl null, which hides the item through canHandle.
        imageUrl = PromoImageProvider.getInstance().getImageUrl(ContextUtils.getLanguage(context))
    }

    override fun createView(parent: ViewGroup): View {
        val binding = ItemImagePackBinding.inflate(LayoutInflater.from(context), parent, false)
        // The loader options crop the image to fill the view.
        binding.packImage.setImageUrl(imageUrl) { it.centerCrop() }
        binding.packImage.setOnClickListener(this::onImageClick)
        binding.packImage.setOnImpression {
            TordaRixEventLogger.logPackImpression(screenName, imageUrl, packId, isKeyboardView)
        }
        return binding.root
    }

    override fun canHandle(): Boolean {
        return super.canHandle() && imageUrl != null
    }

    private fun onImageClick(view: View) {
        TordaRixEventLogger.logPackClick(screenName, imageUrl, packId, isKeyboardView)
        // The refresh runs after the click is logged.
        injectorCallbacks.onRefresh()
    }
}
