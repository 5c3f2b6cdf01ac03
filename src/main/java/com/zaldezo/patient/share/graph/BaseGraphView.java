/*
 * Provides the shared frame for hellocharts graph views: subclasses supply the chart and an
 * InteractiveView, while this class holds the data source, display flags, the viewed user's id and
 * grant list, and an empty-state stub. Construction runs init, then initViews, then reloadData, so
 * subclass overrides of these run before subclass constructor bodies. reloadData hides the stub
 * and frees the old chart's renderer before a subclass rebuilds.
 */
package com.zaldezo.patient.share.graph;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.halo.GrantItem;
import com.zaldezo.patient.share.graph.datasource.BaseGraphDataSource;

import java.util.List;

import lecho.lib.hellocharts.view.AbstractChartView;

public abstract class BaseGraphView<T> extends RelativeLayout {

    protected Activity mActivity;
    private BaseGraphDataSource<T> mGraphDataSource;
    private boolean mIsFullGraph;
    private long mUserId;
    private boolean mIsHaloFriend = false;
    private List<GrantItem> mGrantItemList;
    private boolean mIsAllowToUpdate = true;

    public BaseGraphView(Context context) {
        super(context);
        init(context);
    }

    public BaseGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Skipped in the layout editor; elsewhere the context must be an Activity or the cast
        // throws ClassCastException.
        if (isInEditMode()) return;
        mActivity = (Activity) context;
        initViews(context);
    }

    private View mStubView; // one view with 2 ImageView [logo graph and logo arrow]
    private ImageView mIconEmpty;
    private ImageView mIconArrow;
    private TextView mTextViewEmpty;

    /**
     * Inflates the stub on the first call only and reuses it afterwards; it is re-added whenever
     * it has no parent, as after a subclass's removeAllViews, and each call replaces its icon,
     * text and click listener.
     */
    public void showStubImage(int pDrawResId, int pMsgResId, boolean pIsShowArrowIcon, OnClickListener pOnClickListener) {
        if (mStubView == null) {
            mStubView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R
                    .layout.stub_graph_layout, this, false);

            mIconEmpty = (ImageView) mStubView.findViewById(R.id.img_empty_icon);
            mIconArrow = (ImageView) mStubView.findViewById(R.id.img_blank_arrow);
            mTextViewEmpty = (TextView) mStubView.findViewById(R.id.tv_empty_text);
        } else {
            mStubView.setVisibility(View.VISIBLE);
        }

        if (mStubView.getParent() == null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(CENTER_IN_PARENT, TRUE);
            this.addView(mStubView, layoutParams);
        }

        mIconEmpty.setImageResource(pDrawResId);
        mTextViewEmpty.setText(pMsgResId);
        // INVISIBLE rather than GONE keeps the arrow's space, so the stub's layout does not shift.
        mIconArrow.setVisibility(pIsShowArrowIcon ? VISIBLE : INVISIBLE);

        mStubView.setOnClickListener(pOnClickListener);
    }

    public void hideStubImage() {
        if (mStubView != null) {
            mStubView.setVisibility(GONE);
        }
    }

    protected void initViews(Context context) {
        reloadData();
    }

    public BaseGraphDataSource<T> getGraphDataSource() {
        return mGraphDataSource;
    }

    public void setGraphDataSource(BaseGraphDataSource<T> pGraphDataSource) {
        mGraphDataSource = pGraphDataSource;
    }

    /**
     * reset view before create new graph
     */
    public void reloadData() {
        // Subclasses call this first and rebuild afterwards, so the previous chart's renderer
        // memory is released before the new chart replaces it.
        hideStubImage();
        destroyChart();
    }

    /**
     * Each step is skipped when the subclass returns null for that part.
     */
    public void releaseMemory() {
        destroyChart();
        destroyInteractive();
    }

    private void destroyInteractive() {
        InteractiveView interactiveView = getInteractiveView();
        if (interactiveView != null)
            interactiveView.destroy();
    }

    protected void destroyChart() {
        AbstractChartView chartView = getChartView();
        if (chartView != null) {
            chartView.getChartRenderer().releaseMemory();
        }
    }

    public abstract <E extends AbstractChartView> E getChartView();

    public abstract InteractiveView getInteractiveView();

    public boolean isFullGraph() {
        return mIsFullGraph;
    }

    public void setIsFullGraph(boolean pIsFullGraph) {
        mIsFullGraph = pIsFullGraph;
    }

    public boolean isIsHaloFriend() {
        return mIsHaloFriend;
    }

    public void setHaloFriend(boolean pIsHaloFriend) {
        mIsHaloFriend = pIsHaloFriend;
    }

    public void setUserId(long pUserId) {
        mUserId = pUserId;
        // Any user other than the one stored in preferences counts as a friend, e.g. id 42 against
        // stored 7 gives true, 7 against 7 gives false; setHaloFriend can override it afterwards.
        mIsHaloFriend = (pUserId != JioAppPreferences.INSTANCE.getUserId());
    }

    public long getUserId() {
        return mUserId;
    }

    public void setGrantItemList(List<GrantItem> pGrantItemList) {
        mGrantItemList = pGrantItemList;
    }

    public List<GrantItem> getGrantItemList() {
        return mGrantItemList;
    }

    public boolean isIsAllowToUpdate() {
        // The user's own data is always updatable; for a friend's data the allow flag decides,
        // e.g. allow false with friend true gives false, allow false with friend false gives true.
        return mIsAllowToUpdate || !mIsHaloFriend;
    }


    public void setAllowToUpdate(boolean pIsAllowToUpdate) {
        mIsAllowToUpdate = pIsAllowToUpdate;
    }

}
