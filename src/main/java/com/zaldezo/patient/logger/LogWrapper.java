package com.zaldezo.patient.logger;

import android.util.Log;

/** Thin front for android.util.Log used by the base fragment and view models. */
public final class LogWrapper {
    private static final String TAG = "ZaldeZo";

    private LogWrapper() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
