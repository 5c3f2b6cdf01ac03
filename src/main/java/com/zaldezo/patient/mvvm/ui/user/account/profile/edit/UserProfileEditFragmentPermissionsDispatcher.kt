@file:JvmName("UserProfileEditFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.Manifest

import permissions.dispatcher.PermissionUtils

/**
 * Ties the permission result back to showPicker. It must match the code checked in
 * onRequestPermissionsResult.
 */
private const val REQUEST_SHOWPICKER = 52
private val PERMISSION_SHOWPICKER = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * Shows the picker if the camera and storage permissions are granted, otherwise requests them.
 */
fun UserProfileEditFragment.showPickerWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SHOWPICKER)) {
        showPicker()
    } else {
        requestPermissions(PERMISSION_SHOWPICKER, REQUEST_SHOWPICKER)
    }
}

/**
 * Callback received when a permissions request has been completed.
 */
fun UserProfileEditFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SHOWPICKER -> {
            // The picker opens only if every requested permission was granted. A denial does
            // nothing.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showPicker()
            }
        }
    }
}
