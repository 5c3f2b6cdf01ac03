/*
 * Holds a pending CALL_PHONE request for the dialog, referencing the fragment only weakly so the
 * stored request does not keep it alive. Once the permission is granted, grant() places the call
 * with the number captured at creation.
 */
package com.zaldezo.patient.mvvm.ui.user.account

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class OptionalLoginDialogFragmentCallPhonePermissionRequest(
    target: OptionalLoginDialogFragment, private val supportPhoneNumber: String
) : GrantableRequest {
    private val weakTarget: WeakReference<OptionalLoginDialogFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, 39)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target: OptionalLoginDialogFragment = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }

}
