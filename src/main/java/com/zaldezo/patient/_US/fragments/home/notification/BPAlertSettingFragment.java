/*
 * Lets the user edit blood-pressure alerts: an on/off toggle, low and high systolic and diastolic
 * thresholds on two-thumb sliders, and a number of days without a reading. initView wires the
 * widgets, then getValueType copies values and definition ids from the response given to
 * newInstance into fields, and initSlider pushes those fields into the sliders and the day field.
 * Slider listeners and the four value labels write thresholds back into the fields and set
 * isUpdate, which with the day watcher's unsaved-change check decides whether back asks to save.
 * checkSaveBPAlertSetting either saves the toggle off alone, or validates and queues the toggle
 * plus five setting writes and finishes once Task.whenAll succeeds.
 */
package com.zaldezo.patient._US.fragments.home.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.bolts.Continuation;
import com.facebook.bolts.Task;
import com.zaldezo.base.util.KeyboardUtils;
import com.zaldezo.base.widget.JioEditTextTextWatcher;
import com.zaldezo.base.widget.ToggleButtonJio;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.entity.response.UserSettingResponse;
import com.zaldezo.patient.share.entity.response.notificaton_alert.AlertSettingResponse;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements two click interfaces: the toggle's drawable click arrives in onClick(ToggleButtonJio,
 * ...), while the back icon, save label and the four value labels arrive in onClick(View).
 */
public class BPAlertSettingFragment extends BaseAlertSettingFragment implements ToggleButtonJio.DrawableClickListener, View.OnClickListener {

    //common
    private AlertDialog mAlertDialogUnSave;

    //widget
    private LinearLayout root;
    private ToggleButtonJio btnPb;
    private EditText edtDay;
    private TextView daySettingValues;
    private MultiSlider systolicSlider, diastolicSlider;
    private JioEditTextTextWatcher edtDayTextWatcher;
    private TextView tvIncreaseDiastolic, tvIncreaseSystolic,
            tvDecreaseDiastolic, tvDecreaseSystolic;
    private ImageView ivBack;
    private TextView tvSave;
    private View mView;
    private String unit;

    //Data
    private boolean mIgnore;
    /**
     * True selects standard units and false selects kPa; initView sets it to true before
     * initSlider reads it, and the save path converts back to standard only when it is false.
     */
    private boolean mIsDisplayStandard;
    /**
     * Day count read from the BP-NOREC entry; it is written to the field as a whole number in
     * initSlider.
     */
    private float numberOfDay;
    private double systolicLow, systolicHigh;
    private double diastolicLow, diastolicHigh;
    /**
     * Set by the toggle, by user-driven slider moves and by the four value labels; read on back to
     * decide whether to show the unsaved-changes dialog.
     */
    private boolean isUpdate;
    private static final String DIASTOLIC_LOW = "DIASTOLIC-LOW";
    private static final String DIASTOLIC_HIGH = "DIASTOLIC-HIGH";
    private static final String SYTOLIC_LOW = "SYSTOLIC-LOW";
    private static final String SYTOLIC_HIGH = "SYSTOLIC-HIGH";
    private static final String BP_NOREC = "BP-NOREC";
    /**
     * Alert definition ids taken from the response; 0 means the response had no entry of that
     * type, and save passes "id != 0" to taskContinue as a flag alongside the id string.
     */
    private int mDayAlertSettingId;
    private int mSytolicLowAlertSettingId, mSytolicHighAlertSettingId;
    private int mDiastolicLowAlertSettingId, mDiastolicHighAlertSettingId;
    private long mUserID;
    private AlertSettingResponse alertSettingResponse;

    /**
     * Stores the user id and the response on the instance; getValueType and initSlider read them
     * when the view is built, and a null response leaves every threshold at 0 and skips the slider
     * setup.
     */
    public static BPAlertSettingFragment newInstance(long userID, AlertSettingResponse pAlertSettingResponse) {
        BPAlertSettingFragment fragment = new BPAlertSettingFragment();
        fragment.alertSettingResponse = pAlertSettingResponse;
        fragment.mUserID = userID;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls, but initView still runs each
        // time, so listeners are set again and values are read again from the same response.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_bp_alert_setting, container, false);
        }
        // Stops the window from resizing for the keyboard while this screen is shown;
        // onDestroyView puts back the mode declared in the manifest.
        KeyboardUtils.setSoftInputModeCurrentFragment(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        initView(mView);
        return mView;
    }

    @Override
    protected void onKeyBackPress() {
        // Routes the hardware back key through the back icon's click handler, so both paths get
        // the same unsaved-changes prompt.
        ivBack.performClick();
    }

    /**
     * @param view root view
     */
    private void initView(View view) {
        root = view.findViewById(R.id.root);
        mIsDisplayStandard = true;
        ivBack = view.findViewById(R.id.iv_frag_bp_back);
        tvSave = view.findViewById(R.id.iv_frag_save_bp);
        daySettingValues = view.findViewById(R.id.day_setting_value);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        edtDay = view.findViewById(R.id.edt_number_of_day);
        btnPb = view.findViewById(R.id.tg_btn_bp_alert);
        UserSettingResponse userSetting = JioGlobalVariables.INSTANCE.getUserSetting();
        if (userSetting != null) {
            // The toggle starts on only when the global setting's isAlertBP equals 1; with no
            // global setting the layout's default state stays and the content view is not shown or
            // hidden here.
            btnPb.setToggleState(userSetting.isAlertBP() == 1);
            showHideContentView(root, btnPb);
        }
        tvIncreaseDiastolic = view.findViewById(R.id.tv_increase_diastolic);
        tvIncreaseSystolic = view.findViewById(R.id.tv_increase_systolic);
        tvDecreaseDiastolic = view.findViewById(R.id.tv_decrease_diastolic);
        tvDecreaseSystolic = view.findViewById(R.id.tv_decrease_systolic);

        tvIncreaseDiastolic.setOnClickListener(this);
        tvIncreaseSystolic.setOnClickListener(this);
        tvDecreaseDiastolic.setOnClickListener(this);
        tvDecreaseSystolic.setOnClickListener(this);

        edtDayTextWatcher = new JioEditTextTextWatcher(edtDay) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // singular label for exactly one day, plural otherwise
                if (!TextUtils.isEmpty(edtDay.getText().toString()) && (Double.valueOf(edtDay.getText().toString()) == 1)) {
                    daySettingValues.setText(R.string.number_day_setting_value_day_text);
                } else {
                    daySettingValues.setText(R.string.number_day_setting_value_days_text);
                }

                // Runs after the label update so the base watcher's own handling still happens;
                // its isUnSaveChange result is what onClick reads on back.
                super.onTextChanged(s, start, before, count);
            }
        };
        edtDay.addTextChangedListener(edtDayTextWatcher);
        systolicSlider = view.findViewById(R.id.systolic_slider);
        diastolicSlider = view.findViewById(R.id.diastolic_slider);
        btnPb.setDrawableClickListener(this);
        // Must run before initSlider, which reads the thresholds, ids and day count that
        // getValueType fills.
        getValueType();
        initSlider();
    }

    @Override
    public void onDestroyView() {
        KeyboardUtils.restoreSoftInputModeFromManifest(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(ToggleButtonJio pButtonJio, ToggleButtonJio.DrawableClickListener.DrawablePosition pTarget) {
        // Only the BP toggle's id is handled; clicks from any other toggle are ignored.
        switch (pButtonJio.getId()) {
            case R.id.tg_btn_bp_alert:
                isUpdate = true;
                // The state is flipped by hand here, and showHideContentView then reads the new
                // state.
                toggleButtonSate(pButtonJio);
                showHideContentView(root, pButtonJio);
                if (pButtonJio.getState()) {
                } else {
                }
                break;
        }
    }

    private void toggleButtonSate(ToggleButtonJio pButtonJio) {
        if (pButtonJio.getState()) {
            pButtonJio.setToggleState(false);
        } else {
            pButtonJio.setToggleState(true);
        }
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    private void getValueType() {
        // Entries of unknown type and null entries are skipped; if a type appears twice the last
        // entry wins. Example: an entry of type SYSTOLIC-HIGH with value 140 sets systolicHigh to
        // 140 and stores its definition id.
        if (alertSettingResponse != null && !alertSettingResponse.getAlertSettings().isEmpty()) {
            for (AlertSettingResponse.AlertSetting model : alertSettingResponse.getAlertSettings()) {
                if (model != null) {
                    switch (model.getValueType()) {
                        case DIASTOLIC_LOW:
                            diastolicLow = model.getValue();
                            mDiastolicLowAlertSettingId = model.getAlertDefinitionID();
                            break;
                        case DIASTOLIC_HIGH:
                            diastolicHigh = model.getValue();
                            mDiastolicHighAlertSettingId = model.getAlertDefinitionID();
                            break;
                        case SYTOLIC_LOW:
                            systolicLow = model.getValue();
                            mSytolicLowAlertSettingId = model.getAlertDefinitionID();
                            break;
                        case SYTOLIC_HIGH:
                            systolicHigh = model.getValue();
                            mSytolicHighAlertSettingId = model.getAlertDefinitionID();
                            break;
                        case BP_NOREC:
                            numberOfDay = model.getValue();
                            mDayAlertSettingId = model.getAlertDefinitionID();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Each label shows the value formatted by JioCalculatorUtil.getValueStandard followed by the
     * unit, so unit must already be set, as initSlider does before calling this.
     */
    private void updateDisplayValue(double pDiastolicHigh, double pDiastolicLow, double pSytolicHigh, double pSytolicLow) {
        tvIncreaseDiastolic.setText(JioCalculatorUtil.getValueStandard(pDiastolicHigh) + " " + unit);
        tvDecreaseDiastolic.setText(JioCalculatorUtil.getValueStandard(pDiastolicLow) + " " + unit);
        tvIncreaseSystolic.setText(JioCalculatorUtil.getValueStandard(pSytolicHigh) + " " + unit);
        tvDecreaseSystolic.setText(JioCalculatorUtil.getValueStandard(pSytolicLow) + " " + unit);
    }

    private void initSlider() {
        if (alertSettingResponse != null) {
            // Slider range is 0 to 300 in standard units and 0 to 40 in kPa.
            int max = 300;
            unit = getString(R.string.unit_pressure_standard);
            if (!mIsDisplayStandard) {
                unit = getString(R.string.frag_notification_kpa_label);
                systolicLow = JioConvertUnits.convertBPToMetricValue(systolicLow);
                systolicHigh = JioConvertUnits.convertBPToMetricValue(systolicHigh);
                diastolicLow = JioConvertUnits.convertBPToMetricValue(diastolicLow);
                diastolicHigh = JioConvertUnits.convertBPToMetricValue(diastolicHigh);

                max = 40;
            }
            systolicSlider.setMax(max);
            diastolicSlider.setMax(max);
            // On the first call the thumb listeners are not attached yet; the flag keeps a later
            // run of initSlider on the cached view from counting these programmatic moves as user
            // edits.
            mIgnore = true;
            // Thumbs take ints, so fractional values are truncated: 120.7 becomes 120.
            systolicSlider.getThumb(0).setValue((int) systolicLow);
            systolicSlider.getThumb(1).setValue((int) systolicHigh);
            diastolicSlider.getThumb(0).setValue((int) diastolicLow);
            diastolicSlider.getThumb(1).setValue((int) diastolicHigh);
            mIgnore = false;
            // Ignore-check is on while the field is filled so that loading the stored day count
            // does not count as an unsaved change.
            edtDayTextWatcher.setIgnoreCheck(true);
            // The day field is filled only when the response had a BP-NOREC entry; otherwise it is
            // cleared.
            if (mDayAlertSettingId != 0) {
                edtDay.setText(String.valueOf((int) numberOfDay));
            } else {
                edtDay.getText().clear();
            }
            edtDayTextWatcher.setIgnoreCheck(false);
            updateDisplayValue(diastolicHigh, diastolicLow, systolicHigh, systolicLow);
        }

        systolicSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                if (!mIgnore) {
                    isUpdate = true;
                }
                // Labels are read from both thumbs rather than from the value argument, so
                // whichever thumb moved, both labels stay current.
                tvIncreaseSystolic.setText(multiSlider.getThumb(1).getValue() + " " + unit);
                tvDecreaseSystolic.setText(multiSlider.getThumb(0).getValue() + " " + unit);

                // Keeps at least 5 units between the thumbs: with the high thumb at 140 the low
                // thumb's max becomes 135, and with the low thumb at 80 the high thumb's min
                // becomes 85.
                multiSlider.getThumb(0).setMax(multiSlider.getThumb(1).getValue() - 5);
                multiSlider.getThumb(1).setMin(multiSlider.getThumb(0).getValue() + 5);
                // After any move the fields hold whole slider values, so a saved value such as
                // "120.0" has no fraction.
                systolicLow = multiSlider.getThumb(0).getValue();
                systolicHigh = multiSlider.getThumb(1).getValue();
            }
        });
        diastolicSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                if (!mIgnore) {
                    isUpdate = true;
                }
                tvIncreaseDiastolic.setText(multiSlider.getThumb(1).getValue() + " " + unit);
                tvDecreaseDiastolic.setText(multiSlider.getThumb(0).getValue() + " " + unit);

                multiSlider.getThumb(0).setMax(multiSlider.getThumb(1).getValue() - 5);
                multiSlider.getThumb(1).setMin(multiSlider.getThumb(0).getValue() + 5);
                diastolicLow = multiSlider.getThumb(0).getValue();
                diastolicHigh = multiSlider.getThumb(1).getValue();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_frag_bp_back:
                // Prompts if a toggle or threshold changed or the day text changed since it was
                // loaded; otherwise the screen closes straight away.
                if (isUpdate || edtDayTextWatcher.isUnSaveChange()) {
                    if (mAlertDialogUnSave == null) {
                        // The dialog is built once and reused, and the isShowing check stops it
                        // from being shown twice on repeated taps.
                        mAlertDialogUnSave = DialogUtils.getUnSaveAlertDialog(getContext(), new DialogUtils.DialogCallBack() {
                            @Override
                            public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                                pAlertDialog.dismiss();
                                // The codes -1 and -2 equal DialogInterface.BUTTON_POSITIVE and
                                // BUTTON_NEGATIVE: positive saves, negative discards and closes,
                                // and any other code only dismisses.
                                if (pDialogType == -1) {
                                    checkSaveBPAlertSetting();

                                } else if (pDialogType == -2) {
                                    finishFragment();
                                }
                            }
                        });
                    }

                    if (!mAlertDialogUnSave.isShowing()) {
                        mAlertDialogUnSave.show();
                    }

                } else {
                    finishFragment();
                }
                break;
            case R.id.iv_frag_save_bp:
                checkSaveBPAlertSetting();
                break;
            case R.id.tv_increase_diastolic:
                isUpdate = true;
                // Steps the high thumb up by 5 and sets its label at once; the thumb's min and max
                // kept by the slider listener still apply to the value it takes.
                diastolicSlider.getThumb(1).setValue(diastolicSlider.getThumb(1).getValue() + 5);
                tvIncreaseDiastolic.setText(diastolicSlider.getThumb(1).getValue() + " " + unit);
                break;
            case R.id.tv_decrease_diastolic:
                isUpdate = true;
                diastolicSlider.getThumb(0).setValue(diastolicSlider.getThumb(0).getValue() - 5);
                tvDecreaseDiastolic.setText(diastolicSlider.getThumb(0).getValue() + " " + unit);
                break;
            case R.id.tv_increase_systolic:
                isUpdate = true;
                systolicSlider.getThumb(1).setValue(systolicSlider.getThumb(1).getValue() + 5);
                tvIncreaseSystolic.setText(systolicSlider.getThumb(1).getValue() + " " + unit);
                break;
            case R.id.tv_decrease_systolic:
                isUpdate = true;
                systolicSlider.getThumb(0).setValue(systolicSlider.getThumb(0).getValue() - 5);
                tvDecreaseSystolic.setText(systolicSlider.getThumb(0).getValue() + " " + unit);
                break;
        }
    }

    private void checkSaveBPAlertSetting() {
        // With the toggle on, every threshold and the day count are saved after validation; with
        // it off only the AlertBP flag is saved as false, and the thresholds are not sent.
        if (btnPb.getState()) {
            if (isValidateData()) {
                showLoading();

                // The toggle write is the first task in the list that Task.whenAll waits on below.
                Task<Object> alertBPSetting = saveUserSetting(mUserID, "AlertBP", true);

                List<Task<?>> listTask = new ArrayList<>();
                listTask.add(alertBPSetting);

                String daySetting = edtDay.getText().toString();
                // The day text goes as typed and may be empty; the id flag tells taskContinue
                // whether a BP-NOREC setting already exists.
                taskContinue(listTask, mUserID, mDayAlertSettingId != 0, "BP", BP_NOREC, String.valueOf(mDayAlertSettingId), daySetting);

                // In standard mode the double field is sent as is, such as "120.0"; in kPa mode it
                // is first converted back to the standard unit.
                String sytolicLowValue = String.valueOf(mIsDisplayStandard ? systolicLow : String.valueOf(JioConvertUnits.convertBPToStandardValue(systolicLow)));
                taskContinue(listTask, mUserID, mSytolicLowAlertSettingId != 0, "BP", SYTOLIC_LOW, String.valueOf(mSytolicLowAlertSettingId), sytolicLowValue);

                String systolicHighValue = String.valueOf(mIsDisplayStandard ? systolicHigh : String.valueOf(JioConvertUnits.convertBPToStandardValue(systolicHigh)));
                taskContinue(listTask, mUserID, mSytolicHighAlertSettingId != 0, "BP", SYTOLIC_HIGH, String.valueOf(mSytolicHighAlertSettingId), systolicHighValue);

                String diastolicLowValue = String.valueOf(mIsDisplayStandard ? diastolicLow : String.valueOf(JioConvertUnits.convertBPToStandardValue(diastolicLow)));
                taskContinue(listTask, mUserID, mDiastolicLowAlertSettingId != 0, "BP", DIASTOLIC_LOW, String.valueOf(mDiastolicLowAlertSettingId), diastolicLowValue);

                String diastolicHighValue = String.valueOf(mIsDisplayStandard ? diastolicHigh : String.valueOf(JioConvertUnits.convertBPToStandardValue(diastolicHigh)));
                taskContinue(listTask, mUserID, mDiastolicHighAlertSettingId != 0, "BP", DIASTOLIC_HIGH, String.valueOf(mDiastolicHighAlertSettingId), diastolicHighValue);

                // Task.whenAll faults if any queued task faults; then the error is shown and the
                // screen stays open, otherwise it closes, and loading is hidden in both cases.
                Task.whenAll(listTask).continueWithTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) {
                        if (task.isFaulted()) {
                            showAlert(new ErrorResponse(task.getError()));
                        } else {
                            finishFragment();
                        }
                        hideLoading();
                        return null;
                    }
                });
            }
        } else {
            showLoading();
            Task<Object> objectTask = saveUserSetting(mUserID, "AlertBP", false);
            // Same outcome handling as the save-all path, but for the single AlertBP=false write.
            objectTask.continueWith(new Continuation<Object, Object>() {
                @Override
                public Object then(Task<Object> task) {
                    if (task.isFaulted()) {
                        showAlert(new ErrorResponse(task.getError()));
                    } else {
                        finishFragment();
                    }
                    hideLoading();
                    return null;
                }
            });
        }
    }

    /**
     * Only a day count above 30 is rejected: "31" fails with a message and focus on the field,
     * "30" passes, and an empty field passes too.
     */
    private boolean isValidateData() {
        if (!TextUtils.isEmpty(edtDay.getText().toString())
                && Double.valueOf(edtDay.getText().toString()) > 30) {
            showMessageAndFocusEditText(R.string.msg_day_error, edtDay);
            return false;
        }
        return true;
    }

    @Override
    protected String getTrackingScreenName() {
        // Screen name reported to the base class's tracking.
        return "BPAlertSettingScr";
    }
}
