/*
 * Holds one below-SDK-29 download (file URL and name) while storage permission is requested. The
 * dispatcher parks it and calls grant() once the permission is allowed, which starts the
 * fragment's download with the saved arguments.
 */
package com.zaldezo.patient.mvvm.ui.document.medical_test_result

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class MedicalTestResultDetailFragmentDownloadWithBelowSDK29PermissionRequest(
    target: MedicalTestResultDetailFragment,
    private val mFileURL: String,
    private val fileName: String
) : GrantableRequest {

    /**
     * Held weakly so a pending request does not keep the fragment alive. If the fragment is gone,
     * proceed and grant return without doing anything.
     */
    private val weakTarget: WeakReference<MedicalTestResultDetailFragment> = WeakReference(target)

    override fun proceed() {
        val target = this.weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_DOWNLOADWITHBELOWSDK29, REQUEST_DOWNLOADWITHBELOWSDK29)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = this.weakTarget.get() ?: return
        target.downloadWithBelowSDK29(mFileURL, fileName)
    }
}
