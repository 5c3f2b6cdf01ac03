/*
 * Decorates calendar days that fall on a weekend. The calendar view asks shouldDecorate about each
 * day, which copies the day into one reused Calendar and tests its weekday. For the days that
 * pass, decorate adds a foreground colour span.
 */
package com.zaldezo.patient.mvvm.ui.booking.calendar;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * Colours the Saturdays and Sundays of the calendar so weekends stand out from working days.
 */
public class HighlightWeekendsDecorator implements DayViewDecorator {

    private static final int WEEKEND_COLOR = Color.parseColor("#E53935");

    /**
     * This Calendar is reused for every day checked, so no Calendar is created per call.
     */
    private final Calendar calendar = Calendar.getInstance();

    public HighlightWeekendsDecorator() {
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        day.copyTo(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(WEEKEND_COLOR));
    }
}
