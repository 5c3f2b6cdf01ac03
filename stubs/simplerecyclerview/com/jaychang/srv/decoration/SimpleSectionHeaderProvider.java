// Stand-in for SimpleRecyclerView (com.jaychang:simplerecyclerview, not served): tells where sections start and what their header looks like.
package com.jaychang.srv.decoration;

import android.view.View;

public abstract class SimpleSectionHeaderProvider<T> {
    /** The header view drawn above the first row of the section that item opens. */
    public abstract View getSectionHeaderView(T item, int position);

    /** Whether nextItem belongs to the same section as item (so no header between them). */
    public abstract boolean isSameSection(T item, T nextItem);

    /** Extra space (px) above a header. */
    public int getSectionHeaderMarginTop(T item, int position) {
        return 0;
    }
}
