/*
 * Builds one tab per pager page inside a SlidingTabStrip and keeps the two in step. setViewPager
 * clears the strip, moves the internal page listener onto the new pager and calls
 * populateTabStrip, which takes each tab view from a TabProvider, a custom layout or a default
 * bold TextView. While the pager moves, InternalViewPagerListener tells the strip where to draw
 * its indicator, scrolls this view so the current tab sits a fixed inset from the left edge, and
 * forwards every callback to the external listener. setDistributeEvenly and both setCustomTabView
 * forms take effect only at the next setViewPager call, since tabs are built only there.
 */
package com.zaldezo.patient.share.views.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tabs bound to a {@link ViewPager}: one tab per page (titled from the
 * adapter's page titles, or built by a custom layout or {@link TabProvider}), a tap selects the
 * page, and the selection indicator follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Left inset in dp kept before any tab except the first at rest, so part of the previous tab
     * stays visible.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    /**
     * Padding in dp on all four sides of a default tab, converted to pixels each time a tab is
     * created.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    /**
     * Applied with COMPLEX_UNIT_SP, so the user's font scale also changes the tab text size.
     */
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * TITLE_OFFSET_DIPS in pixels; at density 2.0 this is 48 px.
     */
    private final int mTitleOffset;
    /**
     * 0 means no custom layout; populateTabStrip then uses the default TextView unless a provider
     * is set.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    /**
     * When set, it wins over the layout id, and no tab title is set by this class.
     */
    private TabProvider mTabProvider;

    private ViewPager mViewPager;
    /**
     * Receives every pager callback after this class has handled it.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * Kept so the next setViewPager can remove it from the old pager; otherwise the old pager
     * would keep moving this strip's indicator.
     */
    private InternalViewPagerListener mInternalPageListener;

    /**
     * The only child of this scroll view; all tab views live in it.
     */
    private final SlidingTabStrip mTabStrip;

    /** Builds the view of one tab. */
    public interface TabProvider {
        /**
         * A null return falls back to the default TextView. The returned view always gets the
         * shared click listener, and with even distribution its width is set to 0 with weight 1.
         */
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so weighted tabs can fill the whole
        // row when their content is narrower.
        setFillViewport(true);
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        mTabStrip = new SlidingTabStrip(context);
        // Full-width, wrap-height child; the strip's own onDraw paints the indicator under it.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Colours are used in turn by tab position; see SlidingTabStrip for the cycling and fallback.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /** Also told about the pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /** Tabs are inflated from this layout; the title goes into the text view with that id. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /** Tabs are built by the provider. */
    public void setCustomTabView(TabProvider provider) {
        mTabProvider = provider;
    }

    public SlidingTabStrip getTabStrip() {
        return mTabStrip;
    }

    /** The tab view at the position, or null when there is none. */
    public View getTabAt(int position) {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        return position >= 0 && position < mTabStrip.getChildCount() ? mTabStrip.getChildAt(position) : null;
    }

    /** Binds the tabs to the pager and builds one tab per page. */
    public void setViewPager(ViewPager viewPager) {
        // Tabs are always cleared, so setViewPager(null) unbinds the pager and leaves the row
        // empty.
        mTabStrip.removeAllViews();
        if (mViewPager != null && mInternalPageListener != null) {
            mViewPager.removeOnPageChangeListener(mInternalPageListener);
            mInternalPageListener = null;
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            mInternalPageListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(mInternalPageListener);
            // Runs only after mViewPager is assigned, since populateTabStrip reads it.
            populateTabStrip();
        }
    }

    /**
     * Protected so a subclass can restyle the default tab. With even distribution,
     * populateTabStrip replaces the width and weight set here.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground so taps show the platform's pressed
        // feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // A pager without an adapter yields no tabs; setViewPager has to be called again once the
        // adapter is set.
        if (adapter == null) return;
        // One listener serves all tabs; it finds the tapped index by comparing view identity.
        final OnClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            if (mTabProvider != null) {
                tabView = mTabProvider.createTabView(mTabStrip, i, adapter);
            } else if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // If the layout lacks that id this is null, and the title is then set only when
                // the inflated root is itself a TextView.
                tabTitleView = tabView.findViewById(mTabViewTextViewId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // Only without a provider: a default or inflated TextView root receives the page
            // title.
            if (tabTitleView == null && mTabProvider == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            if (mDistributeEvenly) {
                // Inflated tabs get LinearLayout params from the strip parent. Width 0 with weight
                // 1 splits the row equally, so three tabs take a third each.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (tabTitleView != null) tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView);
            // Marks the pager's current page on creation; onPageSelected keeps the selected state
            // up to date afterwards.
            if (i == mViewPager.getCurrentItem()) tabView.setSelected(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings the current tab into view once this view is attached.
        if (mViewPager != null) scrollToTab(mViewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Ignores indexes outside the built tabs, e.g. callbacks that arrive before tabs exist.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) return;
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Tab 0 at rest scrolls to 0, flush with the edge. Tab 2 with its left edge at 300 px
            // and a 48 px inset scrolls to 252.
            if (tabIndex > 0 || positionOffset > 0) targetScrollX -= mTitleOffset;
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Drives the strip and scroll position from the pager, then forwards to the external listener.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) return;
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = mTabStrip.getChildAt(position);
            // Scroll grows with the drag fraction: half way (0.5) across a 200 px tab adds 100 px.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so onPageSelected knows whether scrolling is already moving the
            // indicator.
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) mViewPagerPageChangeListener.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled moves the indicator; when idle, the
            // indicator and scroll jump straight to the new page.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // Exactly one tab, the selected page, ends up in the selected state.
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) mViewPagerPageChangeListener.onPageSelected(position);
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Matches the tapped view against the strip's children and selects that page; a view
            // not in the strip does nothing.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
