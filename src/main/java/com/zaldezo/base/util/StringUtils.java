package com.zaldezo.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Base64;
import android.util.Patterns;

import com.zaldezo.patient.R;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/** String checks and conversions shared by the screens. */
public final class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Z0-9a-z._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}$");
    /** At least 8 characters of digits, ASCII letters and !@#$%, with at least one digit. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d+)[0-9a-zA-Z!@#$%]{8,}$");
    /** A tax code is 10 digits, optionally followed by "-" and a 3-digit branch number. */
    private static final Pattern TAX_CODE = Pattern.compile("^\\d{10}(-\\d{3})?$");

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(CharSequence value) {
        return isNullOrEmpty(value);
    }

    public static boolean isEmailValid(CharSequence email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPhoneNumber(CharSequence phone) {
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isTaxCodeValid(String taxCode) {
        return taxCode != null && TAX_CODE.matcher(taxCode.trim()).matches();
    }

    /** True when the whole string reads as a number in the default locale. */
    public static boolean isNumeric(String value) {
        if (isNullOrEmpty(value)) return false;
        ParsePosition pos = new ParsePosition(0);
        NumberFormat.getInstance().parse(value, pos);
        return value.length() == pos.getIndex();
    }

    /** The text with the span (usually a typeface span) over all of it. */
    public static SpannableString typeface(CharacterStyle span, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** First letter upper case, the rest unchanged. */
    public static String capitalize(String value) {
        if (isNullOrEmpty(value)) return value;
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }

    /** The decoded query parameters of a URL, in order. */
    public static Map<String, String> splitQuery(String url) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (url == null) return pairs;
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int idx = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(idx > 0 ? pair.substring(0, idx) : pair, "UTF-8");
                String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : "";
                pairs.put(key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return pairs;
    }

    /** PNG bytes of the bitmap in Base64, or null without a bitmap. */
    public static String convertBitMapToString(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * "Today at 10:30", "Yesterday at 10:30", "Tomorrow at 10:30", or the date in the given
     * format for other days.
     */
    public static String getStringDateAndTimeAt(Context context, long time, SimpleDateFormat format) {
        java.util.Date date = new java.util.Date(time);
        String clock = DateUtils.getStringTime(time, DateUtils.getLocalizedTimeFormat(context));
        if (DateUtils.isToDay(date)) {
            return context.getString(R.string.today_at_label) + " " + clock;
        } else if (DateUtils.isYesterday(date)) {
            return context.getString(R.string.yesterday_label) + " " + clock;
        } else if (DateUtils.isTomorrowDay(date)) {
            return context.getString(R.string.tomorrow_label) + " " + clock;
        }
        return DateUtils.getStringTime(time, format);
    }
}
