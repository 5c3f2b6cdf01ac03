// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview;

import android.view.View;

import com.mindorks.placeholderview.annotations.Click;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Position;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.ViewPosition;
import com.mindorks.placeholderview.annotations.infinite.LoadMore;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Does what the annotation processor's generated ViewBinder would do, read from the item's
 * annotations: @View fields get their views, @Position/@ViewPosition fields the position, @Click
 * methods become click listeners, @Resolve methods run after binding and @LoadMore methods run
 * once the item is shown.
 */
final class AnnotatedViewBinder extends ViewBinder<Object, View> {

    AnnotatedViewBinder(Object resolver) {
        super(resolver, layoutOf(resolver), false);
    }

    static boolean isAnnotated(Object resolver) {
        return resolver.getClass().getAnnotation(Layout.class) != null;
    }

    private static int layoutOf(Object resolver) {
        Layout layout = resolver.getClass().getAnnotation(Layout.class);
        if (layout == null) {
            throw new IllegalArgumentException(resolver.getClass().getName()
                    + " has neither a generated ViewBinder nor a @Layout annotation");
        }
        return layout.value();
    }

    @Override
    protected void bindViews(Object resolver, View itemView) {
        for (Field field : resolver.getClass().getDeclaredFields()) {
            com.mindorks.placeholderview.annotations.View annotation =
                    field.getAnnotation(com.mindorks.placeholderview.annotations.View.class);
            if (annotation == null) continue;
            set(field, resolver, itemView.findViewById(annotation.value()));
        }
    }

    @Override
    protected void bindViewPosition(Object resolver, int position) {
        for (Field field : resolver.getClass().getDeclaredFields()) {
            if (field.getAnnotation(Position.class) != null || field.getAnnotation(ViewPosition.class) != null) {
                set(field, resolver, position);
            }
        }
    }

    @Override
    protected void bindClick(final Object resolver, View itemView) {
        for (final Method method : resolver.getClass().getDeclaredMethods()) {
            Click click = method.getAnnotation(Click.class);
            if (click == null) continue;
            View target = itemView.findViewById(click.value());
            if (target != null) {
                target.setOnClickListener(v -> invoke(method, resolver));
            }
        }
    }

    @Override
    protected void resolveView(final Object resolver) {
        for (Method method : resolver.getClass().getDeclaredMethods()) {
            if (method.getAnnotation(Resolve.class) != null) invoke(method, resolver);
        }
    }

    /** The @LoadMore methods of the item, run by PlaceHolderView after the item is on screen. */
    void loadMore() {
        Object resolver = getResolver();
        if (resolver == null) return;
        for (Method method : resolver.getClass().getDeclaredMethods()) {
            if (method.getAnnotation(LoadMore.class) != null) invoke(method, resolver);
        }
    }

    boolean hasLoadMore() {
        Object resolver = getResolver();
        if (resolver == null) return false;
        for (Method method : resolver.getClass().getDeclaredMethods()) {
            if (method.getAnnotation(LoadMore.class) != null) return true;
        }
        return false;
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot bind " + field, e);
        }
    }

    private static void invoke(Method method, Object target) {
        try {
            method.setAccessible(true);
            method.invoke(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        }
    }
}
