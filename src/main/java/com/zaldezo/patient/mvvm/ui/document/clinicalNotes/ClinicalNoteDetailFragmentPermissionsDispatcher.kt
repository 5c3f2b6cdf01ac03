/*
 * Makes two file downloads and a phone call run only once their runtime permission is held. Each
 * check method either runs the action at once or stores a pending request in a file-level slot and
 * asks for the permission under its own code. The fragment must pass its permission result to
 * onRequestPermissionsResult, which routes by code.
 */
@file:JvmName("ClinicalNoteDetailFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.Manifest
import android.content.Context
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Codes 18, 17 and 16 differ so the result handler can tell the requests apart; a new code must
 * differ from these and from any other code the fragment uses.
 */
private const val REQUEST_DOWNLOADWITHSDK29 = 18

internal val PERMISSION_DOWNLOADWITHSDK29 = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

/**
 * One slot per action, shared at file level; a second call before the answer replaces the first,
 * so only the latest URL and file name are used.
 */
private var PENDING_DOWNLOADWITHSDK29: GrantableRequest? = null

fun ClinicalNoteDetailFragment.downloadWithSDK29WithPermissionCheck(mFileURL: String, fileName: String) {
    (requireActivity() as? Context)?.let {
        if (PermissionUtils.hasSelfPermissions(it, *PERMISSION_DOWNLOADWITHSDK29)) {
            downloadWithSDK29(mFileURL, fileName)
        } else {
            // Keeps the URL and file name so the download can run with them after the user
            // answers.
            PENDING_DOWNLOADWITHSDK29 = ClinicalNoteDetailFragmentDownloadWithSDK29PermissionRequest(
                this,
                mFileURL,
                 fileName
            )
            requestPermissions(PERMISSION_DOWNLOADWITHSDK29, REQUEST_DOWNLOADWITHSDK29)
        }
    }
}

private const val REQUEST_DOWNLOADWITHBELOWSDK29 = 17

internal val PERMISSION_DOWNLOADWITHBELOWSDK29 = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

private var PENDING_DOWNLOADWITHBELOWSDK29: GrantableRequest? = null

fun ClinicalNoteDetailFragment.downloadWithBelowSDK29WithPermissionCheck(mFileURL: String, fileName: String) {
    (requireActivity() as? Context)?.let {
        if (PermissionUtils.hasSelfPermissions(it, *PERMISSION_DOWNLOADWITHBELOWSDK29)) {
            downloadWithBelowSDK29(mFileURL, fileName)
        } else {

            PENDING_DOWNLOADWITHBELOWSDK29 = ClinicalNoteDetailFragmentDownloadWithBelowSDK29PermissionRequest(
                this,
                mFileURL,
                fileName
            )
            requestPermissions(PERMISSION_DOWNLOADWITHBELOWSDK29, REQUEST_DOWNLOADWITHBELOWSDK29)
        }
    }
}

private const val REQUEST_CALLPHONE = 16

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

private var PENDING_CALLPHONE: GrantableRequest? = null

fun ClinicalNoteDetailFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    (requireActivity() as? Context)?.let {
        if (PermissionUtils.hasSelfPermissions(it, *PERMISSION_CALLPHONE)) {
            callPhone(supportPhoneNumber)
        } else {
            PENDING_CALLPHONE = ClinicalNoteDetailFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
            requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
        }
    }
}

// Runs the pending request for the given code if all permissions were granted, then clears it.
fun ClinicalNoteDetailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Codes not listed here are ignored.
    when (requestCode) {
        REQUEST_DOWNLOADWITHSDK29 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_DOWNLOADWITHSDK29?.grant()
            }
            // Clearing on denial too stops a later result from replaying an old download.
            PENDING_DOWNLOADWITHSDK29 = null
        }
        REQUEST_DOWNLOADWITHBELOWSDK29 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_DOWNLOADWITHBELOWSDK29?.grant()
            }
            PENDING_DOWNLOADWITHBELOWSDK29 = null
        }
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            PENDING_CALLPHONE = null
        }
    }
}
