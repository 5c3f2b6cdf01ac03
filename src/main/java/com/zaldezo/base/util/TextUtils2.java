package com.zaldezo.base.util;

/** Null-safe emptiness check that also treats blank text as empty. */
public final class TextUtils2 {
    private TextUtils2() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
