/*
 * Lets the user add a new heart rate reading, or edit or delete an existing one, sends the change
 * to the server through ServiceManager, and then returns to the screen that opened it. newInstance
 * stores the user ID and an optional item. onCreateView then runs initViews, initEvent and
 * initData in that order, because the later steps use the views and watchers that initViews
 * creates. Every button and date click goes to onClick, which first copies the note and value text
 * into the fields that the API calls read. A picked date comes back through onActivityResult and
 * replaces mDate, the API-format date sent on save.
 */
package com.zaldezo.patient._US.fragments.home.hr;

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
import com.zaldezo.base.widget.JioEditTextTextWatcher;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.DateAndTimePickerDialogBetaFragment;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient._US.fragments.home.tracking.TrackingAlphaFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioStringUtils;
import com.zaldezo.patient.share.utils.JioViewUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.zaldezo.patient.share.views.widgets.InputFilterMaxLength;
import com.zaldezo.patient.share.views.widgets.NumberTextMinMaxWatcher;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateHeartRateFragment extends BaseHomeFragment implements View.OnClickListener {
    private static final String TAG = "UpdateHeartRateFragment";
    /**
     * Maximum length of the note, enforced by the InputFilterMaxLength installed in initEvent,
     * which shows an alert when the limit is hit.
     */
    private static final int TOTAL_COMMMENT_CHARACTERS = 500;
    // UI
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvDelete;
    private EditText edtNote;
    private EditText edtHeartRate;
    private ImageView ivSchedule;
    private ImageView ivEdit;
    private ImageView ivClose;
    private Button ibSave;
    private Button ibSaveContinue;
    private ScrollView scrollView;
    // Data
    private ItemHeartRate mItemHeartRate;
    /**
     * Date string in API format that is sent with add and edit calls. It starts as the item's date
     * or the current date, and processDisplay or clearData replace it.
     */
    private String mDate;
    private long mUserId;
    /**
     * Set in onClick only when the value field is non-empty, so it can keep an older number.
     * isValidInput blocks a save in that case.
     */
    int mHeartRate;
    private String mNote;
    /**
     * Null until the user picks a date. It is handed to the picker as its current value so that
     * reopening the picker shows the last choice.
     */
    private Long ldateTimePicker = null;
    /**
     * Captured once in initViews. Its time is used as "today" in processDisplay and clearData, so
     * it stays fixed for the life of the screen.
     */
    private Calendar mCalendar;

    private JioEditTextTextWatcher mEdtStepsValueWatcher;
    private JioEditTextTextWatcher mEdtNoteValueWatcher;
    /**
     * Alert shown when the note reaches its length limit; the listener keeps at most one open.
     */
    private AlertDialog mAlertDialog = null;
    /**
     * Unsaved-changes dialog, built lazily on the first close with pending edits and reused
     * afterwards.
     */
    private AlertDialog mAlertDialogUnSave = null;

    /**
     * The user ID and item are assigned straight to fields rather than passed as arguments. A null
     * item opens the screen in add mode.
     */
    public static UpdateHeartRateFragment newInstance(long userId, ItemHeartRate mItem) {
        UpdateHeartRateFragment fragment = new UpdateHeartRateFragment();
        fragment.mUserId = userId;
        fragment.mItemHeartRate = mItem;
        return fragment;
    }

    @Override
    protected String getTrackingScreenName() {
        return "AddHRScr";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Init View
        View view = inflater.inflate(R.layout.fragment_update_heart_rate, container, false);
        initViews(view);
        // Action
        initEvent();
        // Init Data
        initData();
        return view;
    }


    private void initViews(View view) {
        mCalendar = Calendar.getInstance();
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        tvTitle = (TextView) view.findViewById(com.zaldezo.calling.R.id.tv_title);

        // Init header date
        tvDelete = (TextView) view.findViewById(R.id.tv_fragmentUpdate_delete);
        ivClose = (ImageView) view.findViewById(R.id.iv_fragmentUpdate_close);
        tvDate = (TextView) view.findViewById(R.id.tv_frag_update_steps_date);
        ivSchedule = (ImageView) view.findViewById(R.id.iv_frag_update_steps_schedule);
        ivEdit = (ImageView) view.findViewById(R.id.iv_frag_update_steps_edit);

        // Init value
        edtNote = (EditText) view.findViewById(R.id.edt_frag_update_heart_rate_note);
        edtHeartRate = (EditText) view.findViewById(R.id.edt_frag_update_heart_rate_value);
        ibSave = (Button) view.findViewById(R.id.ib_frag_update_heart_rate_save);
        ibSaveContinue = (Button) view.findViewById(R.id.ib_frag_update_heart_rate_save_and_add);
        edtNote.setMovementMethod(new ScrollingMovementMethod());
        // Returning false lets the scroll view handle the touch normally. Clearing the disallow
        // flag lets the parent take back scroll gestures after the note field has claimed them.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Stops the parent from intercepting so that a long note scrolls inside its own field. A
        // view keeps only one OnTouchListener, so the listener set in initEvent replaces this one.
        edtNote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtNote.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Auto show keyboard
        showDelayKeyboard(edtHeartRate, 200L);

        // Track unsaved changes
        mEdtStepsValueWatcher = new JioEditTextTextWatcher(edtHeartRate);
        edtHeartRate.addTextChangedListener(mEdtStepsValueWatcher);

        mEdtNoteValueWatcher = new JioEditTextTextWatcher(edtNote);
        edtNote.addTextChangedListener(mEdtNoteValueWatcher);

    }

    private void initEvent() {
        // Listen heart rate
        edtHeartRate.addTextChangedListener(new NumberTextMinMaxWatcher(getActivity(), edtHeartRate, 1, 500, getString(R.string.error_message_limit_weight)));
        // Listen note
        InputFilterMaxLength inputFilterMaxLength = new InputFilterMaxLength(TOTAL_COMMMENT_CHARACTERS, new InputFilterMaxLength.InputFilterMaxLengthListener() {
            @Override
            public void showAlertMaxLength(int pMaxLength) {
                // Any earlier max-length alert is dismissed and a fresh one built, so repeated
                // overflow never stacks dialogs. The following null check therefore always builds
                // a new one.
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
                if (mAlertDialog == null) {
                    mAlertDialog = DialogUtils.getDismissAlertDialog(getActivity(), getString(R.string.frag_steps_insight_max_length_comments), new DialogUtils.DialogCallBack() {
                        @Override
                        public void onClickDialog(DialogInterface pAlertDialog, int PDialogType) {
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }
                        }
                    });
                }
                // The alert cannot be closed by tapping outside; only its own button dismisses it.
                if (!mAlertDialog.isShowing()) {
                    mAlertDialog.setCanceledOnTouchOutside(false);
                    mAlertDialog.show();
                }

            }
        });
        edtNote.setFilters(new InputFilter[]{inputFilterMaxLength});

        // Claims the touch stream for the note while the finger is down and releases it on
        // ACTION_UP, so the outer scroll view works again after the gesture ends.
        edtNote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edt_frag_update_heart_rate_note) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    private void initData() {
        if (mItemHeartRate != null) {
            tvTitle.setText(getString(R.string.frag_update_heart_rate_edit));
            // Ignore-check is on while the item's values are written into the fields, so the
            // prefill is not counted as an unsaved user change. It is switched back on right
            // after.
            mEdtStepsValueWatcher.setIgnoreCheck(true);
            mEdtNoteValueWatcher.setIgnoreCheck(true);
            edtHeartRate.setText(JioCalculatorUtil.getValueFormat(mItemHeartRate.getValue()));
            edtNote.setText(mItemHeartRate.getNote());
            mEdtStepsValueWatcher.setIgnoreCheck(false);
            mEdtNoteValueWatcher.setIgnoreCheck(false);

            // In edit mode the date is fixed: the date views get no click listeners and their
            // icons are drawn as disabled, so only the value and note can change.
            mDate = mItemHeartRate.getDateFor();
            tvDate.setText(JioStringUtils.formatDateTime(getActivity(), mItemHeartRate.getDateFor(), JioDateUtils.DISPLAY_EDIT_WEIGHT_DATE));
            JioViewUtils.setImageViewDrawableDisableAlpha(ivSchedule);
            JioViewUtils.setImageViewDrawableDisableAlpha(ivEdit);

            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(this);
            // Edit mode hides "save and add" and shows delete, since only one existing item is
            // edited.
            ibSaveContinue.setVisibility(View.INVISIBLE);
            ibSave.setText(getString(R.string.frg_weight_insight_label_save_change));
        } else {
            tvTitle.setText(getString(R.string.frag_update_heart_rate_add));
            // Add mode defaults to the current date and time. tvDate shows "today" plus the time,
            // and the date views open the picker.
            mDate = JioDateUtils.getCurrentDateStringByAPI();
            tvDate.setText(getString(R.string.format_today) + " " + JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT));
            ibSaveContinue.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE); // default hide delete

            ibSaveContinue.setOnClickListener(this);
            mEdtStepsValueWatcher.setIgnoreCheck(true);
            mEdtNoteValueWatcher.setIgnoreCheck(true);
            mEdtStepsValueWatcher.setIgnoreCheck(false);
            mEdtNoteValueWatcher.setIgnoreCheck(false);
            tvDate.setOnClickListener(this);
            ivSchedule.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
        }
        // Save, save-and-add and close are wired in both modes. The save-and-add listener is also
        // set in the add branch above, so setting it twice is harmless.
        ibSave.setOnClickListener(this);
        ibSaveContinue.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, before the switch, so the add and edit calls see the latest text.
        // For example, an input of " 72 " trims to "72" and mHeartRate becomes 72.
        mNote = edtNote.getText().toString().trim();
        if (!TextUtils.isEmpty(edtHeartRate.getText().toString().trim())) {
            mHeartRate = Integer.parseInt(edtHeartRate.getText().toString().trim());
        }
        switch (v.getId()) {
            case R.id.ib_frag_update_heart_rate_save:
                // Plain save closes the screen after an add (pCheckReturn true) and calls the edit
                // API when an item is being edited.
                if (mItemHeartRate == null) {
                    // Call API Add
                    callAPIAddHeartRate(true);
                } else {
                    // Call API Edit
                    callAPIEditHeartRate();
                }
                break;
            case R.id.ib_frag_update_heart_rate_save_and_add:
                SystemUtils.hiddenKeyboard(getBaseActivity(), edtNote);
                // False keeps the screen open and clears the form after a successful add, so that
                // another reading can be entered.
                callAPIAddHeartRate(false);
                break;
            case R.id.iv_frag_update_steps_edit:
            case R.id.iv_frag_update_steps_schedule:
            case R.id.tv_frag_update_steps_date:
                // Opens the picker with the current time as its upper bound, so the user cannot
                // pick a future time of day. Request code 210 is matched in onActivityResult.
                DateAndTimePickerDialogBetaFragment mDateTimePickerDialogFragment = DateAndTimePickerDialogBetaFragment.newInstance(0L, Calendar.getInstance().getTimeInMillis());
                // Current time picker
                mDateTimePickerDialogFragment.setTypeDateTimePicker(0);
                mDateTimePickerDialogFragment.setLongCurrentDateTimePicker(ldateTimePicker);
                mDateTimePickerDialogFragment.setMinMaxTimePicker(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                mDateTimePickerDialogFragment.setTargetFragment(UpdateHeartRateFragment.this, 210);
                mDateTimePickerDialogFragment.show(getFragmentManager(), "DateAndTimePickerDialogFragment");
                break;
            case R.id.iv_fragmentUpdate_close:
                hideKeyboard();
                // Closing asks about unsaved edits first; onKeyBackPress also comes here through
                // performClick.
                checkShowDialogUnSave();
                break;
            case R.id.tv_fragmentUpdate_delete:
                // Deletion happens only after the user confirms with the positive button, using
                // the tracking ID of the edited item. This path exists only in edit mode.
                DialogUtils.getConfirmDeleteItemDialog(getContext(), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        pAlertDialog.dismiss();
                        if (pDialogType == DialogInterface.BUTTON_POSITIVE) {
                            callAPIDeleteHeartRate(mItemHeartRate.getTrackingID());
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * Deletes the reading by its tracking ID. Loading is shown on the activity and hidden on both
     * the success and the failure path. A false success flag shows the server's message and leaves
     * the screen open.
     */
    private void callAPIDeleteHeartRate(int pIDHR) {
        getBaseActivity().showLoading();
        ServiceManager.INSTANCE().deleteHeartRateData(JioAppPreferences.INSTANCE.getTokenValue(), pIDHR, mUserId, new Callback<ResultResponse>() {

            @Override
            public void success(ResultResponse resultResponse, Response response) {
                getBaseActivity().hideLoading();
                if (resultResponse.getSuccess()) {
                    // After a delete, finishFragment(ANIMATION_FADE_IN_FADE_OUT) is used on the
                    // list screen to leave this screen.
                    backToInsightHeartRate(true, true);
                } else {
                    showAlert(resultResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getBaseActivity().hideLoading();
                showAlert(error);
            }
        });
    }

    /**
     * call api add HeartRate
     */
    private void callAPIAddHeartRate(final boolean pCheckReturn) {
        if (!isValidInput()) {
            return;
        }
        hideKeyboard();
        showLoading();
        final ItemHeartRate mItem = new ItemHeartRate(mDate, mHeartRate, mNote);
        ServiceManager.INSTANCE().addHeartRateData(mDate, mNote, mHeartRate, JioAppPreferences.INSTANCE.getTokenValue(), mUserId, new Callback<ResultResponse>() {
            @Override
            public void success(ResultResponse resultResponse, Response response) {
                hideLoading();
                if (resultResponse.getSuccess()) {
                    BaseFragment mBaseFragment = (BaseFragment) getPreviousFragment();
                    if (mBaseFragment instanceof TrackingAlphaFragment) {
                        ((TrackingAlphaFragment) mBaseFragment).setLatestHeartRate(mItem);
                        if (pCheckReturn) {
                            finishFragmentBottomOut();
                        }
                    }
                    backToInsightHeartRate(pCheckReturn, false);
                    if (!pCheckReturn) {
                        clearData();
                    }
                } else {
                    showAlert(resultResponse.getMessage());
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
     * Sends the edited value and note with the item's tracking ID. The keyboard is hidden on any
     * server reply, and the screen closes only when the reply reports success.
     */
    private void callAPIEditHeartRate() {
        if (!isValidInput()) {
            return;
        }
        showLoading();
        ServiceManager.INSTANCE().editHeartRateData(mDate, mNote, mHeartRate, JioAppPreferences.INSTANCE.getTokenValue(), mItemHeartRate.getTrackingID(), mUserId, new Callback<ResultResponse>() {
            @Override
            public void success(ResultResponse resultResponse, Response response) {
                hideLoading();
                SystemUtils.hiddenKeyboard(getBaseActivity(), edtNote);
                if (resultResponse.getSuccess()) {
                    backToInsightHeartRate(true, false);
                } else {
                    showAlert(resultResponse.getMessage());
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
     * Refreshes the heart rate list and closes this screen. It handles two possible callers: the
     * list itself, or the detail-history screen opened from the list. In the second case the top
     * back-stack entry is removed first, and the new top is refreshed if it is the list. A delete
     * always closes with a fade; a save closes only when pCheckReturn is true.
     */
    private void backToInsightHeartRate(boolean pCheckReturn, boolean pIsDelete) {
        BaseFragment mBaseFragment = (BaseFragment) getPreviousFragment();
        if (mBaseFragment instanceof InsightHeartRateFragment) {
            ((InsightHeartRateFragment) mBaseFragment).reloadInsightHeartRateData();
            if (pIsDelete) {
                // Nếu delete quay về list
                finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
            } else if (pCheckReturn) {
                finishFragmentBottomOut();
            }
        }
        if (mBaseFragment instanceof DetailHistoryHeartRateFragment) {
            // Pop DetailHistory, then go back to the heart rate list screen
            getFragmentBackStack().removeTopFragmentFromBackStack();
            BaseFragment mFragment = (BaseFragment) getFragmentBackStack().getCurrentFragmentBackStack().peek();
            if (mFragment instanceof InsightHeartRateFragment) {
                ((InsightHeartRateFragment) mFragment).reloadInsightHeartRateData();
                if (pIsDelete) {
                    // Nếu delete quay về list
                    finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
                } else if (pCheckReturn) {
                    finishFragmentBottomOut();
                }
            }
        }
    }

    /**
     * Handle display datetime to view
     */
    private void processDisplay(Intent data) {
        // Reads the picked time in milliseconds and formats it three ways: date and time for
        // display, and FORMAT_API for mDate. The label shows "today" plus the time when the
        // display date equals that of mCalendar, and otherwise the full date plus the time.
        ldateTimePicker = data.getExtras().getLong("date");
        String displayDate = JioDateUtils.getStringTime(ldateTimePicker, JioDateUtils.DISPLAY_WEIGHT_DATE);
        String displayTime = JioDateUtils.getStringTime(ldateTimePicker, JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT);
        // Convert to format api
        mDate = JioDateUtils.getStringTime(ldateTimePicker, JioDateUtils.FORMAT_API);
        String displayTodayDate = JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_WEIGHT_DATE);
        if (displayTodayDate.equals(displayDate)) {
            tvDate.setText(getString(R.string.format_today) + " " + displayTime);
        } else {
            tvDate.setText(displayDate + " " + displayTime);
        }
    }

    /**
     * get result from date time picker
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepts replies from this screen's picker (request 210) that carry result code 220;
        // any other result leaves the date unchanged.
        if (requestCode == 210
                && resultCode == 220) {
            if (data != null) {
                processDisplay(data);
            }
        }
    }

    /**
     * Validate heart rate input
     */
    private boolean isValidInput() {
        // Only emptiness is checked here. On failure the keyboard reopens on the value field so
        // the user can type a number straight away.
        if (TextUtils.isEmpty(edtHeartRate.getText().toString().trim())) {
            showAlert(getString(R.string.error_message_null_heart_rate));
            showDelayKeyboard(edtHeartRate, 200L);
            return false;
        }
        return true;
    }

    private void checkShowDialogUnSave() {
        // Either watcher reporting a change opens the save/discard dialog. Positive saves with the
        // same add-or-edit choice as the save button, and negative closes without saving. With no
        // changes the screen closes straight away.
        if (mEdtStepsValueWatcher.isUnSaveChange() || mEdtNoteValueWatcher.isUnSaveChange()) {
            if (mAlertDialogUnSave == null) {
                mAlertDialogUnSave = DialogUtils.getUnSaveAlertDialog(getContext(), new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        pAlertDialog.dismiss();
                        if (pDialogType == DialogInterface.BUTTON_POSITIVE) {
                            // Call api
                            if (mItemHeartRate == null) {
                                callAPIAddHeartRate(true);
                            } else {
                                callAPIEditHeartRate();
                            }
                        } else if (pDialogType == DialogInterface.BUTTON_NEGATIVE) {
                            finishFragmentBottomOut();
                        }
                    }
                });
            }
            if (!mAlertDialogUnSave.isShowing()) {
                mAlertDialogUnSave.show();
            }
        } else {
            finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
        }
    }

    private void clearData() {
        // Resets the form after save-and-add. The date falls back to the current API date with no
        // picked time, and the label shows mCalendar's time. mHeartRate is left as it is, but
        // onClick re-reads the field before any later save.
        tvDate.setText(getString(R.string.format_today) + " " + JioDateUtils.getStringTime(mCalendar.getTimeInMillis(), JioDateUtils.DISPLAY_SYSTEM_TIME_FORMAT));
        mDate = JioDateUtils.getCurrentDateStringByAPI();
        ldateTimePicker = null;
        edtHeartRate.setText("");
        edtNote.setText("");
        // Default
        mNote = "";
    }

    @Override
    protected void onKeyBackPress() {
        // Routes the back key through the close button, so it gets the same unsaved-changes check.
        hideKeyboard();
        ivClose.performClick();
    }

    @Override
    protected boolean isEnableAutoHideKeyboard() {
        // Automatic keyboard hiding is turned off because this screen shows and hides the keyboard
        // itself at specific steps.
        return false;
    }

    /**
     * When the previous screen is TrackingAlphaFragment, the animation argument is ignored and
     * ANIMATION_TOP_IN_BOTTOM_OUT is always used, so every close path back to tracking looks the
     * same.
     */
    @Override
    public void finishFragment(int pAnimation) {
        if (getPreviousFragment() instanceof TrackingAlphaFragment) {
            super.finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
        } else {
            super.finishFragment(pAnimation);
        }
    }

}
