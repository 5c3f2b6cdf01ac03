/*
 * ImageView that makes one side follow the other through a height-to-width ratio. loadImage
 * fetches an image with Glide and, once it is ready, stores that image's ratio before showing it.
 * onMeasure then applies the ratio to whichever side was measured. Until an image has loaded, the
 * default ratio of 1 keeps the view square.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class AspectRatioImageView : ImageView {

    /**
     * Stored as height divided by width and read by onMeasure.
     */
    var ratio = DEFAULT_RATIO

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun loadImage(imageUrl: String) {
        val viewTarget = object : CustomViewTarget<AspectRatioImageView, Drawable>(this) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // An image 400 wide and 200 high gives a ratio of 0.5.
                ratio = resource.intrinsicHeight.toFloat() / resource.intrinsicWidth.toFloat()
                setImageDrawable(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {

            }

            override fun onResourceCleared(placeholder: Drawable?) {

            }

        }
        Glide.with(context).load(imageUrl).into(viewTarget)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var width = measuredWidth
        var height = measuredHeight
        // When both sides are zero, the size from super is kept.
        if (width == 0 && height == 0) {
            return
        }
        when {
            // Width wins when it is positive, so width 300 with ratio 0.5 gives height 150; with
            // width 0 and height 200, the width becomes 400.
            width > 0 -> height = (width * ratio).toInt()
            else -> width = (height / ratio).toInt()
        }
        setMeasuredDimension(width, height)
    }

    companion object {
        const val DEFAULT_RATIO = 1.0f
    }
}
