/*
 * Wraps the fragment as a no-argument function that sends the user to the main page when invoked.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm

import com.zaldezo.patient.gotoMainPage

internal class ClinicConfirmBookingFragmentGotoMainPageAction(private val fragment: ClinicConfirmBookingFragment) : () -> Unit {
    override fun invoke() {
        fragment.gotoMainPage()
    }
}
