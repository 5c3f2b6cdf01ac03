/*
 * Load-more footer whose annotated method forwards the placeholder list's load-more event.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import com.zaldezo.patient.R
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.infinite.LoadMore

@Layout(R.layout.load_more_view)
class LoadMoreView(private val callback: (() -> Unit)? = null) {
    @LoadMore
    fun onLoadMore() {
        // Does nothing when no callback is given.
        callback?.invoke()
    }

}
