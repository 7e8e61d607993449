package com.quadarix.bobblesdk.core.config

import androidx.annotation.RawRes

/**
 * Unlike the content configs, seededMascotHeads uses null rather than 0 for unset.
 */
class BobbleHeadConfig {

    /**
     * Default bobble head type, used when none is set.
     */
    var defaultBobbleHeadType: Int = 2101

    /**
     * Setup supported bobble heads sample from the resource file.
     */
    @RawRes
    var seededMascotHeads: Int? = null

}
