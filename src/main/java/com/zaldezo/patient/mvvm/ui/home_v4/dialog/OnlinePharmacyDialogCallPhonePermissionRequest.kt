/*
 * Holds a pending CALL_PHONE request and its phone number. It keeps the dialog only weakly, so a
 * closed dialog can be collected, and once the dialog is gone grant and proceed do nothing.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.dialog

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class OnlinePharmacyDialogCallPhonePermissionRequest(
    target: OnlinePharmacyDialog,
    private val supportPhoneNumber: String
) : GrantableRequest {
    private val weakTarget: WeakReference<OnlinePharmacyDialog> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Uses the same code 38 as REQUEST_CALLPHONE, so the result reaches the dispatcher's
        // matching branch.
        target.requestPermissions(PERMISSION_CALLPHONE, 38)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }

    override fun cancel() {}
}
