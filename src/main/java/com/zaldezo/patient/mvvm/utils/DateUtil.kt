/*
 * Formats and parses dates for display, switching patterns by the device language. Most formatters
 * funnel into formatDateForCurrentLocaleBase. It takes one pattern for Vietnamese and another for
 * every other language and optionally applies a time-zone id. Parsing goes through
 * parseIfPossible, which reads strings in a given zone and returns null on a parse error. Relative
 * labels such as today, yesterday and time ago come from string resources and the DateUtils checks
 * before falling back to absolute dates. Every call builds a fresh SimpleDateFormat, so no
 * formatter instance is shared between calls.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import android.text.format.DateFormat
import com.zaldezo.base.util.DateUtils
import java.text.ParseException
import java.util.Calendar

/**
 * Uses the locale stored in JioAppPreferences and the device default time zone.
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
 * No locale is passed, so month and day names follow the device default locale; only the zone is
 * changed.
 */
fun Date.formatByPattern(pattern: String, timeZone: TimeZone): String? {
    val formatter = SimpleDateFormat(pattern)
    formatter.timeZone = timeZone
    return formatter.format(this)
}

/**
 * Any exception, from a malformed pattern or unparseable text, is swallowed and becomes null.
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
 * Buckets the elapsed millis against multiples of the TimePoints constants. Under 1 minute-unit it
 * returns just now and under 2 one minute. Under 50 it gives a minute count, under 90 one hour,
 * under 24 hour-units the clock time, under 48 yesterday, under 7 day-units a day count, then
 * weeks up to 3.5. After that it shows a day-month date this year or a full date. Counts use
 * integer division, so 5.9 × MINUTE_MILLIS gives "5". Future dates have a negative duration and
 * land in just now.
 */
fun Date.getTimeAgo(context:Context): String? {
    // Returned unchanged as an empty string if a resource lookup or format call throws.
    var timeAgo:String? = ""
    try {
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

object DateUtil {

    private const val TAG = "DateUtil"

    /**
     * Layout expected by parseIfPossible by default and written by formatBookingDate, e.g.
     * 2017-12-21 16:51:17.
     */
    const val PATTERN_DEFAULT = "yyyy-MM-dd HH:mm:ss"
    const val PATTERN_DEFAULT_2 = "yyyy-MM-dd'T'HH:mm:ss"
    const val PATTERN_YYYY_MM_DD = "yyyy/MM/dd"
    const val PATTERN_HH_mm = "HH:mm"
    const val PATTERN_YYYY_MM_DD_HH_MM = "yyyy/MM/dd HH:mm"
    const val PATTERNMMMM_yyyy = "MMMM yyyy"
    const val PATTERNMMM_yyyy = "MMM yyyy"

    const val PATTERN_dd_MM_yyy_HH_mm = "dd/MM/yyyy, HH:mm" // 22/03/2019, 09:48
    const val PATTERN_dd_MM_yyy_HH_mm_a = "dd/MM/yyyy, hh:mm a" // 22/03/2019, 09:48 AM
    const val PATTERN_dd_MM_yyyy = "dd/MM/yyyy" // 22/03/2019
    const val PATTERN_MMM_dd_YYYY = "MMM dd, yyyy" // Mar 04, 2020
    const val PATTERN_MMM_dd_YYYY_HH_mm = "MMM dd, yyyy, HH:mm" // Mar 04, 2020, 09:44
    const val PATTERN_MMM_dd_YYYY_HH_mm_a = "MMM dd, yyyy, hh:mm a" // Mar 04, 2020, 09:44 AM
    const val PATTERN_MMM_dd = "MMM dd" // Mar 04
    const val PATTERN_dd_MMMM = "dd MMMM"
    const val PATTERN_hh_mm_a = "hh:mm a"

    /**
     * Gives day/month/year, a literal dash and 24-hour time, e.g. 26/05/2021- 18:30.
     */
    const val PATTERN_EEEE_dd_MM_HHmm = "dd/MM/yyyy'-' HH:mm"
    const val PATTERN_EEEE_dd_MM = "EEEE '-' dd/MM"
    const val PATTERN_EEE_MMM_dd = "EEE '-' MMM dd"
    const val PATTERN_EEEE_MMMM_dd = "EEEE '-' MMMM dd"

    const val PATTERN_EEEE_dd_MM_HHmm_2 = "EEEE dd/MM '|' HH:mm"
    const val PATTERN_EEE_MMM_dd_HHmm = "EEE '-' MMM dd '|' HH:mm"

    const val PATTERN_EEE_dd_MMMM_HHmm = "dd MMMM yyyy'-' HH:mm"
    const val PATTERN_dd_MMM_yyyy = "dd MMM, yyyy"
    const val PATTERN_dd_MMMM_yyyy = "dd MMMM, yyyy"
    const val PATTERN_EEEE_dd_MMMM = "EEEE '-' dd MMMM"

    const val PATTERN_MMM_dd_HH_mm_a = "MMM dd, hh:mm a"
    const val PATTERN_EEEE_dd_MM_hhmm_a = "EEEE dd/MM '-' hh:mm a"
    const val PATTERN_dd_MMMM_HH_mm_a = "dd MMMM, hh:mm a"
    const val PATTERN_EEE_dd_MMMM_hhmm_a = "EEE dd MMMM '-' hh:mm a"

    /**
     * Placeholder most methods here return when input is null or cannot be parsed or formatted.
     */
    const val EMPTY = "--"

    /**
     * Read on every access, so a locale change takes effect on the next call.
     */
    private val currentLocale: Locale get() = Locale.getDefault()

    fun now(): Date = Calendar.getInstance().getTime()

    fun plusYears(years: Int): Date {
        return plusYears(now(), years)
    }

    fun plusYears(date: Date, years: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.YEAR, years)
        return cal.time
    }

    fun plusMonths(months: Int): Date {
        return plusMonths(now(), months)
    }

    /**
     * Calendar.add clamps the day to the target month's length, so 31 January plus one month gives
     * the last day of February.
     */
    fun plusMonths(date: Date, months: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.MONTH, months)
        return cal.time
    }

    fun plusDays(days: Int): Date {
        return plusDays(now(), days)
    }

    fun plusDays(date: Date, days: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DATE, days)
        return cal.time
    }

    fun isAfter(d1: Date, d2: Date): Boolean {
        return d1.after(d2)
    }

    fun isBefore(d1: Date, d2: Date): Boolean {
        return d1.before(d2)
    }

    /**
     * Both bounds are exclusive and a null bound is open: a date equal to from or to returns
     * false, and with both bounds null every date returns true.
     */
    fun isBetween(date: Date, from: Date?, to: Date?): Boolean {
        return (from == null || isAfter(date, from)) && (to == null || isBefore(date, to))
    }

    fun getLocalizedDateFormat_MMMM_dd_yyyy(context: Context): SimpleDateFormat {
        val pattern = if (isDayBeforeMonth(context)) {
            "dd MMMM, yyyy"
        } else {
            "MMMM dd, yyyy"
        }

        val locale = context.resources.configuration.locale
        return SimpleDateFormat(pattern, locale)
    }

    /**
     * Reads the system date-field order and reports day-first when the first field is day, or the
     * first is not month and the second is day. So yMd gives false while dMy and ydM give true.
     * Any failure counts as month-first.
     */
    fun isDayBeforeMonth(pContext: Context): Boolean {
        return try {
            val dateFormatOrder = DateFormat.getDateFormatOrder(pContext)
            val dayIndex = dateFormatOrder[0]
            val monthIndex = dateFormatOrder[1]
            val yearIndex = dateFormatOrder[2]
            dayIndex == 'd'
                    || dayIndex != 'M' && monthIndex == 'd'
        } catch (pIgnored: Throwable) {
            false
        }
    }

    /**
     * Parses a UTC date string and formats it in the device time zone based on the current locale
     * {return} for example: 2:30 pm, today -> Today at 14:30
     * */
    @JvmStatic
    fun formatDateByUTC(dateString: String, context: Context): String {
        // Only parsing uses UTC; the date is then shown in the device zone because no zone id is
        // passed on.
        val timeZone = TimeZone.getTimeZone("UTC")
        return parseIfPossible(dateString, timeZone = timeZone)?.let {
            formatDateForCurrentLocale(date = it, context = context)
        } ?: EMPTY
    }

    @JvmStatic
    fun formatDateForCurrentLocale(dateString: String, context: Context, timeZone: String? = null): String {
        return parseIfPossible(dateString)?.let { date ->
            formatDateForCurrentLocale(date, context, timeZone)
        } ?: EMPTY
    }

    /**
     * For example: 2:30 pm, today -> Today at 14:30
     * */
    @JvmStatic
    fun formatDateForCurrentLocale(date: Date, context: Context, timeZone: String? = null): String {
        // Today, yesterday and tomorrow, as decided by DateUtils, get a resource label plus HH:mm
        // in the given zone; any other day gets the date-only format with no time.
        val locale = currentLocale
        val simpleDateFormat = SimpleDateFormat(PATTERN_HH_mm, locale)
        getTimeZone(timeZone)?.let {
            simpleDateFormat.timeZone = it
        }
        return when {
            DateUtils.isToDay(date) -> "${context.getString(R.string.today_at_label)} ${simpleDateFormat.format(date)}"
            DateUtils.isYesterday(date) -> "${context.getString(R.string.yesterday_label)} ${simpleDateFormat.format(date)}"
            DateUtils.isTomorrowDay(date) -> "${context.getString(R.string.tomorrow_label)} ${simpleDateFormat.format(date)}"
            else -> {
                formatDateForCurrentLocaleSimple(date, timeZone)
            }
        }
    }

    /**
     * For example: 2:30 pm, today -> Today at 02:30 pm
     * AM/PM are shown as SA/CH for Vietnamese
     * * {timeZone} is Nullable
     * */
    @JvmStatic
    fun formatDateForCurrentLocaleAmPm(date: Date, context: Context, timeZone: String? = null): String {
        val locale = currentLocale
        val simpleDateFormat = SimpleDateFormat(PATTERN_hh_mm_a, locale)
        getTimeZone(timeZone)?.let {
            simpleDateFormat.timeZone = it
        }
        // Checks run in order: today, yesterday, same year as now, then any other year.
        val result = when {
            DateUtils.isToDay(date) -> {
                String.format(context.getString(R.string.today_at_label_am_pm), simpleDateFormat.format(date))
            }
            DateUtils.isYesterday(date) -> {
                String.format(context.getString(R.string.yesterday_label_am_pm), simpleDateFormat.format(date))
            }
            DateUtils.isSameYear(date, Date()) -> {
                if (currentLocale.language == "en") {
                    // In English the comma of "MMM dd, hh:mm a" becomes " at ", so "Mar 04, 09:44
                    // AM" turns into "Mar 04 at  09:44 AM" with the original space kept.
                    formatDateForCurrentLocaleBase(date, PATTERN_dd_MMMM_HH_mm_a, PATTERN_MMM_dd_HH_mm_a, timeZone).replace(",", " at ")
                } else {
                    formatDateForCurrentLocaleBase(date, PATTERN_dd_MMMM_HH_mm_a, PATTERN_MMM_dd_HH_mm_a, timeZone)
                }
            }
            else -> {
                if (currentLocale.language == "en") {
                    // Only the last comma, between year and time, is replaced, so "Mar 04, 2020,
                    // 09:44" becomes "Mar 04, 2020 at  09:44"; this branch uses the 24-hour
                    // pattern.
                    formatDateTimeForCurrentLocaleSimple(date, timeZone).let { it.substringBeforeLast(",") + " at " + it.substringAfterLast(",") }
                } else {
                    formatDateTimeForCurrentLocaleSimple(date, timeZone)
                }
            }
        }
        // The SA/CH swap runs on the whole result string after every branch, including text from
        // the string resources.
        return if (currentLocale.language == "vi") {
            result.replace("AM", "SA").replace("PM", "CH")
        } else {
            result
        }
    }

    @JvmStatic
    fun formatDateForCurrentLocaleSimple(dateString: String): String {
        return parseIfPossible(dateString)?.let { date ->
            formatDateForCurrentLocaleSimple(date)
        } ?: EMPTY
    }

    @JvmStatic
    fun formatDateForCurrentLocaleSimple2(dateString: String): String {
        // Expects the 'T'-separated layout, e.g. 2017-12-21T16:51:17.
        return parseIfPossible(dateString, PATTERN_DEFAULT_2)?.let { date ->
            formatDateForCurrentLocaleSimple(date)
        } ?: EMPTY
    }

    /**
     * dd/MM/yyyy -> vi
     * MMM dd, yyyy -> en
     * @ Param
     *  * {timeZone} is Nullable
     */

    @JvmStatic
    fun formatDateForCurrentLocaleSimple(date: Date, timeZone: String? = null): String {
        return formatDateForCurrentLocaleBase(date, PATTERN_dd_MM_yyyy, PATTERN_MMM_dd_YYYY, timeZone)
    }

    /**
     * dd/MM/yyyy, HH:mm -> vi
     * MMM dd, yyyy, HH:mm -> en
     * @ Param
     *  * {timeZone} is Nullable
     */

    @JvmStatic
    fun formatDateTimeForCurrentLocaleSimple(date: Date, timeZone: String? = null): String {
        return formatDateForCurrentLocaleBase(date, PATTERN_dd_MM_yyy_HH_mm, PATTERN_MMM_dd_YYYY_HH_mm,  timeZone)
    }

    /**
     * dd/MM/yyyy, hh:mm a -> vi
     * MMM dd, yyyy, hh:mm a -> en
     * @ Param
     *  * {timeZone} is Nullable
     */

    @JvmStatic
    fun formatDateTimeForCurrentLocaleSimpleAmPM(date: Date, timeZone: String? = null): String {
        return formatDateForCurrentLocaleBase(date, PATTERN_dd_MM_yyy_HH_mm_a, PATTERN_MMM_dd_YYYY_HH_mm_a, timeZone)
    }

    /**
     * EEEE '-' dd/MM -> vi
     * EEE '-' MMM dd -> en
     * @ Param
     *  * {timeZone} is Nullable
     */

    @JvmStatic
    fun formatDayOfWeekForCurrentLocaleSimple(date: Date?, timeZone: String?): String {
        if (date == null) return EMPTY
        return formatDateForCurrentLocaleBase(date, PATTERN_EEEE_dd_MM, PATTERN_EEE_MMM_dd, timeZone)
    }

    /**
     * dd MMMM -> vi
     * MMM dd -> en
     */

    fun formatDateWithoutYearForCurrentLocale(timeStamp: Long): String {
        return try {
            formatDateForCurrentLocaleBase(Date(timeStamp), PATTERN_dd_MMMM, PATTERN_MMM_dd, null)
        } catch (e: Exception) {
            e.printStackTrace()
            EMPTY
        }
    }

    /**
     * dd MMMM, hh:mm a -> vi
     * MMM dd, hh:mm a -> en
     */

    private fun formatDateWithoutYearForCurrentLocaleAmPm(date: Date): String {
        return try {
            formatDateForCurrentLocaleBase(date, PATTERN_dd_MMMM_HH_mm_a, PATTERN_MMM_dd_HH_mm_a, null)
        } catch (e: Exception) {
            e.printStackTrace()
            EMPTY
        }
    }

    /**
     * Formats with patternVI for Vietnamese, patternEN otherwise
     */
    fun formatDateForCurrentLocaleBase(date: Date, patternVI: String, patternEN:String, timeZone: String? = null): String {
        val currentLocale = currentLocale
        // Only the language code is checked, so any vi locale takes patternVI and every other
        // language, not just English, takes patternEN.
        val simpleDateFormat = if (currentLocale.language == "vi") {
            SimpleDateFormat(patternVI, currentLocale)
        } else {
            SimpleDateFormat(patternEN, currentLocale)
        }
        // A null or empty zone id leaves the formatter on the device default zone.
        getTimeZone(timeZone)?.let {
            simpleDateFormat.timeZone = it
        }
        return simpleDateFormat.format(date)
    }

    /**
     * Only ParseException is caught; an invalid pattern throws IllegalArgumentException to the
     * caller. Parsing starts at the beginning of the string and may stop before its end, so
     * trailing text after a match is ignored.
     */
    fun parseIfPossible(dateString: String, pattern: String = PATTERN_DEFAULT, timeZone: TimeZone = TimeZone.getDefault()): Date? {
        val simpleDateFormat = SimpleDateFormat(pattern, currentLocale)
        simpleDateFormat.timeZone = timeZone
        return try {
            simpleDateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    private fun getTimeZone(timeZone: String?): TimeZone? {
        // A non-empty id is not validated here; TimeZone.getTimeZone returns GMT for an id it does
        // not recognise.
        return if(timeZone.isNullOrEmpty()) null
        else TimeZone.getTimeZone(timeZone)
    }

    fun formatBookingDate(date: java.util.Date?, timeZone: String): String {
        return try {
            // The return inside let leaves the whole method, so EMPTY below is reached only for a
            // null date.
            date?.let {
                val dateFormat = SimpleDateFormat(PATTERN_DEFAULT, currentLocale)
                dateFormat.timeZone = getTimeZone(timeZone)
                val result = dateFormat.format(it)
                return result
            }
            EMPTY
        } catch (e: Exception) {
            e.printStackTrace()
            EMPTY
        }
    }

    /**
     * The day is ignored: both fields are read in the device default zone, and the same month in
     * different years gives false.
     */
    fun isSameMonthYear(time1: Date, time2: Date): Boolean {
        val calendar = Calendar.getInstance()
        val calendar1 = Calendar.getInstance()
        calendar.time = time1
        calendar1.time = time2
        val isSameMonth = calendar[Calendar.MONTH] == calendar1[Calendar.MONTH]
        val isSameYear = calendar[Calendar.YEAR] == calendar1[Calendar.YEAR]
        return isSameMonth && isSameYear
    }

    /**
     * A null timestamp or a formatting failure both give "--", the same text as EMPTY.
     */
    fun parseTimestampInMillisecondToDateForCurrentLocale(time: Long?): String {
        if (time != null) {
            try {
                val date = Date(time)
                return formatDateForCurrentLocaleSimple(date)
            } catch (e: Exception) {
            }
        }
        return "--"
    }

    // 2017-12-21 16:51:17
    // yyyy-MM-dd HH:mm:ss
    fun parseAndShortenDate(time: String?): String {
        if (time != null) {
            val currentLocale = currentLocale
            try {
                val sdf = SimpleDateFormat(PATTERN_DEFAULT, currentLocale)
                val date = sdf.parse(time)
                return formatDateForCurrentLocaleSimple(date)
            } catch (e: ParseException) {
            }
        }
        return "--"
    }

    fun isDateInCurrentYear(date: Date): Boolean {
        val currentDate = java.util.Calendar.getInstance()
        val currentYear = currentDate.get(java.util.Calendar.YEAR)

        val calendar = java.util.Calendar.getInstance()
        calendar.time = date
        val year = calendar.get(java.util.Calendar.YEAR)

        return currentYear == year
    }

    /**
     * One day in milliseconds, 86,400,000, which fits in an Int.
     */
    private const val TIME_HOURS_24 = 24 * 60 * 60 * 1000

    @JvmStatic
    fun formatTimeDay(context: Context, date: java.util.Date?): String {
        if (date != null) {
            // LLL is the stand-alone month abbreviation, fixed to US English whatever the device
            // language.
            val sdf = SimpleDateFormat("LLL dd, yyyy", java.util.Locale.US)
            /// today
            val calendar = java.util.Calendar.getInstance()
            // Zeroing the clock fields gives local midnight today; yesterday's start is that minus
            // a fixed 24 hours.
            calendar[java.util.Calendar.HOUR_OF_DAY] = 0
            calendar[java.util.Calendar.MINUTE] = 0
            calendar[java.util.Calendar.SECOND] = 0
            calendar[java.util.Calendar.MILLISECOND] = 0
            val today = calendar.timeInMillis
            // yesterday
            val yesterday = today - TIME_HOURS_24

            // Comparisons are strict, so a time exactly at today's midnight is labelled yesterday,
            // and one at yesterday's midnight gets the formatted date; future times count as
            // today.
            return if (date.time > today) {
                context.getString(R.string.format_date_today)
            } else if (date.time > yesterday) {
                context.getString(R.string.format_yesterday)
            } else {
                sdf.format(date)
            }
        }

        // A null date gives an empty string rather than EMPTY.
        return ""
    }

    /**
     * format -> 26/05/2021- 18:30 -> vi
     * format -> 26 May 2021- 18:30 -> en
    * */
    fun formatTimeForHeader(timeUTC: String?, timeZone: String? = null): String {
        return formatTimeUTCBasedOnLocale(timeUTC, PATTERN_EEEE_dd_MM_HHmm, PATTERN_EEE_dd_MMMM_HHmm, timeZone)
    }

    /** format -> Sunday 26/05 | 18:30 -> vi
    * format -> Sun - May 26 | 18:30 -> en
    * */
    fun formatTimeForItemView(timeUTC: String?, timeZone: String? = null): String {
        return formatTimeUTCBasedOnLocale(timeUTC, PATTERN_EEEE_dd_MM_HHmm_2, PATTERN_EEE_MMM_dd_HHmm,  timeZone)
    }

    /**
     * Parses a UTC date string and formats it with patternVI or patternEN
     * */

    private fun formatTimeUTCBasedOnLocale(timeUTC: String?, patternVI: String, patternEN:String, timeZone: String? = null): String {
        // Two steps: timeUTC is read with PATTERN_DEFAULT in UTC, then rendered in timeZone, or in
        // the device zone when that is null or empty. Null input, a parse failure or any exception
        // gives EMPTY.
        try {
            timeUTC?.let {
                val date = parseIfPossible(timeUTC, timeZone = TimeZone.getTimeZone("UTC"))
                date?.let {
                    return formatDateForCurrentLocaleBase(date, patternVI, patternEN, timeZone)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return EMPTY
    }

    /**
     * format -> 26/05/2021- 18:30 -> vi
     * format -> 26 May 2021- 18:30 -> en
     * */
    fun formatTimeForHeader(timeStamp: Long?, timeZone: String? = null): String {
        // The long is taken as epoch milliseconds; unlike the String overload there is no UTC
        // parsing step.
        try {
            timeStamp?.let {
                val date = Date(it)
                return formatDateForCurrentLocaleBase(date, PATTERN_EEEE_dd_MM_HHmm, PATTERN_EEE_dd_MMMM_HHmm, timeZone)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return EMPTY
    }

    /**
     * format -> Sunday 26/05 - 06:30 PM -> vi
     * format -> Sun 26 May - 06:30 PM -> en
     * */
    fun formatTimeForHeaderAmPm(timeStamp: Long?, timeZone: String? = null): String {
        try {
            timeStamp?.let {
                val date = Date(it)
                return formatDateForCurrentLocaleBase(date, PATTERN_EEEE_dd_MM_hhmm_a, PATTERN_EEE_dd_MMMM_hhmm_a, timeZone)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return EMPTY
    }

    /**
     * Upcoming format ->
     * if today -> today at 06:30 pm
     * if yesterday -> yesterday at 06:30 pm
     * else -> Sunday 26/05 - 06:30 PM -> vi
     * format -> Sun 26 May - 06:30 PM -> en
     * */
    fun formatTimeForUpComing(date: Date, context: Context, timeZone: String? = null): String {
        // Today and yesterday match formatDateForCurrentLocaleAmPm, but every other date, past or
        // future, gets the weekday patterns, and AM/PM is never swapped to SA/CH here.
        val locale = currentLocale
        val simpleDateFormat = SimpleDateFormat(PATTERN_hh_mm_a, locale)
        getTimeZone(timeZone)?.let {
            simpleDateFormat.timeZone = it
        }
        return when {
            DateUtils.isToDay(date) -> {
                String.format(context.getString(R.string.today_at_label_am_pm), simpleDateFormat.format(date))
            }
            DateUtils.isYesterday(date) -> {
                String.format(context.getString(R.string.yesterday_label_am_pm), simpleDateFormat.format(date))
            }
            else -> {
                formatDateForCurrentLocaleBase(date, PATTERN_EEEE_dd_MM_hhmm_a, PATTERN_EEE_dd_MMMM_hhmm_a, timeZone)
            }
        }
    }

    /**
     * For example: 2:30 pm, today -> 14:30
     * */
    @JvmStatic
    fun formatTimeForCurrentLocale(dateString: String): String {
        // Both parsing and formatting use the device zone, so the clock time is not shifted.
        return parseIfPossible(dateString)?.let { date ->
            val locale = currentLocale
            SimpleDateFormat(PATTERN_HH_mm, locale).format(date)
        } ?: EMPTY
    }

    fun formatTimestampTo24H(time: Long?): String {
        if (time != null) {
            try {
                val dateFormat = SimpleDateFormat(PATTERN_HH_mm, currentLocale)
                // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the Long is
                // passed straight in; the device zone applies.
                return dateFormat.format(time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return EMPTY
    }

    /**
     * Format -> 18:30
     * */
    fun formatTimestampTo24H(timeStamp: Long?, timeZone: String?): String {
        return formatTimestampInSpecificTimezone(timeStamp, timeZone, PATTERN_HH_mm)
    }

    /**
     * Format -> 06:30 pm
     * */
    fun formatTimestampTo12H(timeStamp: Long?, timeZone: String?): String {
        return formatTimestampInSpecificTimezone(timeStamp, timeZone, PATTERN_hh_mm_a)
    }

    /**
     * Format date -> 26 May
     * */
    fun formatTimestampToDate(timeStamp: Long?, timeZone: String?): String {
        return formatTimestampInSpecificTimezone(timeStamp, timeZone, PATTERN_dd_MMMM)
    }

    private fun formatTimestampInSpecificTimezone(timeStamp: Long?, timeZone: String?, pattern: String): String {
        // Both a non-empty zone id and a timestamp are required; otherwise the result is EMPTY
        // without any formatting.
        if (!(timeZone.isNullOrEmpty() || timeStamp == null)) {
            try {
                val dateFormat = SimpleDateFormat(pattern, currentLocale)
                dateFormat.timeZone = TimeZone.getTimeZone(timeZone)
                return if (currentLocale.language == "vi") {
                    // The swap only changes output for the 12-hour pattern, which includes the
                    // AM/PM marker.
                    dateFormat.format(timeStamp).replace("AM", "SA").replace("PM", "CH")
                } else {
                    dateFormat.format(timeStamp)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return EMPTY
    }

    /**
     * 07/11/2022 - 15:00 -> vi
     * Nov 07, 2022 - 15:00 -> en
     * */
    @JvmStatic
    fun formatNotificationDateTime(date: Date, timeZone: String? = null): String {
        val locale = currentLocale
        val simpleDateFormat = SimpleDateFormat(PATTERN_HH_mm, locale)
        getTimeZone(timeZone)?.let {
            simpleDateFormat.timeZone = it
        }

        // Date and time parts use the same zone id, falling back to the device zone when it is
        // null or empty.
        val dateUTCStr = formatDateForCurrentLocaleSimple(date, timeZone)
        val timeUTCStr = simpleDateFormat.format(date)

        return "$dateUTCStr - $timeUTCStr"
    }

}
