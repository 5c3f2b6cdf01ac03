// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview;

/** Visual settings of swipe cards (margins, padding); carried through as plain values. */
public class SwipeDecor {
    private int marginTop;
    private int marginLeft;
    private int paddingTop;
    private int paddingLeft;

    public SwipeDecor setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    public SwipeDecor setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public SwipeDecor setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public SwipeDecor setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }
}
