/*
 * Shows a form for adding a new blood pressure reading or editing an existing one, with systolic
 * and diastolic fields, a note and a date and time. newInstance stores the user id and an optional
 * existing reading. onCreateView then runs initView followed by initEvent, which picks add or edit
 * mode by whether that reading is null. Clicks go through onClick, which copies the three text
 * fields into mNote, mSystolic and mDiastolic before any add, edit or delete call reads them. Each
 * server call shows a loading indicator and, on success, refreshes the screen underneath through
 * setLatestPressure or backToInsightBP and then closes or clears this form.
 */
package com.zaldezo.patient._US.fragments.home.bp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.base.util.SystemUtils;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.DateAndTimePickerDialogFragment;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient._US.fragments.home.tracking.TrackingAlphaFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioStringUtils;
import com.zaldezo.patient.share.utils.JioViewUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.zaldezo.patient.share.views.widgets.InputFilterMinMax;

import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own click listener, so every button, icon and date label handled here goes through
 * the single onClick switch on view id.
 */
public class UpdateBloodPressureFragment extends BaseHomeFragment implements View.OnClickListener {

    private static final String TAG = UpdateBloodPressureFragment.class.getSimpleName();

    /**
     * Inflated only when null, so later onCreateView calls reuse the same view tree instead of
     * inflating a new one.
     */
    private View mView;

    private ScrollView scrollView;
    private TextView tvTitle;
    private ImageView ivClose;
    private TextView tvDelete;
    private TextView tvDate;
    private ImageView ivSchedule;
    private ImageView ivEdit;

    private EditText edtSystolic;
    private TextView tvSystolicUnit;
    private EditText edtDiastolic;
    private TextView tvDiastolicUnit;
    private EditText edtNote;
    private Button ibSave;
    private Button ibSaveContinue;

    /**
     * Snapshots of the three inputs that the API methods read instead of the EditTexts; onClick
     * refreshes them on every click before dispatching.
     */
    private String mNote;
    private String mSystolic;
    private String mDiastolic;

    /**
     * Date string sent to the server: the existing reading's date in edit mode, the current date
     * from JioDateUtils in add mode, or the picked instant in FORMAT_API after processDisplay.
     */
    private String mDate;
    private long mUserId;
    /**
     * Null means add mode; non-null means edit mode with delete enabled and the date controls
     * disabled.
     */
    private BloodPressureDataValue mTrackDataValue;
    private Calendar mCalendar;
    /**
     * Holds the one min/max alert, so a new alert replaces the previous one instead of stacking on
     * it.
     */
    private AlertDialog mAlertDialog = null;
    /**
     * When false, initEvent converts stored values with convertBPToMetricValue for display, and
     * both API methods convert the entered values back with convertBPToStandardValue before
     * sending.
     */
    private boolean mIsDisplayStandard = true;
    /**
     * Last picked date and time in milliseconds: null until the picker returns, reset to null by
     * clearData, and passed to setLongCurrentDateTimePicker each time the picker opens.
     */
    private Long ldateTimePicker = null;

    /**
     * Pass a null pTrackDataValue to open the form in add mode, or an existing reading to edit it.
     */
    public static UpdateBloodPressureFragment newInstance(long pUserId, BloodPressureDataValue pTrackDataValue) {
        UpdateBloodPressureFragment updatePressureFragment = new UpdateBloodPressureFragment();
        updatePressureFragment.mUserId = pUserId;
        updatePressureFragment.mTrackDataValue = pTrackDataValue;
        return updatePressureFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_update_blood_pressure, container, false);
        }
        // These run on every onCreateView call, so listeners and filters are attached again, and
        // in edit mode the fields are refilled from mTrackDataValue.
        initView(mView);
        initEvent();
        return mView;
    }

    private void initView(View pView) {
        // Fixes "now" at view creation; the today label, the today comparison in processDisplay
        // and clearData all use this same instant.
        mCalendar = Calendar.getInstance();
        scrollView = (ScrollView) pView.findViewById(R.id.scroll_view);
        tvTitle = (TextView) pView.findViewById(R.id.tv_title);
        ivClose = (ImageView) pView.findViewById(R.id.iv_fragmentUpdate_close);
        tvDelete = (TextView) pView.findViewById(R.id.tv_fragmentUpdate_delete);
        tvDate = (TextView) pView.findViewById(R.id.tv_fragmentUpdatePressure_date);
        ivSchedule = (ImageView) pView.findViewById(R.id.iv_fragmentUpdatePressure_schedule);
        ivEdit = (ImageView) pView.findViewById(R.id.iv_fragmentUpdatePressure_edit);

        edtSystolic = (EditText) pView.findViewById(R.id.edt_fragmentUpdatePressure_systolic_value);
        tvSystolicUnit = (TextView) pView.findViewById(R.id.tv_fragmentUpdatePressure_systolic_unit);
        edtDiastolic = (EditText) pView.findViewById(R.id.edt_fragmentUpdatePressure_diastolic_value);
        tvDiastolicUnit = (TextView) pView.findViewById(R.id.tv_fragmentUpdatePressure_diastolic_unit);
        edtNote = (EditText) pView.findViewById(R.id.edt_fragmentUpdatePressure_note);
        ibSave = (Button) pView.findViewById(R.id.ib_fragmentUpdatePressure_save);
        ibSaveContinue = (Button) pView.findViewById(R.id.ib_fragmentUpdatePressure_save_and_add);

        // Lets the note scroll its own text. Touching the outer scroll view lets its parent
        // intercept touches again, and touching the note stops its parent from intercepting. A
        // drag inside the note therefore scrolls the note and not the page, and both listeners
        // return false so normal touch handling still runs.
        edtNote.setMovementMethod(new ScrollingMovementMethod());
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        edtNote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtNote.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Requests the keyboard on the systolic field after a 200 ms delay.
        showDelayKeyboard(edtSystolic, 200);
    }

    private void initEvent() {
        // Edit mode fills the form from the existing reading, shows delete and hides save-and-add.
        // It greys out the schedule and edit icons without attaching click listeners to them or to
        // the date label, so the date cannot be changed.
        if (mTrackDataValue != null) {
            mDate = mTrackDataValue.getDateFor();
            tvTitle.setText(getString(R.string.frg_pressure_insight_label_edit));
            tvDate.setText(JioStringUtils.formatDateTime(getContext(), mTrackDataValue.getDateFor(), JioDateUtils.DISPLAY_EDIT_WEIGHT_DATE));
            // Values are rounded to whole numbers before formatting; a stored systolic of 120.6 is
            // passed to getValueFormattedStandard as 121.
            if (mIsDisplayStandard) {
                double mTrackingWeight = mTrackDataValue.getSystolic();
                double decimalFormat = mTrackingWeight;
                String mDecimalFormat =
                        JioCalculatorUtil.getValueFormattedStandard(Math.round(decimalFormat));

                double mTrackingWeightDiastolic = mTrackDataValue.getDiastolic();
                double decimalFormatDiastolic = mTrackingWeightDiastolic;
                String mDecimalFormatDiastolic =
                        JioCalculatorUtil.getValueFormattedStandard(Math.round(decimalFormatDiastolic));

                edtSystolic.setText(mDecimalFormat);
                edtDiastolic.setText(mDecimalFormatDiastolic);
            } else {
                // Converts to the metric display value first, then rounds it the same way.
                double mTrackingWeight = JioConvertUnits.convertBPToMetricValue(mTrackDataValue.getSystolic());
                double decimalFormat = mTrackingWeight;
                String mDecimalFormat =
                        JioCalculatorUtil.getValueFormattedStandard(Math.round(decimalFormat));

                double mTrackingWeightDiastolic = JioConvertUnits.convertBPToMetricValue(mTrackDataValue.getDiastolic());
                double decimalFormatDiastolic = mTrackingWeightDiastolic;
                String mDecimalFormatDiastolic =
                        JioCalculatorUtil.getValueFormattedStandard(Math.round(decimalFormatDiastolic));

                edtSystolic.setText(mDecimalFormat);
                edtDiastolic.setText(mDecimalFormatDiastolic);
            }

            edtNote.setText(mTrackDataValue.getNote());
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(this);
            ibSaveContinue.setVisibility(View.INVISIBLE);
            ibSave.setText(getString(R.string.frg_weight_insight_label_save_change));

            JioViewUtils.setImageViewDrawableDisableAlpha(ivSchedule);
            JioViewUtils.setImageViewDrawableDisableAlpha(ivEdit);
        } else {
            tvTitle.setText(getString(R.string.frg_pressure_insight_label_add));
            tvDate.setText(getString(R.string.format_today) + " " + JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT));
            mDate = JioDateUtils.getCurrentDateStringByAPI();
            ibSaveContinue.setVisibility(View.VISIBLE);

            ivSchedule.setOnClickListener(this);
            tvDelete.setVisibility(View.GONE);
            ivEdit.setOnClickListener(this);
            tvDate.setOnClickListener(this);
            ibSaveContinue.setOnClickListener(this);
        }
        // Both fields go through InputFilterMinMax with bounds 1 and 300. When the filter rejects
        // input, it calls back with a limit that showDismissAlertMinMaxValue formats into the
        // alert text.
        if (mIsDisplayStandard) {
            edtSystolic.setFilters(new InputFilter[]{new InputFilterMinMax(1, 300, 10, new InputFilterMinMax.InputFilterMinMaxListener() {
                @Override
                public void showAlertMinMax(int pTypeAlert, int pAlertSystemInt) {
                    showDismissAlertMinMaxValue(pAlertSystemInt);
                }
            })});
            edtDiastolic.setFilters(new InputFilter[]{new InputFilterMinMax(1, 300, 10, new InputFilterMinMax.InputFilterMinMaxListener() {
                @Override
                public void showAlertMinMax(int pTypeAlert, int pAlertSystemInt) {
                    showDismissAlertMinMaxValue(pAlertSystemInt);
                }
            })});
        } else {
            edtSystolic.setFilters(new InputFilter[]{new InputFilterMinMax(1, 300, 10, new InputFilterMinMax.InputFilterMinMaxListener() {
                @Override
                public void showAlertMinMax(int pTypeAlert, int pAlertSystemInt) {
                    showDismissAlertMinMaxValue(pAlertSystemInt);
                }
            })});
            edtDiastolic.setFilters(new InputFilter[]{new InputFilterMinMax(1, 300, 10, new InputFilterMinMax.InputFilterMinMaxListener() {
                @Override
                public void showAlertMinMax(int pTypeAlert, int pAlertSystemInt) {
                    showDismissAlertMinMaxValue(pAlertSystemInt);
                }
            })});
        }
        // The same unit string is substituted into both the systolic and the diastolic label
        // format.
        String mUnitPressureString = getString(R.string.unit_pressure_standard);
        tvSystolicUnit.setText(String.format(getString(R.string.frg_pressure_insight_label_unit_systolic), mUnitPressureString));
        tvDiastolicUnit.setText(String.format(getString(R.string.frg_pressure_insight_label_unit_diastolic), mUnitPressureString));

        // Close and save are wired in both modes, in addition to the listeners set by the mode
        // branches above.
        ivClose.setOnClickListener(this);
        ibSave.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Copies all inputs before dispatch, so each branch below and the API methods it calls see
        // the text as of this click.
        mNote = edtNote.getText().toString();
        mSystolic = edtSystolic.getText().toString();
        mDiastolic = edtDiastolic.getText().toString();
        switch (view.getId()) {
            // A new reading is added with pCheckReturn true, so the screen closes after success;
            // an existing reading is edited instead.
            case R.id.ib_fragmentUpdatePressure_save:
                if (mTrackDataValue == null) {
                    callAPIAddPressure(true);
                } else {
                    callAPIEditPressure();
                }
                break;
            // Asks for confirmation first, and only the positive button sends the delete request
            // for this reading's tracking id; every outcome dismisses the dialog.
            case R.id.tv_fragmentUpdate_delete:
                DialogUtils.getConfirmDeleteItemDialog(getContext(), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(final DialogInterface pAlertDialog, int pDialogType) {
                        pAlertDialog.dismiss();
                        if (pDialogType == DialogInterface.BUTTON_POSITIVE) {
                            callAPIDeleteBloodPressure(mTrackDataValue.getTrackingID());
                        }
                    }
                }).show();
                break;
            // Opens the date and time picker with this fragment as its target and request code
            // 210. The choice comes back through onActivityResult, which accepts it only with
            // result code 220.
            case R.id.iv_fragmentUpdatePressure_schedule:
            case R.id.iv_fragmentUpdatePressure_edit:
            case R.id.tv_fragmentUpdatePressure_date:
                DateAndTimePickerDialogFragment dateAndTimePickerDialogFragment = DateAndTimePickerDialogFragment.newInstance(0, Calendar.getInstance().getTimeInMillis());
                dateAndTimePickerDialogFragment.setLongCurrentDateTimePicker(ldateTimePicker);
                dateAndTimePickerDialogFragment.setTargetFragment(UpdateBloodPressureFragment.this, 210);
                dateAndTimePickerDialogFragment.show(getFragmentManager(), "DateAndTimePickerDialogFragment");
                break;
            // Prompts before leaving when there are changes. In add mode that means either value
            // field has text. In edit mode it means either field is empty or its number differs
            // from the stored value rounded; a stored 120.4 rounds to 120, so "120" counts as
            // unchanged and "121" prompts. The emptiness checks short-circuit before parseDouble
            // runs, and the note and date are not compared.
            case R.id.iv_fragmentUpdate_close:
                if ((mTrackDataValue == null
                        && (!TextUtils.isEmpty(edtSystolic.getText().toString())
                        || !TextUtils.isEmpty(edtDiastolic.getText().toString())))
                        || (mTrackDataValue != null
                        && (TextUtils.isEmpty(edtSystolic.getText().toString())
                        || TextUtils.isEmpty(edtDiastolic.getText().toString())
                        || Math.round(mTrackDataValue.getSystolic()) != Double.parseDouble(edtSystolic.getText().toString())
                        || Math.round(mTrackDataValue.getDiastolic()) != Double.parseDouble(edtDiastolic.getText().toString())))) {
                    showAlertExit();
                } else {
                    SystemUtils.hiddenKeyboard(getBaseActivity(), edtNote);
                    finishFragmentBottomOut();
                }
                break;
            // Passes false, so a successful add clears the form for another entry instead of
            // closing.
            case R.id.ib_fragmentUpdatePressure_save_and_add:
                SystemUtils.hiddenKeyboard(getBaseActivity(), edtNote);
                callAPIAddPressure(false);
                break;
        }
    }

    /**
     * Dismisses any alert already showing, then builds and shows a fresh one with pMaxValue in its
     * message, so repeated rejected input leaves one dialog. Its button dismisses it but keeps the
     * reference, and setCanceledOnTouchOutside(false) means only that button closes it.
     */
    private void showDismissAlertMinMaxValue(int pMaxValue) {
        // show alert
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        if (mAlertDialog == null) {
            mAlertDialog =  DialogUtils.getDismissAlertDialog(getActivity(),
                    String.format(Locale.getDefault(), getString(R.string.error_message_limit_pressure), pMaxValue),
                    new DialogUtils.DialogCallBack() {

                        @Override
                        public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }
                        }
                    });
        }
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
        }
    }

    /**
     * The positive button saves through the same add or edit path as the save button, so failed
     * validation keeps the screen open. The negative button discards and closes, and any other
     * button only dismisses the dialog.
     */
    private void showAlertExit() {
        DialogUtils.getUnSaveAlertDialog(getContext(), new DialogUtils.DialogCallBack() {
            @Override
            public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                pAlertDialog.dismiss();
                if (pDialogType == DialogInterface.BUTTON_POSITIVE) {
                    if (mTrackDataValue == null) {
                        callAPIAddPressure(true);
                    } else {
                        callAPIEditPressure();
                    }
                } else if (pDialogType == DialogInterface.BUTTON_NEGATIVE) {
                    finishFragmentBottomOut();
                }
            }
        }).show();
    }

    /**
     * With pCheckReturn true the screen closes after a successful add; with false it stays open
     * and clears the form. Nothing is sent when validation fails.
     */
    private void callAPIAddPressure(final boolean pCheckReturn) {

        if (!isValidInput()) {
            return;
        }
        // hidden keyboard
        hideKeyboard();
        getBaseActivity().showLoading();
        // Overwrites the snapshot fields with standard-unit strings, so the server receives
        // standard values in either mode. Retries that go through onClick first reload the fields
        // from the text, so they are not converted twice.
        if (!mIsDisplayStandard) {
            // convert metric to standard pressure
            mSystolic = String.valueOf(JioConvertUnits.convertBPToStandardValue(Double.parseDouble(mSystolic)));
            mDiastolic = String.valueOf(JioConvertUnits.convertBPToStandardValue(Double.parseDouble(mDiastolic)));
        }

        // Built before the request so that the success callback can hand these values to the
        // tracking screen.
        final BloodPressureDataValue bPDataValue = new BloodPressureDataValue(mDate,Double.parseDouble(mSystolic),
                Double.parseDouble(mDiastolic));
        // Argument order here is date, diastolic, note, systolic, then token, user id and
        // callback.
        ServiceManager.INSTANCE().addItemBloodPressure(mDate, Double.parseDouble(mDiastolic), mNote, Double.parseDouble(mSystolic),
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse pResultResponse, Response response) {
                        getBaseActivity().hideLoading();
                        // If the tracking screen is underneath, its latest reading is replaced,
                        // and a plain save closes this screen. backToInsightBP then handles the
                        // insight and history cases, and save-and-add clears the form. A server
                        // rejection shows the server's message instead.
                        if (pResultResponse.getSuccess()) {
                            // update pressure previous screen
                            BaseFragment prevFragment = getPreviousFragment();
                            if (prevFragment instanceof TrackingAlphaFragment) {
                                ((TrackingAlphaFragment) prevFragment).setLatestPressure(bPDataValue);
                                if (pCheckReturn) {
                                    finishFragmentBottomOut();
                                }
                            }
                            // back to insight
                            backToInsightBP(pCheckReturn, false);
                            // clear data
                            if (!pCheckReturn) {
                                clearData();
                            }
                        } else {
                            showAlert(pResultResponse.getMessage());
                        }
                    }

                    // Transport failures show the generic network message, leave the form filled
                    // for a retry, and still hide the loading indicator.
                    @Override
                    public void failure(RetrofitError error) {
                        getBaseActivity().hideLoading();
                        showAlert(getString(R.string.error_message_network));
                    }
                });
    }

    /**
     * Unlike add, this hides the keyboard only after a response arrives and sends the values as
     * strings together with the reading's tracking id. A successful edit passes pCheckReturn true
     * to backToInsightBP.
     */
    private void callAPIEditPressure() {
        if (!isValidInput()) {
            return;
        }
        getBaseActivity().showLoading();
        if (!mIsDisplayStandard) {
            // convert metric to standard pressure
            mSystolic = String.valueOf(JioConvertUnits.convertBPToStandardValue(Double.parseDouble(mSystolic)));
            mDiastolic = String.valueOf(JioConvertUnits.convertBPToStandardValue(Double.parseDouble(mDiastolic)));
        }
        ServiceManager.INSTANCE().editItemBloodPressure(mDate, mDiastolic, mNote, mSystolic, JioAppPreferences.INSTANCE.getTokenValue(),
                mUserId, String.valueOf(mTrackDataValue.getTrackingID()),
                new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse pResultResponse, Response response) {
                        getBaseActivity().hideLoading();
                        SystemUtils.hiddenKeyboard(getBaseActivity(), edtNote);
                        if (pResultResponse.getSuccess()) {
                            // back to insight
                            backToInsightBP(true, false);
                        } else {
                            showAlert(pResultResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        getBaseActivity().hideLoading();
                        showAlert(getString(R.string.error_message_network));
                    }
                });
    }

    /**
     * Only the confirmed delete dialog calls this, so mTrackDataValue is set here. On success
     * pDelete true selects the delete exit in backToInsightBP.
     */
    private void callAPIDeleteBloodPressure(Integer pTrackingID) {
        getBaseActivity().showLoading();
        ServiceManager.INSTANCE().deleteItemBloodPressure(JioAppPreferences.INSTANCE.getTokenValue(), String.valueOf(pTrackingID),
                mUserId, new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse pResultResponse, Response response) {
                        getBaseActivity().hideLoading();
                        if (pResultResponse.getSuccess()) {
                            // back to insight
                            backToInsightBP(true, true);
                        } else {
                            showAlert(pResultResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        getBaseActivity().hideLoading();
                        showAlert(getString(R.string.error_message_network));
                    }
                });
    }

    // reload the insight screen and close this one
    private void backToInsightBP(boolean pCheckReturn, boolean pDelete) {
        // Reloads the insight screen and closes this one. The delete animation is
        // ANIMATION_FADE_IN_FADE_OUT, and finishFragment may replace it. Under any other previous
        // screen, nothing is reloaded or closed here.
        BaseFragment prevFragment = getPreviousFragment();
        if (prevFragment instanceof InsightBloodPressureFragment) {
            ((InsightBloodPressureFragment) prevFragment).reloadInsightBPData();
            if (pDelete) {
                finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
            } else if (pCheckReturn) {
                finishFragmentBottomOut();
            }
        }
        // Under a history detail screen, removeTopFragmentFromBackStack runs first. The fragment
        // then on top of the current back stack is read with peek, without removing it, and if it
        // is the insight screen it is reloaded and this screen closes the same way as above.
        if (prevFragment instanceof DetailHistoryBloodPressureFragment) {
            getFragmentBackStack().removeTopFragmentFromBackStack();
            BaseFragment prevInsightFragment = (BaseFragment) getFragmentBackStack().getCurrentFragmentBackStack().peek();
            if (prevInsightFragment instanceof InsightBloodPressureFragment) {
                ((InsightBloodPressureFragment) prevInsightFragment).reloadInsightBPData();
                if (pDelete) {
                    finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
                } else if (pCheckReturn) {
                    finishFragmentBottomOut();
                }
            }
        }
    }

    /**
     * Only request 210 with result 220 and non-null data updates the date; a cancelled picker or
     * any other code leaves the date unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 210) {
            if (resultCode == 220 && data != null) {
                processDisplay(data);
            }
        }
    }

    /**
     * Reads the picked instant in milliseconds from the "date" extra and an already formatted time
     * from the "time" extra. The label shows the today text plus that time when the picked day
     * formats like mCalendar's day under DISPLAY_WEIGHT_DATE, and the date plus time otherwise.
     * mDate gets the same instant in API format.
     */
    private void processDisplay(Intent pIntent) {
        ldateTimePicker = pIntent.getExtras().getLong("date");
        //display string date
        String displayDate = JioDateUtils.getStringTime(ldateTimePicker, JioDateUtils.DISPLAY_WEIGHT_DATE);
        String displayTime = pIntent.getExtras().getString("time");
        // date sent to the API
        mDate = JioDateUtils.getStringTime(ldateTimePicker, JioDateUtils.FORMAT_API);
        // compare with the current date
        String displayCurrentDate = JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_WEIGHT_DATE);
        if (displayCurrentDate.equals(displayDate)) {
            tvDate.setText(getString(R.string.format_today) + " " + displayTime);

        } else {
            tvDate.setText(displayDate + " " + displayTime);
        }
    }

    /**
     * Checks run in order: both empty, systolic empty, diastolic empty, then systolic must be
     * strictly greater than diastolic. Each failure shows one alert and returns false; 120 over 80
     * passes, while 80 over 80 fails the last check. The comparison parses both values as
     * integers.
     */
    private boolean isValidInput() {
        if (TextUtils.isEmpty(mSystolic) && TextUtils.isEmpty(mDiastolic)) {
            showAlert(getString(R.string.error_message_null_pressure));
            // Reopens the keyboard after 250 ms on the field that still needs input.
            showDelayKeyboard(edtSystolic, 250);
            return false;
        } else if (TextUtils.isEmpty(mSystolic)) {
            showAlert(getString(R.string.error_message_null_systolic));
            showDelayKeyboard(edtSystolic, 250);
            return false;
        } else if (TextUtils.isEmpty(mDiastolic)) {
            showAlert(getString(R.string.error_message_null_diastolic));
            showDelayKeyboard(edtDiastolic, 250);
            return false;
        } else if (Integer.parseInt(mSystolic) <= Integer.parseInt(mDiastolic)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.error_message_limit_systolic_diastolic))
                    .setNegativeButton(android.R.string.ok, null)
                    .create().show();
            return false;
        }
        return true;
    }

    /**
     * Resets the form for the next entry after save-and-add. The label reuses mCalendar's instant
     * from view creation, while mDate is fetched fresh, and the picked time and all fields and
     * snapshots are emptied.
     */
    private void clearData() {
        tvDate.setText(getString(R.string.format_today) + " " + JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT));
        mDate = JioDateUtils.getCurrentDateStringByAPI();
        ldateTimePicker = null;
        edtSystolic.setText("");
        edtDiastolic.setText("");
        edtNote.setText("");
        mNote = "";
        mSystolic = "";
        mDiastolic = "";
    }

    /**
     * Back acts exactly like the close button, including the unsaved-changes prompt.
     */
    @Override
    protected void onKeyBackPress() {
        ivClose.performClick();
    }

    /**
     * Returns false to turn off the base class's automatic keyboard hiding; this screen hides the
     * keyboard itself before requests and on close.
     */
    @Override
    protected boolean isEnableAutoHideKeyboard() {
        return false;
    }


    /**
     * Finishes the fragment; when opened from the tracking screen, ANIMATION_TOP_IN_BOTTOM_OUT is
     * always used.
     *
     * @param pAnimation animation used otherwise
     */
    @Override
    public void finishFragment(int pAnimation) {
        // Overrides the requested animation with ANIMATION_TOP_IN_BOTTOM_OUT whenever the previous
        // screen is the tracking screen, including after a delete.
        if (getPreviousFragment() instanceof TrackingAlphaFragment) {
            super.finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
        } else {
            super.finishFragment(pAnimation);
        }
    }

    /**
     * The same screen name is returned in both add and edit mode.
     */
    @Override
    protected String getTrackingScreenName() {
        return "AddBPScr";
    }
}
