package com.zaldezo.patient.mvvm.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Scroll listeners that tie a header divider to a list's scroll position. */
object DividerDecorations {

    /** Shows [divider] while the list is scrolled away from its top, hides it at the top. */
    @JvmStatic
    fun forHeaderDivider(divider: View?): RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                divider?.visibility =
                    if (recyclerView.canScrollVertically(-1)) View.VISIBLE else View.INVISIBLE
            }
        }
}
