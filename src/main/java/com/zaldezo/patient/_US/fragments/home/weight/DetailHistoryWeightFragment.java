/*
 * Shows one recorded weight entry in detail: the weight in the user's chosen unit, a BMI worked
 * out from the profile height, the date, the time and any note. It also offers edit, delete and
 * close actions. newInstance fills the fields before any view exists; onCreateView then binds the
 * views, and initEvent fills them and decides whether edit and delete are usable. Delete goes
 * through a confirmation dialog and then a service call. On success, the previous screen is told
 * to reload and this one closes, but only when that previous screen is an InsightWeightFragment.
 * Back presses are routed to the close button, so both exits behave the same.
 */
package com.zaldezo.patient._US.fragments.home.weight;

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
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioStringUtils;
import com.zaldezo.patient.share.utils.JioViewUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.ParseException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailHistoryWeightFragment extends BaseHomeFragment implements View.OnClickListener {

    private static final String TAG = "DetailHistoryWeightFragment";

    private ImageView ivDelete;
    private ImageView ivEdit;
    private ImageView ivCancel;

    private TextView tvWeight;
    private TextView tvBmi;
    private TextView tvComment;
    private TextView tvDate;
    private TextView tvTime;

    private TextView tvUnitWeight;
    private TextView tvDividerTop;
    private TextView tvDividerBot;

    private WeightDataValue mTrackDataValue;
    /**
     * Evaluated once, when the fragment is constructed, from the global user setting; a display
     * unit of "E" (any case) means the standard unit, so a later change of the setting does not
     * affect an open instance.
     */
    private boolean mIsDisplayStandard = "E".equalsIgnoreCase(JioGlobalVariables.INSTANCE.getUserSetting().getDisplayUnit());
    private long mUserId;
    private boolean mIsEdit;
    private boolean mIsHaloFriend;

    /**
     * Fields are set straight on the new instance; pSugarDataValue is the weight entry shown, and
     * mIsHaloFriend becomes true whenever pUserId is not the logged-in user's stored id.
     */
    public static DetailHistoryWeightFragment newInstance(long pUserId, WeightDataValue pSugarDataValue, boolean pIsEdit) {
        DetailHistoryWeightFragment fragment = new DetailHistoryWeightFragment();
        fragment.mUserId = pUserId;
        fragment.mTrackDataValue = pSugarDataValue;
        fragment.mIsEdit = pIsEdit;
        fragment.mIsHaloFriend = pUserId != JioAppPreferences.INSTANCE.getUserId();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_history_weight, container, false);

        initView(view);
        initEvent();

        return view;
    }

    private void initView(View pView) {
        tvDividerTop = (TextView) pView.findViewById(R.id.divide_top);
        tvDividerBot = (TextView) pView.findViewById(R.id.divide_bot);

        tvWeight = (TextView) pView.findViewById(R.id.tv_detailHistory_weight);
        tvUnitWeight = (TextView) pView.findViewById(R.id.tv_detailHistory_unit);

        tvBmi = (TextView) pView.findViewById(R.id.tv_detailHistory_value_bmi);
        tvComment = (TextView) pView.findViewById(R.id.tv_detailHistory_comment);
        tvDate = (TextView) pView.findViewById(R.id.tv_detailHistory_date);
        tvTime = (TextView) pView.findViewById(R.id.tv_detailHistory_time);

        View viewLogo = pView.findViewById(R.id.detailHistoryWeight_event);
        ivEdit = (ImageView) viewLogo.findViewById(R.id.iv_detailHistory_edit);
        ivCancel = (ImageView) viewLogo.findViewById(R.id.iv_detailHistory_cancel);
        ivDelete = (ImageView) viewLogo.findViewById(R.id.iv_detailHistory_delete);

    }

    /**
     * Must run after initView, because it writes into the views bound there, and it reads
     * mTrackDataValue as supplied by newInstance.
     */
    private void initEvent() {
        tvComment.setMovementMethod(new ScrollingMovementMethod());
        tvComment.setEnabled(true);

        // The stored value is shown unchanged in standard mode and passed through the metric
        // conversion otherwise, so the stored value is treated as standard-unit.
        tvWeight.setText(JioCalculatorUtil.getValueFormattedStandard(mIsDisplayStandard ? mTrackDataValue.getValue() : JioConvertUnits.convertWeightToMetricValue(mTrackDataValue.getValue())));
        tvUnitWeight.setText(getString(mIsDisplayStandard ? R.string.unit_weight_standard : R.string.unit_weight_metric));

        // BMI uses the raw stored value, not the converted display value, together with the height
        // from the global user profile.
        double bmi = JioCalculatorUtil.calculatorBMI(mTrackDataValue.getValue(), JioGlobalVariables.INSTANCE.getUserProfile().getHeight());
        tvBmi.setText(JioCalculatorUtil.getValueFormattedStandard(bmi));

        // If parsing the API date string throws, the stack trace is printed and the time is left
        // blank; the date line runs first, so it may already be filled.
        try {
            tvDate.setText(JioStringUtils.formatDateTime(getContext(), mTrackDataValue.getDateFor()));
            tvTime.setText(JioDateUtils.getStringTime(JioDateUtils.FORMAT_API.parse(mTrackDataValue.getDateFor()).getTime(), JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // TextUtils.isEmpty also covers a null note; INVISIBLE hides the dividers but keeps their
        // space, so the layout does not shift.
        if (TextUtils.isEmpty(mTrackDataValue.getNote())) {
            tvDividerBot.setVisibility(View.INVISIBLE);
            tvDividerTop.setVisibility(View.INVISIBLE);
        } else {
            tvComment.setText(mTrackDataValue.getNote());
            tvDividerBot.setVisibility(View.VISIBLE);
            tvDividerTop.setVisibility(View.VISIBLE);
        }

        // Entries coming from a data provider can't be edited or deleted
        if (mTrackDataValue != null && mTrackDataValue.getDataProviderID() > 0) {
            ivEdit.setEnabled(false);
            ivDelete.setEnabled(false);
            JioViewUtils.setImageViewDrawableDisableAlpha(ivEdit);
            JioViewUtils.setImageViewDrawableDisableAlpha(ivDelete);
        }

        // For another user's entry opened without edit rights, both icons are hidden. Otherwise
        // provider id 0 makes them visible, enabled and clickable, and any other id keeps them
        // disabled with the disabled drawables. Example: a friend's entry opened with pIsEdit true
        // and provider id 3 is first dimmed above, then reaches the else branch here and gets its
        // drawables swapped. Click listeners are attached only in the provider-id-0 branch.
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

        // Close is always wired, whatever the state of edit and delete.
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each case ends in break, so only one action runs per click.
        switch (v.getId()) {
            case R.id.iv_detailHistory_cancel: {
                finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
            }
            break;
            case R.id.iv_detailHistory_delete: {
                // The dialog is dismissed for every button, and only the positive button starts
                // the delete, using the entry's tracking id.
                DialogUtils.getConfirmDeleteItemDialog(getContext(), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        pAlertDialog.dismiss();
                        switch (pDialogType) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                callAPIDeleteWeight(mTrackDataValue.getTrackingID());
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }).show();
            }
            break;
            case R.id.iv_detailHistory_edit: {
                // Opens the edit screen with the same user id and entry; this screen is not closed
                // here.
                switchFragmentBottomIn(UpdateWeightFragment.newInstance(mUserId, mTrackDataValue));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows the loading indicator, then sends the stored token, the tracking id as a string and
     * the viewed user's id. Both callbacks hide the loading indicator before anything else. A
     * response whose success flag is false shows the server message, and a transport failure shows
     * the error.
     */
    private void callAPIDeleteWeight(int pTrackId) {
        getBaseActivity().showLoading();
        ServiceManager.INSTANCE().deleteItemWeight(JioAppPreferences.INSTANCE.getTokenValue(), String.valueOf(pTrackId), mUserId, new Callback<ResultResponse>() {
            @Override
            public void success(ResultResponse pResultResponse, Response pResponse) {
                getBaseActivity().hideLoading();
                if (pResultResponse.getSuccess()) {
                    backToInsightWeight();
                } else {
                    showAlert(pResultResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError pError) {
                getBaseActivity().hideLoading();
                showAlert(pError);
            }
        });
    }

    @Override
    protected void onAnimationEnded(boolean pIsEnter) {
        super.onAnimationEnded(pIsEnter);
    }

    /**
     * When the previous fragment is not an InsightWeightFragment, nothing happens, and this screen
     * stays open after a successful delete.
     */
    private void backToInsightWeight() {
        BaseFragment pFragment = getPreviousFragment();
        if (pFragment instanceof InsightWeightFragment) {
            ((InsightWeightFragment) pFragment).reloadInsightWeightData();
            finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
        }
    }

    @Override
    protected void onKeyBackPress() {
        // Routes back presses through the close button's listener, so back closes with the same
        // fade as tapping close.
        ivCancel.performClick();
    }

    @Override
    protected String getTrackingScreenName() {
        // Name reported for this screen by the tracking code.
        return "DetailHistoryWeightScr";
    }
}
