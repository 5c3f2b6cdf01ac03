/*
 * Inflates a profile background layout with two ball images and drifts them sideways without end,
 * using one AnimatorSet started at construction. stopAnimation pauses that set and startAnimation
 * resumes it. By BallView key, a ball can be moved into another ConstraintLayout so that it draws
 * above that layout's other children.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldezo.patient.R

class ProfileBackgroundView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {

    var animations = mutableListOf<Animator>()
    val animatorSet = AnimatorSet()

    enum class BallView {
        BALL_1,
        BALL_2
    }

    init {
        inflate(context, R.layout.layout_profile_bg_with_ball, this)

        // Ball 1 swings 50 px left and back over 7 s each way; ball 2 swings 100 px over 8 s, so
        // the two drift out of step.
        animations.add(
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lpbwb_imv_icon1), "translationX", -50f)
                .apply {
                    duration = 7000L
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                })

        animations.add(
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lpbwb_imv_icon2), "translationX", -100f)
                .apply {
                    duration = 8000L
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                })

        animatorSet.playTogether(animations)
        startAnimation()
    }

    fun startAnimation() {
        // A paused set resumes where it stopped; otherwise start runs it from the beginning.
        if (animatorSet.isPaused)
            animatorSet.resume()
        else
            animatorSet.start()
    }

    fun stopAnimation() {
        animatorSet.pause()
    }

    fun bringViewToFront(container: ConstraintLayout, ballView: BallView) {
        //  Remove from the current parent
        val view = getBallView(ballView)
        // When the ball's id is missing from the layout, getBallView returns null and nothing
        // moves. Otherwise the ball is detached from both parents first, since addView rejects a
        // child that still has a parent.
        view?.let {
            removeView(it)
            container.removeView(it)
            //  Add to the new parent
            container.addView(it)
        }
    }

    fun getBallView(ballView: BallView): View? {
        when (ballView) {
            BallView.BALL_1 -> {
                return findViewById<ImageView>(R.id.lpbwb_imv_icon1)
            }

            BallView.BALL_2 -> {
                return findViewById<ImageView>(R.id.lpbwb_imv_icon2)
            }

            else -> return findViewById<ImageView>(R.id.lpbwb_imv_icon1)
        }
    }
}
