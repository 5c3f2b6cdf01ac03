/*
 * Click listener that calls onDebouncedClick only when the same view was not clicked within
 * minimumIntervalMillis.
 */
package com.zaldezo.patient.mvvm.utils

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap
import kotlin.math.abs

abstract class DebouncedOnClickListener(private val minimumIntervalMillis: Long = 500L) :
    View.OnClickListener {

    /** Maps a View to the time in millis the view was clicked. */
    private val lastClickMap: MutableMap<View, Long> = WeakHashMap()

    abstract fun onDebouncedClick(v: View)

    override fun onClick(clickedView: View) {

        val previousClickTimestamp: Long? = lastClickMap[clickedView]

        val currentTimestamp = SystemClock.uptimeMillis()

        // Stored even for suppressed clicks, so taps at 0, 300 and 700 ms fire only the first with
        // the 500 ms default.
        lastClickMap[clickedView] = currentTimestamp

        if (previousClickTimestamp == null || abs(currentTimestamp - previousClickTimestamp) > minimumIntervalMillis) {
            onDebouncedClick(clickedView)
        }
    }
}
