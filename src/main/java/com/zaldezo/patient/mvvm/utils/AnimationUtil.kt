/*
 * Holds shared fade durations and alpha bounds, and fades a view to fully opaque or fully
 * transparent over 150 ms with an accelerating curve.
 */
package com.zaldezo.patient.mvvm.utils

import android.view.View
import android.view.animation.AccelerateInterpolator

object AnimationUtil {
    const val ANIMATION_TIME_DEFAULT: Long = 300L
    private const val ANIMATION_TIME_QUICK: Long = 150L
    const val FULLY_OPAQUE: Float = 1.0f
    const val FULLY_TRANSPARENT: Float = 0.0f

    @JvmStatic
    fun showWithFade(view: View) = fadeBase(view, FULLY_OPAQUE, ANIMATION_TIME_QUICK)

    @JvmStatic
    fun hideWithFade(view: View) = fadeBase(view, FULLY_TRANSPARENT, ANIMATION_TIME_QUICK)

    /**
     * Only alpha changes; visibility is left as is, so a faded-out view still takes its place in
     * the layout.
     */
    private fun fadeBase(view: View, alpha: Float, duration: Long) {
        view.animate()
            .alpha(alpha)
            .setDuration(duration)
            .setInterpolator(AccelerateInterpolator())
    }
}
