// Stand-in for the SwipeMenuListView fork com.baoyz.swipemenulistviewall (no registry serves it): one button of a row's menu.
package com.baoyz.swipemenulistviewall;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SwipeMenuItem {
    private final Context mContext;
    private int id;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int titleColor;
    private int titleSize;
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /** A string resource. */
    public void setTitle(int resId) { this.title = mContext.getString(resId); }

    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public void setIcon(int resId) { this.icon = ContextCompat.getDrawable(mContext, resId); }

    public Drawable getBackground() { return background; }
    public void setBackground(Drawable background) { this.background = background; }
    /** A drawable or colour resource. */
    public void setBackground(int resId) { this.background = ContextCompat.getDrawable(mContext, resId); }

    public int getTitleColor() { return titleColor; }
    public void setTitleColor(int titleColor) { this.titleColor = titleColor; }

    /** In sp. */
    public int getTitleSize() { return titleSize; }
    public void setTitleSize(int titleSize) { this.titleSize = titleSize; }

    /** In px. */
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
}
