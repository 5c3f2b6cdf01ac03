/*
 * Marks one calendar day, today by default, with bold text in the given colour at 1.4 times the
 * normal size. The calendar calls shouldDecorate for each day and applies decorate to the day that
 * matches.
 */
package com.zaldezo.patient.mvvm.ui.booking.calendar;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

/**
 * Highlights a single day with bold, coloured, enlarged text
 */
public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay date;
    private int color;

    public OneDayDecorator(int color) {
        date = CalendarDay.today();
        this.color = color;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Null-checked, so no date means nothing is decorated.
        return date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(color));
        // 1.4f makes the day's text 40% larger than its neighbours.
        view.addSpan(new RelativeSizeSpan(1.4f));
    }

    public void setDate(Date date) {
        // Only stores the new day; the calendar has to re-run its decorators before the highlight
        // moves.
        this.date = CalendarDay.from(date);
    }
}
