package com.zaldezo.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp/pixel conversion. */
public final class DeviceDimensionUtils {
    private DeviceDimensionUtils() {
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * metrics(context).density;
    }

    public static int getDisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
    }
}
