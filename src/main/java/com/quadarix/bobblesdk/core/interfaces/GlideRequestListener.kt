/*
 * Turns Glide's Drawable request callbacks into one onComplete(success) call: true when the
 * resource is ready, false when loading fails.
 */
package com.quadarix.bobblesdk.core.interfaces

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

abstract class GlideRequestListener : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        onComplete(true)
        // Returning false leaves the event unhandled, so Glide still sets the resource or error on
        // the target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        onComplete(false)
        return false
    }

    abstract fun onComplete(success: Boolean)
}
