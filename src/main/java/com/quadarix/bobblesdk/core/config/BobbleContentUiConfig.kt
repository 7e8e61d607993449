/*
 * Holds settings for the content UI: share callbacks, store gating and deep-link packs.
 */
package com.quadarix.bobblesdk.core.config

class BobbleContentUiConfig {
    var onContentShare: ((Int) -> Unit)? = null

    var shareUrlFetcher: ((String) -> String)? = null

    var disableStoreIfNoHeadCreated: Boolean = true

    var enableDeepLinkPack: Boolean = true
}
