/*
 * Base for items that appear only while the user has no head created and the screen is in
 * portrait. onViewAttached looks up the head module and then loads the user's own and friends
 * heads off the main thread. Any non-empty result removes the item through the injector callbacks.
 * The disposables are shared with subclasses and released together in onDetach.
 */
package app.tordarix

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.utils.ContextUtils
import app.ui.ContentItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class HeadCheckItem: ContentItem() {

    /**
     * Stays null when the head module is unavailable, which makes canHandle false.
     */
    var headModule: HeadModule? = null
    private set

    val disposables = CompositeDisposable()

    override fun canHandle(): Boolean {
        // The elvis binds before &&, so a null module or flag gives false whatever the
        // orientation.
        return headModule?.isAnyHeadCreated?.not() ?: false && ContextUtils.isOrientationPortrait(context)
    }

    private fun onHeadsLoaded(list: List<*>) {
        if (list.isNotEmpty()) {
            injectorCallbacks.onItemRemoved(this)
        }
    }

    override fun onViewAttached() {
        // Returns early without subscribing if the SDK has no head module.
        headModule = BobbleCoreSDK.getModule(HeadModule::class.java) ?: return
        disposables.add(
            headModule!!.headManager
                .getBobbleHeads(
                    BobbleHeadManager.Config()
                        .withHeadCategories(HeadCategory.SELF, HeadCategory.FNF)
                )
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHeadsLoaded, { })
        )
    }

    override fun onDetach() {
        // A disposed CompositeDisposable also disposes anything added to it later.
        disposables.dispose()
    }

    override fun isPinned(): Boolean {
        return false
    }
}
