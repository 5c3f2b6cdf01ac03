/*
 * Gates two fragment actions behind permission checks: getDependentConnection needs camera,
 * microphone and audio-settings permissions, and systemAlertWindow needs overlay permission. When
 * the permission is granted, the action runs at once. When the system wants a rationale, one is
 * shown through a request object. Otherwise the user is asked. The fragment must forward its
 * results to onRequestPermissionsResult and onActivityResult.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import permissions.dispatcher.PermissionUtils

/**
 * Codes 6 and 7 let the result handlers tell the requests apart, and the request classes repeat
 * these numbers.
 */
private const val REQUEST_GETDEPENDENTCONNECTION: Int = 6
private const val REQUEST_SYSTEMALERTWINDOW: Int = 7
internal val PERMISSION_GETDEPENDENTCONNECTION: Array<String> = arrayOf(
    "android.permission.CAMERA",
    "android.permission.RECORD_AUDIO",
    "android.permission.MODIFY_AUDIO_SETTINGS"
)
private val PERMISSION_SYSTEMALERTWINDOW: Array<String> = arrayOf("android.permission.SYSTEM_ALERT_WINDOW")

fun ClinicConfirmBookingFragment.getDependentConnectionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_GETDEPENDENTCONNECTION)) {
        getDependentConnection()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(
            this,
            *PERMISSION_GETDEPENDENTCONNECTION
        )
    ) {
        showRationale(ClinicConfirmBookingFragmentGetDependentConnectionPermissionRequest(
            this
        ))
    } else {
        requestPermissions(PERMISSION_GETDEPENDENTCONNECTION, REQUEST_GETDEPENDENTCONNECTION)
    }
}

fun ClinicConfirmBookingFragment.systemAlertWindowWithPermissionCheck() {
    // Overlay access is not granted through the runtime dialog, so Settings.canDrawOverlays also
    // counts as granted.
    if ((PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SYSTEMALERTWINDOW)
        || Settings.canDrawOverlays(
            requireActivity()
        ))
    ) {
        systemAlertWindow()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(
            this,
            *PERMISSION_SYSTEMALERTWINDOW
        )
    ) {
        systemAlertWindowOnShowRationale(ClinicConfirmBookingFragmentSystemAlertWindowPermissionRequest(
            this
        ))
    } else {
        // Opens the system overlay settings for this package, and the outcome returns to
        // onActivityResult under code 7.
        startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + requireActivity().packageName)
            ), REQUEST_SYSTEMALERTWINDOW
        )
    }
}

/**
 * verifyPermissions needs every result granted, so refusing any of the three leads to
 * onPermissionDenied.
 */
fun ClinicConfirmBookingFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == REQUEST_GETDEPENDENTCONNECTION) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            getDependentConnection()
        } else {
            onPermissionDenied()
        }
    }
}

/**
 * The settings screen's result is ignored, and the permission is checked again to choose between
 * the action and the denial handler.
 */
fun ClinicConfirmBookingFragment.onActivityResult(requestCode: Int) {
    if (requestCode == REQUEST_SYSTEMALERTWINDOW) {
        if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SYSTEMALERTWINDOW)
            || Settings.canDrawOverlays(
                requireActivity()
            )
        ) {
            systemAlertWindow()
        } else {
            systemAlertWindowOnPermissionDenied()
        }
    }
}
