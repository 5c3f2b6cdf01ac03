/*
 * Holds a deferred call-phone permission request for a ClinicalNoteDetailFragment: proceed asks
 * the fragment for PERMISSION_CALLPHONE under request code 16, and grant calls the stored support
 * number.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ClinicalNoteDetailFragmentCallPhonePermissionRequest (
    target: ClinicalNoteDetailFragment,
    private val supportPhoneNumber: String
) : GrantableRequest {
    /**
     * Weak, so a pending request does not keep a destroyed fragment alive; each method then
     * returns without acting.
     */
    private val weakTarget: WeakReference<ClinicalNoteDetailFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, 16)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }
}
