/*
 * Linear layout that, when its top styleable attribute is true, replaces its top padding with the
 * status bar height value and keeps the other paddings.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zaldezo.patient.R

class SafeArea : LinearLayout {
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        // With null attrs from the code constructor every value falls back to its default, so top
        // is false and the padding stays.
        val array =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SafeArea, 0, 0)
        try {
            val top: Boolean = array.getBoolean(1, false)
            val bottom: Boolean = array.getBoolean(0, false)
            setPadding( paddingLeft, if (top) statusBarHeight else paddingTop, paddingRight, paddingBottom)
        } finally {
            // Recycling in finally returns the array even if reading throws.
            array.recycle()
        }
    }

    // Always 0, so the top padding becomes 0 when the top attribute is set
    private val statusBarHeight: Int
        private get() =0
}
