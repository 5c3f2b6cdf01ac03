package com.zaldezo.patient.mvvm.ui.home_v4.dialog

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

/**
 * Holds a deferred CALL_PHONE request for one dialog and one phone number. The weak reference
 * means a pending request does not keep the dialog alive, and each action does nothing once the
 * dialog is gone. proceed requests the permission again with code 1, grant places the call, and
 * cancel does nothing.
 */
internal class BookACareVisitDialogCallPhonePermissionRequest(
    target: BookACareVisitDialog,
    private val supportPhoneNumber: String
) :
    GrantableRequest {
    private val weakTarget: WeakReference<BookACareVisitDialog>

    init {
        weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, 1)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }

    override fun cancel() {
    }
}
