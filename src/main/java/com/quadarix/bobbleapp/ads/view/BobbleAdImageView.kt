package com.quadarix.bobbleapp.ads.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The image of a native ad.
 */
class BobbleAdImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
