/*
 * Shows one person's blood-pressure insights: the latest reading, a weekly graph, high, low and
 * average stats for a chosen period, and a paged history list with swipe-to-delete. The factory
 * methods write the user, height, starting reading and flags straight into fields. onCreateView
 * then binds views in initViews and attaches listeners and starts requests in initEvent.
 * requestPressureInsight sends three separate requests (latest plus graph, period stats, first
 * history page), and their callbacks write directly into the bound views and into
 * mTrackDataValues, the list the adapter shows. Scrolling near the end of the list fetches the
 * next page, keyed by the last row's date. Deleting a row refetches the latest reading and the
 * stats.
 */
package com.zaldezo.patient._US.fragments.home.bp;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistviewall.SwipeMenu;
import com.baoyz.swipemenulistviewall.SwipeMenuCreator;
import com.baoyz.swipemenulistviewall.SwipeMenuItem;
import com.baoyz.swipemenulistviewall.SwipeMenuListView;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.base.util.DeviceDimensionUtils;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient._US.fragments.home.graph.FullGraphBPFragment;
import com.zaldezo.patient._US.fragments.home.tracking.TrackingAlphaFragment;
import com.zaldezo.patient._US.view.adapter.bp.ItemBloodPressureAdapter;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;
import com.zaldezo.patient.share.entity.response.Diastolic;
import com.zaldezo.patient.share.entity.response.Systolic;
import com.zaldezo.patient.share.entity.response.bp.BloodPressureResponse;
import com.zaldezo.patient.share.entity.response.bp.PressureActivityResponse;
import com.zaldezo.patient.share.entity.response.bp.PressureHistoryResponse;
import com.zaldezo.patient.share.graph.BloodPressureGraphView;
import com.zaldezo.patient.share.graph.datasource.BaseGraphDataSource;
import com.zaldezo.patient.share.graph.datasource.BloodPressureGraphDataSource;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioStringUtils;
import com.zaldezo.patient.share.utils.JioViewUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements View.OnClickListener itself, so a single onClick switch on the view id handles the
 * close, add, range and full-graph taps.
 */
public class InsightBloodPressureFragment extends BaseHomeFragment implements
        View.OnClickListener {
    private static final String TAG = InsightBloodPressureFragment.class.getSimpleName();
    private View mView;
    /**
     * Whose readings are requested; every service call and the graph use it. Only the factory
     * methods set it and the next four fields, so an instance built another way keeps zero and
     * false.
     */
    private long mUserId;
    private double mHeight;
    /**
     * The reading shown in the latest area. It is seeded by the factory, replaced by
     * updateQuickLatestData, and passed to BPRangeFragment when the range label is tapped.
     */
    private BloodPressureDataValue mBloodPressureDataValue;
    /**
     * Passed on to the graph and the detail screen. Together with mIsHaloFriend it decides whether
     * the add button and the delete swipe menu are wired.
     */
    private boolean mIsEdit;
    /**
     * Only the five-argument factory sets this. It chooses between finishFragmentBottomOut and
     * finishFragment on back press.
     */
    private boolean mIsFromNotification;
    /**
     * True when the shown user differs from the signed-in user. Only the four-argument factory
     * computes it; the other factory leaves it false.
     */
    private boolean mIsHaloFriend;

//   view
    private TextView tvTitle;                               // tv_fragmentInsight_title
    private View ivClose;                                   // iv_fragmentInsight_close
    private View ivAddBloodPressure;                        // iv_fragmentInsight_add

//   view quick information
    private TextView tvPressureValueLatest;                 // tv_fragmentInsightPressure_value
    private TextView tvPressureValueUnitLatest;             // tv_fragmentInsightPressure_value_unit
    private TextView tvPressureDateLatest;                  // tv_fragmentInsightPressure_date

//   view graph
    private BloodPressureGraphView mBloodPressureGraphView;
    private RadioGroup rgPressure;
    private TextView tvFullGraph;
    private TextView tvBPRange;

//   view activity
    private TextView tvSystolicTitle;                       // tv_form_stats_two_column_title
    private TextView tvSystolicHighValue;                   // tv_form_stats_two_column_value_left
    private TextView tvSystolicLowValue;                    // tv_form_stats_two_column_value_right
    private TextView tvDiastolicTitle;                      // tv_form_stats_two_column_title
    private TextView tvDiastolicHighValue;                  // tv_form_stats_two_column_value_left
    private TextView tvDiastolicLowValue;                   // tv_form_stats_two_column_value_right
    private TextView tvAverageSystolicTitle;                // tv_form_stats_one_column_title
    private TextView tvAverageSystolicIndex;                // tv_form_stats_one_column_index
    private TextView tvAverageSystolicValue;                // tv_form_stats_one_column_value
    private TextView tvAverageSystolicUnit;                 // tv_form_stats_one_column_unit
    private TextView tvAverageDiastolicTitle;               // tv_form_stats_one_column_title
    private TextView tvAverageDiastolicIndex;               // tv_form_stats_one_column_index
    private TextView tvAverageDiastolicValue;               // tv_form_stats_one_column_value
    private TextView tvAverageDiastolicUnit;                // tv_form_stats_one_column_unit

//    view history
    private List<BloodPressureDataValue> mTrackDataValues;
    /**
     * Adapter over mTrackDataValues; changes to that list appear on screen only after
     * notifyDataSetChanged.
     */
    private ItemBloodPressureAdapter mItemBloodPressureAdapter;
    private SwipeMenuListView lvHistory;
    private TextView tvHistoryValue;
    private TextView tvHistoryMiddle;
    private SwipeMenuCreator mSwipeMenuCreator;
    /**
     * Set while a history page is in flight, so repeated onScroll calls do not request the same
     * page twice. It is cleared when a page with rows arrives or when the call fails.
     */
    private boolean mIsLoading;
    /**
     * Set once a page returns fewer than 10 rows; only requestPressureInsight resets it.
     */
    private boolean isLoadFinish;
    private LinearLayout llNoItemHistory;

    /**
     * Asks the list's parent not to intercept touches, so a scrolling ancestor does not take the
     * gesture from the nested history list. Returning false leaves the list's normal touch
     * handling in place.
     */
    View.OnTouchListener onTouchHistory = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Chooses the unit for every pressure value shown. When true, values appear as received with
     * the standard unit label; when false, they go through JioConvertUnits.convertBPToMetricValue
     * and get the metric label.
     */
    private boolean mIsDisplayStandard = true;

    /**
     * Forwards period changes to onCheckChangePressure, which maps the checked button to a day
     * count.
     */
    RadioGroup.OnCheckedChangeListener onCheckChangePressure = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onCheckChangePressure(checkedId);
        }
    };

    /**
     * Builds a screen opened from a notification. mIsHaloFriend keeps its default false here, so
     * initEvent always shows the add button and attaches the delete menu for this path.
     */
    public static InsightBloodPressureFragment newInstance(long pUserID, double pHeight, BloodPressureDataValue dataValue, boolean pIsEdit, boolean pIsFromNotification) {
        InsightBloodPressureFragment pressureFragment = new InsightBloodPressureFragment();
        pressureFragment.mUserId = pUserID;
        pressureFragment.mHeight = pHeight;
        pressureFragment.mBloodPressureDataValue = dataValue;
        pressureFragment.mIsEdit = pIsEdit;
        pressureFragment.mIsFromNotification = pIsFromNotification;
        return pressureFragment;
    }

    /**
     * Builds a screen for any user by comparing pUserID with the stored signed-in id.
     * mIsFromNotification stays false, so back press uses finishFragment rather than
     * finishFragmentBottomOut.
     */
    public static InsightBloodPressureFragment newInstance(long pUserID, double pHeight, BloodPressureDataValue dataValue, boolean pIsEdit) {
        InsightBloodPressureFragment pressureFragment = new InsightBloodPressureFragment();
        pressureFragment.mUserId = pUserID;
        pressureFragment.mHeight = pHeight;
        pressureFragment.mBloodPressureDataValue = dataValue;
        pressureFragment.mIsEdit = pIsEdit;
        pressureFragment.mIsHaloFriend = pUserID != JioAppPreferences.INSTANCE.getUserId();
        return pressureFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and inflated only once. initViews and initEvent still run on
        // every call, so each call rebuilds the history list and adapter and sends the three
        // insight requests again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_insight_blood_pressure, container, false);
        }
        // initViews must run before initEvent, because initEvent uses lvHistory, mSwipeMenuCreator
        // and the adapter that initViewHistory creates.
        initViews(mView);
        initEvent();
        return mView;
    }

    /**
     * Looks up the header, latest-reading, period and history views. It then gives the graph the
     * user and permission flags and reloads it before any data source is set; callAPIQuickPressure
     * later hands it week data and reloads it again.
     */
    private void initViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_fragmentInsight_title);
        ivClose = view.findViewById(R.id.iv_fragmentInsight_close);
        ivAddBloodPressure = view.findViewById(R.id.iv_fragmentInsight_add);
        tvPressureValueLatest = (TextView) view.findViewById(R.id.tv_fragmentInsightPressure_value);
        tvPressureValueUnitLatest = (TextView) view.findViewById(R.id.tv_fragmentInsightPressure_value_unit);
        tvPressureDateLatest = (TextView) view.findViewById(R.id.tv_fragmentInsightPressure_date);
        rgPressure = (RadioGroup) view.findViewById(R.id.rg_insight);
        tvFullGraph = (TextView) view.findViewById(R.id.tv_fragmentInsightPressure_graph);
        tvBPRange = (TextView) view.findViewById(R.id.tv_frag_main_tracking_insights_bp_range);
        llNoItemHistory = (LinearLayout) view.findViewById(R.id.ll_frag_insight_no_bp_item_history);

        initTextViewAllRadioButton(view);
        View formStatsView = view.findViewById(R.id.form_insight_pressure_stats);
        View formHistoryView = view.findViewById(R.id.form_insight_pressure_history);
        initViewActivity(formStatsView);
        initViewHistory(formHistoryView);

        mBloodPressureGraphView = (BloodPressureGraphView) view.findViewById(R.id.iv_fragmentInsightPressure_graph);
        mBloodPressureGraphView.setUserId(mUserId);
        mBloodPressureGraphView.setAllowToUpdate(mIsEdit);
        mBloodPressureGraphView.setHaloFriend(mIsHaloFriend);
        mBloodPressureGraphView.reloadData();
    }

    /**
     * The four stat cells reuse the same child ids from shared layouts, so each lookup is scoped
     * to its own container (rl_top_left and so on). A lookup from the root would return the first
     * match for every cell. The titles set here are fixed; callAPIActivity fills in the values.
     */
    private void initViewActivity(View formStatsView) {

        View topLeft = formStatsView.findViewById(R.id.rl_top_left);
        tvSystolicTitle = (TextView) topLeft.findViewById(R.id.tv_form_stats_two_column_title);
        tvSystolicHighValue = (TextView) topLeft.findViewById(R.id.tv_form_stats_two_column_value_left);
        tvSystolicLowValue = (TextView) topLeft.findViewById(R.id.tv_form_stats_two_column_value_right);

        View topRight = formStatsView.findViewById(R.id.rl_top_right);
        tvDiastolicTitle = (TextView) topRight.findViewById(R.id.tv_form_stats_two_column_title);
        tvDiastolicHighValue = (TextView) topRight.findViewById(R.id.tv_form_stats_two_column_value_left);
        tvDiastolicLowValue = (TextView) topRight.findViewById(R.id.tv_form_stats_two_column_value_right);

        View bottomLeft = formStatsView.findViewById(R.id.rl_bottom_left);
        tvAverageSystolicTitle = (TextView) bottomLeft.findViewById(R.id.tv_form_stats_one_column_title);
        tvAverageSystolicIndex = (TextView) bottomLeft.findViewById(R.id.tv_form_stats_one_column_index);
        tvAverageSystolicValue = (TextView) bottomLeft.findViewById(R.id.tv_form_stats_one_column_value);
        tvAverageSystolicUnit = (TextView) bottomLeft.findViewById(R.id.tv_form_stats_one_column_unit);

        View bottomRight = formStatsView.findViewById(R.id.rl_bottom_right);
        tvAverageDiastolicTitle = (TextView) bottomRight.findViewById(R.id.tv_form_stats_one_column_title);
        tvAverageDiastolicIndex = (TextView) bottomRight.findViewById(R.id.tv_form_stats_one_column_index);
        tvAverageDiastolicValue = (TextView) bottomRight.findViewById(R.id.tv_form_stats_one_column_value);
        tvAverageDiastolicUnit = (TextView) bottomRight.findViewById(R.id.tv_form_stats_one_column_unit);

        tvSystolicTitle.setText(getString(R.string.frg_pressure_insight_label_systolic));
        tvDiastolicTitle.setText(getString(R.string.frg_pressure_insight_label_diastolic));
        tvAverageSystolicTitle.setText(getString(R.string.frg_pressure_insight_label_average));
        tvAverageDiastolicTitle.setText(getString(R.string.frg_pressure_insight_label_average));
        tvAverageDiastolicIndex.setText(getString(R.string.frg_pressure_insight_label_diastolic));
        tvAverageSystolicIndex.setText(getString(R.string.frg_pressure_insight_label_systolic));
    }

    /**
     * Creates a fresh, empty backing list that the adapter shares with paging, deleting and item
     * clicks. Because the list and adapter are recreated here, any rows shown before are dropped.
     */
    private void initViewHistory(View formHistoryView) {
        mTrackDataValues = new ArrayList<>();
        mItemBloodPressureAdapter = new ItemBloodPressureAdapter(getBaseActivity(), mTrackDataValues);

        lvHistory = (SwipeMenuListView) formHistoryView.findViewById(R.id.lv_history);
        tvHistoryMiddle = (TextView) formHistoryView.findViewById(R.id.tv_form_insight_history_title_middle);
        tvHistoryValue = (TextView) formHistoryView.findViewById(R.id.tv_form_insight_history_title_right);

        // Builds one red delete item, 90 dp wide converted to pixels for the device, which becomes
        // index 0 in onMenuItemHistory. initEvent attaches this creator only when editing is
        // allowed.
        mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(R.color.red);
                deleteItem.setWidth((int) DeviceDimensionUtils.convertDpToPixel(90,
                        getActivity()));
                deleteItem.setTitle(R.string.dialog_delete);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // The history header shows no middle column here. The right-hand title is aligned left,
        // centred vertically, and reused as the pressure label.
        tvHistoryMiddle.setVisibility(View.GONE);
        tvHistoryValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tvHistoryValue.setText(getString(R.string.frg_pressure_insight_label));
    }

    /**
     * Sets the title and gates the editing controls, shows any seeded reading, attaches listeners
     * and starts the requests. requestPressureInsight runs before the adapter is attached; its
     * responses land in mTrackDataValues, the same list the adapter was built with.
     */
    private void initEvent() {
        tvTitle.setText(getString(R.string.frg_pressure_insight_label));
        Drawable compoundIcon = JioViewUtils.getDrawable(getContext(), R.drawable.ic_blood_pressure_label_title);
        // setCompoundDrawables draws using the drawable's current bounds, so the bounds are set to
        // its minimum size first; without this the icon would have empty bounds.
        compoundIcon.setBounds(0, 0, compoundIcon.getMinimumWidth(), compoundIcon.getMinimumHeight());
        tvTitle.setCompoundDrawables(compoundIcon, null, null, null);
        ivClose.setOnClickListener(this);

        // When viewing another user's data without edit rights, the add button is hidden and no
        // swipe menu or menu listener is attached, so rows cannot be deleted. Tapping a row still
        // opens its detail screen.
        if (mIsHaloFriend && !mIsEdit) {
            ivAddBloodPressure.setVisibility(View.GONE);
        } else {
            ivAddBloodPressure.setVisibility(View.VISIBLE);
            ivAddBloodPressure.setOnClickListener(this);

            lvHistory.setMenuCreator(mSwipeMenuCreator);
            lvHistory.setOnMenuItemClickListener(onMenuItemHistory);
        }

        // Shows the reading passed to the factory right away, before the quick request's answer
        // replaces it.
        if (mBloodPressureDataValue != null && !TextUtils.isEmpty(String.valueOf(mBloodPressureDataValue.getSystolic()))) {
            updateQuickLatestData(mBloodPressureDataValue);
        }

        tvFullGraph.setOnClickListener(this);
        tvBPRange.setOnClickListener(this);
        rgPressure.setOnCheckedChangeListener(onCheckChangePressure);
        requestPressureInsight();

        lvHistory.setAdapter(mItemBloodPressureAdapter);
        lvHistory.setEmptyView(llNoItemHistory);
        lvHistory.setOnTouchListener(onTouchHistory);
        lvHistory.setOnScrollListener(listenerScroll);
        lvHistory.setOnItemClickListener(onItemBloodPressure);

    }


    /**
     * Writes a reading into the latest-value area and stores it in mBloodPressureDataValue. Each
     * part is rounded with Math.round before formatting, so 120.6 and 79.4 become 121 and 79 and
     * display as 121/79. A null reading resets the area to empty value text and a purple "-"
     * without an icon, and leaves the stored reading unchanged.
     */
    private void updateQuickLatestData(BloodPressureDataValue pBloodPressureDataValue) {
        if (pBloodPressureDataValue != null) {
            mBloodPressureDataValue = pBloodPressureDataValue;
            if (mIsDisplayStandard) {
                String systolicValue = JioCalculatorUtil.getValueFormattedStandard(Math.round(pBloodPressureDataValue.getSystolic()));
                String diastolicValue = JioCalculatorUtil.getValueFormattedStandard(Math.round(pBloodPressureDataValue.getDiastolic()));
                tvPressureValueLatest.setText(systolicValue + "/" + diastolicValue);
            } else {
                // Metric mode converts first and then rounds, so the rounding applies to the
                // converted number.
                String systolicValue = JioCalculatorUtil.getValueFormattedStandard(Math.round(JioConvertUnits.convertBPToMetricValue(pBloodPressureDataValue.getSystolic())));
                String diastolicValue = JioCalculatorUtil.getValueFormattedStandard(Math.round(JioConvertUnits.convertBPToMetricValue(pBloodPressureDataValue.getDiastolic())));
                tvPressureValueLatest.setText(systolicValue + "/" + diastolicValue);
            }
            tvPressureValueUnitLatest.setText(
                    mIsDisplayStandard
                            ? getBaseActivity().getString(R.string.unit_pressure_standard)
                            : getBaseActivity().getString(R.string.unit_pressure_metric));
            // The date line's icon, size and colour are set on every update because the null
            // branch switches them to the placeholder style.
            tvPressureDateLatest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time, 0, 0, 0);
            JioViewUtils.setTextSize(tvPressureDateLatest, R.dimen.text_14);
            tvPressureDateLatest.setTextColor(getBaseActivity().getResources().getColor(R.color.dark_blue));
            // An empty date leaves the old date text, so an earlier date or "-" can stay next to
            // the new value.
            if (!TextUtils.isEmpty(pBloodPressureDataValue.getDateFor())) {
                tvPressureDateLatest.setText(JioStringUtils.formatDateTime(getBaseActivity(), pBloodPressureDataValue.getDateFor()));
            }
        } else {
            tvPressureValueLatest.setText("");
            tvPressureValueUnitLatest.setText("");
            tvPressureDateLatest.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            JioViewUtils.setTextSize(tvPressureDateLatest, R.dimen.text_18);
            tvPressureDateLatest.setTextColor(getBaseActivity().getResources().getColor(R.color.purple));
            tvPressureDateLatest.setText("-");
        }
    }

    /**
     * Clears the rows so the new first page is not appended after old data, and resets paging. It
     * then sends three independent requests whose answers can arrive in any order. The stats start
     * at "7", matching the week period, and the history starts with an empty date, meaning the
     * first page.
     */
    private void requestPressureInsight() {
        mTrackDataValues.clear();
        isLoadFinish = false;
        getBaseActivity().showLoading();
        callAPIQuickPressure();
        callAPIActivity("7");
        callAPIHistory("");
    }

    /**
     * Fetches high, low and average systolic and diastolic values for the last pValue days up to
     * today, using the values the radio buttons send ("0" for rb_all). A zero from the server is
     * shown as "-". A zero average also hides its unit with INVISIBLE, so the cell keeps its
     * layout space.
     */
    private void callAPIActivity(final String pValue) {
        ServiceManager.INSTANCE().getPressureActivity(
                pValue,
                JioDateUtils.getCurrentDateStringByAPI(),
                JioAppPreferences.INSTANCE.getTokenValue(),
                mUserId,
                new Callback<PressureActivityResponse>() {
                    @Override
                    public void success(PressureActivityResponse pressureActivityResponse, Response response) {
                        // hideLoading runs before the isAdded check, so the loading indicator is
                        // cleared even when the answer is then ignored.
                        getBaseActivity().hideLoading();
                        // A screen closed before the answer came has no resources to show it with.
                        if (!isAdded()) return;
                        if (pressureActivityResponse.getSuccess()) {
                            Systolic systolic = pressureActivityResponse.getSystolic();

                            // Each value is formatted with format_no_decimal; in metric mode it is
                            // converted first.
                            tvSystolicHighValue.setText(
                                    systolic.getMaxValue() != 0
                                            ? String.format(getString(R.string.format_no_decimal), mIsDisplayStandard ? systolic.getMaxValue() : JioConvertUnits.convertBPToMetricValue(systolic.getMaxValue()))
                                            : "-");
                            tvSystolicLowValue.setText(systolic.getMinValue() != 0
                                    ? String.format(getString(R.string.format_no_decimal), mIsDisplayStandard ? systolic.getMinValue() : JioConvertUnits.convertBPToMetricValue(systolic.getMinValue()))
                                    : "-");
                            if (systolic.getAverageValue() != 0.0) {
                                tvAverageSystolicValue.setText(
                                        String.format(getString(R.string.format_no_decimal), mIsDisplayStandard ? systolic.getAverageValue() : JioConvertUnits.convertBPToMetricValue(systolic.getAverageValue())));
                                tvAverageSystolicUnit.setVisibility(View.VISIBLE);
                                tvAverageSystolicUnit.setText(
                                        mIsDisplayStandard
                                                ? getString(R.string.unit_pressure_standard)
                                                : getString(R.string.unit_pressure_metric));
                            } else {
                                tvAverageSystolicValue.setText("-");
                                tvAverageSystolicUnit.setVisibility(View.INVISIBLE);
                            }

                            Diastolic diastolic = pressureActivityResponse.getDiastolic();
                            tvDiastolicHighValue.setText(
                                    diastolic.getMaxValue() != 0
                                            ? String.format(getString(R.string.format_no_decimal), mIsDisplayStandard ? diastolic.getMaxValue() : JioConvertUnits.convertBPToMetricValue(diastolic.getMaxValue()))
                                            : "-");
                            tvDiastolicLowValue.setText(diastolic.getMinValue() != 0
                                    ? String.format(getString(R.string.format_no_decimal), mIsDisplayStandard ? diastolic.getMinValue() : JioConvertUnits.convertBPToMetricValue(diastolic.getMinValue()))
                                    : "-");
                            if (systolic.getAverageValue() != 0.0) {
                                tvAverageDiastolicValue.setText(
                                        String.format(getString(R.string.format_no_decimal), mIsDisplayStandard ? diastolic.getAverageValue() : JioConvertUnits.convertBPToMetricValue(diastolic.getAverageValue())));
                                tvAverageDiastolicUnit.setVisibility(View.VISIBLE);
                                tvAverageDiastolicUnit.setText(
                                        mIsDisplayStandard
                                                ? getString(R.string.unit_pressure_standard)
                                                : getString(R.string.unit_pressure_metric));
                            } else {
                                tvAverageDiastolicValue.setText("-");
                                tvAverageDiastolicUnit.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }

                });
    }

    /**
     * Requests one page of 10 history rows. pDate is the paging cursor: empty for the first page,
     * then the date of the last row held, so each page continues from the one before. Rows are
     * appended and never replaced, which is why requestPressureInsight clears the list first.
     */
    private void callAPIHistory(String pDate) {
        mIsLoading = true;
        ServiceManager.INSTANCE().getPressureHistory(pDate,
                "10",
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, new Callback<PressureHistoryResponse>() {
                    @Override
                    public void success(PressureHistoryResponse pressureHistoryResponse, Response response) {
                        getBaseActivity().hideLoading();
                        if (pressureHistoryResponse.getResult() == null) return;
                        if (pressureHistoryResponse.getResult().getSuccess()) {
                            if (pressureHistoryResponse.getBpDataValues()!= null) {
                                mTrackDataValues.addAll(pressureHistoryResponse.getBpDataValues());
                                // a page shorter than the requested size means there is nothing more to load
                                if (pressureHistoryResponse.getBpDataValues().size() < 10) {
                                    isLoadFinish = true;
                                }
                                mIsLoading = false;
                            }
                            mItemBloodPressureAdapter.notifyDataSetChanged();
                        } else {
                            showAlert(pressureHistoryResponse.getResult().getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failure clears mIsLoading, so a later scroll can retry the same page.
                        hideLoading();
                        mIsLoading = false;
                        showAlert(error);
                    }
                });
    }

    /**
     * Fetches today's latest reading plus the graph values. On success the latest reading goes to
     * the previous fragment when that is a TrackingAlphaFragment, keeping the tracking screen
     * underneath in step, and then to the quick area. The values are wrapped in a week-type data
     * source that replaces the graph's and is redrawn. It runs at start-up and again after each
     * delete.
     */
    private void callAPIQuickPressure() {
        getBaseActivity().showLoading();
        ServiceManager.INSTANCE().getPressureQuick
                (JioDateUtils.getCurrentDateStringByAPI(),
                        JioAppPreferences.INSTANCE.getTokenValue(),
                        mUserId,
                        new Callback<BloodPressureResponse>() {
                            @Override
                            public void success(BloodPressureResponse pressureResponse, Response response) {
                                getBaseActivity().hideLoading();
                                if (pressureResponse.getResult().getSuccess()) {
                                    List<BloodPressureDataValue> pressureDataValues = pressureResponse.getBpDataValues();
                                    BloodPressureDataValue latestPressure = pressureResponse.getLatestBP();

                                    BaseFragment parentFragment = getPreviousFragment();
                                    if (parentFragment instanceof TrackingAlphaFragment) {
                                        ((TrackingAlphaFragment) parentFragment).setLatestPressure(latestPressure);
                                    }
                                    updateQuickLatestData(latestPressure);
                                    BloodPressureGraphDataSource graphDataSource = new BloodPressureGraphDataSource(
                                            pressureDataValues,
                                            BaseGraphDataSource.DataSourceType.DATA_SOURCE_TYPE_WEEK,
                                            false);
                                    mBloodPressureGraphView.setGraphDataSource(graphDataSource);
                                    mBloodPressureGraphView.reloadData();
                                } else {
                                    showAlert(pressureResponse.getResult().getMessage());
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                getBaseActivity().hideLoading();
                                showAlert(error);
                            }
                        });
    }

    AbsListView.OnScrollListener listenerScroll = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView pView, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
            // True when the last visible row is within one row of the end: first 5, visible 4 and
            // total 10 give 9 >= 9. onScroll fires many times during a fling, so mIsLoading is
            // what stops duplicate requests.
            boolean loadMore = pFirstVisibleItem + pVisibleItemCount >= pTotalItemCount - 1;
            // An empty list never pages, because the cursor comes from its last row. A short first
            // page sets isLoadFinish, which stops paging until the history is reloaded.
            if (loadMore && !mIsLoading && !isLoadFinish && mTrackDataValues!=null && mTrackDataValues.size() > 0) {
                callAPIHistory(mTrackDataValues.get(mTrackDataValues.size() - 1).getDateFor());
            }
        }
    };

    /**
     * Index 0 is the only swipe item, delete. Only rows whose provider id is 0 can be deleted
     * here; other rows get an alert instead. The position indexes directly into mTrackDataValues.
     */
    SwipeMenuListView.OnMenuItemClickListener onMenuItemHistory = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            if (index == 0) {
                if (mTrackDataValues.get(position).getDataProviderID() == 0) {
                    callAPIDeleteBloodPressure(position);
                } else {
                    showAlert(getString(R.string.dialog_un_delete));
                }
            }
            return false;
        }
    };

    /**
     * Opens the detail screen for the tapped row and passes mIsEdit, so the detail screen keeps
     * the same permission.
     */
    AdapterView.OnItemClickListener onItemBloodPressure = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switchFragment(DetailHistoryBloodPressureFragment.newInstance(mUserId,
                    mTrackDataValues.get(position), mIsEdit), true, FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
        }
    };

    /**
     * Time of the last accepted add tap, taken from elapsedRealtime so changes to the wall clock
     * do not affect the debounce.
     */
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fragmentInsight_add:
                // Drops a second add tap within 500 ms. For taps at 1000 and 1300 ms, 300 < 500,
                // so the second is ignored and only one add screen opens.
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switchFragmentBottomIn(UpdateBloodPressureFragment.newInstance(mUserId, null));
                break;
            case R.id.iv_fragmentInsight_close:
                if (mIsFromNotification) {
                    // Both branches end in finishFragment(int) below, which always passes
                    // ANIMATION_TOP_IN_BOTTOM_OUT to the base class.
                    finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
                } else {
                    finishFragment();
                }
                break;
            case R.id.tv_frag_main_tracking_insights_bp_range:
                // Passes the reading currently shown. It can still be null when the factory
                // received null and no reading has arrived since.
                switchFragment(BPRangeFragment.newInstance(mBloodPressureDataValue), true, FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
                break;
            case R.id.tv_fragmentInsightPressure_graph:
                FullGraphBPFragment graphFragment = new FullGraphBPFragment();
                Bundle graphBundle = new Bundle();
                // Height and user id go to the full graph as arguments under these string keys.
                graphBundle.putDouble("HEIGHT_DATA_KEY", mHeight);
                graphBundle.putLong("USER_ID_KEY", mUserId);
                graphFragment.setArguments(graphBundle);
                switchFragment(graphFragment);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onKeyBackPress() {
        // Back is handled only when the fragment is valid and its transition has finished; a press
        // during an animation is logged and dropped. Screens opened from a notification close with
        // finishFragmentBottomOut.
        if(isFragmentValid() && isFragmentAnimationEnd()) {
            if (mIsFromNotification) {
                finishFragmentBottomOut();
            } else {
                finishFragment();
            }
        }else {
            Log.e("onKeyBackPress ", "ignored");
        }
    }

    /**
     * Reloads the activity stats for the period of the checked radio button.
     */
    private void onCheckChangePressure(int pId) {
        // The values are day counts, except "0" for rb_all. An id outside these cases, such as -1
        // when no button is checked, sends nothing.
        switch (pId) {
            case R.id.rb_all:
                callAPIActivity("0");
                break;
            case R.id.rb_half:
                callAPIActivity("180");
                break;
            case R.id.rb_month:
                callAPIActivity("30");
                break;
            case R.id.rb_square:
                callAPIActivity("90");
                break;
            case R.id.rb_week:
                callAPIActivity("7");
                break;
            case R.id.rb_year:
                callAPIActivity("365");
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before deleting. The dialog is dismissed on any button, and only
     * BUTTON_POSITIVE sends the request. The row's tracking id is read when the request is sent,
     * and the same position is removed after success.
     */
    private void callAPIDeleteBloodPressure(final int position) {
        DialogUtils.getConfirmDeleteItemDialog(getContext(), new DialogUtils.DialogCallBack() {
            @Override
            public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                pAlertDialog.dismiss();
                if (pDialogType == DialogInterface.BUTTON_POSITIVE) {
                    getBaseActivity().showLoading();
                    ServiceManager.INSTANCE().deleteItemBloodPressure(
                            JioAppPreferences.INSTANCE.getTokenValue(),
                            String.valueOf(mTrackDataValues.get(position).getTrackingID()),
                            mUserId, new Callback<ResultResponse>() {
                                @Override
                                public void success(ResultResponse pResultResponse, Response response) {
                                    getBaseActivity().hideLoading();
                                    // After a delete, the latest reading and graph are refetched,
                                    // the row is removed locally instead of reloading the history,
                                    // and the stats for the checked period are fetched again.
                                    if (pResultResponse.getSuccess()) {
                                        callAPIQuickPressure();
                                        mTrackDataValues.remove(position);
                                        mItemBloodPressureAdapter.notifyDataSetChanged();
                                        // update activity pressure
                                        onCheckChangePressure(rgPressure.getCheckedRadioButtonId());
                                    } else {
                                        showAlert(pResultResponse.getMessage());
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    getBaseActivity().hideLoading();
                                    // Any failure shows the generic network message rather than
                                    // the server's error.
                                    showAlert(getString(R.string.error_message_network));
                                }
                            });
                }
            }
        }).show();
    }

    /**
     * Public entry point for refreshing everything; like the first load, it clears the history and
     * the paging state.
     */
    public void reloadInsightBPData() {
        requestPressureInsight();
    }


    @Override
    public void finishFragment(int pAnimation) {
        // Any requested animation is replaced by ANIMATION_TOP_IN_BOTTOM_OUT, so every close of
        // this screen uses the same animation.
        super.finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
    }

    /**
     * Releases the graph view when the fragment is destroyed. The null check covers a fragment
     * whose view was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBloodPressureGraphView != null) {
            mBloodPressureGraphView.releaseMemory();
        }
    }

    /**
     * Screen name this fragment returns to its base class for tracking.
     */
    @Override
    protected String getTrackingScreenName() {
        return "BPInsightsScr";
    }
}
