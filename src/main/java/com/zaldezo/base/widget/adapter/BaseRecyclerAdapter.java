/*
 * Abstract swipe-capable RecyclerView adapter that holds one item click listener. Subclasses read
 * it through the protected field or the getter, and still supply the view holders and binding.
 */
package com.zaldezo.base.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerSwipeAdapter<VH> {

    protected OnRecyclerViewItemClickListener onItemClickListener;

    public OnRecyclerViewItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
