/*
 * Holds the fragment weakly with the phone number, so the dispatcher's pending request can dial
 * later without keeping a destroyed fragment alive, and each method does nothing once the fragment
 * is gone. proceed asks for CALL_PHONE again, cancel does nothing, and grant dials the saved
 * number.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_service

import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class ClinicChooseServiceFragmentCallPhonePermissionRequest(target: ClinicChooseServiceFragment, supportPhoneNumber: String) : GrantableRequest {
    private val weakTarget: WeakReference<ClinicChooseServiceFragment> = WeakReference(target)
    private val supportPhoneNumber = supportPhoneNumber

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Same request code as the dispatcher's CALL_PHONE request
        target.requestPermissions(PERMISSION_CALLPHONE, 4)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }
}
