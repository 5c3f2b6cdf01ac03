/*
 * Shows a calendar dialog where the user picks one day within a limited range and hands that day
 * back through onDateSelected. Days are enabled only when the activity-scoped BookingViewModel's
 * availableDaysIn2Months map marks them as available. The caller sets selectedDate and
 * onDateSelected before showing the dialog.
 */
package com.zaldezo.patient.mvvm.ui.booking.availabilities

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleDialogFragment
import com.zaldezo.patient.mvvm.ui.booking.calendar.HighlightWeekendsDecorator
import com.zaldezo.patient.mvvm.ui.booking.calendar.OneDayDecorator
import com.zaldezo.patient.mvvm.ui.widgets.calendar.JioMaterialCalendarView
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.entity.response.physician.GetAvailableAppointmentTimeListForOfficeResponse
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class SelectDayDialogFragment : BaseLifeCycleDialogFragment<BookingViewModel>() {

    var selectedDate: CalendarDay? = null
    var onDateSelected: ((Date) -> Unit)? = null

    companion object {
        /**
         * Because SelectDayDialogFragment here refers to the companion object, the tag is the text
         * of the companion's class.
         */
        val TAG = SelectDayDialogFragment.javaClass.toString()
    }

    override fun getViewModelClass() = BookingViewModel::class.java

    /**
     * Scoping to the activity shares one BookingViewModel with the activity and its other
     * fragments; super is used only when no activity is attached.
     */
    override fun initViewModel(): BookingViewModel {
        activity?.let {
            return ViewModelProvider(it).get(getViewModelClass())
        }
        return super.initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    /**
     * Runs after onViewCreated clears the selection, so the caller's selectedDate is what ends up
     * shown.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<JioMaterialCalendarView>(R.id.calendarView).selectedDate =
            selectedDate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, if today is the 17th, minDate becomes the 1st of this month and maxDate
        // copies that date, then moves LIMIT_TWO_MONTHS months ahead. With a limit of 2 it ends on
        // the 1st of the month two ahead.
        var minDate = Calendar.getInstance()
        minDate[Calendar.DAY_OF_MONTH] = 1
        var maxDate = Calendar.getInstance()
        maxDate[minDate[Calendar.YEAR], minDate[Calendar.MONTH]] = minDate[Calendar.DAY_OF_MONTH]
        maxDate.add(Calendar.MONTH, viewModel.LIMIT_TWO_MONTHS)

        requireView().findViewById<JioMaterialCalendarView>(R.id.calendarView).state().edit()
            .setMinimumDate(minDate)
            .setMaximumDate(maxDate)
            .commit()

        requireView().findViewById<JioMaterialCalendarView>(R.id.calendarView)
            .addDecorators(
                HighlightWeekendsDecorator(),
                OneDayDecorator(resources.getColor(R.color.main_blue))
            )
        // The dialog is dismissed before the callback runs, and the callback receives the day as a
        // java.util.Date.
        requireView().findViewById<JioMaterialCalendarView>(R.id.calendarView)
            .setOnDateChangedListener { widget: MaterialCalendarView, date: CalendarDay, selected: Boolean ->
                dismiss()
                date.date.let {
                    onDateSelected?.invoke(it)
                }
            }
        requireView().findViewById<JioMaterialCalendarView>(R.id.calendarView).selectedDate = null
    }

    /**
     * Each non-null emission adds another decorator, and earlier ones stay attached;
     * invalidateDecorators makes the calendar redraw with it.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.availableDaysIn2Months.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<JioMaterialCalendarView>(R.id.calendarView)
                    .addDecorator(EnableOneToTenDecorator().apply {
                        hashMapAvaiTime = it
                    })
                requireView().findViewById<JioMaterialCalendarView>(R.id.calendarView)
                    .invalidateDecorators()
            }
        })
    }

    inner class EnableOneToTenDecorator() : DayViewDecorator {

        var hashMapAvaiTime: HashMap<Long, GetAvailableAppointmentTimeListForOfficeResponse.AvailableTime>? = null

        override fun shouldDecorate(day: CalendarDay): Boolean {
            // Elvis binds tighter than ==, so this is (isStatus ?: false) == false. Days with no
            // map entry, a null map or isStatus false get disabled. Keys must equal the day's
            // exact millisecond value.
            return hashMapAvaiTime?.get(day.date.time)?.isStatus ?: false == false
        }

        /**
         * Disabled days cannot be selected and are drawn in gray_light.
         */
        override fun decorate(view: DayViewFacade) {
            view.setDaysDisabled(true)
            view.addSpan(ForegroundColorSpan(resources.getColor(R.color.gray_light)))
        }

    }
}
