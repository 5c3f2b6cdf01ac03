/*
 * RecyclerView view holder that stores an item click listener set from outside, for subclasses to
 * use through the protected field. The constructor only passes the item view to RecyclerView.
 */
package com.zaldezo.base.widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder{
    protected OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public BaseRecyclerViewHolder(final View pItemView) {
        super(pItemView);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener pOnRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = pOnRecyclerViewItemClickListener;
    }
}
