// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview;

import android.view.View;

/**
 * Binds one item object (the resolver) to a view inflated from its layout. The generated binders
 * override the hooks; {@link PlaceHolderView} calls {@link #bindView} and {@link #recycle}.
 */
public abstract class ViewBinder<T, V extends View> {
    private T resolver;
    private Object animationResolver;
    private final int layoutId;
    protected final boolean nullable;

    public ViewBinder(T resolver, int layoutId, boolean nullable) {
        this.resolver = resolver;
        this.layoutId = layoutId;
        this.nullable = nullable;
    }

    public T getResolver() {
        return resolver;
    }

    protected void setResolver(T resolver) {
        this.resolver = resolver;
    }

    protected Object getAnimationResolver() {
        return animationResolver;
    }

    protected void setAnimationResolver(Object animationResolver) {
        this.animationResolver = animationResolver;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public boolean isNullable() {
        return nullable;
    }

    /** Binds in the library's order: views, position, clicks, then the resolve callback. */
    @SuppressWarnings("unchecked")
    void bindView(View itemView, int position) {
        T r = resolver;
        if (r == null) return;
        bindViews(r, (V) itemView);
        bindViewPosition(r, position);
        bindClick(r, (V) itemView);
        bindLongClick(r, (V) itemView);
        resolveView(r);
    }

    void recycle() {
        if (resolver != null) recycleView();
    }

    protected void resolveView(T resolver) {
    }

    protected void recycleView() {
    }

    protected void unbind() {
    }

    protected void bindViewPosition(T resolver, int position) {
    }

    protected void bindViews(T resolver, V itemView) {
    }

    protected void bindClick(T resolver, V itemView) {
    }

    protected void bindLongClick(T resolver, V itemView) {
    }
}
