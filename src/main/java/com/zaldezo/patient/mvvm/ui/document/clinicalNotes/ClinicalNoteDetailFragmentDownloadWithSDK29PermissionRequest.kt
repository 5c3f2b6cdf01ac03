/*
 * Holds a deferred permission request for the SDK 29 download path: proceed asks the fragment for
 * PERMISSION_DOWNLOADWITHSDK29 under request code 18, and grant runs downloadWithSDK29 with the
 * stored URL and file name.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ClinicalNoteDetailFragmentDownloadWithSDK29PermissionRequest (
    target: ClinicalNoteDetailFragment,
    private val mFileURL: String,
    private val fileName: String
) : GrantableRequest {
    /**
     * Weak reference; if the fragment is gone, proceed and grant return without acting.
     */
    private val weakTarget: WeakReference<ClinicalNoteDetailFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_DOWNLOADWITHSDK29, 18)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.downloadWithSDK29(mFileURL, fileName)
    }
}
