/*
 * Shows a dialog with a date picker, a time picker or both, chosen by the type set before the view
 * is built, and hands the picked moment back to the target fragment as epoch milliseconds. A
 * caller creates it through one of the newInstance factories and then calls the setters before the
 * view is created, because onCreateView reads the type, the start moment and the time switch only
 * once. While the dialog is open, each date change resets the time picker's upper limit. Done
 * reports the result code given at creation, or 220 when none was given; Cancel reports 240.
 */
package com.zaldezo.patient._US.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.views.widgets.RangeTimePickerDialog;

import java.util.Calendar;

public class DateAndTimePickerDialogBetaFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = DateAndTimePickerDialogBetaFragment.class.getSimpleName();

    private DatePicker mDatePicker;
    private RangeTimePickerDialog mTimePicker;
    private Button btnDone, btnCancel;

    private Calendar mCalendar;
    /**
     * Zero means no code was given; onClick then reports 220 instead.
     */
    private int mResultCode = 0;
    /**
     * Millis of the moment the pickers open on; null means they open on the current date.
     */
    private Long lDatePicker = null;
    /**
     * Boxed so the newInstance(int) path can leave them null; initEvent treats null and zero alike
     * as no bound.
     */
    private Long mMinDate = null, mMaxDate = null;
    /**
     * Only used as a switch. When both are nonzero, the time picker is capped at the current time
     * when the dialog opens on today. The values themselves are never passed to the picker.
     */
    int mMinTime = 0, mMaxTime = 0;

    public static final int SHOW_DATE_TIME_PICKER = 0;
    public static final int SHOW_DATE_PICKER = 1;
    public static final int SHOW_TIME_PICKER = 2;
    /**
     * Any value other than the three constants leaves both pickers as the layout has them, and
     * onClick then copies nothing from the pickers, so the view's creation time is reported.
     */
    private int mType = SHOW_DATE_TIME_PICKER;

    /**
     * Create a new instance of DateAndTimePickerDialogBetaFragment, providing min & max date
     * in parameter
     */
    public static DateAndTimePickerDialogBetaFragment newInstance(long minDate, long maxDate) {
        // Leaves the result code at 0, so Done reports 220.
        DateAndTimePickerDialogBetaFragment f = new DateAndTimePickerDialogBetaFragment();
        f.mMinDate = minDate;
        f.mMaxDate = maxDate;
        return f;
    }

    public static DateAndTimePickerDialogBetaFragment newInstance(int resultCode) {
        // Leaves the date bounds null, so the date picker gets no min or max.
        DateAndTimePickerDialogBetaFragment f = new DateAndTimePickerDialogBetaFragment();
        f.mResultCode = resultCode;
        return f;
    }

    public void setTypeDateTimePicker(final int mType) {
        // Visibility is decided from this in initView, so it must be set before the view is
        // created to change which pickers show.
        this.mType = mType;
    }

    /**
     * A null argument is ignored and keeps any earlier value; the moment sets the initial date and
     * time and decides whether the open-time cap in initEvent applies.
     */
    public void setLongCurrentDateTimePicker(Long lDatePicker) {
        if (lDatePicker != null)
            this.lDatePicker = lDatePicker;
    }

    public void setMinMaxTimePicker(int mMinTime, int mMaxTime) {
        // If either value is zero, the call changes nothing.
        if (mMinTime != 0 && mMaxTime != 0) {
            this.mMinTime = mMinTime;
            this.mMaxTime = mMaxTime;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_date_and_time_picker, container, false);
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it happens here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // initView must run first, because initEvent uses the pickers and buttons it looks up.
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        // Created once per view; onClick overwrites only the fields the mode supplies, so seconds
        // and milliseconds, and in date-only mode the hour and minute, keep their values from this
        // moment.
        mCalendar = Calendar.getInstance();

        mDatePicker = (DatePicker) view.findViewById(R.id.dp_pick_date);
        mTimePicker = (RangeTimePickerDialog) view.findViewById(R.id.tp_pick_time);

        btnDone = (Button) view.findViewById(R.id.ib_pick_ok);
        btnCancel = (Button) view.findViewById(R.id.ib_pick_cancel);

        if (mType == SHOW_TIME_PICKER) {
            mDatePicker.setVisibility(View.GONE);
        }
        if (mType == SHOW_DATE_PICKER) {
            mTimePicker.setVisibility(View.GONE);
        }
        if (mType == SHOW_DATE_TIME_PICKER) {
            mDatePicker.setVisibility(View.VISIBLE);
            mTimePicker.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        // min/max dates are unset when created through newInstance(int)
        if (mMinDate != null && mMinDate != 0) {
            mDatePicker.setMinDate(mMinDate);
        }
        if (mMaxDate != null && mMaxDate != 0) {
            mDatePicker.setMaxDate(mMaxDate);
        }
        // The hour and minute read here from now are only pushed into the time picker when
        // lDatePicker is set, further below.
        int mYear = Calendar.getInstance().get(Calendar.YEAR);
        int mMonthOfYear = Calendar.getInstance().get(Calendar.MONTH);
        int mDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int mHourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int mMinute = Calendar.getInstance().get(Calendar.MINUTE);
        if (lDatePicker != null) {
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTimeInMillis(lDatePicker);
            mYear = currentCal.get(Calendar.YEAR);
            mMonthOfYear = currentCal.get(Calendar.MONTH);
            mDayOfMonth = currentCal.get(Calendar.DAY_OF_MONTH);
            mHourOfDay = currentCal.get(Calendar.HOUR_OF_DAY);
            mMinute = currentCal.get(Calendar.MINUTE);
        }

        mDatePicker.init(mYear, mMonthOfYear, mDayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // When the user picks today, the time is pulled back to now and capped there. The
                // minute is clamped only when the hour is at or past the current hour. At 14:30, a
                // selection of 15:10 becomes 14:10, 14:45 becomes 14:30, and 13:45 stays.
                if (Calendar.getInstance().get(Calendar.YEAR) == year && Calendar.getInstance().get(Calendar.MONTH) == monthOfYear && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                    int sselectedHour = mTimePicker.getCurrentHour();
                    int sselectedMinute = mTimePicker.getCurrentMinute();
                    if (sselectedHour > Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                        mTimePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                    }
                    if (sselectedHour >= Calendar.getInstance().get(Calendar.HOUR_OF_DAY) && sselectedMinute > Calendar.getInstance().get(Calendar.MINUTE)) {
                        mTimePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
                    }
                    if (sselectedHour > Calendar.getInstance().get(Calendar.HOUR_OF_DAY) && sselectedMinute > Calendar.getInstance().get(Calendar.MINUTE)) {
                        mTimePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                        mTimePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
                    }
                    mTimePicker.setMaxTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                } else {
                    // Any other day lifts the cap by passing 24 and 60, beyond any real hour or
                    // minute.
                    mTimePicker.setMaxTime(24, 60);
                }
            }
        });
        // Caps at the current time on open, and, as in the listener above, only when the shown
        // date is today.
        if (mMinTime != 0 && mMaxTime != 0 && (lDatePicker == null || DateUtils.isToday(lDatePicker))) {
            mTimePicker.setMaxTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        }
        if (lDatePicker != null) {
            mTimePicker.setCurrentHour(mHourOfDay);
            mTimePicker.setCurrentMinute(mMinute);
        }
        // Follows the device's 12/24-hour setting.
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        btnCancel.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pick_ok:
                if (mType == SHOW_DATE_PICKER) {
                    mCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
                if (mType == SHOW_TIME_PICKER) {
                    // Year, month and day are set to 0, so only the hour and minute in the
                    // returned millis come from the user; the date part is not a picked date.
                    mCalendar.set(0, 0, 0, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                }
                if (mType == SHOW_DATE_TIME_PICKER) {
                    mCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                }

                Intent intentMain = new Intent();
                // The receiver reads the moment from the "date" extra as a long.
                intentMain.putExtra("date", mCalendar.getTimeInMillis());
                if (mResultCode != 0) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), mResultCode, intentMain);
                } else {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 220, intentMain);
                }
                dismiss();
                break;

            case R.id.ib_pick_cancel:
                // Cancel passes the host activity's own intent rather than a new one, with code
                // 240.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 240, getActivity().getIntent());
                dismiss();
                break;
        }
    }
}
