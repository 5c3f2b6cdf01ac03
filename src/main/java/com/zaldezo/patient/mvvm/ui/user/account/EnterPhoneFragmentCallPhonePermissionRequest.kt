/*
 * Holds a deferred call to the support number behind a weak reference to the fragment, so
 * proceed() and grant() do nothing once the fragment is gone.
 */
package com.zaldezo.patient.mvvm.ui.user.account

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class EnterPhoneFragmentCallPhonePermissionRequest(target: EnterPhoneFragment, private val supportPhoneNumber: String) : GrantableRequest {

    /**
     * Weak so that a request parked in the dispatcher's file-level field does not keep a destroyed
     * fragment alive.
     */
    private val weakTarget: WeakReference<EnterPhoneFragment> = WeakReference<EnterPhoneFragment>(target)

    override fun proceed() {
        val target: EnterPhoneFragment = weakTarget.get() ?: return
        // 23 is the CALL_PHONE request code used by the dispatcher
        target.requestPermissions(PERMISSION_CALLPHONE, 23)
    }

    override fun grant() {
        val target: EnterPhoneFragment = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }

    override fun cancel() {

    }
}
