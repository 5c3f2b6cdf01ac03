/*
 * Holds a pending CALL_PHONE request for a DependentProfileFragment through a weak reference, so
 * the request does not keep the fragment alive. Each method quietly does nothing once the fragment
 * has been collected.
 */
package com.zaldezo.patient.mvvm.ui.user.dependent

import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class DependentProfileFragmentCallPhonePermissionRequest(
    target: DependentProfileFragment,
    private val supportPhoneNumber: String
) : GrantableRequest {

    private val weakTarget = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }

    override fun cancel() {
    }
}
