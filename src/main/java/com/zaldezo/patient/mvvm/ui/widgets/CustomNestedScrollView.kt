/*
 * Forwards each scroll change of a NestedScrollView to one optional callback, which
 * setScrollViewListener sets or replaces. The callback receives the view plus the new and old
 * scroll offsets.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView that reports every scroll change (view, new x, new y, old x, old y) to one
 * listener.
 */
class CustomNestedScrollView : NestedScrollView {
    private var scrollViewListener: ((CustomNestedScrollView, Int, Int, Int, Int) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setScrollViewListener(listener: ((scrollView: CustomNestedScrollView, x: Int, y: Int, oldX: Int, oldY: Int) -> Unit)?) {
        scrollViewListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after super, so the view's own scroll handling is done first. For example,
        // scrolling down 40 pixels from 100 gives t 140 and oldt 100.
        scrollViewListener?.invoke(this, l, t, oldl, oldt)
    }
}
