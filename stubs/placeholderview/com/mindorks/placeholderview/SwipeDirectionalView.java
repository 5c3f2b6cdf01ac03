// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;

/** A swipe stack that reports directions; the app only uses its option type. */
public class SwipeDirectionalView extends SwipePlaceHolderView {
    public SwipeDirectionalView(Context context) {
        super(context);
    }

    public SwipeDirectionalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeDirectionalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Swipe options that also carry the allowed directions. */
    public static class SwipeDirectionalOption extends SwipeOption {
    }
}
