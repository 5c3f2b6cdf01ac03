/*
 * Keeps a pending CALL_PHONE request for a ContactJioDialogFragment through a weak reference, so
 * it can ask again with request code 21 or call the stored number once permission is granted.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ContactJioDialogFragmentCallPhonePermissionRequest(target: ContactJioDialogFragment, private val supportPhoneNumber: String) : GrantableRequest {

    private val weakTarget: WeakReference<ContactJioDialogFragment> = WeakReference(target)


    override fun proceed() {
        // If the fragment has already been collected, nothing happens.
        val target = this.weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, 21)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = this.weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }
}
