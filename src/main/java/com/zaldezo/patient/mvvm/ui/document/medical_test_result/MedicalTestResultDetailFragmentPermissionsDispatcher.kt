/*
 * Gates the fragment's two download methods behind the storage permission. Each
 * WithPermissionCheck extension downloads at once if the permission is held. Otherwise it parks a
 * request object in a file-level pending slot and asks the system. onRequestPermissionsResult then
 * matches the request code, grants the parked download on success and empties the slot.
 */
@file:JvmName("MedicalTestResultDetailFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.document.medical_test_result

import android.Manifest
import android.content.Context
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * The two request codes must differ, because they are the only way onRequestPermissionsResult
 * tells the download paths apart; both paths ask for the same permission.
 */
internal const val REQUEST_DOWNLOADWITHBELOWSDK29 = 30

internal val PERMISSION_DOWNLOADWITHBELOWSDK29 = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

internal const val REQUEST_DOWNLOADWITHSDK29 = 31

internal val PERMISSION_DOWNLOADWITHSDK29 = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun MedicalTestResultDetailFragment.downloadWithBelowSDK29WithPermissionCheck(mFileURL: String, fileName: String) {
    val context = requireActivity() as Context
    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_DOWNLOADWITHBELOWSDK29)) {
        downloadWithBelowSDK29(mFileURL, fileName)
    } else {
        // Each path keeps one pending download for the whole process. A second call before the
        // result arrives replaces the first.
        PENDING_DOWNLOADWITHBELOWSDK29 = MedicalTestResultDetailFragmentDownloadWithBelowSDK29PermissionRequest(this, mFileURL, fileName)

        requestPermissions(PERMISSION_DOWNLOADWITHBELOWSDK29, REQUEST_DOWNLOADWITHBELOWSDK29)
    }
}

fun MedicalTestResultDetailFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    // Any other request code is ignored. The slot is cleared whether or not the permission was
    // granted, so a denial discards the pending download.
    when (requestCode) {
        REQUEST_DOWNLOADWITHBELOWSDK29 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_DOWNLOADWITHBELOWSDK29?.grant()
            }
            PENDING_DOWNLOADWITHBELOWSDK29 = null
        }
        REQUEST_DOWNLOADWITHSDK29 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_DOWNLOADWITHSDK29?.grant()
            }
            PENDING_DOWNLOADWITHSDK29 = null
        }
    }
}

fun MedicalTestResultDetailFragment.downloadWithSDK29WithPermissionCheck(mFileURL: String, fileName: String) {
    val context = requireActivity() as Context
    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_DOWNLOADWITHSDK29)) {
        downloadWithSDK29(mFileURL, fileName)
    } else {
        PENDING_DOWNLOADWITHSDK29 = MedicalTestResultDetailFragmentDownloadWithSDK29PermissionRequest(this, mFileURL, fileName)

        requestPermissions(PERMISSION_DOWNLOADWITHSDK29, REQUEST_DOWNLOADWITHSDK29)
    }
}

private var PENDING_DOWNLOADWITHSDK29: GrantableRequest? = null

private var PENDING_DOWNLOADWITHBELOWSDK29: GrantableRequest? = null
