/*
 * Holds one pending phone call for the permission handler. The fragment is kept only weakly, and
 * on grant the stored number is passed to callPhone.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ClinicSingleClinicFragmentCallPhonePermissionRequest(
    target: ClinicSingleClinicFragment,
    private val supportPhoneNumber: String,
) :
    GrantableRequest {
    /**
     * Weak so a pending request does not keep the fragment alive; if it has been collected,
     * proceed and grant simply return and do nothing.
     */
    private val weakTarget: WeakReference<ClinicSingleClinicFragment>

    init {
        weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target: ClinicSingleClinicFragment = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }

    override fun cancel() {}

    override fun grant() {
        val target: ClinicSingleClinicFragment = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }
}
