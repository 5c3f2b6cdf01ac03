/*
 * Base fragment for a full-screen graph with four period tabs: week, month, three months and year.
 * A tab click sets the tab index, a day count string and a data source type, restyles the old and
 * new tabs, then passes the view id to the subclass through onTabItemClicked. Subclasses supply
 * the graph through getGraphView, whose interactive view is enabled once the view exists, disabled
 * and dismissed when the view is destroyed, and released in onDestroy. Loaded data can be cached
 * per chart type and tab, read through mChartType and mCurrentTabSelectedIndex. Two introduction
 * labels act as a toggle with exactly one selected.
 */
package com.zaldezo.patient._US.fragments.home.graph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.graph.BaseGraphView;
import com.zaldezo.patient.share.graph.datasource.BaseGraphDataSource.DataSourceType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * this class is base class of other subclass graph
 *
 */
@SuppressWarnings("rawtypes")
public abstract class FullGraphBaseV2Fragment extends BaseHomeFragment implements View.OnClickListener
{
	private TextView mTextViewIntro1, mTextViewIntro2;
	protected FrameLayout mGraphContent;
	protected ImageView ivClose;
	protected View mIntroductionHeader;
	protected TextView mTvWeek, mTvMonth, mTv3Month, mTvYear;
	protected long mUserId;
	/**
	 * Order is week, month, three months, year, so a position in this list equals the matching
	 * *_TAB_INDEX constant.
	 */
	protected List<TextView> tabTextViewList = new ArrayList<TextView>(4);
	protected TextView mCurrentTabSelected;
	protected static final int WEEK_TAB_INDEX = 0, MONTH_TAB_INDEX = 1,
			_3MONTH_TAB_INDEX = 2, YEAR_TAB_INDEX = 3;
	/**
	 * Kept on the fragment instance, so a recreated view reopens on the last chosen tab.
	 */
	protected int mCurrentTabSelectedIndex = WEEK_TAB_INDEX;

	/**
	 * Day count matching the tab: "7", "30", "90" or "365".
	 */
	protected String mDays = "7";

	protected DataSourceType mDataSourceType = DataSourceType.DATA_SOURCE_TYPE_WEEK;

	// cached data per chart type, each keyed by the selected tab index
	private Map<Integer, Map<Integer, Object>> cachedData = new LinkedHashMap<Integer, Map<Integer, Object>>();

	/**
	 * Outer key of cachedData; set this before calling putDataToCache or getDataFromCache.
	 */
	protected int mChartType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments must be set, or this throws; a missing key yields 0.
		mUserId = getArguments().getLong("USER_ID_KEY");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_full_graph_basev2,
				container, false);
		mGraphContent = (FrameLayout) view.findViewById(R.id.graph_content);
		ivClose = (ImageView) view.findViewById(R.id.iv_fragmentFullGraph_close);

		// introduction
		mIntroductionHeader = view.findViewById(R.id.introduction_header);

		mTextViewIntro1 = (TextView) mIntroductionHeader
				.findViewById(R.id.tv_fragmentFull_graph_intro1);
		mTextViewIntro2 = (TextView) mIntroductionHeader
				.findViewById(R.id.tv_fragmentFull_graph_intro2);

		mTextViewIntro1.setOnClickListener(this);
		mTextViewIntro2.setOnClickListener(this);

		mTvWeek = (TextView) view.findViewById(R.id.tv_fragmentFull_graph_week);
		mTvMonth = (TextView) view
				.findViewById(R.id.tv_fragmentFull_graph_month);
		mTv3Month = (TextView) view
				.findViewById(R.id.tv_fragmentFullgraph_3month);
		mTvYear = (TextView) view.findViewById(R.id.tv_fragmentFull_graph_year);
		// Cleared so a recreated view does not append a second set of tabs and break the index
		// lookup below.
		tabTextViewList.clear();
		tabTextViewList.add(mTvWeek);
		tabTextViewList.add(mTvMonth);
		tabTextViewList.add(mTv3Month);
		tabTextViewList.add(mTvYear);

		for (TextView view1 : tabTextViewList)
		{
			view1.setOnClickListener(tabTextViewClickListener());
		}
		// Starts on the tab matching the current index, days and data source.
		mCurrentTabSelected = tabTextViewList.get(mCurrentTabSelectedIndex);
		// When the index is still the week tab, no restyling is done here.
		if (mCurrentTabSelected != mTvWeek)
		{
			updateTextViewColor(mTvWeek, R.color.fancy_blue,
					R.drawable.line_label_1);
			updateTextViewColor(mCurrentTabSelected, R.color.dark_blue,
					R.drawable.line_label_1_pressed);
		}
		ivClose.setOnClickListener(this);

		// init default introduction text button
		mTextViewIntro2.setSelected(false);
		mTextViewIntro1.setSelected(true);

		return view;
	}

	private View.OnClickListener tabTextViewClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicking the tab that is already selected does nothing, so the subclass is not
				// notified twice.
				if (mCurrentTabSelected.equals(v))
				{
					return;
				}

				int id = v.getId();
				switch (id)
				{
					case R.id.tv_fragmentFull_graph_week:
						mCurrentTabSelectedIndex = WEEK_TAB_INDEX;
						mDays = "7";
						mDataSourceType = DataSourceType.DATA_SOURCE_TYPE_WEEK;
						break;
					case R.id.tv_fragmentFull_graph_month:
						mCurrentTabSelectedIndex = MONTH_TAB_INDEX;
						mDays = "30";
						mDataSourceType = DataSourceType.DATA_SOURCE_TYPE_MONTH;
						break;

					case R.id.tv_fragmentFullgraph_3month:
						mCurrentTabSelectedIndex = _3MONTH_TAB_INDEX;
						mDays = "90";
						mDataSourceType = DataSourceType.DATA_SOURCE_TYPE_3_MONTH;
						break;

					case R.id.tv_fragmentFull_graph_year:
						mCurrentTabSelectedIndex = YEAR_TAB_INDEX;
						mDays = "365";
						mDataSourceType = DataSourceType.DATA_SOURCE_TYPE_YEAR;
						break;
					// An unknown id keeps the index, days and source unchanged, but the clicked
					// view is still styled as selected and reported.
					default:
						break;
				}
				updateTextViewColor(mCurrentTabSelected, R.color.fancy_blue,
						R.drawable.line_label_1);
				mCurrentTabSelected = (TextView) v;
				updateTextViewColor(mCurrentTabSelected, R.color.dark_blue,
						R.drawable.line_label_1_pressed);
				onTabItemClicked(id);
			}
		};
	}

	private void updateTextViewColor(TextView pTextView, int textColor,
			int backGroundColor)
	{
		// Setting a background drawable can replace the view's padding, so padding is saved first
		// and restored afterwards.
		int pT = pTextView.getPaddingTop();
		int pB = pTextView.getPaddingBottom();
		int pL = pTextView.getPaddingLeft();
		int pR = pTextView.getPaddingRight();
		pTextView.setTextColor(getResources().getColor(textColor));
		pTextView.setBackgroundResource(backGroundColor);
		pTextView.setPadding(pL, pT, pR, pB);

	}

	protected abstract void onTabItemClicked(int id);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		BaseGraphView graphView = getGraphView();
		if (graphView != null)
		{
			graphView.getInteractiveView().setIsEnable(true);
		}
	}

	protected abstract <E extends BaseGraphView> E getGraphView();

	@Override
	public void onDestroyView()
	{
		// Any loading indicator is hidden before the view is torn down.
		hideLoading();
		BaseGraphView graphView = getGraphView();
		if (graphView != null && graphView.getInteractiveView() != null)
		{
			graphView.getInteractiveView().setIsEnable(false);
			graphView.getInteractiveView().dissMissInteractive();
		}
		super.onDestroyView();

	}

	@Override
	public void onDestroy()
	{
		BaseGraphView graphView = getGraphView();
		if (graphView != null)
		{
			// The graph's memory is freed only when the fragment itself is destroyed, not on view
			// destruction.
			graphView.releaseMemory();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_fragmentFullGraph_close:
				finishFragment();
				break;
			case R.id.tv_fragmentFull_graph_intro1:
				mTextViewIntro2.setSelected(false);
				mTextViewIntro1.setSelected(true);
				break;
			case R.id.tv_fragmentFull_graph_intro2:
				mTextViewIntro1.setSelected(false);
				mTextViewIntro2.setSelected(true);
				break;

			default:
				break;
		}
	}

	// ===================== CACHING DATA FUNCTION ==========================
	protected void putDataToCache(Object dataCache)
	{
		// The inner map for the chart type is created on first use. The value is stored under the
		// current tab, replacing any earlier one; for example, chart type 0 on the month tab
		// writes cachedData[0][1].
		Map<Integer, Object> cacheForChartType = cachedData.get(mChartType);
		if (cacheForChartType == null)
		{
			cacheForChartType = new LinkedHashMap<Integer, Object>();
			cachedData.put(mChartType, cacheForChartType);
		}
		cacheForChartType.put(mCurrentTabSelectedIndex, dataCache);
	}

	protected Object getDataFromCache()
	{
		// Returns null when this chart type or tab has no entry, which also covers a stored null.
		Map<Integer, Object> cacheForChartType = cachedData.get(mChartType);
		if (cacheForChartType != null)
		{
			if (cacheForChartType.get(mCurrentTabSelectedIndex) != null)
			{
				return cacheForChartType.get(mCurrentTabSelectedIndex);
			}
		}
		return null;
	}

}
