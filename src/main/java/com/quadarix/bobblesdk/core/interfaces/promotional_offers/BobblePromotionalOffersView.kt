package com.quadarix.bobblesdk.core.interfaces.promotional_offers

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Promotional offers view, loaded by DependencyResolver when its implementation is present.
 */
abstract class BobblePromotionalOffersView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
