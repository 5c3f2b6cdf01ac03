/*
 * Adapts the fragment as a function of UserProfile, passing each received profile to
 * populateDataToViews.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm

import com.zaldezo.patient.mvvm.model.user.UserProfile

internal class ClinicConfirmBookingFragmentUserProfileObserver(private val fragment: ClinicConfirmBookingFragment) : (UserProfile) -> Unit {
    override fun invoke(userProfile: UserProfile) {
        fragment.populateDataToViews(userProfile)
    }
}
