// Stand-in for FlycoTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib, not served): a row of tabs with icon and title.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Equal-width tabs, each its icon beside its title. Tapping another tab makes it current and calls
 * onTabSelect; tapping the current one calls onTabReselect. setCurrentTab only changes the look.
 */
public class CommonTabLayout extends FrameLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#222222");
    private static final int UNSELECTED_COLOR = Color.parseColor("#9E9E9E");

    private final LinearLayout tabsContainer;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<TextView> titleViews = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // XML tl_ attributes such as indicator and text colours are not read, unlike the library,
        // and no indicator line or message badges are drawn.
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the data. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        titleViews.clear();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabEntities.size(); i++) {
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(tabEntities.get(i).getTabTitle());
            title.setCompoundDrawablePadding(padding);
            title.setPadding(padding, padding, padding, padding);
            final int position = i;
            title.setOnClickListener(v -> {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            });
            titleViews.add(title);
            tabsContainer.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= tabEntities.size()) currentTab = 0;
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < titleViews.size(); i++) {
            boolean selected = i == currentTab;
            TextView title = titleViews.get(i);
            CustomTabEntity entity = tabEntities.get(i);
            title.setSelected(selected);
            title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            Drawable icon = iconRes != 0 ? ContextCompat.getDrawable(getContext(), iconRes) : null;
            // The icon always sits left of the title; the library places it above by default and
            // follows tl_iconGravity.
            title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getTabCount() {
        return tabEntities.size();
    }

    /** The title view of the tab at position. */
    public TextView getTitleView(int position) {
        return titleViews.get(position);
    }
}
