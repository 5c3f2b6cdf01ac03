/*
 * Shows one blood glucose reading and lets the user edit or delete it when allowed. A caller
 * builds it with newInstance, which stores the owner's user id, the reading and the edit flag.
 * onCreateView then binds the views, sets up click handling and fills the fields, in that order,
 * because the later two steps read the bound views. Edit opens UpdateBloodGlucoseFragment. Delete
 * asks for confirmation, calls the server and, on success, reloads the previous insight screen and
 * closes this one. Cancel and the back key both close the screen with a fade.
 */
package com.zaldezo.patient._US.fragments.home.bg;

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
import com.zaldezo.patient.share.entity.models.bg.BGDataValues;
import com.zaldezo.patient.share.entity.models.medication.InsulinType;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailBloodGlucoseFragment extends BaseHomeFragment implements View.OnClickListener {

    private static final String TAG = "DetailHistoryBloodGlucoseFragment";
    private TextView tvValue1, tvValue2, tvValue3, tvMeal, tvTime, tvDate, tvNote, tvUnit;
    private TextView tvDividerTop, tvDividerBot;
    private ImageView ivEdit, ivDelete, ivCancel;
    private BGDataValues mItemBloodGlucose;
    private long mUserId;
    private List<InsulinType> mInsulinTypes;
    /**
     * mIsDisplayStandard starts as true and is not reassigned in this class; mIsEdit and
     * mIsHaloFriend are set only in newInstance.
     */
    private boolean mIsDisplayStandard = true, mIsEdit,mIsHaloFriend;

    public DetailBloodGlucoseFragment() {
    }

    /**
     * The values go straight into fields, not an arguments Bundle. mIsHaloFriend is true when
     * pUserId differs from the logged-in user id in preferences; for example, viewing user 42
     * while logged in as 7 gives true.
     */
    public static DetailBloodGlucoseFragment newInstance(long pUserId, BGDataValues pItemBgData, boolean isEdit) {
        DetailBloodGlucoseFragment mInstance = new DetailBloodGlucoseFragment();
        mInstance.mUserId = pUserId;
        mInstance.mItemBloodGlucose = pItemBgData;
        mInstance.mIsEdit = isEdit;
        mInstance.mIsHaloFriend = pUserId != (JioAppPreferences.INSTANCE.getUserId());
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_blood_glucose, container, false);
        initViews(rootView);
        initEvents();
        initData();
        return rootView;
    }

    private void initViews(View pView) {
        tvValue1 = (TextView) pView.findViewById(R.id.tv_frag_detail_blood_glucose_value);
        tvUnit = (TextView) pView.findViewById(R.id.tv_frag_detail_blood_glucose_unit);
        tvValue2 = (TextView) pView.findViewById(R.id.tv_frag_detail_blood_glucose_value2);
        tvValue3 = (TextView) pView.findViewById(R.id.tv_frag_detail_blood_glucose_value3);
        tvMeal = (TextView) pView.findViewById(R.id.tv_frag_detail_blood_glucose_meal);
        tvDate = (TextView) pView.findViewById(R.id.tv_frag_detail_blood_glucose_date);
        tvTime = (TextView) pView.findViewById(R.id.tv_frag_detail_blood_glucose_time);
        tvNote = (TextView) pView.findViewById(R.id.tv_frag_detail_blood_glucose_comment);
        tvDividerTop = (TextView) pView.findViewById(R.id.divide_top);
        tvDividerBot = (TextView) pView.findViewById(R.id.divide_bottom);
        ivEdit = (ImageView) pView.findViewById(R.id.iv_detailHistory_edit);
        ivCancel = (ImageView) pView.findViewById(R.id.iv_detailHistory_cancel);
        ivDelete = (ImageView) pView.findViewById(R.id.iv_detailHistory_delete);
    }

    /**
     * Fills every field from mItemBloodGlucose and reads the insulin type list held in
     * JioGlobalVariables.
     */
    private void initData() {
        mInsulinTypes = new ArrayList<>();
        mInsulinTypes = JioGlobalVariables.INSTANCE.getInsulinType();
        // Blood Glucose Value
        double value = mItemBloodGlucose.getValue();
        // A value of zero or below is shown as "-".
        if (value > 0) {
            if (mIsDisplayStandard) {
                // The standard branch rounds to the nearest whole number first, so 104.6 is shown
                // as 105.
                tvValue1.setText(JioCalculatorUtil.getValueFormattedStandard(Math.round(value)));
            } else {
                tvValue1.setText(JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGToMetricValue(value)));
            }
        } else (tvValue1).setText("-");

        if (mIsDisplayStandard) tvUnit.setText(getString(R.string.frag_blood_glucose_graph_stand_unit));
        else tvUnit.setText(getString(R.string.frag_blood_glucose_graph_metric_unit));

        // Meal info
        String mealInfo = mItemBloodGlucose.getMealInfo();
        // The raw meal text is shown first. Only "PRE" and "POST", in any letter case, are
        // replaced by localized titles; any other value stays as it is.
        tvMeal.setText(mealInfo);
        if (mealInfo.equalsIgnoreCase("PRE")) {
            tvMeal.setText(getString(R.string.frag_blood_glucose_insight_form1_title));
        } else if (mealInfo.equalsIgnoreCase("POST")) {
            tvMeal.setText(getString(R.string.frag_blood_glucose_insight_form2_title));
        }
        // Insulin Type
        int insulinTypeID = mItemBloodGlucose.getInsulinTypeID();
        String insulinType = "-";

        // Linear search for the first type whose id matches. If the list is null or has no match,
        // the label stays "-".
        if (mInsulinTypes != null) {
            int cnt = mInsulinTypes.size();
            for (int i = 0; i < cnt; i++) {
                if (mInsulinTypes.get(i).getInsulinTypeID() == insulinTypeID) {
                    insulinType = mInsulinTypes.get(i).getInsulinType();
                    break;
                }
            }
        }
        // Id 0 always shows "-", even if the list holds an entry with id 0.
        if (insulinTypeID == 0) tvValue3.setText("-");
        else tvValue3.setText(insulinType);
        // Insulin unit
        if (mItemBloodGlucose.getInsulinUnits() != null) {
            double unit = Double.parseDouble(mItemBloodGlucose.getInsulinUnits());
            if (unit > 0) {
                if (mIsDisplayStandard)
                    tvValue2.setText(JioCalculatorUtil.getValueFormattedStandard(unit) + " U");
                else
                    tvValue2.setText(JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGUnitToMetricValue(unit)) + " U");
            } else tvValue2.setText("-");
        }
        // DateTime
        try {
            // The date string is parsed with the API format once for the date label and again for
            // the time label. If parsing fails, both labels keep their layout text and the error
            // is only printed.
            tvDate.setText(JioDateUtils.getStringTime(JioDateUtils.FORMAT_API.parse(mItemBloodGlucose.getDateFor()).getTime(), JioDateUtils.DISPLAY_INSIGHT));
            tvTime.setText(JioDateUtils.getStringTime(JioDateUtils.FORMAT_API.parse(mItemBloodGlucose.getDateFor()).getTime(), JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Notes
        String note = mItemBloodGlucose.getNote();
        // A null or empty note hides both dividers with INVISIBLE, so their space is kept, and
        // tvNote is left unchanged.
        if (TextUtils.isEmpty(note)) {
            tvDividerBot.setVisibility(View.INVISIBLE);
            tvDividerTop.setVisibility(View.INVISIBLE);
        } else {
            tvDividerBot.setVisibility(View.VISIBLE);
            tvDividerTop.setVisibility(View.VISIBLE);
            tvNote.setText(note.trim());
        }
    }

    private void initEvents() {
        // Lets a long note scroll inside its own view.
        tvNote.setMovementMethod(new ScrollingMovementMethod());
        tvNote.setEnabled(true);

        // Another user's reading without edit permission hides edit and delete and attaches no
        // listeners to them.
        if(mIsHaloFriend && !mIsEdit){
            ivEdit.setEnabled(false);
            ivDelete.setEnabled(false);
            ivEdit.setVisibility(View.INVISIBLE);
            ivDelete.setVisibility(View.INVISIBLE);
        }else
        if (mItemBloodGlucose.getDataProviderID() == 0) {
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
        // Cancel gets a listener in every case.
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_detailHistory_edit:
                // Passes the same user id and reading object to the update screen.
                switchFragmentBottomIn(UpdateBloodGlucoseFragment.newInstance(mUserId, mItemBloodGlucose));
                break;
            case R.id.iv_detailHistory_delete:
                DialogUtils.getConfirmDeleteItemDialog(getContext(), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        // The dialog is dismissed before acting, and only the positive button
                        // triggers the delete.
                        pAlertDialog.dismiss();
                        if (pDialogType == DialogInterface.BUTTON_POSITIVE)
                            deleteItemBloodGlucose(mItemBloodGlucose.getTrackingID());
                    }
                }).show();
                break;
            case R.id.iv_detailHistory_cancel:
                finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
                break;
        }
    }

    /**
     * The int tracking id is sent as a string. The loading indicator is shown before the call, and
     * both callbacks hide it.
     */
    private void deleteItemBloodGlucose(int pIdFoodLog) {
        getBaseActivity().showLoading();
        String mTokenValue = JioAppPreferences.INSTANCE.getTokenValue();
        String idTracking = String.valueOf(pIdFoodLog);

        ServiceManager.INSTANCE().deleteBGData(mTokenValue, idTracking, mUserId, new Callback<ResultResponse>() {
            @Override
            public void success(ResultResponse resultResponse, Response response) {
                getBaseActivity().hideLoading();
                // When the server reports success as false, its message is shown instead of
                // leaving the screen.
                if (resultResponse.getSuccess()) backToInsightBG();
                else showAlert(resultResponse.getMessage());
            }

            @Override
            public void failure(RetrofitError error) {
                getBaseActivity().hideLoading();
                showAlert(error);
            }
        });
    }

    private void backToInsightBG() {
        // Detail Blood Glucose -> Insight Blood Glucose
        BaseFragment previousFragment = getPreviousFragment();
        // Reload and close happen only when the previous fragment is InsightBloodGlucoseFragment.
        if(previousFragment instanceof InsightBloodGlucoseFragment) {
            ((InsightBloodGlucoseFragment) previousFragment).reloadInsightBGData();
            finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
        }
    }

    @Override
    protected String getTrackingScreenName() {
        return "BGDetailScr";
    }

    @Override
    protected void onKeyBackPress() {
        // The back key goes through the same path as a cancel tap.
        ivCancel.performClick();
    }
}
