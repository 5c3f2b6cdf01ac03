/*
 * Wraps a ViewPager2 in a FrameLayout and pages it automatically with one Runnable on a
 * main-thread Handler, which moves to the next item each interval and goes from the last item back
 * to index 0. The autoScroll flag and interval are shared by setUpAutoScrolling,
 * cancelAutoScrolling, the page-change callback and the attach and detach hooks. restartTimer
 * clears any pending post before it posts again. A drag cancels the pending step, and returning to
 * idle starts a fresh full interval. Detaching stops the steps, and attaching resumes them while
 * autoScroll is still on.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zaldezo.patient.mvvm.utils.setShowSideItems

/**
 * A horizontal ViewPager2 (which is final, hence the wrapper) that can turn its pages by itself,
 * going back to the first page after the last one. Auto-scrolling pauses while the user drags.
 */
class InfiniteViewPager2 : FrameLayout {
    /**
     * Public so callers can use the rest of the ViewPager2 API directly.
     */
    val viewPager: ViewPager2 = ViewPager2(context)
    /**
     * The main looper is used because the Runnable changes the pager's current item, which must
     * happen on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var autoScroll = false
    private var autoScrollInterval = DEFAULT_INTERVAL

    private val scrollRunnable = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.itemCount ?: 0
            // When there is no adapter, or it has at most one item, the Runnable does not post
            // itself again; the next restartTimer starts it once more.
            if (autoScroll && count > 1) {
                // For example, with 4 items the step from index 3 gives (3 + 1) % 4 = 0.
                val next = (viewPager.currentItem + 1) % count
                // The jump back to 0 has no animation; every other step scrolls smoothly.
                viewPager.setCurrentItem(next, next != 0)
                handler.postDelayed(this, autoScrollInterval)
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        clipToPadding = false
        clipChildren = false
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Removes the pending step so the pager does not turn the page under the
                    // user's finger.
                    ViewPager2.SCROLL_STATE_DRAGGING -> handler.removeCallbacks(scrollRunnable)
                    ViewPager2.SCROLL_STATE_IDLE -> restartTimer()
                }
            }
        })
    }

    var adapter: RecyclerView.Adapter<*>?
        get() = viewPager.adapter
        set(value) {
            viewPager.adapter = value
        }

    /** Lets the neighbouring pages peek in at the sides. */
    fun setShowSideItems(pageMarginPx: Int, offsetPx: Int) {
        viewPager.setShowSideItems(pageMarginPx, offsetPx)
    }

    /**
     * Turns automatic paging on or off, every [autoScrollInterval] milliseconds. Callers may name
     * the pair autoRotate/autoRotateTime instead; the autoScroll pair then follows them.
     */
    fun setUpAutoScrolling(
        autoRotate: Boolean = true,
        autoRotateTime: Long = DEFAULT_INTERVAL,
        autoScroll: Boolean = autoRotate,
        autoScrollInterval: Long = autoRotateTime
    ) {
        this.autoScroll = autoScroll
        // An interval of zero or less falls back to 5000 ms.
        this.autoScrollInterval = if (autoScrollInterval > 0) autoScrollInterval else DEFAULT_INTERVAL
        restartTimer()
    }

    fun cancelAutoScrolling() {
        autoScroll = false
        handler.removeCallbacks(scrollRunnable)
    }

    private fun restartTimer() {
        handler.removeCallbacks(scrollRunnable)
        if (autoScroll) handler.postDelayed(scrollRunnable, autoScrollInterval)
    }

    override fun onDetachedFromWindow() {
        // Stops the posted steps from paging a view that is no longer attached.
        handler.removeCallbacks(scrollRunnable)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartTimer()
    }

    private companion object {
        const val DEFAULT_INTERVAL = 5000L
    }
}
