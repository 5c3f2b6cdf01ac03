/*
 * Shows a dialog with a time picker and, unless turned off, a date picker, and on Done hands the
 * choice back to the target fragment as several extras: the full moment in millis, a formatted
 * time string, today's date at the picked time, and in time-only mode a 24-hour reminder string.
 * Configuration comes from one of the newInstance factories plus setters called before the view is
 * built; only setCurrentHourAndMinute also updates a picker that already exists. initEvent applies
 * the date bounds, then the open-time cap, then the preset hour and minute, then the start moment,
 * so the start moment's time wins over the preset. Done reports the creation result code or 220;
 * Cancel reports 240.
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
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.zaldezo.patient.share.views.widgets.RangeTimePickerDialog;

import java.util.Calendar;

/**
 * Should be called like that :
 * {@code
 * DateAndTimePickerDialogFragment f = null;
 * if (f == null)
 * f = DateAndTimePickerDialogFragment.newInstance(minDate, maxDate);
 * f.show(getChildFragmentManager(), "datePickerDialog");
 * f.setTargetFragment(fragment, 0);
 * } <br></br>
 * The target fragment should implement
 * {@link #onActivityResult(int, int, Intent)} to get resulting new dates
 */
public class DateAndTimePickerDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "InsightWeightFragment";

    private DatePicker mDatePicker;
    private RangeTimePickerDialog mTimePicker;
    private Button btnDone, btnCancel;

    private Calendar mCalendar;
    private long mDate;
    private String mTime;
    /**
     * Used only as a switch for the open-time cap in initEvent; the default of 1 keeps the cap on
     * unless a factory passes 0 for either value.
     */
    private long mMinTime = 1, mMaxTime = 1;
    /**
     * False hides the date picker and adds the ReminderTime extra on Done.
     */
    private boolean isDatePicker = true;
    /**
     * Zero means no bound.
     */
    private long mMinDate, mMaxDate;
    private int mResultCode = 0;
    /**
     * -1 means no preset hour; both this and currentMinute must be set for the preset to apply.
     */
    private int currentHour = -1;
    private int currentMinute = -1;
    private Long lDatePicker = null;

    /**
     * Create a new instance of DateAndTimePickerDialogFragment, providing min & max date
     * in parameter
     */
    public static DateAndTimePickerDialogFragment newInstance(long minDate, long maxDate) {
        // Keeps the defaults: date picker shown, time cap on, and result code 0 so Done reports
        // 220.
        DateAndTimePickerDialogFragment f = new DateAndTimePickerDialogFragment();
        f.mMinDate = minDate;
        f.mMaxDate = maxDate;
        return f;
    }

    public static DateAndTimePickerDialogFragment newInstance(boolean isDatePicker, long minDate, long maxDate, long minTime, long maxTime, int resultCode) {
        // Passing 0 as minTime or maxTime turns off the cap to the current time when the dialog
        // opens on today.
        DateAndTimePickerDialogFragment f = new DateAndTimePickerDialogFragment();
        f.isDatePicker = isDatePicker;
        f.mMinDate = minDate;
        f.mMaxDate = maxDate;
        f.mMinTime = minTime;
        f.mMaxTime = maxTime;
        f.mResultCode = resultCode;
        return f;
    }

    /**
     * Also presets the hour and minute shown by the time picker.
     */
    public static DateAndTimePickerDialogFragment newInstance(boolean isDatePicker, long minDate, long maxDate, long minTime, long maxTime, int resultCode, int currentHour, int currentMinute) {
        // The preset hour and minute are overridden if setLongCurrentDateTimePicker is also given
        // a moment.
        DateAndTimePickerDialogFragment f = new DateAndTimePickerDialogFragment();
        f.isDatePicker = isDatePicker;
        f.mMinDate = minDate;
        f.mMaxDate = maxDate;
        f.mMinTime = minTime;
        f.mMaxTime = maxTime;
        f.mResultCode = resultCode;
        f.currentHour = currentHour;
        f.currentMinute = currentMinute;
        return f;
    }

    public void setCurrentHourAndMinute(int currentHour, int currentMinute) {
        // Before the view exists the values are only stored and initEvent applies them; afterwards
        // the picker is updated at once as well.
        this.currentHour = currentHour;
        this.currentMinute = currentMinute;
        if (mTimePicker != null) {
            mTimePicker.setCurrentHour(currentHour);
            mTimePicker.setCurrentMinute(this.currentMinute);
        }
    }

    /**
     * Null is ignored and keeps any earlier value; the moment sets the initial date and,
     * overriding any preset, the initial time.
     */
    public void setLongCurrentDateTimePicker(Long lDatePicker) {
        if (lDatePicker != null)
            this.lDatePicker = lDatePicker;

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_date_and_time_picker, container, false);
        // The no-title feature has to be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        mCalendar = Calendar.getInstance();

        mDatePicker = (DatePicker) view.findViewById(R.id.dp_pick_date);
        mTimePicker = (RangeTimePickerDialog) view.findViewById(R.id.tp_pick_time);

        btnDone = (Button) view.findViewById(R.id.ib_pick_ok);
        btnCancel = (Button) view.findViewById(R.id.ib_pick_cancel);

        // The hidden picker still supplies the date read in onClick, which stays at its initial
        // date since the user cannot change it.
        if (!isDatePicker)
            mDatePicker.setVisibility(View.GONE);

    }

    private void initEvent() {
        // mMaxDate is applied only when mMinDate is 0, so a caller passing both gets just the
        // minimum.
        if (mMinDate != 0)
            mDatePicker.setMinDate(mMinDate);
        else if (mMaxDate != 0)
            mDatePicker.setMaxDate(mMaxDate);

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
        // The listener fires only on user changes, not for this initial date. When the picked date
        // is today, the hour is clamped to now, and the minute too unless the hour is earlier. At 14:30, a selection of 15:10
        // becomes 14:10. On any other day the max is lifted to 24:60.
        mDatePicker.init(mYear, mMonthOfYear, mDayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (Calendar.getInstance().get(Calendar.YEAR) == year && Calendar.getInstance().get(Calendar.MONTH) == monthOfYear && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                    int sselectedHour = mTimePicker.getCurrentHour();
                    int sselectedMinute = mTimePicker.getCurrentMinute();
                    if (sselectedHour > Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                        mTimePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                    if (sselectedHour >= Calendar.getInstance().get(Calendar.HOUR_OF_DAY) && sselectedMinute > Calendar.getInstance().get(Calendar.MINUTE))
                        mTimePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
                    if (sselectedHour > Calendar.getInstance().get(Calendar.HOUR_OF_DAY) && sselectedMinute > Calendar.getInstance().get(Calendar.MINUTE)) {
                        mTimePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                        mTimePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
                    }
                    mTimePicker.setMaxTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                } else {
                    mTimePicker.setMaxTime(24, 60);
                }
            }
        });
        // The cap uses the time the dialog opens, and, as in the listener above, only when the
        // shown date is today.
        if (mMinTime != 0 && mMaxTime != 0 && (lDatePicker == null || DateUtils.isToday(lDatePicker))) {
            mTimePicker.setMaxTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));

        }
        // The start moment below is applied after this preset, so with a preset of 09:15 and a
        // start moment at 18:40 the picker shows 18:40.
        if (currentHour != -1 && currentMinute != -1) {
            mTimePicker.setCurrentHour(currentHour);
            mTimePicker.setCurrentMinute(currentMinute);
        }
        if (lDatePicker != null) {
            mTimePicker.setCurrentHour(mHourOfDay);
            mTimePicker.setCurrentMinute(mMinute);
        }
        // Follows the device's 12/24-hour setting.
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        btnCancel.setOnClickListener(this);
        btnDone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pick_ok:
                // Keeps today's date and the current seconds, replacing only the hour and minute;
                // picking 08:05 at 14:30:20 yields today at 08:05:20.
                Calendar calOnly = Calendar.getInstance();
                calOnly.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
                calOnly.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());

                // Date and time are set in three steps; seconds and milliseconds keep their values
                // from when the view was created.
                mCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                mCalendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
                mCalendar.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
                mDate = mCalendar.getTimeInMillis();
                mTime = String.valueOf(JioDateUtils.showTimeFromHourAndMinute(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute()));

                Intent intentMain = new Intent();
                intentMain.putExtra("date", mCalendar.getTimeInMillis());
                intentMain.putExtra("time", mTime);
                // Unlike "date", this moment always lies on today's date, whatever the date picker
                // shows.
                intentMain.putExtra("long_time_picker", calOnly.getTimeInMillis());
                if (!isDatePicker) {
                    intentMain.putExtra("ReminderTime", JioDateUtils.showHour24Time(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute()));
                }
                // A result code of 0 from creation falls back to 220.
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
