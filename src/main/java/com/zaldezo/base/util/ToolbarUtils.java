/*
 * Toolbar layout helpers: one reads the action bar height from the current theme, the other
 * detaches a global layout listener from a view.
 */
package com.zaldezo.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewTreeObserver;

/** Toolbar measurements. */
public final class ToolbarUtils {
    private ToolbarUtils() {
    }

    /** The theme's action bar height in pixels. */
    public static int getToolbarHeight(Context context) {
        // actionBarSize is resolved against the context's theme; a theme without it yields the
        // default 0 passed below.
        TypedArray styled = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return (int) styled.getDimension(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the dimension throws.
            styled.recycle();
        }
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A null view is ignored.
        if (view != null) view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
