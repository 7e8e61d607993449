package com.quadarix.bobblesdk.core.config

import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import okhttp3.OkHttpClient

/**
 * Only crossAppInterface is required at construction; every other setting stays null unless the
 * host app assigns it.
 */
class BobbleCoreConfig(val crossAppInterface: CrossAppInterface) {

    /**
     * Optional [OkHttpClient] instance to be passed to the SDK.
     */
    var okHttpClient: OkHttpClient? = null

    /**
     * Config for bobble static bitmap content.
     */
    var staticContentConfig: BobbleStaticContentConfig? = null

    /**
     * Config for animated bobble content.
     */
    var animatedContentConfig: BobbleAnimatedContentConfig? = null

    var fontManager: FontManager? = null

    var contentUiConfig: BobbleContentUiConfig? = null

    var headConfig: BobbleHeadConfig? = null

    var superAppConfig: BobbleSuperAppConfig? = null

}
