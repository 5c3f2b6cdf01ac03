// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A stack of swipe cards. The app only uses its nested types (the card frame and the options)
 * in its swipe binders, so the view itself is a plain frame.
 */
public class SwipePlaceHolderView extends FrameLayout {
    public SwipePlaceHolderView(Context context) {
        super(context);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The frame one card's layout is inflated into. */
    public static class FrameView extends FrameLayout {
        public FrameView(Context context) {
            super(context);
        }

        public FrameView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /** Swipe behaviour options of a card stack. */
    public static class SwipeOption {
        private boolean isViewLocked;

        public void setIsViewLocked(boolean locked) {
            isViewLocked = locked;
        }

        public boolean getIsViewLocked() {
            return isViewLocked;
        }
    }
}
