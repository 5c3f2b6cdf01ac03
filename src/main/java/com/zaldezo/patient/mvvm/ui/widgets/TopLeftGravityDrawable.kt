/*
 * Wraps a drawable, reports its intrinsic size, and draws it shifted up by half the canvas height
 * minus half its own height.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class TopLeftGravityDrawable(private val mDrawable: Drawable):
    BitmapDrawable() {

    override fun getIntrinsicWidth(): Int = mDrawable.intrinsicWidth

    override fun getIntrinsicHeight(): Int = mDrawable.intrinsicHeight

    override fun draw(canvas: Canvas) {
        val halfCanvasHeight = canvas.height / 2
        val halfDrawableHeight = mDrawable.intrinsicHeight / 2
        canvas.save()
        // Example: a canvas height of 100 and a drawable height of 20 give a shift of -50 + 10 =
        // -40 pixels.
        canvas.translate(0f, (-halfCanvasHeight + halfDrawableHeight).toFloat())
        mDrawable.draw(canvas)
        canvas.restore()
    }
}
