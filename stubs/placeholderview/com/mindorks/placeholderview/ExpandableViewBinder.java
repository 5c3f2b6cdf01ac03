// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview;

import android.view.View;

/** A binder whose item can be expanded and collapsed; the state change calls the hooks. */
public abstract class ExpandableViewBinder<T, V extends View> extends ViewBinder<T, V> {
    private final boolean isParent;
    private final boolean isSingleTop;
    private boolean expanded;

    public ExpandableViewBinder(T resolver, int layoutId, boolean nullable, boolean isParent, boolean isSingleTop) {
        super(resolver, layoutId, nullable);
        this.isParent = isParent;
        this.isSingleTop = isSingleTop;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isParent() {
        return isParent;
    }

    public boolean isSingleTop() {
        return isSingleTop;
    }

    public void expand() {
        expanded = true;
        if (getResolver() != null) bindExpand(getResolver());
    }

    public void collapse() {
        expanded = false;
        if (getResolver() != null) bindCollapse(getResolver());
    }

    @Override
    void bindView(View itemView, int position) {
        super.bindView(itemView, position);
        if (getResolver() != null) {
            @SuppressWarnings("unchecked") V v = (V) itemView;
            bindToggle(getResolver(), v);
            if (isParent) bindParentPosition(position); else bindChildPosition(position);
        }
    }

    protected void bindToggle(T resolver, V itemView) {
    }

    protected void bindExpand(T resolver) {
    }

    protected void bindCollapse(T resolver) {
    }

    protected void bindParentPosition(int position) {
    }

    protected void bindChildPosition(int position) {
    }

    @Deprecated
    protected void bindAnimation(int deviceWidth, int deviceHeight, V view) {
    }
}
