// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview;

/** A binder for cards in a {@link SwipePlaceHolderView}; the swipe hooks report card movement. */
public abstract class SwipeViewBinder<T, F extends SwipePlaceHolderView.FrameView, P extends SwipePlaceHolderView.SwipeOption, Q extends SwipeDecor>
        extends ViewBinder<T, F> {

    public SwipeViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    protected void bindSwipeView(F itemView) {
    }

    protected void bindSwipeIn(T resolver) {
    }

    protected void bindSwipeOut(T resolver) {
    }

    protected void bindSwipeHead(T resolver) {
    }

    protected void bindSwipeInState() {
    }

    protected void bindSwipeOutState() {
    }

    protected void bindSwipeCancelState() {
    }
}
