/*
 * Makes RecyclerView items overlap the previous item by giving each one a negative leading offset,
 * read from a dimension resource on every call.
 */
package com.zaldezo.patient.mvvm.ui

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class OverlapDecoration(
    private val context: Context,
    private val orientation: Int = RecyclerView.VERTICAL,
    // -1 means no offset for the first item
    private val overlapSizeFirstItemRes: Int = -1,
    private val overlapSizeRes: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when {
            parent.getChildAdapterPosition(view) == 0 -> {
                // With the default -1 the first item's outRect is left unchanged. Otherwise its
                // size is negated: a 12px dimension gives -12 on the left for horizontal lists or
                // on top for vertical lists.
                if (overlapSizeFirstItemRes != -1)
                    context.resources.getDimensionPixelSize(overlapSizeFirstItemRes).times(-1).apply {
                        outRect.set(
                            if (orientation == RecyclerView.HORIZONTAL) this else 0,
                            if (orientation == RecyclerView.VERTICAL) this else 0, 0, 0
                        )
                    }
            }
            else -> {
                // Every other item gets the negated overlapSizeRes on its leading edge only, and
                // right and bottom stay 0. An orientation that is neither value leaves all four
                // sides at 0.
                context.resources.getDimensionPixelSize(overlapSizeRes).times(-1).apply {
                    outRect.set(
                        if (orientation == RecyclerView.HORIZONTAL) this else 0,
                        if (orientation == RecyclerView.VERTICAL) this else 0, 0, 0
                    )
                }
            }
        }
    }
}
