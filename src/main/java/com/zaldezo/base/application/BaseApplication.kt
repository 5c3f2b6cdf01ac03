package com.zaldezo.base.application

import android.app.Application
import android.content.Context
import android.os.SystemClock

/**
 * The application base the shared code reaches statically (getContext()), with the app-wide
 * double-tap guard the screens ask through isValidContinueClick.
 */
open class BaseApplication : Application() {

    private var lastContinueClickAt = -CLICK_INTERVAL_MS

    /**
     * True at most once per CLICK_INTERVAL_MS: a second tap on any "continue" button within that
     * time is refused, so one action is not started twice.
     */
    val isValidContinueClick: Boolean
        get() {
            val now = SystemClock.elapsedRealtime()
            if (now - lastContinueClickAt < CLICK_INTERVAL_MS) return false
            lastContinueClickAt = now
            return true
        }

    // Set before content providers and onCreate run, so getContext() works from the start.
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }

    companion object {
        private const val CLICK_INTERVAL_MS = 500L

        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getContext(): BaseApplication = instance
    }
}
