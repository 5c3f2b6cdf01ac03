/*
 * Callback for a RecyclerView item click, carrying the holder, clicked view, position and whether
 * the press was long.
 */
package com.zaldezo.base.jiointerface;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRecyclerViewItemClickListener {
    void onRecyclerViewItemClick(RecyclerView.ViewHolder viewHolder, View view, int position, boolean isLong);
}
