/*
 * Base for full-graph screens. It builds a FragmentTabHost with four tabs (week, month, 3 month
 * and year), all using the content class from getFragmentTabContent and the same arguments, each
 * tagged with its label string. A separate row of four text views serves as the visible selector.
 * Clicking one switches the host to the matching index and moves the highlight from
 * mCurrentTabSelected to it. Subclasses supply the content class and may restyle the intro header
 * after onCreateView. The close icon finishes the fragment.
 */
package com.zaldezo.patient._US.fragments.home.graph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.fragment.base.BaseAppJioFragment;
import com.zaldezo.patient.share.utils.JioViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FullGraphBaseFragment extends BaseAppJioFragment implements OnClickListener {
    /**
     * These indices must match the order of the addTab calls in onCreateView; reordering either
     * side selects the wrong period.
     */
    protected static final int WEEK_TAB_INDEX = 0;
    protected static final int MONTH_TAB_INDEX = 1;
    protected static final int _3MONTH_TAB_INDEX = 2;
    protected static final int YEAR_TAB_INDEX = 3;

    protected ImageView ivClose;
    protected FragmentTabHost mTabHost;

    protected View mIntroductionHeader;
    protected TextView mTextViewIntro1;
    protected TextView mTextViewIntro2;

    /**
     * Holds the selector views in week, month, 3 month, year order; the field outlives the view,
     * so onDestroyView clears it before a recreated view adds them again.
     */
    protected List<TextView> tabTextViewList = new ArrayList<>(4);
    protected TextView mCurrentTabSelected;

    protected TextView mTvWeek, mTvMonth, mTv3Month, mTvYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_full_graph_base, container, false);
        ivClose = rootView.findViewById(R.id.iv_fragmentFullGraph_close);

        mIntroductionHeader = rootView.findViewById(R.id.introduction_header);
        mTextViewIntro1 = mIntroductionHeader.findViewById(R.id.tv_fragmentFull_graph_intro1);
        mTextViewIntro2 = mIntroductionHeader.findViewById(R.id.tv_fragmentFull_graph_intro2);
        mTabHost = rootView.findViewById(android.R.id.tabhost);
        /* Work around TabHost bug 2516. */
        JioViewUtils.fixTabHostsBug2516(mTabHost);

        // setup must come before any addTab; the child fragment manager owns the tab fragments,
        // which are shown in android.R.id.tabcontent.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        // The same Bundle is handed to every tab; the content fragment reads height and user id
        // from it.
        final Bundle arguments = getArguments();
        Class<? extends FullGraphBaseTabContentFragment> fragmentTabContent = getFragmentTabContent();
        // The spec tag is the label string, and FragmentTabHost uses it as the content fragment's
        // tag, which FullGraphBaseTabContentFragment compares against these same strings to pick
        // its period, so tags and labels must stay equal.
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.frg_fullgraph_label_week))
            .setIndicator(getString(R.string.frg_fullgraph_label_week), null), fragmentTabContent, arguments);
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.frg_fullgraph_label_month))
            .setIndicator(getString(R.string.frg_fullgraph_label_month), null), fragmentTabContent, arguments);
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.frg_fullgraph_label_3month))
            .setIndicator(getString(R.string.frg_fullgraph_label_3month), null), fragmentTabContent, arguments);
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.frg_fullgraph_label_year))
            .setIndicator(getString(R.string.frg_fullgraph_label_year), null), fragmentTabContent, arguments);

        mTvWeek = rootView.findViewById(R.id.tv_fragmentFull_graph_week);
        mTvMonth = rootView.findViewById(R.id.tv_fragmentFull_graph_month);
        mTv3Month = rootView.findViewById(R.id.tv_fragmentFullgraph_3month);
        mTvYear = rootView.findViewById(R.id.tv_fragmentFull_graph_year);

        tabTextViewList.add(mTvWeek);
        tabTextViewList.add(mTvMonth);
        tabTextViewList.add(mTv3Month);
        tabTextViewList.add(mTvYear);
        for (TextView txtView : tabTextViewList) {
            txtView.setOnClickListener(tabTextViewClickListener());
        }
        // Week starts highlighted to match the host's initially selected first tab.
        mCurrentTabSelected = mTvWeek;

        initEvent();
        return rootView;
    }

    private void initEvent() {
        ivClose.setOnClickListener(this);
    }

    private OnClickListener tabTextViewClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the highlighted view does nothing. Example: on week, tapping year calls
                // setCurrentTab(3), restyles week to fancy_blue with line_label_1, and restyles
                // year to dark_blue with line_label_1_pressed.
                if (!mCurrentTabSelected.equals(v)) {
                    switch (v.getId()) {
                        case R.id.tv_fragmentFull_graph_week:
                            mTabHost.setCurrentTab(WEEK_TAB_INDEX);
                            break;
                        case R.id.tv_fragmentFull_graph_month:
                            mTabHost.setCurrentTab(MONTH_TAB_INDEX);
                            break;
                        case R.id.tv_fragmentFullgraph_3month:
                            mTabHost.setCurrentTab(_3MONTH_TAB_INDEX);
                            break;
                        case R.id.tv_fragmentFull_graph_year:
                            mTabHost.setCurrentTab(YEAR_TAB_INDEX);
                            break;
                    }
                    updateTextViewColor(mCurrentTabSelected, R.color.fancy_blue, R.drawable.line_label_1);
                    mCurrentTabSelected = (TextView) v;
                    updateTextViewColor(mCurrentTabSelected, R.color.dark_blue, R.drawable.line_label_1_pressed);
                }
            }
        };
    }

    private void updateTextViewColor(TextView pTextView, int colorId, int backgroundId) {
        // Changing the background resets padding, so keep the current one
        int pddingIntop = pTextView.getPaddingTop();
        int pddingInBottom = pTextView.getPaddingBottom();
        int paddingInLeft = pTextView.getPaddingLeft();
        int paddingInright = pTextView.getPaddingRight();
        pTextView.setTextColor(getResources().getColor(colorId));
        pTextView.setBackgroundResource(backgroundId);
        pTextView.setPadding(paddingInLeft, pddingIntop, paddingInright, pddingInBottom);
    }


    @Override
    public void onDestroyView() {
        // Dismisses any loading indicator from the base class before the view is torn down.
        hideLoading();
        tabTextViewList.clear();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fragmentFullGraph_close:
                finishFragment();
                break;
        }
    }

    /**
     * The host instantiates this class itself for each of the four tabs, so it needs a public
     * no-argument constructor.
     */
    protected abstract Class<? extends FullGraphBaseTabContentFragment> getFragmentTabContent();

}
