/*
 * A TimePicker that acts as its own time-change listener and moves any choice outside a stored
 * min–max window back to the last accepted time. The bounds start at -1 and 25:61, which no real
 * time can cross, so every time passes until the setters narrow them. setMaxTime also moves the
 * picker to the max when the current wall-clock time is later.
 */
package com.zaldezo.patient.share.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.util.Calendar;

public class RangeTimePickerDialog extends TimePicker implements TimePicker.OnTimeChangedListener {
    /**
     * The starting values put no limit on the picker until setMinTime or setMaxTime is called.
     */
    private int mMinHour = -1, mMinMinute = -1, mMaxHour = 25, mMaxMinute = 61;

    /**
     * Last time that passed the bounds check; each change is rewritten to it.
     */
    private int mCurrentHour;
    private int mCurrentMinute;

    public RangeTimePickerDialog(Context context) {
        super(context);
        setOnTimeChangedListener(this);
    }

    public RangeTimePickerDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTimeChangedListener(this);
    }

    public RangeTimePickerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTimeChangedListener(this);
    }

    /**
     * Hour is on the 24-hour clock. If the wall-clock time is already past the max, the picker is
     * moved to the max.
     */
    public void setMaxTime(int hrIn24, int min) {
        mMaxHour = hrIn24;
        mMaxMinute = min;
        // Hour and minute are read from two separate Calendar instances.
        LocalTime currentTime = new LocalTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        LocalTime maxTime = new LocalTime(mMaxHour, mMaxMinute);
        // Compares hour first, then minute. For example, 18:30 against a max of 18:00 is later, so
        // the picker jumps to 18:00.
        if (currentTime.isAfter(maxTime)) {
            mCurrentHour = maxTime.getmHour();
            mCurrentMinute = maxTime.getmMinute();
            setCurrentHour(mCurrentHour);
            setCurrentMinute(mCurrentMinute);
        }

    }

    /**
     * Stores the lower bound that onTimeChanged enforces.
     */
    public void setMinTime(int hrIn24, int min) {
        mMinHour = hrIn24;
        mMinMinute = min;

        LocalTime currentTime = new LocalTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),Calendar.getInstance().get(Calendar.MINUTE));
        LocalTime minTime = new LocalTime(mMinHour, mMinMinute);
        if(currentTime.isBefore()) {
            mCurrentHour = minTime.getmHour();
            mCurrentMinute = minTime.getmMinute();
            setCurrentHour(mCurrentHour);
            setCurrentMinute(mCurrentMinute);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        boolean validTime = true;
        //Epic fail if you want to go past midnight, e.g., min == 22:00 and max == 02:00
        if (hourOfDay < mMinHour || (hourOfDay == mMinHour && minute < mMinMinute)) validTime = false;
        // Both bounds are inclusive. For example, with max 20:15, 20:15 is valid and 20:16 is not.
        if (hourOfDay > mMaxHour || (hourOfDay == mMaxHour && minute > mMaxMinute)) validTime = false;

        if (validTime) {
            mCurrentHour = hourOfDay;
            mCurrentMinute = minute;
        }

        // Always re-applied, so an invalid choice is overwritten with the last valid time.
        setCurrentHour(mCurrentHour);
        setCurrentMinute(mCurrentMinute);
    }
    /**
     * Mutable hour and minute pair used to compare times within the day.
     */
    private class LocalTime{
        int mHour;
        int mMinute;

        public LocalTime(int hour, int min) {
            this.mHour = hour;
            this.mMinute = min;
        }

        public int getmHour() {
            return mHour;
        }

        public void setmHour(int mHour) {
            this.mHour = mHour;
        }

        public int getmMinute() {
            return mMinute;
        }

        public void setmMinute(int mMinute) {
            this.mMinute = mMinute;
        }

        /**
         * Strictly later only; equal times return false.
         */
        public boolean isAfter(LocalTime second){
            if(this.getmHour()>second.getmHour()){
                return true;
            }else if(this.mHour==second.getmHour() && this.mMinute> second.getmMinute()){
                return true;
            }
            return false;

        }

        public boolean isBefore() {
            return false;
        }
    }

}
