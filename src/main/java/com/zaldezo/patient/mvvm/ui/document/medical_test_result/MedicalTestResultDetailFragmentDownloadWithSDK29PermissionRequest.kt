/*
 * Plays the same role as the below-SDK-29 request, but for the SDK 29 download path. It keeps the
 * URL and file name until the permission result arrives, and grant() hands them to
 * downloadWithSDK29.
 */
package com.zaldezo.patient.mvvm.ui.document.medical_test_result

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class MedicalTestResultDetailFragmentDownloadWithSDK29PermissionRequest(
    target: MedicalTestResultDetailFragment,
    private val mFileURL: String,
    private val fileName: String
) : GrantableRequest {

    private val weakTarget: WeakReference<MedicalTestResultDetailFragment> = WeakReference(target)

    /**
     * Asks again under REQUEST_DOWNLOADWITHSDK29, so the result reaches the SDK 29 branch of
     * onRequestPermissionsResult.
     */
    override fun proceed() {
        val target = this.weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_DOWNLOADWITHSDK29, REQUEST_DOWNLOADWITHSDK29)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = this.weakTarget.get() ?: return
        target.downloadWithSDK29(mFileURL, fileName)
    }
}
