package com.zaldezo.patient.share.views.widgets.datetime;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog meant for a Holo (spinner) theme: the calendar view is hidden and the
 * spinners are shown, so the picker stays in spinner mode where the theme asks for it.
 */
public class FixedHoloDatePickerDialog extends DatePickerDialog {

    @SuppressWarnings("deprecation")
    public FixedHoloDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        DatePicker picker = getDatePicker();
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
    }
}
