package com.quadarix.bobblesdk.content.model.pojo

import androidx.annotation.StringDef

/** Whether a rendered output came from the content cache or was built anew. */
@Retention(AnnotationRetention.SOURCE)
@StringDef(CacheStatus.HIT, CacheStatus.MISS)
annotation class CacheStatus {
    companion object {
        const val HIT = "hit"
        const val MISS = "miss"
    }
}
