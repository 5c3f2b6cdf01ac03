// Stand-in for SimpleRecyclerView (com.jaychang:simplerecyclerview, not served): the view holder cells create.
package com.jaychang.srv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
