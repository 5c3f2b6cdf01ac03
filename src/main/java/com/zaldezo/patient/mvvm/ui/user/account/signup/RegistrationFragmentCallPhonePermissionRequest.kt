/*
 * Pending CALL_PHONE request that reaches its RegistrationFragment only through a weak reference,
 * and does nothing once that fragment has been collected.
 */
package com.zaldezo.patient.mvvm.ui.user.account.signup

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class RegistrationFragmentCallPhonePermissionRequest(target: RegistrationFragment,
        private val supportPhoneNumber: String) : GrantableRequest {
    private val weakTarget: WeakReference<RegistrationFragment>

    init {
        weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Code 46 equals REQUEST_CALLPHONE in the registration dispatcher, keeping results apart
        // from the login flow's 45.
        target.requestPermissions(PERMISSION_CALLPHONE,
                46)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }
}
