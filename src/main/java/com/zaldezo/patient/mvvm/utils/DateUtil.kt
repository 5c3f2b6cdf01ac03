package com.zaldezo.patient.mvvm.utils

import android.content.Context
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Uses the app's selected locale rather than the device default.
 */
fun Date.formatByPattern(pattern: String): String? {
    val formatter = SimpleDateFormat(pattern, JioAppPreferences.getCurrentLocale())
    return formatter.format(this)
}

fun Date.formatByPattern(pattern: String, locale:Locale): String? {
    val formatter = SimpleDateFormat(pattern, locale)
    return formatter.format(this)
}

/**
 * Uses the default locale, but the given time zone.
 */
fun Date.formatByPattern(pattern: String, timeZone: TimeZone): String? {
    val formatter = SimpleDateFormat(pattern)
    formatter.timeZone = timeZone
    return formatter.format(this)
}

/**
 * Returns null for text that does not match the pattern instead of throwing. The zone defaults to
 * the device's.
 */
fun String.parseDateByPattern(pattern: String, timeZone: TimeZone = TimeZone.getDefault()): Date? {
    return try {
        val formatter = SimpleDateFormat(pattern, JioAppPreferences.getCurrentLocale())
        formatter.timeZone = timeZone
        formatter.parse(this)
    } catch (e: Exception) {
        null
    }
}


/**
 * Sorts elapsed time into buckets, e.g. 30 minutes gives "mins ago" with 30, 5 hours gives the
 * clock time "HH:mm", and 3 days gives "days ago" with 3. Returns "" if formatting throws.
 */
fun Date.getTimeAgo(context:Context): String? {
    var timeAgo:String? = ""
    try {
        // A date in the future gives a negative duration, so it falls into "just now".
        val duration = Date().time - this.time
        timeAgo = when {
            duration < (TimePoints.MINUTE_MILLIS) -> context.resources.getString(R.string.just_now)
            (duration < 2 * TimePoints.MINUTE_MILLIS) -> context.resources.getString(R.string.a_min_ago)
            (duration < 50 * TimePoints.MINUTE_MILLIS) -> String.format(context.getString(R.string.mins_ago),(duration/ TimePoints.MINUTE_MILLIS).toString())
            (duration < 90 * TimePoints.MINUTE_MILLIS) -> context.getString(R.string.a_hour_ago)
            (duration < 24 * TimePoints.HOUR_MILLIS) -> SimpleDateFormat("HH:mm").format(this)
            (duration < 48 * TimePoints.HOUR_MILLIS) -> context.getString(R.string.yesterday)
            (duration < 7 * TimePoints.DAY_MILLIS) -> String.format(context.getString(R.string.days_ago),(duration/ TimePoints.DAY_MILLIS).toString())
            (duration < 2 * TimePoints.WEEKS_MILLIS) -> context.getString(R.string.week_ago)
            (duration < 3.5 * TimePoints.WEEKS_MILLIS) -> String.format(context.getString(R.string.weeks_ago),(duration/ TimePoints.WEEKS_MILLIS).toString())
            (DateUtil.isDateInCurrentYear(this)) -> SimpleDateFormat("dd MMMM").format(this)
            else -> SimpleDateFormat("dd MMM, yyyy").format(this)
        }
    }catch (e:Exception){
        e.printStackTrace()
    }
    return timeAgo
}
