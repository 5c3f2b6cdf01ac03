/*
 * A full-size background that inflates a layout with a background image and four ball images, and
 * keeps the balls drifting sideways without end. Each ball has its own translationX animator, and
 * one AnimatorSet plays them all together from construction onward. stopAnimation pauses the set
 * and startAnimation resumes it, so the balls continue from where they stopped. By BallView key,
 * callers can move a ball into another ConstraintLayout or remove it. They can also change or hide
 * the background image.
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

class CommonBackgroundView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {

    /**
     * Holds the four per-ball animators in ball order; init hands them to animatorSet once.
     */
    var animations = mutableListOf<Animator>()
    val animatorSet = AnimatorSet()

    enum class BallView {
        BALL_1,
        BALL_2,
        BALL_3,
        BALL_4,
    }

    init {
        inflate(context, R.layout.layout_common_bg_with_ball, this)

        // Each animator moves its ball from its current translationX to the target, and REVERSE
        // with INFINITE makes it swing back and forth. Durations run from 7 to 10 seconds, so the
        // balls drift out of step. For example, ball 1 moves 100 px left over 7 s, then back over
        // 7 s, and repeats.
        animations.add(
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lcbwb_imv_icon1), "translationX", -100f)
                .apply {
                    duration = 7000L
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                })

        animations.add(
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lcbwb_imv_icon2), "translationX", -100f)
                .apply {
                    duration = 8000L
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                })

        // Ball 3 is the only one that drifts right, to +100 px.
        animations.add(
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lcbwb_imv_icon3), "translationX", 100f)
                .apply {
                    duration = 9000L
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                })

        animations.add(
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lcbwb_imv_icon4), "translationX", -100f)
                .apply {
                    duration = 10000L
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                })

        animatorSet.playTogether(animations)
        startAnimation()
    }

    fun startAnimation() {
        // A paused set resumes from its current position; otherwise start runs it from the
        // beginning.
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
        // The ball is removed from both this layout and the target container before it is added,
        // because addView throws if the child still has a parent. Calling this for a ball already
        // in the container moves it to the end of the child order, so it draws on top.
        removeView(view)
        container.removeView(view)
        //  Add to the new parent
        container.addView(view)
    }

    fun getBallView(ballView: BallView): View {
        when (ballView) {
            BallView.BALL_1 -> {
                return findViewById<ImageView>(R.id.lcbwb_imv_icon1)
            }
            BallView.BALL_2 -> {
                return findViewById<ImageView>(R.id.lcbwb_imv_icon2)
            }
            BallView.BALL_3 -> {
                return findViewById<ImageView>(R.id.lcbwb_imv_icon3)
            }
            BallView.BALL_4 -> {
                return findViewById<ImageView>(R.id.lcbwb_imv_icon4)
            }
            else -> return findViewById<ImageView>(R.id.lcbwb_imv_icon1)
        }
    }

    /**
     * bg is a drawable resource id, set as the background of the iv_bg image rather than its image
     * content.
     */
    fun setBackground(bg: Int) {
        findViewById<ImageView>(R.id.iv_bg).setBackgroundResource(bg)
    }

    fun hideImageBg() {
        // GONE also drops the image from layout measurement, not just from drawing.
        findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
    }

    /**
     * Does the same detaching as bringViewToFront without re-adding, so the ball leaves both
     * layouts; its animator stays in animatorSet.
     */
    fun removeBall(container: ConstraintLayout, ballView: BallView) {
        val view = getBallView(ballView)
        removeView(view)
        container.removeView(view)
    }
}
