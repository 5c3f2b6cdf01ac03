/*
 * Wraps ConfirmBookingFragment.checkNShowReminder as a function object for callbacks.
 */
package com.zaldezo.patient.mvvm.ui.booking

internal class ConfirmBookingReminderAction(
    private val fragment: ConfirmBookingFragment
) : (() -> Unit) {
    override fun invoke() {
        fragment.checkNShowReminder()
    }
}
