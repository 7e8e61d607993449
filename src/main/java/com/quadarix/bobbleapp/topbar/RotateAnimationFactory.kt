/*
 * Each invocation builds a new, endlessly repeating rotation with constant speed, so each caller
 * gets its own animation instance.
 */
package com.quadarix.bobbleapp.topbar

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

internal object RotateAnimationFactory : () -> RotateAnimation {
  /**
   * Each 700 ms cycle turns 350 degrees around the absolute pixel point (15, 15).
   */
  override fun invoke(): RotateAnimation =
    RotateAnimation(
      /*fromDegrees:*/ 0F,
      /*toDegrees:*/ (360 - 10).toFloat(),
      /*pivotX:*/ 15f,
      /*pivotY:*/ 15f,
    ).apply {
      interpolator = LinearInterpolator()
      repeatCount = Animation.INFINITE
      duration = 700
    }
}
