// Stand-in for the SwipeMenuListView fork com.baoyz.swipemenulistviewall (no registry serves it): list adapter that says which rows may swipe.
package com.baoyz.swipemenulistviewall;

import android.widget.BaseAdapter;

/** A BaseAdapter whose rows can each turn the swipe menu on or off. */
public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
