/*
 * Wraps ConfirmBookingFragment.addEventToCalendar as a function object for use as a callback.
 */
package com.zaldezo.patient.mvvm.ui.booking

internal class ConfirmBookingAddToCalendarAction(
    private val fragment: ConfirmBookingFragment
) : (() -> Unit) {
    override fun invoke() {
        fragment.addEventToCalendar()
    }
}
