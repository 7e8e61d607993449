/*
 * Holds resource ids for the seeded JSON and watermark of animated content.
 */
package com.quadarix.bobblesdk.core.config

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

class BobbleAnimatedContentConfig {

    @RawRes
    var seededContentJson: Int = 0

    @DrawableRes
    var seededWatermark: Int = 0
}
