/*
 * Deferred CALL_PHONE request holding the fragment weakly, so a destroyed fragment turns each call
 * into a no-op. proceed asks for PERMISSION_CALLPHONE with request code 3, grant dials the stored
 * number directly, and cancel does nothing.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_doctor

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ClinicChooseDoctorFragmentCallPhonePermissionRequest(
    target: ClinicChooseDoctorFragment,
    private val supportPhoneNumber: String
) : GrantableRequest {
    private val weakTarget: WeakReference<ClinicChooseDoctorFragment> = WeakReference(target)

    override fun proceed() {
        val fragment = weakTarget.get() ?: return
        // 3 is the request code for the call phone permission
        fragment.requestPermissions(
            PERMISSION_CALLPHONE, 3)
    }

    override fun grant() {
        val fragment = weakTarget.get() ?: return
        fragment.callPhone(supportPhoneNumber)
    }

    override fun cancel() {}

}
