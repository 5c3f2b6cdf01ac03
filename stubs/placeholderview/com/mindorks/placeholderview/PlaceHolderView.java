// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mindorks.placeholderview.annotations.NonReusable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView whose rows are plain item objects. Each item is bound by its generated
 * {@code <Item>$ViewBinder} when the app has one, otherwise from its annotations (@Layout, @View,
 * @Click, @Resolve, @Position, @LoadMore).
 */
public class PlaceHolderView extends RecyclerView {
    private final List<Object> resolvers = new ArrayList<>();
    private final Map<Object, ViewBinder<Object, View>> binders = new IdentityHashMap<>();
    private final Adapter adapter = new Adapter();
    private boolean internalChange;

    public PlaceHolderView(Context context) {
        super(context);
        setUp(context);
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public PlaceHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    private void setUp(Context context) {
        // A vertical list unless the layout XML already named a layout manager.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        internalChange = true;
        try {
            super.setAdapter(adapter);
        } finally {
            internalChange = false;
        }
    }

    /** Settings of the underlying list. */
    public Builder getBuilder() {
        return new Builder(this);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // RecyclerView clears its children here; that must not drop the items.
        boolean old = internalChange;
        internalChange = true;
        try {
            super.setLayoutManager(layout);
        } finally {
            internalChange = old;
        }
    }

    /** Appends an item and shows it. */
    public <T> PlaceHolderView addView(T resolver) {
        resolvers.add(resolver);
        adapter.notifyItemInserted(resolvers.size() - 1);
        return this;
    }

    /** Inserts an item at a position and shows it. */
    public <T> PlaceHolderView addView(int position, T resolver) {
        resolvers.add(position, resolver);
        adapter.notifyItemInserted(position);
        return this;
    }

    /** Removes an item (compared by identity) and unbinds it. */
    public <T> PlaceHolderView removeView(T resolver) {
        for (int i = 0; i < resolvers.size(); i++) {
            if (resolvers.get(i) == resolver) {
                resolvers.remove(i);
                release(resolver);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
        return this;
    }

    /** Removes the item at a position. */
    public PlaceHolderView removeView(int position) {
        if (position >= 0 && position < resolvers.size()) {
            release(resolvers.remove(position));
            adapter.notifyItemRemoved(position);
        }
        return this;
    }

    /** Removes every item. */
    @Override
    public void removeAllViews() {
        if (internalChange) {
            super.removeAllViews();
            return;
        }
        for (Object resolver : resolvers) release(resolver);
        resolvers.clear();
        adapter.notifyDataSetChanged();
    }

    /** Binds every item again. */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** Binds the item at a position again. */
    public void refreshView(int position) {
        adapter.notifyItemChanged(position);
    }

    /** Binds this item again. */
    public <T> void refreshView(T resolver) {
        int position = getViewResolverPosition(resolver);
        if (position >= 0) adapter.notifyItemChanged(position);
    }

    public Object getViewResolverAtPosition(int position) {
        return resolvers.get(position);
    }

    public <T> int getViewResolverPosition(T resolver) {
        for (int i = 0; i < resolvers.size(); i++) {
            if (resolvers.get(i) == resolver) return i;
        }
        return -1;
    }

    public List<Object> getAllViewResolvers() {
        return new ArrayList<>(resolvers);
    }

    public int getViewCount() {
        return resolvers.size();
    }

    private void release(Object resolver) {
        ViewBinder<Object, View> binder = binders.remove(resolver);
        if (binder != null) binder.unbind();
    }

    private ViewBinder<Object, View> binderFor(Object resolver) {
        ViewBinder<Object, View> binder = binders.get(resolver);
        if (binder == null) {
            binder = createBinder(resolver);
            binders.put(resolver, binder);
        }
        return binder;
    }

    @SuppressWarnings("unchecked")
    private static ViewBinder<Object, View> createBinder(Object resolver) {
        for (Class<?> c = resolver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Class<?> generated;
            try {
                generated = Class.forName(c.getName() + "$ViewBinder", true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Constructor<?> constructor : generated.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(resolver)) {
                    try {
                        constructor.setAccessible(true);
                        return (ViewBinder<Object, View>) constructor.newInstance(resolver);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create " + generated.getName(), e);
                    }
                }
            }
        }
        return (ViewBinder<Object, View>) (ViewBinder<?, ?>) new AnnotatedViewBinder(resolver);
    }

    /** Chainable settings of the list, as the library's builder offers them. */
    public static class Builder {
        private final PlaceHolderView view;

        Builder(PlaceHolderView view) {
            this.view = view;
        }

        public Builder setLayoutManager(LayoutManager layoutManager) {
            view.setLayoutManager(layoutManager);
            return this;
        }

        public Builder setHasFixedSize(boolean hasFixedSize) {
            view.setHasFixedSize(hasFixedSize);
            return this;
        }

        public Builder setItemViewCacheSize(int size) {
            view.setItemViewCacheSize(size);
            return this;
        }
    }

    private static final class Holder extends ViewHolder {
        ViewBinder<Object, View> binder;

        Holder(View itemView) {
            super(itemView);
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Holder> {
        /** Non-reusable items get their own view type, mapped back to their layout here. */
        private final Map<Integer, Integer> layoutOfType = new java.util.HashMap<>();
        private final Map<Object, Integer> uniqueType = new IdentityHashMap<>();
        private int nextUniqueType = -1;

        @Override
        public int getItemViewType(int position) {
            Object resolver = resolvers.get(position);
            int layoutId = binderFor(resolver).getLayoutId();
            if (resolver.getClass().getAnnotation(NonReusable.class) == null) {
                return layoutId;
            }
            Integer type = uniqueType.get(resolver);
            if (type == null) {
                type = nextUniqueType--;
                uniqueType.put(resolver, type);
                layoutOfType.put(type, layoutId);
            }
            return type;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Integer layoutId = viewType < 0 ? layoutOfType.get(viewType) : Integer.valueOf(viewType);
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new Holder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Object resolver = resolvers.get(position);
            ViewBinder<Object, View> binder = binderFor(resolver);
            if (holder.binder != null && holder.binder != binder) holder.binder.recycle();
            holder.binder = binder;
            binder.bindView(holder.itemView, position);
            if (binder instanceof LoadMoreCallbackBinder) {
                ((LoadMoreCallbackBinder<Object>) (LoadMoreCallbackBinder<?>) binder).bindLoadMore(resolver);
            }
            if (binder instanceof AnnotatedViewBinder && ((AnnotatedViewBinder) binder).hasLoadMore()) {
                final AnnotatedViewBinder loadMore = (AnnotatedViewBinder) binder;
                // Run after the layout pass, so the callback may add rows.
                post(loadMore::loadMore);
            }
        }

        @Override
        public void onViewRecycled(@NonNull Holder holder) {
            if (holder.binder != null) {
                holder.binder.recycle();
                holder.binder = null;
            }
        }

        @Override
        public int getItemCount() {
            return resolvers.size();
        }
    }
}
