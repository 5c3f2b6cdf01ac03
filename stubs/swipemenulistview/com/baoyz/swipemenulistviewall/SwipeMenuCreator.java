// Stand-in for the SwipeMenuListView fork com.baoyz.swipemenulistviewall (no registry serves it): builds the menu of a row.
package com.baoyz.swipemenulistviewall;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
