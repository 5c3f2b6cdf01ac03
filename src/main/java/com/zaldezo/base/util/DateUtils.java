package com.zaldezo.base.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date constants and helpers. The app's JioDateUtils extends this class with its display
 * formatters.
 */
public class DateUtils {
    public static final long DAY_MINI_SECOND = 24L * 60 * 60 * 1000;
    /** The API's local date-time format. */
    public static final SimpleDateFormat FORMAT_API = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** Date-times the server sends in appointment details. */
    public static final SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    protected DateUtils() {
    }

    /** Now, in milliseconds. */
    public static long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /** Now, as a Date. */
    public static Date getCurrentDate2() {
        return new Date();
    }

    /** Now, in the API format. */
    public static String getCurrentDateStringByAPI() {
        return FORMAT_API.format(new Date());
    }

    /** The date in UTC, in the API format. */
    public static String getUTCDateStringByApi(Date date) {
        if (date == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_API.toPattern(), Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** The date in UTC, as an ISO-8601 string with milliseconds. */
    public static String getDateStringByUTC(Date date) {
        if (date == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** Now, in UTC, as an ISO-8601 string with milliseconds. */
    public static String getDateUTCString() {
        return getDateStringByUTC(new Date());
    }

    public static Date parseDateFromString(String value, SimpleDateFormat format) {
        if (value == null || format == null) return null;
        try {
            return format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getStringTime(long time, SimpleDateFormat format) {
        return format == null ? "" : format.format(new Date(time));
    }

    public static String getStringTime(Date date, SimpleDateFormat format) {
        return date == null || format == null ? "" : format.format(date);
    }

    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) return false;
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(Date first, Date second) {
        if (first == null || second == null) return false;
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    public static boolean isToDay(Date date) {
        return isSameDay(date, new Date());
    }

    public static boolean isYesterday(Date date) {
        return isSameDay(date, new Date(System.currentTimeMillis() - DAY_MINI_SECOND));
    }

    public static boolean isTomorrowDay(Date date) {
        return isSameDay(date, new Date(System.currentTimeMillis() + DAY_MINI_SECOND));
    }

    /** True when the device's short date format puts the day before the month. */
    public static boolean isDayBeforeMonth(Context context) {
        if (context == null) return isDayBeforeMonthV2();
        char[] order = DateFormat.getDateFormatOrder(context);
        for (char c : order) {
            if (c == 'd') return true;
            if (c == 'M') return false;
        }
        return false;
    }

    /** Same question answered from the default locale alone. */
    public static boolean isDayBeforeMonthV2() {
        String pattern = ((SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault())).toPattern();
        return pattern.indexOf('d') < pattern.indexOf('M');
    }

    /** "HH:mm" on 24-hour devices, "hh:mm a" otherwise. */
    public static String getSystemTimePattern(Context context) {
        return context != null && DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
    }

    public static SimpleDateFormat getDateFormat(Context context) {
        return new SimpleDateFormat(isDayBeforeMonth(context) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.getDefault());
    }

    public static SimpleDateFormat getTimeFormat(Context context) {
        return new SimpleDateFormat(getSystemTimePattern(context), Locale.getDefault());
    }

    public static SimpleDateFormat getLocalizedTimeFormat(Context context) {
        return getTimeFormat(context);
    }

    public static SimpleDateFormat getLocalizedDateFormatEEE_MMM_dd(Context context) {
        return new SimpleDateFormat(isDayBeforeMonth(context) ? "EEE, dd MMM" : "EEE, MMM dd", Locale.getDefault());
    }

    public static SimpleDateFormat getLocalizedDateFormat_MMMM_dd_yyyy(Context context) {
        return new SimpleDateFormat(isDayBeforeMonth(context) ? "dd MMMM, yyyy" : "MMMM dd, yyyy", Locale.getDefault());
    }
}
