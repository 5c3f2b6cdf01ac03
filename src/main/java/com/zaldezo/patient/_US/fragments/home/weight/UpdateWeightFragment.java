/*
 * Shows a form to add a new weight entry or to edit or delete an existing one, and sends the
 * result to the server through ServiceManager. newInstance picks the mode: a null WeightDataValue
 * means add, any other value means edit. onClick reads the note and weight from the form, then
 * sends the add, edit or delete request. On success, backToInsightWeight or a
 * TrackingAlphaFragment underneath is refreshed before this screen closes. The date and time
 * picker reports back through onActivityResult with request code 210 and result code 220. The
 * choice of displayed unit is made once, when the fragment is constructed, and decides both the
 * input limits and whether the weight is converted before sending.
 */
package com.zaldezo.patient._US.fragments.home.weight;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.base.util.KeyboardUtils;
import com.zaldezo.base.util.SystemUtils;
import com.zaldezo.base.widget.JioEditTextTextWatcher;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.DateAndTimePickerDialogFragment;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient._US.fragments.home.tracking.TrackingAlphaFragment;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioStringUtils;
import com.zaldezo.patient.share.utils.JioViewUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.zaldezo.patient.share.views.widgets.NumberTextMinMaxWatcher;

import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateWeightFragment extends BaseHomeFragment implements View.OnClickListener {
    private static final String TAG = "UpdateWeightFragment";
    private TextView tvTitle, tvWeightUnit, tvDate, tvDelete;
    private EditText edtWeight, edtNote;
    private ScrollView scrollView;
    private ImageView ivClose, ivSchedule, ivEdit;
    private Button ibSave;
    private Button ibSaveContinue;
    /**
     * mDate holds the date string sent to the server. mNote and mWeight are read again from the
     * form at the start of every onClick, so they always match what the request handlers send.
     */
    private String mDate, mNote, mWeight;

    /**
     * Null in add mode. In edit mode it supplies the starting values and the tracking ID used for
     * edit and delete.
     */
    private WeightDataValue mTrackDataValue;
    private Calendar mCalendar;
    private JioEditTextTextWatcher mEdtWeightValueWatcher;
    /**
     * True when the user's display unit setting equals "E", ignoring case. This is read once, when
     * the field is initialised, so a change to the setting does not affect a screen that is
     * already open.
     */
    private boolean mIsDisplayStandard = "E".equalsIgnoreCase(JioGlobalVariables.INSTANCE.getUserSetting().getDisplayUnit());
    private long mUserId;
    /**
     * Millisecond time last returned by the date picker, or null until one is picked. It is passed
     * back to the picker so the picker reopens at the earlier choice.
     */
    private Long ldateTimePicker = null;

    /**
     * The user ID and the entry are set on fields directly and are not stored in fragment
     * arguments.
     */
    public static UpdateWeightFragment newInstance(long userId, WeightDataValue trackDataValue) {
        UpdateWeightFragment fragment = new UpdateWeightFragment();
        fragment.mUserId = userId;
        fragment.mTrackDataValue = trackDataValue;
        return fragment;
    }

    @Override
    protected boolean isEnableAutoHideKeyboard() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode lets the layout shrink above the soft keyboard. onDestroy restores the
        // manifest's mode so that the setting does not carry over to other screens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        KeyboardUtils.restoreSoftInputModeFromManifest(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_weight,
                container, false);
        initView(rootView);
        initEvent();
        return rootView;
    }

    /**
     * init view
     */
    private void initView(View rootView) {
        // This calendar is taken when the view is created. Later "today" labels and the same-day
        // check in processDisplay compare against this moment, not the current time.
        mCalendar = Calendar.getInstance();
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvDelete = (TextView) rootView.findViewById(R.id.tv_fragmentUpdate_delete);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_fragmentUpdate_close);
        tvDate = (TextView) rootView.findViewById(R.id.tv_fragmentUpdateWeight_date);
        ivSchedule = (ImageView) rootView.findViewById(R.id.iv_fragmentUpdateWeight_schedule);
        ivEdit = (ImageView) rootView.findViewById(R.id.iv_fragmentUpdateWeight_edit);
        edtWeight = (EditText) rootView.findViewById(R.id.edt_fragmentUpdateWeight_value);
        tvWeightUnit = (TextView) rootView.findViewById(R.id.tv_fragmentUpdateWeight_unit);
        edtNote = (EditText) rootView.findViewById(R.id.edt_fragmentUpdateWeight_note);
        ibSave = (Button) rootView.findViewById(R.id.ib_fragmentUpdateWeight_save);
        ibSaveContinue = (Button) rootView.findViewById(R.id.ib_fragmentUpdateWeight_save_and_add);
        // The watcher is kept in a field so initEvent can pause its checks while it fills in the
        // value programmatically.
        mEdtWeightValueWatcher = new JioEditTextTextWatcher(edtWeight);
        edtWeight.addTextChangedListener(mEdtWeightValueWatcher);
        // Lets a long note scroll inside its own box.
        edtNote.setMovementMethod(new ScrollingMovementMethod());
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the outer scroll view lets ancestors intercept touches again, undoing
                // what the note's listener requested.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        edtNote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the note is touched, its parent is asked not to take the gesture, so
                // dragging scrolls the note rather than the page. Returning false lets normal
                // touch handling go on.
                edtNote.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Opens the keyboard on the weight field after a 200 ms delay.
        showDelayKeyboard(edtWeight, 200);
    }

    /**
     * init event
     */
    private void initEvent() {


        //Display edit data if it exist
        if (mTrackDataValue != null) {
            mDate = mTrackDataValue.getDateFor();
            tvTitle.setText(getString(R.string.frg_weight_insight_label_edit));
            tvDate.setText(JioStringUtils.formatDateTime(getContext(), mTrackDataValue.getDateFor(), JioDateUtils.DISPLAY_EDIT_WEIGHT_DATE));
            // Checks are switched off around setText so that filling in the stored value is not
            // treated as user input.
            mEdtWeightValueWatcher.setIgnoreCheck(true);
            // The stored value is shown as it is in standard display, and converted with
            // convertWeightToMetricValue otherwise. getValueFormattedStandard then formats the
            // result.
            edtWeight.setText(JioCalculatorUtil.getValueFormattedStandard(mIsDisplayStandard ? mTrackDataValue.getValue() : JioConvertUnits.convertWeightToMetricValue(mTrackDataValue.getValue())));
            mEdtWeightValueWatcher.setIgnoreCheck(false);
            edtNote.setText(mTrackDataValue.getNote());

            ibSaveContinue.setVisibility(View.INVISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(this);
            ibSave.setText(getString(R.string.frg_weight_insight_label_save_change));

            // In edit mode the date controls are dimmed and get no click listener, so the date of
            // an existing entry cannot be changed here.
            JioViewUtils.setImageViewDrawableDisableAlpha(ivSchedule);
            JioViewUtils.setImageViewDrawableDisableAlpha(ivEdit);
        } else {//Display default data if not exist
            tvTitle.setText(getString(R.string.frg_weight_insight_label_add));
            tvDate.setText(getString(R.string.format_today) + " " + JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT));
            // A new entry defaults to the current date, in the format the API expects.
            // processDisplay replaces it if the user picks a date.
            mDate = JioDateUtils.getCurrentDateStringByAPI();
            ibSaveContinue.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            mEdtWeightValueWatcher.setIgnoreCheck(true);
            mEdtWeightValueWatcher.setIgnoreCheck(false);

            ivSchedule.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
            tvDate.setOnClickListener(this);
            ibSaveContinue.setOnClickListener(this);
        }

        // The limits depend on the displayed unit: 1 to 1000 for standard display and 1 to 450 for
        // metric. So an input of 500 is rejected only in metric display.
        if (mIsDisplayStandard) {
            edtWeight.addTextChangedListener(new NumberTextMinMaxWatcher(getActivity(), edtWeight, 1, 1000, getString(R.string.error_message_limit_weight)));
        } else {
            edtWeight.addTextChangedListener(new NumberTextMinMaxWatcher(getActivity(), edtWeight, 1, 450, getString(R.string.error_message_limit_weight)));
        }

        //event
        String tvUnit = mIsDisplayStandard ? getString(R.string.unit_weight_standard) : getString(R.string.unit_weight_metric);
        tvWeightUnit.setText(tvUnit);
        ivClose.setOnClickListener(this);
        ibSave.setOnClickListener(this);
    }

    /**
     * Returns 0 when the field is empty. The separators handled depend on the device language. If
     * the default locale's display language equals the string below, "1.234,5" becomes "1234,5"
     * and then "1234.5". Otherwise commas are removed, so "1,234.5" becomes "1234.5". Both give
     * 1234.5.
     */
    private float getFloatValue() {
        float floatValue = 0;
        if (!TextUtils.isEmpty(edtWeight.getText().toString())) {
            if("Tiếng Việt".equals(Locale.getDefault().getDisplayLanguage())){
                floatValue = Float.parseFloat(edtWeight.getText().toString().trim().replace(".", "").replace(",", "."));
            }else{
                floatValue = Float.parseFloat(edtWeight.getText().toString().trim().replace(",", ""));
            }
        }
        return floatValue;
    }

    @Override
    public void onClick(View view) {
        // Read before the switch, so every action works with the current text, including the save
        // reached through the unsaved-changes dialog after a close click.
        mNote = edtNote.getText().toString();
        mWeight = String.valueOf(getFloatValue());
        switch (view.getId()) {
            case R.id.iv_fragmentUpdate_close:
                // The screen closes without asking in two cases: when editing and the field text
                // equals the stored value formatted as in initEvent, or when adding and the field
                // is empty. Any other state opens the unsaved-changes dialog.
                if ((mTrackDataValue != null && String.valueOf(JioCalculatorUtil.getValueFormattedStandard(mIsDisplayStandard ? mTrackDataValue.getValue() : JioConvertUnits.convertWeightToMetricValue(mTrackDataValue.getValue()))).equals(edtWeight.getText().toString()))
                        || (mTrackDataValue == null && TextUtils.isEmpty(edtWeight.getText()))) {
                    hideKeyboard();
                    finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);//default finish
                } else {
                    checkShowDialogUnSave();
                }
                break;
            case R.id.ib_fragmentUpdateWeight_save:
                if (mTrackDataValue == null) {
                    // true means close after a successful add.
                    callAPIAddWeight(true);
                } else {
                    callAPIEditWeight();
                }
                break;
            case R.id.ib_fragmentUpdateWeight_save_and_add:
                SystemUtils.hiddenKeyboard(getBaseActivity(), edtNote);
                // false keeps the screen open and clears the form after a successful add, ready
                // for another entry.
                callAPIAddWeight(false);
                break;
            case R.id.iv_fragmentUpdateWeight_schedule:
            case R.id.iv_fragmentUpdateWeight_edit:
            case R.id.tv_fragmentUpdateWeight_date:
                // display dialog choose date and time measure
                DateAndTimePickerDialogFragment dialog = DateAndTimePickerDialogFragment
                        .newInstance(0L, Calendar.getInstance().getTimeInMillis());
                dialog.setLongCurrentDateTimePicker(ldateTimePicker);
                // Request code 210 is matched in onActivityResult, together with result code 220.
                dialog.setTargetFragment(this, 210);
                dialog.show(getFragmentManager(), "DateAndTimePickerDialogFragment");
                break;
            case R.id.tv_fragmentUpdate_delete:
                DialogUtils.getConfirmDeleteItemDialog(getContext(), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        pAlertDialog.dismiss();
                        // Only the positive button deletes. Any other button just dismisses the
                        // dialog.
                        if (pDialogType == DialogInterface.BUTTON_POSITIVE) {
                            callAPIDeleteWeight(mTrackDataValue.getTrackingID());
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * Asks before discarding edits. The positive button saves and closes, the same way the save
     * button does. The negative button closes without saving. Any other button only dismisses the
     * dialog and leaves the form open.
     */
    private void checkShowDialogUnSave() {
        DialogUtils.getUnSaveAlertDialog(getContext(), new DialogUtils.DialogCallBack() {
            @Override
            public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                pAlertDialog.dismiss();
                if (pDialogType == DialogInterface.BUTTON_POSITIVE) { // Save and close
                    if (mTrackDataValue == null) {
                        callAPIAddWeight(true);
                    } else {
                        callAPIEditWeight();
                    }
                } else if (pDialogType == DialogInterface.BUTTON_NEGATIVE) {
                    finishFragmentBottomOut();
                }
            }
        }).show();
    }


    /**
     * Method: call API add item weight.
     */
    private void callAPIAddWeight(final boolean checkReturn) {
        // Stops before any request when the weight is empty. isValidInput has already shown the
        // alert and reopened the keyboard.
        if (!isValidInput()) {
            return;
        }
        hideKeyboard();
        showLoading();
        // In metric display, the value goes through convertWeightToStandardValue before sending.
        // onClick re-reads mWeight from the field each time, so a retry after a failure does not
        // convert it twice.
        if (!mIsDisplayStandard) {
            mWeight = String.valueOf(JioConvertUnits.convertWeightToStandardValue(Double.parseDouble(mWeight)));
        }
        // Built from the values as sent, after any conversion, so TrackingAlphaFragment receives
        // the same date, weight and note as the server.
        final WeightDataValue latestWeight = new WeightDataValue(mDate, Double.valueOf(Double.parseDouble(mWeight)), mNote);
        ServiceManager.INSTANCE().addItemWeight(mDate,
                mNote, JioAppPreferences.INSTANCE.getTokenValue(),
                mUserId, mWeight, new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse pResultResponse, Response response) {
                        hideLoading();
                        if (pResultResponse.getSuccess()) {
                            // nếu như từ bên TrackingAlphaFragment thì khi add thì cập nhật luôn
                            BaseFragment prevFragment = getPreviousFragment();
                            if (prevFragment instanceof TrackingAlphaFragment) {
                                ((TrackingAlphaFragment) prevFragment).setLatestWeight(latestWeight);
                                if (checkReturn) {// return trực tiếp không cần load lại api
                                    finishFragmentBottomOut();
                                }
                            }
                            // Called after the TrackingAlphaFragment branch. It only acts when the
                            // previous fragment is one of the two weight screens it checks for.
                            backToInsightWeight(checkReturn, false);
                            // For "save and add", the form is reset only after the server reports
                            // success. A failed save keeps the typed values.
                            if (!checkReturn) {
                                clearData();
                            }
                        } else {
                            showAlert(pResultResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failure dismisses the loading indicator and shows the error. The screen
                        // and its input stay as they were.
                        getBaseActivity().hideLoading();
                        showAlert(error);
                    }
                });
    }

    private void callAPIEditWeight() {
        if (!isValidInput()) {
            return;
        }
        // Unlike the add path, the keyboard is not hidden here before the request. It is hidden in
        // the success callback.
        showLoading();
        if (!mIsDisplayStandard) {
            mWeight = String.valueOf(JioConvertUnits.convertWeightToStandardValue(Double.parseDouble(mWeight)));
        }
        ServiceManager.INSTANCE().editItemWeight(mDate,
                mNote, JioAppPreferences.INSTANCE.getTokenValue(), mUserId,
                mWeight, String.valueOf(mTrackDataValue.getTrackingID()), new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse pResultResponse, Response response) {
                        hideLoading();
                        SystemUtils.hiddenKeyboard(getBaseActivity(), edtNote);
                        if (pResultResponse.getSuccess()) {
                            backToInsightWeight(true, false);
                        } else {
                            showAlert(pResultResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        showAlert(error);
                    }
                });
    }

    /*
        Back to InsightFragment
     */
    private void backToInsightWeight(boolean isCheckReturn, boolean isDelete) {
        //Back to InsightFragment
        BaseFragment prevFragment = getPreviousFragment();
        if (prevFragment instanceof InsightWeightFragment) {
            ((InsightWeightFragment) prevFragment).reloadInsightWeightData();
            if (isDelete) {
                // A delete closes with ANIMATION_FADE_IN_FADE_OUT. A save closes with the
                // bottom-out animation, and only when isCheckReturn is true.
                finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
            } else if (isCheckReturn) {
                finishFragmentBottomOut();
            }
        }
        if (prevFragment instanceof DetailHistoryWeightFragment) {
            // Once the top entry is removed, peek returns the fragment beneath it, so an
            // InsightWeightFragment further down the stack can be refreshed.
            getFragmentBackStack().removeTopFragmentFromBackStack();
            BaseFragment frg = (BaseFragment) getFragmentBackStack().getCurrentFragmentBackStack().peek();
            if (frg instanceof InsightWeightFragment) {
                ((InsightWeightFragment) frg).reloadInsightWeightData();
                if (isDelete) {
                    finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
                } else if (isCheckReturn) {
                    finishFragmentBottomOut();
                }
            }
        }
    }

    /**
     * Method: call deleteItemWeight().
     *
     * @param pTrackingID : tracking ID
     */
    private void callAPIDeleteWeight(int pTrackingID) {
        showLoading();
        ServiceManager.INSTANCE().deleteItemWeight(
                JioAppPreferences.INSTANCE.getTokenValue(), String.valueOf(pTrackingID), mUserId, new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse pResultResponse, Response response) {
                        hideLoading();
                        if (pResultResponse.getSuccess()) {
                            backToInsightWeight(true, true);
                        } else {
                            showAlert(pResultResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        showAlert(error);
                    }
                });
    }

    /**
     * clear data
     */
    private void clearData() {
        //Set default date
        tvDate.setText(getString(R.string.format_today) + " " + JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT));
        // mDate and ldateTimePicker are reset too, so the next entry is saved with today's date.
        mDate = JioDateUtils.getCurrentDateStringByAPI();
        // Cleared so the next picker opens at its default time rather than the previous entry's.
        ldateTimePicker = null;
        edtWeight.setText("");
        edtNote.setText("");
        mNote = "";
        mWeight = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: 210 is the request code used when showing the picker, and 220 is
        // the result code this screen expects from it.
        if (requestCode == 210 && resultCode == 220) {
            if (data != null) {
                processDisplay(data);
            }
        }
    }

    /**
     * process display
     *
     * @param data : Intent data
     */
    private void processDisplay(Intent data) {
        // Reads the picked moment from the "date" extra as milliseconds and the display time from
        // the "time" extra. mDate is then set from the same milliseconds in the API format.
        ldateTimePicker = data.getExtras().getLong("date");
        String dateDisplay = JioDateUtils.getStringTime(ldateTimePicker, JioDateUtils.DISPLAY_WEIGHT_DATE);
        String timeDisplay = data.getExtras().getString("time");
        // Set value
        mDate = JioDateUtils.getStringTime(ldateTimePicker, JioDateUtils.FORMAT_API);
        // The "today" prefix is used when the picked date, formatted for display, equals
        // mCalendar's date in the same format. For example, picking the same calendar day at
        // another hour gives "today" plus the time. Picking the day before gives the formatted
        // date plus the time.
        if (JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_WEIGHT_DATE).equals(dateDisplay)) {
            tvDate.setText(getString(R.string.format_today) + " " + timeDisplay);
        } else {
            tvDate.setText(dateDisplay + " " + timeDisplay);
        }
    }

    @Override
    protected String getTrackingScreenName() {
        return "Add eightScr";
    }

    /**
     * Only checks that the field is not empty. Range limits are enforced separately by the
     * NumberTextMinMaxWatcher added in initEvent.
     */
    private boolean isValidInput() {
        if (TextUtils.isEmpty(edtWeight.getText().toString())) {
            showAlert(getString(R.string.error_message_null_weight));
            showDelayKeyboard(edtWeight, 200);
            return false;
        }
        return true;
    }

    @Override
    protected void onKeyBackPress() {
        // Routes the back key through the close button, so going back gets the same
        // unsaved-changes check.
        ivClose.performClick();
    }

    /**
     * Any finishFragment call from this class passes through here, including the fade after a
     * delete and the close in onClick, so the previous fragment can override the animation
     * requested.
     */
    @Override
    public void finishFragment(int pAnimationType) {
        // Under TrackingAlphaFragment, ANIMATION_TOP_IN_BOTTOM_OUT is always used, whatever type
        // the caller passed.
        if (getPreviousFragment() instanceof TrackingAlphaFragment) {
            super.finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
        } else {
            super.finishFragment(pAnimationType);
        }
    }
}
