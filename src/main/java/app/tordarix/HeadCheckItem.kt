package app.tordarix

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.utils.ContextUtils
import app.ui.ContentItem
import kk.b_2

abstract class HeadCheckItem: ContentItem() {

    var headModule: HeadModule? = null
    private set

    val disposables = b_2()

    override fun canHandle(): Boolean {
        // False with no head module, once any head exists, or in landscape.
        return headModule?.isAnyHeadCreated?.not() ?: false && ContextUtils.isOrientationPortrait(context)
    }

    private fun onHeadsLoaded(list: List<*>) {
        // Any SELF or FNF head makes this item unnecessary.
        if (list.isNotEmpty()) {
            injectorCallbacks.removeItem(this)
        }
    }

    override fun onViewAttached() {
        // Without a HeadModule this returns early, leaving headModule null and canHandle() false.
        headModule = BobbleCoreSDK.getModule(HeadModule::class.java) ?: return
        disposables.b(
            headModule!!.headManager
                .getBobbleHeads(
                    BobbleHeadManager.Config()
                        .withHeadCategories(HeadCategory.SELF, HeadCategory.FNF)
                )
                .L(
                    bl.a_2.c()
                )
                .B(jk.a_2.a())
                .H (this::onHeadsLoaded)
        )
    }

    override fun onDetach() {
        // This also cancels subscriptions that subclasses added to disposables.
        disposables.dispose()
    }

    override fun isPinned(): Boolean {
        return false
    }
}
