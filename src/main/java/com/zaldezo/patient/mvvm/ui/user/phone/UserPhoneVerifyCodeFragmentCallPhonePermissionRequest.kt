/*
 * A pending call-phone request that can ask for the permission again or, once the permission is
 * granted, dial the stored support number on the fragment.
 */
package com.zaldezo.patient.mvvm.ui.user.phone

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class UserPhoneVerifyCodeFragmentCallPhonePermissionRequest(
    target: UserPhoneVerifyCodeFragment,
    private val supportPhoneNumber: String
) : GrantableRequest  {

    /**
     * Held weakly, so the pending request does not keep the fragment alive; if the fragment is
     * gone, each call does nothing.
     */
    private val weakTarget: WeakReference<UserPhoneVerifyCodeFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, 51)
    }

    override fun cancel() {
    }

    override fun grant() {
        //The actual action will start here, after the permission is granted
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }
}
