/*
 * Puts the fragment's two download paths behind the WRITE_EXTERNAL_STORAGE permission. Each
 * WithPermissionCheck function starts the download at once when the permission is already held.
 * Otherwise it stores a GrantableRequest in that path's file-level pending slot and asks the
 * fragment to request the permission. The fragment's permission result must then be passed to
 * onRequestPermissionsResult. It matches the request code, runs the pending request if the results
 * verify as granted, and clears the slot in every case.
 */
@file:JvmName("PrescriptionDetailFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * This code must equal the 42 used by the SDK 29 request's proceed(), so that a repeated ask is
 * routed back to the same branch.
 */
private const val REQUEST_DOWNLOADWITHSDK29: Int = 42

private const val REQUEST_DOWNLOADWITHBELOWSDK29: Int = 41

/**
 * There is one slot per path. A second check made before the result arrives replaces the earlier
 * pending download.
 */
private var PENDING_DOWNLOADWITHSDK29: GrantableRequest? = null

internal val PERMISSION_DOWNLOADWITHSDK29: Array<String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

public fun PrescriptionDetailFragment.downloadWithSDK29WithPermissionCheck(mFileURL: String,
    fileName: String) {
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_DOWNLOADWITHSDK29)) {
    downloadWithSDK29(mFileURL, fileName)
  } else {
    PENDING_DOWNLOADWITHSDK29 = PrescriptionDetailFragmentDownloadWithSDK29PermissionRequest(this, mFileURL, fileName)
    requestPermissions(PERMISSION_DOWNLOADWITHSDK29, REQUEST_DOWNLOADWITHSDK29)
  }
}

private var PENDING_DOWNLOADWITHBELOWSDK29: GrantableRequest? = null

internal val PERMISSION_DOWNLOADWITHBELOWSDK29: Array<String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

public fun PrescriptionDetailFragment.downloadWithBelowSDK29WithPermissionCheck(mFileURL: String,
    fileName: String) {
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_DOWNLOADWITHBELOWSDK29)) {
    downloadWithBelowSDK29(mFileURL, fileName)
  } else {
    PENDING_DOWNLOADWITHBELOWSDK29 = PrescriptionDetailFragmentDownloadWithBelowSDK29PermissionRequest(this, mFileURL, fileName)
    requestPermissions(PERMISSION_DOWNLOADWITHBELOWSDK29, REQUEST_DOWNLOADWITHBELOWSDK29)
  }
}

/**
 * Any request code other than 41 or 42 is ignored.
 */
public fun PrescriptionDetailFragment.onRequestPermissionsResult(requestCode: Int,
    grantResults: IntArray) {
  when (requestCode) {
    REQUEST_DOWNLOADWITHSDK29 -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_DOWNLOADWITHSDK29?.grant()
      }
      // The slot is cleared even when the permission is denied, so a later result cannot start
      // this download.
      PENDING_DOWNLOADWITHSDK29 = null
    }
    REQUEST_DOWNLOADWITHBELOWSDK29 -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_DOWNLOADWITHBELOWSDK29?.grant()
      }
      PENDING_DOWNLOADWITHBELOWSDK29 = null
    }
    else -> {
    }
  }
}
