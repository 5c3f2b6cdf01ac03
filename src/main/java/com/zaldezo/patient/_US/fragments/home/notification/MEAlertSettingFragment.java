/*
 * Lets the user switch the ME alert on or off and set the ME-NOREC day count, with 30 as the upper
 * limit. onCreateView reads the toggle from the global user setting and the day field from the
 * AlertSettingResponse given to newInstance. It then watches typing to pick a singular or plural
 * label. Saving runs from the continue button or the positive button of the unsaved dialog: it
 * writes the AlertME flag through saveUserSetting, adds the day value through taskContinue when
 * the toggle is on, then closes on success or shows an alert on failure. Leaving by the back icon
 * or back key shows the unsaved dialog only after a toggle click or when the watcher reports an
 * edit.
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
import com.zaldezo.patient.share.utils.JioUtils;

import java.util.ArrayList;
import java.util.List;

public class MEAlertSettingFragment extends BaseAlertSettingFragment implements
        ToggleButtonJio.DrawableClickListener, View.OnClickListener {


    /**
     * member variable
     */
    private View toggleContent;
    private ToggleButtonJio toggleMEAlert;
    /**
     * The unsaved-change check asks this watcher through isUnSaveChange(), and its onTextChanged
     * is overridden to switch the day/days label.
     */
    private JioEditTextTextWatcher edtDaySettingTextWatcher;

    /**
     * Set true by any click on the ME alert toggle and never reset in this class, so toggling back
     * to the starting state still counts as unsaved.
     */
    private boolean mIsUnSave = false;
    private EditText edtDaySetting;
    private TextView daySettingValue;
    /**
     * Id of the stored ME-NOREC setting, left at 0 when none was found; both the id and whether it
     * is nonzero are passed to taskContinue on save.
     */
    private int mDayAlertSettingId;
    private AlertSettingResponse alertSettingResponse;
    private long mUserID;
    /**
     * Built on first need and then reused for later back presses.
     */
    private AlertDialog mAlertDialogUnSave;

    /**
     * This is the only shown place where alertSettingResponse and mUserID get set; onCreateView
     * and the save path read them.
     */
    public static MEAlertSettingFragment newInstance(long userId, AlertSettingResponse alertSettingResponse) {
        MEAlertSettingFragment meAlertSettingFragment = new MEAlertSettingFragment();
        meAlertSettingFragment.alertSettingResponse = alertSettingResponse;
        meAlertSettingFragment.mUserID = userId;
        return meAlertSettingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me_alert_setting, container, false);

        // Adjust-nothing mode is set while this view exists, and onDestroyView restores the
        // manifest mode, so these two calls must stay paired.
        KeyboardUtils.setSoftInputModeCurrentFragment(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // back button
        rootView.findViewById(R.id.fmas_back_iv).setOnClickListener(this);

        toggleContent = rootView.findViewById(R.id.toggle_content);

        toggleMEAlert = rootView.findViewById(R.id.tg_Button_MEAlert);
        toggleMEAlert.setDrawableClickListener(this);

        // isAlertME() equal to 1 means on; if no user setting is loaded, the toggle keeps its
        // layout default and showHideContentView is not called here.
        UserSettingResponse userSetting = JioGlobalVariables.INSTANCE.getUserSetting();

        if (userSetting != null) {
            toggleMEAlert.setToggleState(userSetting.isAlertME() == 1);
            showHideContentView(toggleContent, toggleMEAlert);
        }

        edtDaySetting = (EditText) rootView.findViewById(R.id.edt_day_setting);
        daySettingValue = (TextView) rootView.findViewById(R.id.day_setting_value);

        // Only entries of type "ME-NOREC" are used and null entries are skipped; if several match,
        // each overwrites the last, so the final one wins.
        if (alertSettingResponse != null && alertSettingResponse.getAlertSettings() != null && !alertSettingResponse.getAlertSettings().isEmpty()) {
            for (AlertSettingResponse.AlertSetting alertSetting : alertSettingResponse.getAlertSettings()) {
                if(alertSetting == null) continue;
                switch (alertSetting.getValueType()) {
                    case "ME-NOREC":
                        // A definition id of 0 means no stored setting, so the field is emptied
                        // instead.
                        if (alertSetting.getAlertDefinitionID() != 0) {
                            mDayAlertSettingId = alertSetting.getAlertDefinitionID();
                            // The stored value is rounded to a whole number for display, e.g. 7.6
                            // shows as "8".
                            edtDaySetting.setText(String.valueOf(Math.round(alertSetting.getValue())));
                        } else {
                            edtDaySetting.getText().clear();
                        }
                        break;
                }
            }
        }

        edtDaySettingTextWatcher = new JioEditTextTextWatcher(edtDaySetting) {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The singular label is used only when the text parses to exactly 1.
                if (!isOneDay(edtDaySetting.getText().toString())) {
                    daySettingValue.setText(R.string.consecutive_day_without_alert_value_days_text);
                } else {
                    daySettingValue.setText(R.string.consecutive_day_without_alert_value_day_text);
                }
                super.onTextChanged(charSequence, start, before, count);
            }
        };

        // Attached only after the stored value is loaded, so the setText above does not pass
        // through this watcher's onTextChanged.
        edtDaySetting.addTextChangedListener(edtDaySettingTextWatcher);

        // The continue button's id comes from the calling module's R class, and onClick compares
        // against that same id.
        rootView.findViewById(com.zaldezo.calling.R.id.btn_continue).setOnClickListener(this);

        return rootView;
    }
    @Override
    protected String getTrackingScreenName() {
        return "MEAlertSettingScr";
    }

    @Override
    public void onDestroyView() {
        KeyboardUtils.restoreSoftInputModeFromManifest(this);
        super.onDestroyView();
    }

    @Override
    protected void onKeyBackPress() {
        // The hardware back key goes through the same unsaved-change check as the back icon.
        checkShowDialogUnSave();
    }

    /**
     * True for any text that parses to exactly 1.0, such as "1", "1.0" or "01"; empty text, "1.5"
     * and "abc" all give false.
     */
    private static boolean isOneDay(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            return Double.valueOf(text) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * @return true when number is valid
     */
    private boolean isValidateData() {
        // Empty text passes. A value above 30, e.g. "31", shows msg_day_error, focuses the field
        // and fails, while "30" passes; lower values are not checked here.
        if (!TextUtils.isEmpty(edtDaySetting.getText().toString())) {
            if (JioUtils.getFloatValue(edtDaySetting) > 30) {//show Error and focus when data is error
                showMessageAndFocusEditText(R.string.msg_day_error, edtDaySetting);
                return false;
            }
        }
        return true;
    }

    private void checkShowDialogUnSave() {
        // The dialog is needed if the toggle was clicked or the watcher reports an edit; otherwise
        // the fragment closes at once.
        if (mIsUnSave || edtDaySettingTextWatcher.isUnSaveChange()) {
            if (mAlertDialogUnSave == null) {
                mAlertDialogUnSave = DialogUtils.getUnSaveAlertDialog(getContext(), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        // The dialog is dismissed first for every button; positive then saves as
                        // the continue button does, negative leaves without saving, and any other
                        // type only dismisses.
                        pAlertDialog.dismiss();
                        if (pDialogType == DialogInterface.BUTTON_POSITIVE) {
                            checkSaveMEAlertSetting();
                        } else if (pDialogType == DialogInterface.BUTTON_NEGATIVE) {
                            finishFragment();
                        }
                    }
                });
            }
            // This guard keeps a second back press from showing an already open dialog again.
            if (!mAlertDialogUnSave.isShowing()) {
                mAlertDialogUnSave.show();
            }
        } else {
            finishFragment();
        }
    }

    @Override
    public void onClick(View pView) {
        int resourceId = pView.getId();
        if (resourceId == R.id.fmas_back_iv) {
            checkShowDialogUnSave();
        } else if (resourceId == com.zaldezo.calling.R.id.btn_continue) {
            checkSaveMEAlertSetting();
        }
    }

    private void checkSaveMEAlertSetting() {
        // When on, both the AlertME flag and the day value are saved; when off, only the flag is
        // saved as false and the day field is neither validated nor sent.
        if (toggleMEAlert.getState()) {
            // If validation fails, nothing is saved and loading is never shown.
            if (isValidateData()) {
                showLoading();
                Task<Object> saveUserSetting = saveUserSetting(mUserID, "AlertME", true);
                List<Task<?>> tasks = new ArrayList<>();
                tasks.add(saveUserSetting);
                String value = edtDaySetting.getText().toString();

                // The id goes as text, "0" when none was found, with the raw field text; whenAll
                // below waits on whatever the list holds after this call.
                taskContinue(tasks, mUserID, mDayAlertSettingId != 0, "ME", "ME-NOREC", String.valueOf(mDayAlertSettingId), value);

                // whenAll finishes once every task in the list is done and is faulted if any
                // failed, so one error shows an alert and keeps the screen open; hideLoading runs
                // either way.
                Task.whenAll(tasks).continueWithTask(new Continuation<Void, Task<Void>>() {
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
            // The off path is a single save with the same alert-or-finish handling.
            saveUserSetting(mUserID, "AlertME", false)
                    .continueWith(new Continuation<Object, Object>() {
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
     * update state button
     *
     * @param pButtonJio the button to update
     */
    private void toggleButtonSate(ToggleButtonJio pButtonJio) {
        // The state is flipped here by hand, from the drawable click callback below.
        pButtonJio.setToggleState(!pButtonJio.getState());
    }

    @Override
    public void onClick(ToggleButtonJio pButtonJio, ToggleButtonJio.DrawableClickListener.DrawablePosition target) {//when click toggle button
        // Only the ME alert toggle is handled; clicks reported by any other ToggleButtonJio are
        // ignored.
        if (pButtonJio.getId() == R.id.tg_Button_MEAlert) {
            mIsUnSave = true;
            toggleButtonSate(pButtonJio);
            // Cancels any animation still running on toggleContent before showHideContentView
            // starts from the new state.
            toggleContent.animate().cancel();
            showHideContentView(toggleContent, pButtonJio);
            pButtonJio.getState();
        }
    }
}
