/*
 * Lets the user set, change or delete a weight goal and a target date in a full-screen dialog.
 * initView binds the widgets, and initEvent fills them from the goal and latest weight passed to
 * newInstance and wires the click handler. On accept, isValidInput checks the entry, then
 * acceptWeightGoal sends the weight to the server in standard units. Results go back to the target
 * fragment through onActivityResult with codes 120 (saved), 130 (deleted) or 140 (cancelled), so a
 * target fragment must be set. mCalendar, mDate and mWeight are shared between the click handler,
 * the date listener and the request methods.
 */
package com.zaldezo.patient._US.fragments.home.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.base.util.KeyboardUtils;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.Goal;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.zaldezo.patient.share.views.widgets.NumberTextMinMaxWatcherInterger;
import com.zaldezo.patient.share.views.widgets.NumberTextMinMaxWatcherOneDecimalPart;
import com.zaldezo.patient.share.views.widgets.datetime.FixedHoloDatePickerDialog;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogSetGoalWeightFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "InsightWeightFragment";
    private EditText edtWeight;
    private TextView edtDate, tvWeightUnit;
    private ImageView ivDelete, ivCancel, ivAccept;
    private View mView;
    private Calendar mCalendar;
    private String mWeight, mCurrentWeight,mDate;
    private Double mLatestWeight;
    private Goal mGoal;
    private DatePickerDialog mDatePickerDialog;
    /**
     * True when the user's display unit setting is "E", ignoring case. Because it is a field
     * initializer, it is read once when the instance is built and decides the units, input limits
     * and conversions used throughout.
     */
    private boolean mIsDisplayStandard = "E".equalsIgnoreCase(JioGlobalVariables.INSTANCE.getUserSetting().getDisplayUnit());
    private AlertDialog mAlertDialog = null;

    /**
     * The goal and latest weight are kept in fields, not in fragment arguments; pBaseFragment is
     * not stored.
     */
    public static DialogSetGoalWeightFragment newInstance(Goal pGoal,
                                                          Double pLatestWeight, BaseFragment pBaseFragment) {
        DialogSetGoalWeightFragment weightFragment = new DialogSetGoalWeightFragment();
        weightFragment.mGoal = pGoal;
        weightFragment.mLatestWeight = pLatestWeight;
        return weightFragment;
    }

    public static DialogSetGoalWeightFragment newInstance() {
        return new DialogSetGoalWeightFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused if onCreateView runs again, but the views are
        // re-bound and re-initialised on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.dialog_fragment_set_goal_weight, container, false);
        }
        // The no-title feature must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initView(mView);
        initEvent();

        return mView;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Widening the window to the full screen lets the layout, on its transparent
            // background, control all of the dialog's visible area.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private void initView(View pView) {
        mCalendar = Calendar.getInstance();

        edtWeight = (EditText) pView.findViewById(R.id.edt_fragmentSetGoal_weight);
        tvWeightUnit = (TextView) pView.findViewById(R.id.tv_fragmentSetGoal_unit);
        edtDate = (TextView) pView.findViewById(R.id.tv_fragmentSetGoal_date);
        ivDelete = (ImageView) pView.findViewById(R.id.iv_fragmentSetGoal_delete);
        ivCancel = (ImageView) pView.findViewById(R.id.iv_fragmentSetGoal_cancel);
        ivAccept = (ImageView) pView.findViewById(R.id.iv_fragmentSetGoal_accept);
    }

    private void initEvent() {
        // mLatestWeight is treated as standard units: it is formatted as is for standard display
        // and converted to metric otherwise, so mCurrentWeight matches what the user would type.
        if (mLatestWeight != null) {
            if (mIsDisplayStandard) {
                mCurrentWeight = JioCalculatorUtil.getValueFormattedStandard(mLatestWeight);
            } else {
                mCurrentWeight = JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertWeightToMetricValue(mLatestWeight));
            }
        }
        // Only a goal that already exists on the server (one with a user goal id) sets up the
        // delete button. A target of 0 greys out and disables delete. Any other target prefills
        // the weight in display units and sets the date text to today.
        if (mGoal != null && mGoal.getUserGoalID() != null) {
            if (mGoal.getTargetValue().intValue() == 0) {
                ivDelete.setImageResource(R.drawable.ic_dialog_disable_delete);
                ivDelete.setEnabled(false);
            } else {
                if(!TextUtils.isEmpty(mGoal.getTargetValue().toString())){
                	Double weight=mGoal.getTargetValue();
                	if(weight!=0){
                		if(mIsDisplayStandard){
                			edtWeight.setText(JioCalculatorUtil.getValueFormattedStandard(weight));
                		}
                		else{
                			edtWeight.setText(JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertWeightToMetricValue(weight)));
                		}
                	}
                	else{
                		edtWeight.setText("");
                	}
                }
                
                edtDate.setText(JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_INSIGHT));
                ivDelete.setEnabled(true);
            }
        }

        // The live input watchers use the same bounds that isValidInput enforces later: whole
        // numbers from 1 to 1000 for standard units, and one decimal place from 1 to 450 for
        // metric.
        if (mIsDisplayStandard) {
            edtWeight.addTextChangedListener(new NumberTextMinMaxWatcherInterger(getActivity(), edtWeight, 1, 1000, getString(R.string.error_message_limit_weight)));
        } else {
            edtWeight.addTextChangedListener(new NumberTextMinMaxWatcherOneDecimalPart(getActivity(), edtWeight, 1, 450, getString(R.string.error_message_limit_weight)));
        }

        KeyboardUtils.showDelayKeyboard(edtWeight, 200);
        // mDate starts as today in API format, so a target date is sent even if the picker is
        // never used. The date text, however, stays empty for new goals until the user taps it.
        mDate = JioDateUtils.getCurrentDateStringByAPI();
        tvWeightUnit.setText(mIsDisplayStandard ? getString(R.string.unit_weight_standard) : getString(R.string.unit_weight_metric));
        edtDate.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivAccept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fragmentSetGoal_accept:
                // isValidInput also copies the field's text into mWeight, which is why mWeight can
                // be passed on the next line.
                if (isValidInput(mCurrentWeight)) {
                    KeyboardUtils.hideSoftKeyboard(getActivity());
                    acceptWeightGoal(mWeight, mDate);
                }
                break;
            case R.id.iv_fragmentSetGoal_cancel:
                KeyboardUtils.hideSoftKeyboard(getActivity(), edtWeight);
                KeyboardUtils.hideSoftKeyboard(getActivity(), edtDate);
                // This dereferences the target fragment without a null check, so cancelling needs
                // one to be set. It passes the activity's own intent as the result data.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 140, getActivity().getIntent());
                dismiss();
                break;
            case R.id.iv_fragmentSetGoal_delete:
                // Whichever button is pressed, the confirmation dialog is closed first. Only the
                // positive button goes on to delete.
                DialogUtils.getConfirmDeleteDialog(getContext(), getResources().getString(R.string.dialog_delete_item_content), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        pAlertDialog.dismiss();
                        switch (pDialogType) {
                            case AlertDialog.BUTTON_POSITIVE:
                                KeyboardUtils.hideSoftKeyboard(getActivity());
                                deleteWeightGoal();
                                break;
                            case AlertDialog.BUTTON_NEGATIVE:
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.tv_fragmentSetGoal_date:
                // The date text is filled in before the picker opens, so the field is no longer
                // empty even if the picker is dismissed without a choice.
                edtDate.setText(JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_INSIGHT));
                ContextThemeWrapper lThemeWrapper = new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog);
                mDatePickerDialog = new FixedHoloDatePickerDialog(lThemeWrapper, date, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                // Subtracting one second keeps today selectable while blocking every earlier day.
                mDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                mDatePickerDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Whatever unit is on screen, the server receives the weight in standard units. Metric input
     * is converted first, and mWeight is overwritten with the value actually sent.
     */
    private void acceptWeightGoal(String pWeight, String pTargetDate) {
        double lWeight = JioUtils.getFloatValue(pWeight);
        // String.valueOf on a double always gives a decimal form; for example, an entry of "180"
        // in standard units is sent and returned as "180.0".
        mWeight = String.valueOf(mIsDisplayStandard ? lWeight : JioConvertUnits.convertWeightToStandardValue(lWeight));

        ServiceManager.INSTANCE().setWeightGoal(JioDateUtils.getCurrentDateStringByAPI(),"w",
                pTargetDate, mWeight,
                JioAppPreferences.INSTANCE.getTokenValue(),
                JioAppPreferences.INSTANCE.getUserId(),
                new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse resultResponse, Response response) {
                        // On success the alarm-weight preference is set, the sent weight goes back
                        // to the target under "weight_goal" with code 120, and the dialog closes.
                        // If the server refuses, its message is shown and the dialog stays open
                        // for another try.
                        if (resultResponse.getSuccess()) {
                            JioAppPreferences.INSTANCE.setAlarmWeight(true);
                            Intent lIntent = new Intent();
                            lIntent.putExtra("weight_goal", mWeight);
                            if (getTargetFragment() != null){
                                getTargetFragment().onActivityResult(getTargetRequestCode(), 120, lIntent);
                            }
                            dismiss();
                        } else {
                            AlertDialog.Builder lBuilder = new AlertDialog.Builder(getActivity());
                            AlertDialog lAlertDialog = lBuilder.setTitle(getString(R.string.app_name))
                                    .setMessage(resultResponse.getMessage())
                                    .setNegativeButton(android.R.string.ok, null).create();
                            lAlertDialog.show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {

                    }
                }
        );
    }
    /**
     * Requires mGoal with a user goal id, which only existing goals have, since the delete button
     * is enabled only for them.
     */
    private void deleteWeightGoal() {
        ServiceManager.INSTANCE().deleteWeightGoal(String.valueOf(mGoal.getUserGoalID()),
                JioAppPreferences.INSTANCE.getTokenValue(),
                JioAppPreferences.INSTANCE.getUserId(), new Callback<ResultResponse>() {
					@Override
					public void success(ResultResponse resultResponse, Response response) {
						// Any response that reaches success reports code 130 and closes the
						// dialog, without checking resultResponse.getSuccess().
						getTargetFragment().onActivityResult(getTargetRequestCode(), 130, new Intent());
            			dismiss();
					}
					@Override
					public void failure(RetrofitError retrofitError) {
					}
                });
    }

    /**
     * The checks run in order: empty weight, weight equal to the current weight, empty date, then
     * the range. The first one that fails shows an alert and returns false, so true means all four
     * passed.
     */
    private boolean isValidInput(String pCurrentWeight) {
        mWeight = edtWeight.getText().toString();
        if (TextUtils.isEmpty(mWeight)) {
            AlertDialog.Builder lBuilder = new AlertDialog.Builder(getActivity());
            AlertDialog lAlertDialog = lBuilder
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.error_message_null_goal_weight))
                    .setNegativeButton(android.R.string.ok, null).create();
            lAlertDialog.show();
            return false;
        }

        // This is a case-insensitive text comparison against the formatted current weight, not a
        // numeric one, so "150" and "150.0" count as different.
        if (!TextUtils.isEmpty(pCurrentWeight) && pCurrentWeight.equalsIgnoreCase(mWeight)) {

            // mAlertDialog is built once and then reused. Its button action is the one attached
            // when it was first built, and later calls only change its message, so an open alert
            // is never stacked twice.
            if (mAlertDialog == null) {
                mAlertDialog = DialogUtils.getDismissAlertDialog(getActivity(), getString(R.string.dialog_goal_weight_error_input_current_weight),
                        new DialogUtils.DialogCallBack() {
                            @Override
                            public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                                if (mAlertDialog != null) {
                                    mAlertDialog.dismiss();
                                }
                            }
                        });
            } else {
                mAlertDialog.setMessage(getString(R.string.dialog_goal_weight_error_input_current_weight));
            }
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.show();
            }

            return false;
        }
        if(TextUtils.isEmpty(edtDate.getText().toString().trim())){
            if (mAlertDialog == null) {
                mAlertDialog = DialogUtils.getDismissAlertDialog(getActivity(), getString(R.string.error_message_null_target_date_goal_weight),
                        new DialogUtils.DialogCallBack() {
                            @Override
                            public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                                if (mAlertDialog != null) {
                                    mAlertDialog.dismiss();
                                    // This button action, used only if the date check built the
                                    // shared alert first, also fills the empty date field with the
                                    // calendar's current date.
                                    edtDate.setText(JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_INSIGHT));
                                }
                            }
                        });
            } else {
                mAlertDialog.setMessage(getString(R.string.error_message_null_target_date_goal_weight));
            }
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.show();
            }
            return false;
        }

        // The range check repeats the watcher bounds on the parsed value: a metric entry of 460
        // fails (over 450), while 460 in standard units passes (limit 1000).
        if (JioUtils.getFloatValue(mWeight) <1 || JioUtils.getFloatValue(mWeight) > (mIsDisplayStandard ? 1000 : 450)) {
            AlertDialog.Builder lBuilder = new AlertDialog.Builder(getActivity());
            AlertDialog lAlertDialog = lBuilder
                    .setTitle(getString(R.string.dialog_alert))
                    .setMessage(String.format(getString(R.string.error_message_limit_weight),
                            mIsDisplayStandard ? 1000 : 450))
                    .setNegativeButton(android.R.string.ok, null).create();
            lAlertDialog.show();
            return false;
        }
        return true;
    }

    /**
     * The chosen day is written into mCalendar, so the next time the picker opens it starts from
     * that day.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateEditText();
        }
    };

    /**
     * mDate keeps the API format used by acceptWeightGoal, while the visible text uses the display
     * format.
     */
    private void updateEditText() {
        mDate =JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.FORMAT_API);
        edtDate.setText(JioDateUtils.DISPLAY_INSIGHT.format(mCalendar.getTime()));
    }
}
