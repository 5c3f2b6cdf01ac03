/*
 * Sends analytics events by filling a Bundle through Builder, which always starts with the stored
 * user id and cuts each string value to 100 characters. build wraps that same Bundle in an
 * AppTracker, whose logEvent passes it with an event name to the application's analytics object.
 * The companion adds shortcuts for setting the current screen, logging a screen-close event and
 * sending an Adjust event.
 */
package com.zaldezo.patient.tracker

import android.app.Activity
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class AppTracker private constructor(val bundle: Bundle) {
    companion object {
        /**
         * Longest value trimToFitLimit keeps; public so callers can read it.
         */
        const val FIREBASE_PARAM_VALUE_LIMIT = 100
        private const val FIREBASE_PARAM_NAME_LIMIT = 40
        private const val FIREBASE_EVENT_NAME_LIMIT = 40
        /**
         * Does nothing when activity is null.
         */
        fun setCurrentScreen(activity: Activity?, screenName: String) {
            activity?.let { ZaldeZoApplication.analytics().setCurrentScreen(it, screenName, null) }
        }

        fun trackCloseScreenEvent(screenName: String) {
            // Uses a fresh Builder, so the bundle holds only the user id and the screen name.
            Builder().addParam(TrackingEvent.Param.Screen, screenName).build().logEvent(TrackingEvent.Name.Close_Screen)
        }

        fun addAdjustEvent(eventName: String) {
            Adjust.trackEvent(AdjustEvent(eventName))
        }
    }

    fun logEvent(eventName: String) {
        ZaldeZoApplication.analytics().logEvent(eventName, bundle)
    }

    /**
     * The bundle is shared by reference with the AppTracker built from it, so params added after
     * build also reach that tracker's next logEvent.
     */
    data class Builder(private val bundle: Bundle = Bundle()) {
        init {
            // Runs on every construction, including one given an existing bundle, so any UserID
            // already in that bundle is replaced by the stored id until addUserId sets another.
            bundle.putLong(TrackingEvent.Param.UserID, JioAppPreferences.INSTANCE.getUserId())
        }

        fun addUserId(userID: Long) = apply {
            bundle.putLong(TrackingEvent.Param.UserID, userID)
        }

        fun addParam(paramName: String, paramValue: Any?): Builder {
            var paramValueString: String? = null
            try {
                // Templating turns null into the text "null", so a null value is stored as that
                // string, not skipped; the catch only covers a toString that throws.
                paramValueString = "$paramValue"
            } catch (e: Exception) {
                e.printStackTrace()
            }
            paramValueString?.run {
                bundle.putString(paramName, trimToFitLimit(this))
            }
            return this
        }

        fun build(): AppTracker {
            return AppTracker(bundle)
        }

        private fun trimToFitLimit(value: String): String {
            // A 150-character value keeps its first 100 characters, and one of exactly 100 is
            // returned unchanged.
            return if (value.length <= FIREBASE_PARAM_VALUE_LIMIT) value
            else value.substring(0, FIREBASE_PARAM_VALUE_LIMIT)
        }
    }
}
