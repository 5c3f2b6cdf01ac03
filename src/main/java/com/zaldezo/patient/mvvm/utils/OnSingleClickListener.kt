/*
 * Wraps a click action so that taps arriving within one second of the previous tap are ignored.
 */
package com.zaldezo.patient.mvvm.utils

import android.view.View

class OnSingleClickListener(private val onSingleClick: View?.() -> Unit) : View.OnClickListener {
    companion object {
        private const val MIN_DELAY_MS = 1000L
    }

    private var mLastClickTime: Long = 0

    override fun onClick(v: View?) {
        val currentClickTime: Long = System.currentTimeMillis()
        val elapsedTime: Long = currentClickTime - mLastClickTime
        // The time updates even for ignored taps, so steady rapid tapping keeps every tap
        // suppressed.
        mLastClickTime = currentClickTime
        if (elapsedTime < MIN_DELAY_MS) {
            return
        }
        onSingleClick(v)
    }
}
