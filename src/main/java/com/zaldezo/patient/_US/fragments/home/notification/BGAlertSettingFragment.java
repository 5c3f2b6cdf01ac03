/*
 * Shows and saves a user's blood glucose alert settings: an on/off toggle, a no-reading day count,
 * and low, pre-meal high and post-meal high thresholds. onCreateView fills the four fields from
 * the AlertSettingResponse passed to newInstance and keeps each loaded alert definition id. The
 * continue button, the header icon and the back key all lead to checkSaveBGAlertSetting, either
 * directly or through the unsaved-changes dialog. That method validates the fields, joins one
 * user-setting task with the per-alert saves through Task.whenAll, and closes the fragment only
 * when none of them failed. The text watchers and mIsUnSave together decide whether leaving needs
 * a confirmation.
 */
package com.zaldezo.patient._US.fragments.home.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.zaldezo.patient.share.utils.JioUtils;

import java.util.ArrayList;
import java.util.List;

public class BGAlertSettingFragment extends BaseAlertSettingFragment implements View.OnClickListener, ToggleButtonJio.DrawableClickListener {

    private ToggleButtonJio toggleBGAlert;
    /**
     * Container that showHideContentView shows or hides to match the toggle state, both at startup
     * and on each toggle click.
     */
    private View toggleContent;

    private EditText edtDaySetting, edtAnyReading, edtPreReading, edtPostReading;

    /**
     * Owner of the settings. It is set only by newInstance and passed to every save call.
     */
    private long mUserID;

    /**
     * Chooses standard or metric units for display, input type, limits and conversion. It starts
     * as true and is only read in this class.
     */
    private boolean mIsDisplayStandard = true;
    /**
     * Alert definition ids kept from the loaded response. Zero means no existing definition was
     * found, and each save call receives whether its id is non-zero.
     */
    private int mDayAlertSettingId, mAnyAlertSettingId, mPreAlertSettingId, mPostAlertSettingId;

    private AlertSettingResponse alertSettingResponse;
    /**
     * Watchers that report unsaved edits through isUnSaveChange. checkShowDialogUnSave asks all
     * four before letting the screen close.
     */
    private JioEditTextTextWatcher edtDaySettingTextWatcher, edtAnyReadingTextWatcher, edtPreReadingTextWatcher, edtPostReadingTextWatcher;
    private TextView daySettingValue;
    private AlertDialog mAlertDialogUnSave;
    /**
     * Set once the toggle is clicked, so leaving asks for confirmation even when no field text
     * changed.
     */
    private boolean mIsUnSave = false;

    /**
     * Keeps the user id and response in plain fields; onCreateView reads both of them.
     */
    public static BGAlertSettingFragment newInstance(long pUserID, AlertSettingResponse alertSettingResponse) {
        BGAlertSettingFragment pFragment = new BGAlertSettingFragment();
        pFragment.alertSettingResponse = alertSettingResponse;
        pFragment.mUserID = pUserID;
        return pFragment;
    }

    @Override
    protected String getTrackingScreenName() {
        return "BGAlertSettingScr";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_bg_alert_setting, container, false);
        // Stops the window from resizing for the keyboard while this view exists. onDestroyView
        // restores the manifest mode.
        KeyboardUtils.setSoftInputModeCurrentFragment(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        viewRoot.findViewById(R.id.icon_bg_alert_setting_appearance).setOnClickListener(this);

        toggleContent = viewRoot.findViewById(R.id.toggle_content);

        toggleBGAlert = viewRoot.findViewById(R.id.tg_Button_BGAlert);
        toggleBGAlert.setDrawableClickListener(this);

        // The global user setting stores the BG alert flag as an int, and only 1 counts as on.
        // With no global setting the toggle keeps its layout default.
        UserSettingResponse userSettingResponse = JioGlobalVariables.INSTANCE.getUserSetting();
        if (userSettingResponse != null) {
            toggleBGAlert.setToggleState(userSettingResponse.isAlertBG() == 1);
            showHideContentView(toggleContent, toggleBGAlert);
        }

        edtDaySetting = viewRoot.findViewById(R.id.edt_day_setting);
        edtAnyReading = viewRoot.findViewById(R.id.edt_any_reading_setting);
        edtPreReading = viewRoot.findViewById(R.id.edt_pre_meal_reading_setting);
        edtPostReading = viewRoot.findViewById(R.id.edt_post_meal_reading_setting);
        // Standard values are whole numbers, so these fields take plain digits only. Otherwise the
        // input type comes from the layout.
        if (mIsDisplayStandard) {
            edtAnyReading.setInputType(InputType.TYPE_CLASS_NUMBER);
            edtPreReading.setInputType(InputType.TYPE_CLASS_NUMBER);
            edtPostReading.setInputType(InputType.TYPE_CLASS_NUMBER);
        }


        daySettingValue = viewRoot.findViewById(R.id.day_setting_value);
        TextView anyReadingSettingValue = viewRoot.findViewById(R.id.any_reading_setting_value);
        anyReadingSettingValue.setText(mIsDisplayStandard ? R.string.any_reading_setting_value_standard_text : R.string.any_reading_setting_value_metric_text);
        TextView preMealReadingSettingValue = viewRoot.findViewById(R.id.pre_meal_reading_setting_value_text);
        preMealReadingSettingValue.setText(mIsDisplayStandard ? R.string.pre_meal_reading_setting_value_standard_text : R.string.pre_meal_reading_setting_value_metric_text);
        TextView postMealReadingSettingValue = viewRoot.findViewById(R.id.post_meal_reading_setting_value_text);
        postMealReadingSettingValue.setText(mIsDisplayStandard ? R.string.post_meal_reading_setting_value_standard_text : R.string.post_meal_reading_setting_value_metric_text);

        // Fills each field from the alert whose value type matches its case. Unknown types and
        // null entries are skipped, and an empty or missing list leaves the fields as inflated.
        if (alertSettingResponse != null) {
            if (alertSettingResponse.getAlertSettings() != null && !alertSettingResponse.getAlertSettings().isEmpty()) {
                for (AlertSettingResponse.AlertSetting alertSetting : alertSettingResponse.getAlertSettings()) {
                    if (alertSetting != null) {
                        switch (alertSetting.getValueType()) {
                            case "BG-NOREC":
                                // A zero definition id clears the day field, while the three
                                // reading fields below show "0" in that case.
                                if (alertSetting.getAlertDefinitionID() != 0) {
                                    mDayAlertSettingId = alertSetting.getAlertDefinitionID();
                                    // The day count is rounded to a whole number, so 3.6 shows as
                                    // "4".
                                    edtDaySetting.setText(String.valueOf(Math.round(alertSetting.getValue())));
                                } else {
                                    edtDaySetting.getText().clear();
                                }
                                break;
                            case "BG-LOW":
                                if (alertSetting.getAlertDefinitionID() != 0) {
                                    mAnyAlertSettingId = alertSetting.getAlertDefinitionID();
                                    // Standard values are floored, so 99.7 shows as 99. Metric
                                    // values are converted from the stored standard value, which
                                    // matches the conversion back to standard on save.
                                    double value = mIsDisplayStandard ? Math.floor(alertSetting.getValue()) : JioConvertUnits.convertBGToMetricValue(alertSetting.getValue());
                                    edtAnyReading.setText(JioCalculatorUtil.getValueFormattedStandard(value));
                                } else {
                                    edtAnyReading.setText("0");
                                }
                                break;
                            case "BGPREMEAL-HIGH":
                                if (alertSetting.getAlertDefinitionID() != 0) {
                                    mPreAlertSettingId = alertSetting.getAlertDefinitionID();
                                    double value = mIsDisplayStandard ? Math.floor(alertSetting.getValue()) : JioConvertUnits.convertBGToMetricValue(alertSetting.getValue());
                                    edtPreReading.setText(JioCalculatorUtil.getValueFormattedStandard(value));
                                } else {
                                    edtPreReading.setText("0");
                                }
                                break;
                            case "BGPOSTMEAL-HIGH":
                                if (alertSetting.getAlertDefinitionID() != 0) {
                                    mPostAlertSettingId = alertSetting.getAlertDefinitionID();
                                    double value = mIsDisplayStandard ? Math.floor(alertSetting.getValue()) : JioConvertUnits.convertBGToMetricValue(alertSetting.getValue());
                                    edtPostReading.setText(JioCalculatorUtil.getValueFormattedStandard(value));
                                } else {
                                    edtPostReading.setText("0");
                                }
                                break;
                        }
                    }
                }
            }
        }

        // Switches the unit label between singular and plural while the user types. The text is 1
        // only for inputs such as "1" or "1.0"; an empty field or any other number, for example 2
        // or 0, gets the plural label.
        edtDaySettingTextWatcher = new JioEditTextTextWatcher(edtDaySetting) {
            @Override
            public void onTextChanged(CharSequence pCharSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(edtDaySetting.getText().toString()) && Double.valueOf(edtDaySetting.getText().toString()) == 1) {
                    daySettingValue.setText(R.string.number_day_setting_value_day_text);
                } else {
                    daySettingValue.setText(R.string.number_day_setting_value_days_text);
                }
                // Passes the event to the base watcher, which presumably records the change behind
                // isUnSaveChange.
                super.onTextChanged(pCharSequence, start, before, count);
            }
        };
        edtAnyReadingTextWatcher = new JioEditTextTextWatcher(edtAnyReading) {
        };
        edtPreReadingTextWatcher = new JioEditTextTextWatcher(edtPreReading) {
        };
        edtPostReadingTextWatcher = new JioEditTextTextWatcher(edtPostReading) {
        };

        // Keeps only letters, digits and spaces from the typed input
        InputFilter alphanumericFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Copies only the allowed characters into sb and records whether any were dropped.
                // For example, pasting "1a-2" yields "1a2".
                int cs = end - start;
                StringBuilder sb = new StringBuilder(cs);
                int anyDropped = 0;
                int i = start;
                while (i < end) {
                    char ch = source.charAt(i);
                    if (isCharAllowed(ch)) {
                        sb.append(ch);
                    } else {
                        anyDropped = 1;
                    }
                    i++;
                }
                // Returning null tells the framework to accept the original text unchanged, so
                // input with nothing removed keeps its spans and needs no copy.
                if (anyDropped == 0) {
                    return null;
                }
                // Spans from styled input are copied onto the filtered text. Plain input is
                // returned as the bare builder.
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                    return sp;
                } else {
                    return sb;
                }
            }

            private boolean isCharAllowed(char c) {
                return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
            }
        };
        // One filter instance is shared by all four fields because it holds no state.
        edtDaySetting.setFilters(new InputFilter[]{alphanumericFilter});
        edtAnyReading.setFilters(new InputFilter[]{alphanumericFilter});
        edtPreReading.setFilters(new InputFilter[]{alphanumericFilter});
        edtPostReading.setFilters(new InputFilter[]{alphanumericFilter});

        // Watchers are attached after the fields were filled from the response, so loading the
        // stored values does not count as a user edit.
        edtDaySetting.addTextChangedListener(edtDaySettingTextWatcher);
        edtAnyReading.addTextChangedListener(edtAnyReadingTextWatcher);
        edtPreReading.addTextChangedListener(edtPreReadingTextWatcher);
        edtPostReading.addTextChangedListener(edtPostReadingTextWatcher);

        viewRoot.findViewById(R.id.btn_continue).setOnClickListener(this);
        return viewRoot;
    }

    @Override
    public void onDestroyView() {
        KeyboardUtils.restoreSoftInputModeFromManifest(this);
        super.onDestroyView();
    }

    private boolean isValidateData() {
        // At least one field must hold text. If all four are empty, the message appears on the day
        // field.
        if (TextUtils.isEmpty(edtDaySetting.getText().toString())
                && TextUtils.isEmpty(edtAnyReading.getText().toString())
                && TextUtils.isEmpty(edtPreReading.getText().toString())
                && TextUtils.isEmpty(edtPostReading.getText().toString())) {
            showMessageAndFocusEditText(R.string.msg_all_empty_error, edtDaySetting);
            return false;
        }

        // Day counts above 30 are rejected, so 31 fails and 30 passes. An empty day field skips
        // this check.
        if (!TextUtils.isEmpty(edtDaySetting.getText().toString())) {
            if (JioUtils.getFloatValue(edtDaySetting) > 30) {
                showMessageAndFocusEditText(R.string.msg_day_error, edtDaySetting);
                return false;
            }
        }

        // Upper limit for every reading: 1000 in standard units and 55 in metric. A standard
        // reading of 1000.5 fails and 1000 passes.
        int numberMax=mIsDisplayStandard ? 1000 : 55;
        if(!TextUtils.isEmpty(edtAnyReading.getText().toString())){
            if(JioUtils.getFloatValue(edtAnyReading)>numberMax){
                showMessageAndFocusEditText(getString(R.string.msg_any_reading_error,JioCalculatorUtil.getValueFormat(numberMax)), edtAnyReading);
                return false;
            }
        }

        if(!TextUtils.isEmpty(edtPreReading.getText().toString())){
            if(JioUtils.getFloatValue(edtPreReading)>numberMax){
                showMessageAndFocusEditText(getString(R.string.msg_pre_meal_reading_error,JioCalculatorUtil.getValueFormat(numberMax)), edtPreReading);
                return false;
            }
        }

        if(!TextUtils.isEmpty(edtPostReading.getText().toString())){
            if(JioUtils.getFloatValue(edtPostReading)>numberMax){
                showMessageAndFocusEditText(getString(R.string.msg_post_meal_reading_error,JioCalculatorUtil.getValueFormat(numberMax)), edtPostReading);
                return false;
            }
        }

        // A threshold may not be below the low reading. With low 70 and pre-meal 60, this fails
        // and focuses the pre-meal field. The check runs only when both fields have text.
        if (!TextUtils.isEmpty(edtAnyReading.getText().toString()) && !TextUtils.isEmpty(edtPreReading.getText().toString())) {
            if (JioUtils.getFloatValue(edtPreReading) < JioUtils.getFloatValue(edtAnyReading)) {
                showMessageAndFocusEditText(getString(R.string.msg_pre_meal_reading_greater_than_error, JioCalculatorUtil.getValueFormat(Double.valueOf(edtPreReading.getText().toString()))), edtPreReading);
                return false;
            }
        }
        if (!TextUtils.isEmpty(edtAnyReading.getText().toString()) && !TextUtils.isEmpty(edtPostReading.getText().toString())) {
            if (JioUtils.getFloatValue(edtPostReading) < JioUtils.getFloatValue(edtAnyReading)) {
                showMessageAndFocusEditText(getString(R.string.msg_post_meal_reading_greater_than_error, JioCalculatorUtil.getValueFormat(Double.valueOf(edtPostReading.getText().toString()))), edtPostReading);
                return false;
            }
        }


        return true;
    }

    @Override
    protected void onKeyBackPress() {
        checkShowDialogUnSave();
    }

    private void checkShowDialogUnSave() {
        // The dialog is needed when the toggle was clicked or any field watcher reports an edit.
        // Otherwise the screen closes at once.
        if (mIsUnSave || edtDaySettingTextWatcher.isUnSaveChange() || edtAnyReadingTextWatcher.isUnSaveChange() || edtPreReadingTextWatcher.isUnSaveChange() || edtPostReadingTextWatcher.isUnSaveChange()) {
            // The dialog is built once and reused, so repeated back presses do not stack new
            // dialogs.
            if (mAlertDialogUnSave == null) {
                mAlertDialogUnSave = DialogUtils.getUnSaveAlertDialog(getContext(), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        pAlertDialog.dismiss();
                        // Positive saves, and the save closes the screen only on success. Negative
                        // closes without saving.
                        if (pDialogType == AlertDialog.BUTTON_POSITIVE) {
                            checkSaveBGAlertSetting();
                        } else if (pDialogType == AlertDialog.BUTTON_NEGATIVE) {
                            finishFragment();
                        }
                    }
                });
            }
            // This avoids calling show on a dialog that is already visible.
            if (!mAlertDialogUnSave.isShowing()) mAlertDialogUnSave.show();
        } else {
            finishFragment();
        }
    }

    private void checkSaveBGAlertSetting() {
        // When the toggle is on, the fields are validated and saved. When it is off, only the flag
        // is saved and the field values are not sent.
        if (toggleBGAlert.getState()) {
            if (isValidateData()) {
                showLoading();
                // The list collects every task that Task.whenAll waits for, starting with the
                // user-setting update that turns BG alerts on.
                Task<Object> userSettingTask = saveUserSetting(mUserID, "AlertBG", true);
                List<Task<?>> list = new ArrayList<>();
                list.add(userSettingTask);

                String daySetting = edtDaySetting.getText().toString();
                // The day count is sent as typed, with no unit conversion. Each call also gets
                // whether an existing definition id was loaded for that alert.
                taskContinue(list, mUserID, mDayAlertSettingId != 0, "BG", "BG-NOREC", String.valueOf(mDayAlertSettingId), daySetting);

                String anyReading = edtAnyReading.getText().toString();
                // Readings are parsed as floats and, in metric mode, converted back to standard
                // units, so the stored values are always in standard units.
                taskContinue(list, mUserID, mAnyAlertSettingId != 0, "BG", "BG-LOW", String.valueOf(mAnyAlertSettingId), mIsDisplayStandard ? String.valueOf(JioUtils.getFloatValue(anyReading)) : String.valueOf(JioConvertUnits.convertBGToStandardValue(JioUtils.getFloatValue(anyReading))));

                String preMeal = edtPreReading.getText().toString();
                taskContinue(list, mUserID, mPreAlertSettingId != 0, "BG", "BGPREMEAL-HIGH", String.valueOf(mPreAlertSettingId), mIsDisplayStandard ? String.valueOf(JioUtils.getFloatValue(preMeal)) : String.valueOf(JioConvertUnits.convertBGToStandardValue(JioUtils.getFloatValue(preMeal))));

                String postMeal = edtPostReading.getText().toString();
                taskContinue(list, mUserID, mPostAlertSettingId != 0, "BG", "BGPOSTMEAL-HIGH", String.valueOf(mPostAlertSettingId), mIsDisplayStandard ? String.valueOf(JioUtils.getFloatValue(postMeal)) : String.valueOf(JioConvertUnits.convertBGToStandardValue(JioUtils.getFloatValue(postMeal))));

                // When any task in the list fails, the first error is shown and the screen stays
                // open. The fragment closes only when all tasks succeed.
                Task.whenAll(list).continueWithTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) throws Exception {
                        if (task.isFaulted()) {
                            showAlert(new ErrorResponse(task.getError()));
                        } else {
                            finishFragment();
                        }
                        // Loading is hidden on both outcomes, after the alert is shown or the
                        // close is requested.
                        hideLoading();
                        return null;
                    }
                });
            }
        } else {
            // Turning alerts off sends only the flag and skips validation entirely.
            showLoading();
            saveUserSetting(mUserID, "AlertBG", false).continueWith(new Continuation<Object, Object>() {
                @Override
                public Object then(Task<Object> task) throws Exception {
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

    @Override
    public void onClick(View v) {
        // The header icon leaves the screen, with the same unsaved-changes check as the back key.
        // The continue button saves.
        switch (v.getId()) {
            case R.id.icon_bg_alert_setting_appearance:
                checkShowDialogUnSave();
                break;
            case R.id.btn_continue:
                checkSaveBGAlertSetting();
                break;
        }
    }

    /**
     * Flips the toggle's current state.
     */
    private void toggleButtonSate(ToggleButtonJio pButtonJio) {
        boolean toggleState = pButtonJio.getState();
        pButtonJio.setToggleState(!toggleState);
    }

    @Override
    public void onClick(ToggleButtonJio pButtonJio, ToggleButtonJio.DrawableClickListener.DrawablePosition pDrawablePosition) {
        switch (pButtonJio.getId()) {
            case R.id.tg_Button_BGAlert:
                // Any toggle click counts as an unsaved change, even one that returns the toggle
                // to its original state.
                mIsUnSave = true;
                toggleButtonSate(pButtonJio);
                // Any running show or hide animation is cancelled before a new one starts, so
                // quick repeated clicks end in the right visible state.
                toggleContent.animate().cancel();
                showHideContentView(toggleContent, pButtonJio);
                pButtonJio.getState();
                break;
        }
    }
}
