/*
 * View extensions that fade a view in or out over 300 ms, or play the anim_zoom_out resource
 * animation. Each view has one property animator, so the listener set by the latest showView or
 * hideView replaces the earlier one. Both end handlers leave alpha at fully opaque: the view is
 * visible after a show and gone after a hide.
 */
@file:JvmName("AnimationUtilKt")

package com.zaldezo.patient.mvvm.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.zaldezo.patient.R

fun View.showView(){
    // Stop a running hide first; its end handler then sets GONE before the check below.
    this.animate().cancel()
    // If a show was already running, cancelling it ran its end handler, which set alpha to opaque,
    // so returning here leaves the view fully shown.
    if (this.visibility == View.VISIBLE) {
        return
    }
    this.visibility = View.VISIBLE
    this.alpha = AnimationUtil.FULLY_TRANSPARENT
    this.animate()
        .alpha(AnimationUtil.FULLY_OPAQUE)
        .setDuration(AnimationUtil.ANIMATION_TIME_DEFAULT)
        .setInterpolator(AccelerateInterpolator())
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Completely opaque after animation
                this@showView.alpha = AnimationUtil.FULLY_OPAQUE
                super.onAnimationEnd(animation)

            }
        })
}
fun View.hideView(){
    // Alpha is forced to opaque first, so a view caught mid-fade jumps to full opacity before
    // fading out.
    this.alpha = AnimationUtil.FULLY_OPAQUE
    this.animate()
        .alpha(AnimationUtil.FULLY_TRANSPARENT)
        .setDuration(AnimationUtil.ANIMATION_TIME_DEFAULT)
        .setInterpolator(AccelerateInterpolator())
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hide the view and reset alpha for the next show
                this@hideView.visibility = View.GONE
                this@hideView.alpha = AnimationUtil.FULLY_OPAQUE
                super.onAnimationEnd(animation)
            }
        })
}
/**
 * The view is made visible before the animation starts, and nothing here resets it afterwards.
 */
fun View.zoomOut(){
    this.visibility = View.VISIBLE
    val aniZoomOut: Animation = AnimationUtils.loadAnimation(this.context, R.anim.anim_zoom_out)
    aniZoomOut.setAnimationListener(object : Animation.AnimationListener{
        override fun onAnimationStart(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {}

        override fun onAnimationRepeat(animation: Animation?) {}
    })
    this.startAnimation(aniZoomOut)
}
