package com.zaldezo.base.util;

import android.content.Context;

/** dp and pixel conversion, rounded to whole pixels. */
public final class DimenUtil {
    private DimenUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
