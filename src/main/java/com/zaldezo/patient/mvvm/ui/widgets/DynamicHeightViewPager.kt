package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that wraps its height to the current page (the pages of a plain ViewPager would all
 * take the pager's full height), re-measuring when the page changes.
 */
class DynamicHeightViewPager : ViewPager {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                requestLayout()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        val current = currentPageView()
        if (current != null) {
            current.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val height = current.measuredHeight + paddingTop + paddingBottom
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /** The child showing the current item, found through the adapter's fragment or object. */
    private fun currentPageView(): View? {
        val adapter = adapter ?: return null
        if (adapter is com.zaldezo.patient.mvvm.ui.widgets.adapters.DynamicHeightFragmentPagerAdapter) {
            adapter.currentFragment?.view?.let { return it }
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as? LayoutParams ?: continue
            if (!lp.isDecor && child.left <= scrollX && child.right > scrollX) return child
        }
        return if (childCount > 0) getChildAt(0) else null
    }
}
