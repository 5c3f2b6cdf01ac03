// Stand-in for FlycoTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib, not served): what one tab shows.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    /** Drawable resource shown while the tab is selected (0: none). */
    int getTabSelectedIcon();

    /** Drawable resource shown while the tab is not selected (0: none). */
    int getTabUnselectedIcon();
}
