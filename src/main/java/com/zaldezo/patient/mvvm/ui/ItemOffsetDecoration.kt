/*
 * RecyclerView decoration that spaces items by a dimension resource, resolved once to pixels in
 * the constructor.
 */
package com.zaldezo.patient.mvvm.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.mvvm.utils.ResourceUtil

class ItemOffsetDecoration(itemOffsetId: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {
    private val itemOffset:Int = ResourceUtil.getDimensionPixelSize(itemOffsetId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Vertical lists put the gap above the first item only and below every item. With an 8px
        // offset, neighbouring items end up 8px apart rather than 16px.
        if (orientation == VERTICAL) {
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.set(0, itemOffset, 0, itemOffset)
            else
                outRect.set(0, 0, 0, itemOffset)
        } else if (orientation == HORIZONTAL) {
            // Horizontal lists pad all four sides, so neighbouring items end up two offsets apart.
            // Any other orientation value leaves outRect unchanged.
            outRect.set(itemOffset, itemOffset, itemOffset, itemOffset)
        }
    }

    companion object {
        const val VERTICAL = 1
        const val HORIZONTAL = 0
    }
}
