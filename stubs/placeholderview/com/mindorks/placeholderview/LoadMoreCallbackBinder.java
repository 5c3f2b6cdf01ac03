// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview;

/** Implemented by binders whose item asks for more data when it is shown. */
public interface LoadMoreCallbackBinder<T> {
    void bindLoadMore(T resolver);
}
