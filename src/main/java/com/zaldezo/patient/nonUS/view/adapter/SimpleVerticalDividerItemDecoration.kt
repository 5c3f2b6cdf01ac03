package com.zaldezo.patient.nonUS.view.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a horizontal divider under every row of a vertical list except the last one. The divider
 * is inset by marginStartEnd on both sides (inside the list's padding); the plain constructor uses
 * a 1 dp light grey line with no inset. Subclasses may override onDrawOver and call drawDivider
 * for the rows they choose.
 */
open class SimpleVerticalDividerItemDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    private var divider: Drawable = ColorDrawable(DEFAULT_COLOR)
    private var dividerHeight: Int =
        ((context?.resources?.displayMetrics?.density ?: 1f) * 1f).toInt().coerceAtLeast(1)

    /** Inset in px from the list's left and right padding. */
    var marginStartEnd: Int = 0

    constructor(context: Context, @DimenRes marginRes: Int, @DrawableRes dividerRes: Int) : this(context) {
        marginStartEnd = context.resources.getDimensionPixelOffset(marginRes)
        ContextCompat.getDrawable(context, dividerRes)?.let {
            divider = it
            if (it.intrinsicHeight > 0) dividerHeight = it.intrinsicHeight
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount - 1) {
            drawDivider(c, parent.getChildAt(i), left, right)
        }
    }

    /** Draws the divider along the bottom edge of [view], between [left] and [right] plus the inset. */
    fun drawDivider(c: Canvas, view: View, left: Int, right: Int) {
        val params = view.layoutParams as RecyclerView.LayoutParams
        val top = view.bottom + params.bottomMargin + view.translationY.toInt()
        divider.setBounds(left + marginStartEnd, top, right - marginStartEnd, top + dividerHeight)
        divider.draw(c)
    }

    companion object {
        private val DEFAULT_COLOR = Color.parseColor("#E0E0E0")
    }
}
