/*
 * Holds the app's shared date and time formatters as static fields and the helpers that format,
 * parse and compare times with them. Some fields are built when the class loads. Many are built
 * only in reload(), from the default locale, the day-before-month setting and the system time
 * pattern, so reload() must run before any helper that uses those fields. Otherwise the field is
 * null and the call throws a NullPointerException. The helpers give relative "today"/"yesterday"
 * labels, format clock times, convert between strings and epoch milliseconds, describe time zones,
 * split time strings and compute an age.
 */
package com.zaldezo.patient.share.utils.date;

import android.content.Context;
import android.text.TextUtils;

import com.zaldezo.base.util.DateUtils;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.patient.ZaldeZoApplication;
import com.zaldezo.patient.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DAY_MINI_SECOND, getCurrentDate, getStringTime, isDayBeforeMonth and getSystemTimePattern are
 * called without a qualifier and are not declared here, so they resolve through DateUtils.
 */
public class JioDateUtils extends DateUtils
{
    /**
     * Built during class initialization, so ZaldeZoApplication.getContext() must already work when
     * this class is first touched; reload() later rebuilds it with the same rule.
     */
    public static SimpleDateFormat DISPLAY_ORDER_TIME = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd MMM, yyyy HH:mm" : "MMM dd, yyyy HH:mm", Locale.getDefault());
    /**
     * Fixed to Locale.US and never reassigned, so strings exchanged with the API keep ASCII digits
     * whatever the device language; formatStringToDate parses with it and
     * getYesterdayDateStringByAPI formats with it.
     */
    public static final SimpleDateFormat FORMAT_API = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static SimpleDateFormat ISO8601_PARSER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    /**
     * The Z letter expects an RFC 822 offset such as +0530; this variant also requires a
     * three-digit millisecond part after the seconds.
     */
    public static SimpleDateFormat ISO8601_PARSER_WITH_MS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
    /**
     * Assigned only in reload(), together with the long-style sibling below.
     */
    public static SimpleDateFormat DISPLAY_DOCUMENT_IMAGE_DETAIL_EN;
    public static DateFormat DISPLAY_DOCUMENT_IMAGE_DETAIL_OTHER;
    public static SimpleDateFormat PROCESS_MEDICATION_TIME = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * A 12-hour clock with an AM/PM marker in Locale.US; parsing "07:30 PM" sets only time fields,
     * so the result is that time on the epoch's first day in the default time zone.
     */
    public static SimpleDateFormat PROCESS_MEDICATION_TIME_TYPE = new SimpleDateFormat("hh:mm a", Locale.US);
    public static SimpleDateFormat DISPLAY_SYSTEM_TIME_FORMAT;
    public static SimpleDateFormat PROCESS_AVAILABLE_DATE_TIME_PHYSICIAN = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    public static SimpleDateFormat PROCESS_AVAILABLE_TIME_PHYSICIAN = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * The hh letters give hours 1 to 12 with no marker, so 13:05 is formatted as 01:05.
     */
    public static SimpleDateFormat PROCESS_AVAILABLE_TIME_PHYSICIAN_12_HOUR = new SimpleDateFormat("hh:mm", Locale.US);
    public static SimpleDateFormat PROCESS_AVAILABLE_DATE_PHYSICIAN = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Always yields the English AM/PM marker, unlike DISPLAY_AVAILABLE_PHYSICIAN_TIME_TYPE, which
     * reload() builds with the default locale.
     */
    public static SimpleDateFormat DISPLAY_AVAILABLE_PHYSICIAN_TIME_TYPE_ENGLISH = new SimpleDateFormat("a", Locale.US);
    public static SimpleDateFormat DISPLAY_AVAILABLE_PHYSICIAN_TIME_TYPE;
    public static SimpleDateFormat DISPLAY_PERSONAL_DETAIL_DOB;
    public static SimpleDateFormat FORMAT_DOB_ONBOARDING;
    public static SimpleDateFormat DISPLAY_EFFECTIVE_DATE;
    public static SimpleDateFormat DISPLAY_APPOINTMENT_CALENDAR;
    public static SimpleDateFormat DISPLAY_MY_PROMO_CODE;
    public static SimpleDateFormat DISPLAY_MY_SUBSCRIPTION;
    /**
     * Private and assigned only in reload(); formatTimeDay and formatTimeDayForNotification use it
     * for anything older than yesterday.
     */
    private static SimpleDateFormat MONTH_DAY_YEAR;
    private static SimpleDateFormat RECENT_TIME_IN_DAY;
    public static SimpleDateFormat DISPLAY_WEIGHT_DATE;
    public static SimpleDateFormat DISPLAY_MY_APPOINTMENT;
    public static SimpleDateFormat DISPLAY_CLINICAL_NOTE_DATE;
    public static SimpleDateFormat DISPLAY_DOCUMENT_IMAGE;
    public static SimpleDateFormat DISPLAY_EDIT_WEIGHT_DATE;
    public static SimpleDateFormat DISPLAY_BOOK_APPOINTMENT_DATE;
    public static SimpleDateFormat DISPLAY_AVAILABILITY_CALENDAR;
    public static SimpleDateFormat DISPLAY_EDIT_APPOINTMENT_DATE;
    public static SimpleDateFormat DISPLAY_VIEW_EFFECTIVE_DATE;
    public static SimpleDateFormat DISPLAY_CARE_APPOINTMENT_DATE;
    public static SimpleDateFormat DISPLAY_DOB;
    public static SimpleDateFormat DISPLAY_INSIGHT;
    public static SimpleDateFormat DISPLAY_INSIGHT_YY;
    public static SimpleDateFormat DISPLAY_YY;
    public static SimpleDateFormat DISPLAY_STANDARD_DATE;
    
    /**
     * Each call reads the current default locale and the current results of isDayBeforeMonth and
     * getSystemTimePattern. Formatters made earlier keep the old settings until this runs again.
     * Fields built at class load that are not listed here, such as FORMAT_API, are left untouched.
     */
    public static void reload() {
        DISPLAY_ORDER_TIME = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd MMM, yyyy HH:mm" : "MMM dd, yyyy HH:mm", Locale.getDefault());
        ISO8601_PARSER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        ISO8601_PARSER_WITH_MS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        DISPLAY_WEIGHT_DATE = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "EEE, d MMM yyyy" : "EEE, MMM d yyyy", Locale.getDefault());
        DISPLAY_INSIGHT = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.getDefault());
        DISPLAY_INSIGHT_YY = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd/MM/yy" : "MM/dd/yy", Locale.getDefault());
        // Joins the short numeric date and the system time pattern with ", ", so a day-first
        // device gets the time after a date such as dd/MM/yy.
        DISPLAY_YY = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd/MM/yy, " + getSystemTimePattern(ZaldeZoApplication.getContext()) : "MM/dd/yy, " + getSystemTimePattern(ZaldeZoApplication.getContext()), Locale.getDefault());
        DISPLAY_DOCUMENT_IMAGE = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd MMM, yyyy" : "MMM dd, yyyy", Locale.getDefault());
        // The pattern order is fixed month-first, but month names still follow the default locale.
        DISPLAY_DOCUMENT_IMAGE_DETAIL_EN = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        // Uses the locale's own LONG date style rather than a pattern, which is why this field is
        // typed DateFormat and not SimpleDateFormat.
        DISPLAY_DOCUMENT_IMAGE_DETAIL_OTHER = DateFormat.getDateInstance(DateFormat.LONG);
        DISPLAY_SYSTEM_TIME_FORMAT = new SimpleDateFormat(getSystemTimePattern(ZaldeZoApplication.getContext()), Locale.getDefault());
        DISPLAY_PERSONAL_DETAIL_DOB = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd MMMM yyyy" : "MMMM dd yyyy", Locale.getDefault());
        FORMAT_DOB_ONBOARDING = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        DISPLAY_EDIT_WEIGHT_DATE = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "EEE, d MMM yyyy " + getSystemTimePattern(ZaldeZoApplication.getContext()) : "EEE, MMM d yyyy " + getSystemTimePattern(ZaldeZoApplication.getContext()), Locale.getDefault());
        DISPLAY_EFFECTIVE_DATE = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.getDefault());
        DISPLAY_VIEW_EFFECTIVE_DATE =new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd/MM/yy" : "MM/dd/yy", Locale.getDefault());
        DISPLAY_AVAILABLE_PHYSICIAN_TIME_TYPE = new SimpleDateFormat("a", Locale.getDefault());
        DISPLAY_APPOINTMENT_CALENDAR = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault());
        DISPLAY_BOOK_APPOINTMENT_DATE = new SimpleDateFormat("EEE, MMM d " + getSystemTimePattern(ZaldeZoApplication.getContext()), Locale.getDefault());
        DISPLAY_MY_PROMO_CODE = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd MMM yyyy" : "MMM dd yyyy", Locale.getDefault());
        DISPLAY_MY_SUBSCRIPTION = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd MMM, yyyy" : "MMM dd, yyyy", Locale.getDefault());
        DISPLAY_CLINICAL_NOTE_DATE = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "EEE, d MMM " + getSystemTimePattern(ZaldeZoApplication.getContext()) : "EEE, MMM d " + getSystemTimePattern(ZaldeZoApplication.getContext()), Locale.getDefault());
        DISPLAY_MY_APPOINTMENT = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "EEE, dd MMM" : "EEE, MMM dd", Locale.getDefault());
        DISPLAY_AVAILABILITY_CALENDAR = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        DISPLAY_CARE_APPOINTMENT_DATE = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.getDefault());
        
        DISPLAY_EDIT_APPOINTMENT_DATE = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ?  "dd MMM, yyyy" : "MMM dd, yyyy", Locale.getDefault());
        DISPLAY_DOB = new SimpleDateFormat(isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd MMM yyyy" : "MMM dd yyyy", Locale.getDefault());
        // LLL is the stand-alone abbreviated month form, which some locales spell differently from
        // the MMM form used inside a date.
        MONTH_DAY_YEAR = new SimpleDateFormat("LLL dd, yyyy", Locale.getDefault());
        RECENT_TIME_IN_DAY = new SimpleDateFormat(getSystemTimePattern(ZaldeZoApplication.getContext()), Locale.getDefault());
        
        // Unlike the rest, this uses isDayBeforeMonthV2 with no context and Locale.US, and its
        // month-first branch shows a month name instead of a number.
        DISPLAY_STANDARD_DATE = new SimpleDateFormat(isDayBeforeMonthV2() ? "dd/MM/yyyy" : "MMM dd, yyyy", Locale.US);
    }
    
    /**
     * Includes the year only when the date is the first day of its year; on any other day the
     * result is "dd MMMM". A new formatter is made on each call, so reload() is not needed here.
     */
    public static String getDateAvailabilityDisplay(Calendar calendarDate) {
        if (calendarDate.get(Calendar.DAY_OF_YEAR) == 1) {
            return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(calendarDate.getTimeInMillis());
        } else {
            return new SimpleDateFormat("dd MMMM", Locale.getDefault()).format(calendarDate.getTimeInMillis());
        }
    }
    
    /**
     * Returns the "today" string for anything after the computed start of today, including future
     * timestamps. Anything within one DAY_MINI_SECOND before that gets "yesterday", and older
     * values use MONTH_DAY_YEAR. A timestamp exactly equal to the computed start of today fails the
     * strict test and counts as yesterday.
     */
    public static String formatTimeDay(Context context, long timestamp) {
        // Starts from the current instant; the three calls below clear hour, minute and second to
        // get the start-of-day boundary that the comparisons use.
        Calendar calendar = Calendar.getInstance();
        
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        
        long today = calendar.getTimeInMillis();
        long todayMinusOneDay = today - DAY_MINI_SECOND;
        
        if (timestamp > today) {
            return (context.getString(R.string.format_date_today));
        } else if (timestamp > todayMinusOneDay) {
            return context.getString(R.string.format_yesterday);
        } else {
            // Reached when the timestamp is at or before todayMinusOneDay; MONTH_DAY_YEAR must
            // have been built by reload() first.
            return MONTH_DAY_YEAR.format(timestamp);
        }
    }
    
    /**
     * Uses the same boundaries as formatTimeDay. Only the today branch differs: it appends the
     * notify_appointment_at string and the time from RECENT_TIME_IN_DAY. For example, a timestamp
     * later today gives the today label, then that string, then a time such as 14:05 in the system
     * pattern.
     */
    public static String formatTimeDayForNotification(Context context, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        
        long today = calendar.getTimeInMillis();
        long todayMinusOneDay = today - DAY_MINI_SECOND;
        
        if (timestamp > today) {
            return (context.getString(R.string.format_date_today) + context.getResources().getString(R.string.notify_appointment_at) + RECENT_TIME_IN_DAY.format(timestamp));
        } else if (timestamp > todayMinusOneDay) {
            return context.getString(R.string.format_yesterday);
        } else {
            return MONTH_DAY_YEAR.format(timestamp);
        }
    }
    
    /**
     * Subtracts one DAY_MINI_SECOND from getCurrentDate() and keeps the time of day, so the result
     * is a full FORMAT_API string, not a midnight value.
     */
    public static String getYesterdayDateStringByAPI() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentDate() - DateUtils.DAY_MINI_SECOND);
        return FORMAT_API.format(calendar.getTime());
    }
    
    /**
     * Applies hour and minute to today's date in a lenient Calendar, so out-of-range input rolls
     * over: hour 25, minute 0 becomes 01:00 on the next day, shown as 01:00 in a 24-hour pattern.
     */
    public static String showTimeFromHourAndMinute(int hour, int min) {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        final Date dateToFormat = c.getTime();
        return DISPLAY_SYSTEM_TIME_FORMAT.format(dateToFormat);
    }
    
    /**
     * Whatever the 24-hour setting, the output follows DISPLAY_SYSTEM_TIME_FORMAT, whose pattern
     * reload() took from getSystemTimePattern.
     */
    public static String showTimeFromTimeInMillis(Context context, long lTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lTime);
        final Date dateToFormat = c.getTime();
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            return DISPLAY_SYSTEM_TIME_FORMAT.format(dateToFormat);
        } else {
            return DISPLAY_SYSTEM_TIME_FORMAT.format(dateToFormat);
        }
    }
    
    /**
     * The output pattern comes from DISPLAY_SYSTEM_TIME_FORMAT, not from a fixed 24-hour pattern.
     */
    public static String showTime24HourFromTimeInMillis(long lTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lTime);
        final Date dateToFormat = c.getTime();
        return DISPLAY_SYSTEM_TIME_FORMAT.format(dateToFormat);
    }
    
    /**
     * Returns -1 when the string does not match "hh:mm a"; the stack trace is printed and the
     * exception is not rethrown.
     */
    public static long getTimeInMillisFromDate(String strDate) {
        try {
            Date date = PROCESS_MEDICATION_TIME_TYPE.parse(strDate);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return -1;
    }
    
    /**
     * Same contract as the single-argument overload, but with the caller's formatter; -1 means the
     * parse failed.
     */
    public static long getTimeInMillisFromDate(String strDate, SimpleDateFormat displayFormat) {
        try {
            Date date = displayFormat.parse(strDate);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return -1;
    }
    
    /**
     * Null, empty or unparseable input leaves time at 0, so getStringTime receives 0 rather than
     * an error.
     */
    public static String formatStringToDate(final String strDate, SimpleDateFormat format) {
        long time = 0;
        try {
            if (!TextUtils.isEmpty(strDate)) {
                time = FORMAT_API.parse(strDate).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getStringTime(time, format);
    }
    
    /**
     * Same steps and formatter as showTimeFromHourAndMinute, so both give the same string for the
     * same hour and minute.
     */
    public static String showHour24Time(int hour, int min) {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        final Date dateToFormat = c.getTime();
        return DISPLAY_SYSTEM_TIME_FORMAT.format(dateToFormat);
    }
    
    /**
     * Copies the "yyyy-MM-dd HH:mm" pattern into a new English-locale formatter set to the given
     * zone. The shared field keeps its own zone, and the current instant is shown as wall time in
     * that zone. An unknown zone ID makes TimeZone.getTimeZone return GMT.
     */
    public static String getDateTimeFromTimeZone(String strTimeZone) {
        SimpleDateFormat displayLocalFormat = new SimpleDateFormat(PROCESS_AVAILABLE_DATE_TIME_PHYSICIAN.toPattern(), Locale.ENGLISH);
        displayLocalFormat.setTimeZone(TimeZone.getTimeZone(strTimeZone));
        return displayLocalFormat.format(Calendar.getInstance().getTime());
    }
    
    /**
     * Formats the current instant so only the zone's offset at that moment appears, which reflects
     * daylight saving in effect now. An unknown ID again falls back to GMT.
     */
    public static String getOffsetTimeFromTimeZone(String strTimeZone) {
        SimpleDateFormat timeDiffFormat = new SimpleDateFormat("ZZZZ", Locale.ENGLISH);
        timeDiffFormat.setTimeZone(TimeZone.getTimeZone(strTimeZone));
        return timeDiffFormat.format(Calendar.getInstance().getTime());
    }
    
    /**
     * Splits on single spaces, so "07:30 CH" gives {"07:30", "PM"}. A string with no space has no
     * second element; the resulting exception, or one from a null input, returns {strDate, ""}.
     * Two spaces in a row make time[1] empty, so it is left alone and the array has three
     * elements.
     */
    public static String[] splitTime(String strDate) {
        try {
            String[] time = strDate.trim().split(" ");
            // Maps localized day-period markers to AM/PM
            if (!StringUtils.isNullOrEmpty(time[1])) {
                time[1] = time[1].replace("SA", "AM").replace("CH", "PM");
            }
            return time;
        }
        catch (Exception e) {
            return new String[] { strDate, "" };
        }
    }
    
    /**
     * Throws IllegalArgumentException for a birth date after the current instant. Otherwise it
     * starts from the year difference and subtracts one if the birthday has not come yet this
     * year.
     */
    public static int getAge(Date dateOfBirth) {
        Calendar now = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        dob.setTime(dateOfBirth);
        if (dob.after(now)) {
            throw new IllegalArgumentException("Can't be born in the future");
        }
        int currentYear = now.get(Calendar.YEAR);
        int birthYear = dob.get(Calendar.YEAR);
        int age = currentYear - birthYear;
        int currentMonth = now.get(Calendar.MONTH);
        int birthMonth = dob.get(Calendar.MONTH);
        // Calendar months are 0-based, but only their order matters here. The day-of-year test
        // also subtracts one when the birthday's day of year is more than 3 ahead of today's. For
        // example, a birthday on day 104 seen on day 100 reduces the age.
        if (dob.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) > 3 || birthMonth > currentMonth) {
            age--;
        } else if (currentMonth == birthMonth) {
            int currentDay = now.get(Calendar.DAY_OF_MONTH);
            int birthDay = dob.get(Calendar.DAY_OF_MONTH);
            // Same month: a year difference of 30 with birth day 20 and current day 10 gives 29.
            if (birthDay > currentDay) {
                age--;
            }
        }
        return age;
    } 
}
