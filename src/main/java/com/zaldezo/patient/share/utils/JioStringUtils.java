/*
 * Static helpers for validating text input (email, phone, password, numeric), formatting numbers
 * and dates for display, and small string conversions such as initials, digit-only phone numbers,
 * accent removal and Base64 images. The date helpers turn API strings into epoch milliseconds
 * through JioDateUtils.FORMAT_API. They then show today, yesterday or, in one variant, tomorrow as
 * resource strings, and fall back to a JioDateUtils formatter for other dates. The class keeps no
 * state.
 */
package com.zaldezo.patient.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JioStringUtils {

    /**
     * Uses Android's built-in email pattern; isEmailValid below uses a separate local regex with
     * its own rules.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Null or empty input is rejected before any matching.
     */
    public static boolean isValidPhoneNumber(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
    }

    public static boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        // Needs at least one digit, allows only letters, digits and !@#$%, and needs 8 or more
        // characters. abcdefg1 passes, abcdefgh fails for lacking a digit, and abc 1234 fails on
        // the space; password must be non-null.
        final String PASSWORD_PATTERN = "^(?=.*\\d+)[0-9a-zA-Z!@#$%]{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * show number 1 decimal if number not a round and hide decimal if number is round
     */
    public static String formatOneDecimal(Context context, Double number) {
        // Whole finite values print without a decimal point, so 3.0 gives 3. Fractions, infinities
        // and NaN (which never equals its floor) go through the resource format string.
        if (number == Math.floor(number) && !Double.isInfinite(number)) {
            return String.valueOf(number.intValue());
        } else {
            return String.format(context.getString(R.string.format_one_decimal), number);
        }
    }

    /**
     * no decimal
     */
    public static String formatNoDecimal(Context context, Double number) {
        // Same whole-number test as formatOneDecimal, so 4.0 gives 4 without touching the format
        // string.
        if (number == Math.floor(number) && !Double.isInfinite(number)) {
            return String.valueOf(number.intValue());
        } else {
            return String.format(context.getString(R.string.format_no_decimal), number);
        }
    }

    public static String formatDateTime(Context context, String dateResponse) {
        return formatDateTime(context, dateResponse, JioDateUtils.DISPLAY_INSIGHT_YY);
    }

    public static String formatDateTime(Context context, String dateResponse, SimpleDateFormat formatter) {
        // If parsing fails, 0 is kept, so the text shown is for the epoch instant rather than an
        // error.
        long dateLong = 0;
        try {
            dateLong = JioDateUtils.FORMAT_API.parse(dateResponse).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatDateTime(context, dateLong, formatter);
    }

    public static String formatDateTime(Context context, long dateResponse, SimpleDateFormat formatter) {
        return getStringDateTime(context, dateResponse, formatter);
    }


    public static String formatDateTime(Context context, long dateResponse) {
        return getStringDateTime(context, dateResponse, JioDateUtils.DISPLAY_INSIGHT_YY);
    }

    /**
     * Checks run in order: a date on the same calendar day as now gives the today string, then
     * yesterday is checked, and only other dates reach the formatter.
     */
    private static String getStringDateTime(Context context, long dateResponse, SimpleDateFormat formatter) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateResponse);

        Calendar now = Calendar.getInstance();
        if (JioDateUtils.isSameDay(cal.getTime(), now.getTime())) {
            return context.getString(R.string.format_date_today);
        }

        if (JioDateUtils.isYesterday(cal.getTime())) {
            return context.getString(R.string.format_yesterday);
        }

        return JioDateUtils.getStringTime(dateResponse, formatter);
    }

    public static String getStringDateTimeTomorrow(Context context, long dateResponse, SimpleDateFormat formatter) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateResponse);

        Calendar now = Calendar.getInstance();
        if (JioDateUtils.isSameDay(cal.getTime(), now.getTime())) {
            return context.getString(R.string.format_date_today);
        }

        if (JioDateUtils.isYesterday(cal.getTime())) {
            return context.getString(R.string.format_yesterday);
        }
        // Tomorrow is checked only after today and yesterday; this is the one difference from
        // getStringDateTime.
        if (JioDateUtils.isTomorrowDay(cal.getTime())) {
            return context.getString(R.string.format_tomorrow);
        }

        return JioDateUtils.getStringTime(dateResponse, formatter);
    }

    public static String formatDocumentImageDate(long dateLong) {
        return JioDateUtils.getStringTime(dateLong, JioDateUtils.DISPLAY_DOCUMENT_IMAGE);
    }

    public static String formatShowTime(long dateResponse) {
        return JioDateUtils.getStringTime(dateResponse, JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT);
    }

    public static String formatShowTime(String dateResponse) {
        // Same parse fallback as formatDateTime: an unparsable string shows the time of
        // millisecond 0 in the device time zone.
        long dateLong = 0;
        try {
            dateLong = JioDateUtils.FORMAT_API.parse(dateResponse).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return JioDateUtils.getStringTime(dateLong, JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT);
    }

    public static boolean isEmailValid(String email) {
        String regExpn =
                "^[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}$";

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        if (matcher.matches())
            return true;
        else
            return false;
    }

    /**
     * @param string is string you need to check
     * @return true if string is numeric or double, else return false
     */
    public static boolean isNumeric(String string) {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        // Parsing stops at the first character the default locale's number format can't read. The
        // check passes only if the whole string was consumed. "12abc" stops at 2 of 5 and fails.
        // An empty string is not a number.
        formatter.parse(string, pos);
        return !string.isEmpty() && string.length() == pos.getIndex();
    }

    public static Bitmap convertStringToBitMap(String encodedImage) {
        byte[] bytes = null;
        try {
            // Any decoding failure, including malformed Base64, ends in the catch and returns
            // null. BitmapFactory also returns null when the bytes are not a decodable image.
            bytes = Base64.decode(encodedImage, Base64.DEFAULT);

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception ex) {
            ex.getMessage();

            return null;
        }
    }

    public static String join(String[] arr, String separator){
        StringBuilder ans = new StringBuilder();
        int index=0;
        for(String s:arr){
            // Post-increment puts the separator before every element except the first: {a, b, c}
            // with ", " gives a, b, c, and an empty array gives an empty string.
            if(index++>0){
                ans.append(separator);
            }
            // A null element is appended as the text null.
            ans.append(s);
        }
        return ans.toString();
    }


    /**
     * @return phone number with all non-digit characters removed
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        } else {
           // Keeps digits only, so (12) 345-67 becomes 1234567; null passes through as null.
           return  phoneNumber.replaceAll("[^\\d]", "");
        }

    }

    public static boolean isNullOrEmpty(CharSequence s) {
        // True for null, for text that is empty after trimming spaces and control characters, and
        // for the literal word null in any case, as in NULL.
        return s == null || TextUtils.getTrimmedLength(s) == 0 || "null".equalsIgnoreCase(s.toString());
    }


    public static String getAvatarTextFromName(String firstName, String lastName) {
        // Missing names follow the isNullOrEmpty rules, so a name stored as the text null counts
        // as missing.
        if (JioStringUtils.isNullOrEmpty(firstName) && JioStringUtils.isNullOrEmpty(lastName)) {
            return  "NA";
        }
        StringBuilder result = new StringBuilder();
        if (!JioStringUtils.isNullOrEmpty(firstName)) {
            result.append(firstName.charAt(0));
        }
        if (!JioStringUtils.isNullOrEmpty(lastName)) {
            result.append(lastName.charAt(0));
        }
        // anna with no last name gives A; anna lee gives AL.
        return result.toString().toUpperCase();
    }

    public static String removeAccent(String value) {
        // NFD splits accented letters into a base letter plus combining marks, which the pattern
        // then deletes: é becomes e and ñ becomes n, while letters with no decomposition, such as
        // ø, stay.
        String nfdNormalizedString = Normalizer.normalize(value, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }
}
