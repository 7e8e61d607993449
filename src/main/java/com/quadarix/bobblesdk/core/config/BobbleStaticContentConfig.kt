package com.quadarix.bobblesdk.core.config

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

class BobbleStaticContentConfig {

    /**
     * Raw resource of the initial static content.
     */
    @RawRes
    var seededContentJson: Int = 0

    /**
     * Defaults to 0, which Android never assigns as a resource id.
     */
    @DrawableRes
    var seededWatermark: Int = 0
}
