// Stand-in for the SwipeMenuListView fork com.baoyz.swipemenulistviewall (no registry serves it): one row: the adapter's view over its menu.
package com.baoyz.swipemenulistviewall;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row's content slides left by up to the menu's width and the menu slides in from the right
 * edge behind it.
 */
class SwipeMenuLayout extends FrameLayout {
    interface OnItemClick {
        void onClick(SwipeMenuLayout row, int index);
    }

    private View mContentView;
    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    private int mMenuWidth;
    private float mOffset;
    int position;
    boolean swipeEnabled = true;

    SwipeMenuLayout(Context context, SwipeMenu menu, final OnItemClick onItemClick) {
        super(context);
        mMenu = menu;
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            if (item.getBackground() != null) button.setBackground(item.getBackground());
            if (item.getTitle() != null) button.setText(item.getTitle());
            if (item.getTitleSize() > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            if (item.getIcon() != null) button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            final int itemIndex = index++;
            button.setOnClickListener(v -> onItemClick.onClick(SwipeMenuLayout.this, itemIndex));
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            mMenuWidth += item.getWidth();
        }
        addView(mMenuView, new LayoutParams(mMenuWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        applyOffset();
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View content) {
        if (content == mContentView) return;
        if (mContentView != null) removeView(mContentView);
        mContentView = content;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(content, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mMenuView.bringToFront();
        applyOffset();
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    boolean isOpen() {
        return mMenuWidth > 0 && mOffset <= -mMenuWidth;
    }

    float getOffset() {
        return mOffset;
    }

    /** dx is clamped to [-menu width, 0]. */
    void setOffset(float dx) {
        mOffset = Math.max(-mMenuWidth, Math.min(0, dx));
        applyOffset();
    }

    /** After a drag: open when more than half the menu shows, else closed. */
    void settle() {
        // The row jumps straight to open or closed with no animation, whereas the library's row
        // scrolls there smoothly.
        setOffset(mOffset < -mMenuWidth / 2f ? -mMenuWidth : 0);
    }

    void close() {
        setOffset(0);
    }

    private void applyOffset() {
        if (mContentView != null) mContentView.setTranslationX(mOffset);
        mMenuView.setTranslationX(mMenuWidth + mOffset);
        mMenuView.setVisibility(mOffset < 0 ? VISIBLE : INVISIBLE);
    }
}
