// Stand-in for SimpleRecyclerView (com.jaychang:simplerecyclerview, not served): one row: an item, its layout and how it binds.
package com.jaychang.srv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A row of a SimpleRecyclerView: holds its item, names its layout, makes and binds its holder. */
public abstract class SimpleCell<T, VH extends SimpleViewHolder> {

    public interface OnCellClickListener<T> {
        void onCellClicked(T item);
    }

    public interface OnCellLongClickListener<T> {
        void onCellLongClicked(T item);
    }

    private T item;
    private OnCellClickListener<T> onCellClickListener;
    private OnCellLongClickListener<T> onCellLongClickListener;

    public SimpleCell(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    protected abstract int getLayoutRes();

    protected abstract VH onCreateViewHolder(ViewGroup parent, View cellView);

    protected abstract void onBindViewHolder(VH holder, int position, Context context, Object payload);

    protected void onUnbindViewHolder(VH holder) {
    }

    protected long getItemId() {
        return item != null ? item.hashCode() : 0;
    }

    public int getSpanSize() {
        return 1;
    }

    public OnCellClickListener<T> getOnCellClickListener() {
        return onCellClickListener;
    }

    /** Called with the cell's item when its row is tapped. */
    public void setOnCellClickListener(OnCellClickListener<T> onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
    }

    public OnCellLongClickListener<T> getOnCellLongClickListener() {
        return onCellLongClickListener;
    }

    public void setOnCellLongClickListener(OnCellLongClickListener<T> onCellLongClickListener) {
        this.onCellLongClickListener = onCellLongClickListener;
    }
}
