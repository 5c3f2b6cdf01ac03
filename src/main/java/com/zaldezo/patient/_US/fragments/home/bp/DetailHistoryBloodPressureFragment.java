/*
 * Shows one stored blood-pressure reading in detail, with its values, unit, date, time and note,
 * and lets the viewer close it, open it for editing or delete it. newInstance sets the user,
 * reading and edit flag directly on the fields, and onCreateView fills the views in initView
 * before initEvent reads them. A delete goes through a confirmation dialog, then a service call,
 * and on success reloads the previous insight screen before closing this one. Whether edit and
 * delete are offered depends on whose reading it is, the edit flag and the reading's data
 * provider.
 */
package com.zaldezo.patient._US.fragments.home.bp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioStringUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.ParseException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailHistoryBloodPressureFragment extends BaseHomeFragment implements View.OnClickListener {

    private static final String TAG = DetailHistoryBloodPressureFragment.class.getSimpleName();
    private TextView tvDividerTop;
    private TextView tvDividerBot;
    private TextView tvBloodPressure;
    private TextView tvUnit;
    private TextView tvComment;
    private TextView tvDate;
    private TextView tvTime;

    private BloodPressureDataValue mTrackDataValue;
    /**
     * Starts true and decides both the numbers and the unit in initEvent: true shows the stored
     * values with the standard unit, false passes each through convertBPToMetricValue and uses the
     * metric unit.
     */
    private boolean mIsDisplayStandard = true;
    private boolean mIsHaloFriend, mIsEdit;

    private ImageView ivCancel;
    private ImageView ivEdit;
    private ImageView ivDelete;
    private long mUserId;

    public static DetailHistoryBloodPressureFragment newInstance(long pUserId, BloodPressureDataValue pBloodPressureDataValue, boolean pIsEdit) {
        DetailHistoryBloodPressureFragment fragment = new DetailHistoryBloodPressureFragment();
        fragment.mUserId = pUserId;
        fragment.mTrackDataValue = pBloodPressureDataValue;
        fragment.mIsEdit = pIsEdit;

        // True whenever the requested user is not the logged-in one, so the reading belongs to
        // someone else.
        fragment.mIsHaloFriend = pUserId != JioAppPreferences.INSTANCE.getUserId();

        return fragment;
    }

    @Override
    protected String getTrackingScreenName() {
        return "BPDetailScr";
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = pInflater.inflate(R.layout.fragment_detail_history_blood_pressure, container, false);
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View pView) {
        tvDividerTop = (TextView) pView.findViewById(R.id.divide_top);
        tvDividerBot = (TextView) pView.findViewById(R.id.divide_bot);
        tvBloodPressure = (TextView) pView.findViewById(R.id.tv_detailHistoryBloodPressure_value);
        tvUnit = (TextView) pView.findViewById(R.id.tv_detailHistoryBloodPressure_unit);
        tvComment = (TextView) pView.findViewById(R.id.tv_detailHistoryBloodPressure_comment);
        tvDate = (TextView) pView.findViewById(R.id.tv_detailHistoryBloodPressure_date);
        tvTime = (TextView) pView.findViewById(R.id.tv_detailHistoryBloodPressure_time);

        View detailHistoryLayout = pView.findViewById(R.id.detailHistoryBloodPressure_event);
        ivEdit = (ImageView) detailHistoryLayout.findViewById(R.id.iv_detailHistory_edit);
        ivCancel = (ImageView) detailHistoryLayout.findViewById(R.id.iv_detailHistory_cancel);
        ivDelete = (ImageView) detailHistoryLayout.findViewById(R.id.iv_detailHistory_delete);
    }

    private void initEvent() {
        // Scrolling movement lets a long note be scrolled within the comment view.
        tvComment.setMovementMethod(new ScrollingMovementMethod());
        tvComment.setEnabled(true);

        tvBloodPressure.setText(String.format(getString(R.string.format_pressure),
                mIsDisplayStandard ? mTrackDataValue.getSystolic() : JioConvertUnits.convertBPToMetricValue(mTrackDataValue.getSystolic()),
                mIsDisplayStandard ? mTrackDataValue.getDiastolic() : JioConvertUnits.convertBPToMetricValue(mTrackDataValue.getDiastolic())));
        tvUnit.setText(getString(mIsDisplayStandard ? R.string.unit_pressure_standard : R.string.unit_pressure_metric));

        // If formatting or parsing the stored date string throws, the stack trace is printed and
        // the rest of the method still runs, leaving the failing view and any after it in this
        // block with their layout text.
        try {
            tvDate.setText(JioStringUtils.formatDateTime(getContext(), mTrackDataValue.getDateFor()));
            tvTime.setText(JioDateUtils.getStringTime(JioDateUtils.FORMAT_API.parse(mTrackDataValue.getDateFor()).getTime(), JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT));
        } catch (ParseException pE) {
            pE.printStackTrace();
        }

        // A null or empty note leaves the comment text untouched and hides both dividers;
        // INVISIBLE keeps their space in the layout.
        if (TextUtils.isEmpty(mTrackDataValue.getNote())) {
            tvDividerBot.setVisibility(View.INVISIBLE);
            tvDividerTop.setVisibility(View.INVISIBLE);
        } else {
            tvComment.setText(mTrackDataValue.getNote());
            tvDividerBot.setVisibility(View.VISIBLE);
            tvDividerTop.setVisibility(View.VISIBLE);
        }

        // Someone else's reading without the edit flag hides and disables edit and delete.
        // Otherwise both are offered only when the data provider ID is 0; any other provider gets
        // disabled icons and no click listeners, so tapping them does nothing.
        if (mIsHaloFriend && !mIsEdit) {
            ivEdit.setEnabled(false);
            ivDelete.setEnabled(false);

            ivEdit.setVisibility(View.INVISIBLE);
            ivDelete.setVisibility(View.INVISIBLE);

        } else {
            if (mTrackDataValue.getDataProviderID() == 0) {
                ivEdit.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                ivEdit.setEnabled(true);
                ivDelete.setEnabled(true);
                ivEdit.setOnClickListener(this);
                ivDelete.setOnClickListener(this);
            } else {
                ivEdit.setEnabled(false);
                ivDelete.setEnabled(false);
                ivEdit.setImageResource(R.drawable.ic_dialog_disable_edit);
                ivDelete.setImageResource(R.drawable.ic_dialog_disable_delete);
            }
        }
        // The cancel button is wired in every case, and the back key reuses it through
        // onKeyBackPress.
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.iv_detailHistory_delete:
                DialogUtils.getConfirmDeleteItemDialog(getContext(), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        // The dialog is dismissed for any button; only the positive one starts the
                        // delete.
                        pAlertDialog.dismiss();
                        if (pDialogType == DialogInterface.BUTTON_POSITIVE) {
                            callAPIDeleteBP(mTrackDataValue.getTrackingID());
                        }
                    }
                }).show();

                break;
            case R.id.iv_detailHistory_edit:
                // Edit opens UpdateBloodPressureFragment for the same user and reading.
                switchFragmentBottomIn(UpdateBloodPressureFragment.newInstance(mUserId, mTrackDataValue));
                break;
            case R.id.iv_detailHistory_cancel:
                finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
                break;

        }
    }

    /**
     * Shows the loading indicator, sends the delete with the saved token, the tracking ID as a
     * string and the user ID, and hides the indicator in both callbacks before acting on the
     * result. A response that reports no success shows the server's message; a transport or HTTP
     * error is passed to showAlert as is.
     */
    private void callAPIDeleteBP(Integer trackingID) {
        getBaseActivity().showLoading();
        ServiceManager.INSTANCE().deleteItemBloodPressure(JioAppPreferences.INSTANCE.getTokenValue(),
                String.valueOf(trackingID),mUserId,
                new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse resultResponse, Response response) {
                        getBaseActivity().hideLoading();
                        if (resultResponse.getSuccess()) {
                            backToInsightBP();
                        } else {
                            showAlert(resultResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError pError) {
                        getBaseActivity().hideLoading();
                        showAlert(pError);
                    }
                });
    }

    /**
     * The previous fragment is told to reload and this one closes only when it is an
     * InsightBloodPressureFragment; from any other caller a successful delete leaves this screen
     * open.
     */
    private void backToInsightBP() {
        BaseFragment fragment = getPreviousFragment();
        if (fragment instanceof InsightBloodPressureFragment) {
            ((InsightBloodPressureFragment) fragment).reloadInsightBPData();

            finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
        }
    }

    /**
     * Back behaves like the cancel button: performClick runs the listener set in initEvent, which
     * finishes with a fade.
     */
    @Override
    protected void onKeyBackPress() {
        ivCancel.performClick();
    }
}
