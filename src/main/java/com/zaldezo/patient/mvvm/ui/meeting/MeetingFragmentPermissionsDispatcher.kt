/*
 * Checks permissions before MeetingFragment turns on camera and audio or minimizes into a floating
 * window, then routes the outcome back to the fragment. Each check runs the action at once if it
 * is allowed. If Android asks for a rationale, it shows the fragment's rationale with a request
 * object. Otherwise it requests the permission directly. Results return through
 * onRequestPermissionsResult for the hardware set and through onActivityResult for the overlay,
 * matched by request codes 32 and 33, which the request classes repeat as literals.
 */
@file:JvmName("MeetingFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.meeting

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import permissions.dispatcher.PermissionUtils

internal val PERMISSION_ENABLEMEETINGHARDWARE = arrayOf(
    "android.permission.CAMERA",
    "android.permission.RECORD_AUDIO",
    "android.permission.MODIFY_AUDIO_SETTINGS"
)
/**
 * Must equal the literal 32 used in MeetingFragmentEnableMeetingHardwarePermissionRequest, or
 * results started there would not match here.
 */
private const val REQUEST_ENABLEMEETINGHARDWARE = 32

fun MeetingFragment.enableMeetingHardwareWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_ENABLEMEETINGHARDWARE)
    ) {
        enableMeetingHardware()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(
            this,
            *PERMISSION_ENABLEMEETINGHARDWARE
        )
    ) {
        showRationale(
            MeetingFragmentEnableMeetingHardwarePermissionRequest(
                this
            )
        )
    } else {
        requestPermissions(
            PERMISSION_ENABLEMEETINGHARDWARE,
            REQUEST_ENABLEMEETINGHARDWARE
        )
    }
}

fun MeetingFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_ENABLEMEETINGHARDWARE -> {
            // verifyPermissions requires every result to be granted, so a single denial among the
            // three takes the else branch.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                enableMeetingHardware()
            } else {
                // When no rationale is wanted after a denial, the user has chosen not to be asked
                // again, so showNeverAsk runs; otherwise it is a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_ENABLEMEETINGHARDWARE
                    )
                ) {
                    showNeverAsk()
                } else {
                    showDenied()
                }
            }
        }
    }
}

private val PERMISSION_MINIMIZEWINDOW =
    arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
private const val REQUEST_MINIMIZEWINDOW = 33

fun MeetingFragment.minimizeWindowWithPermissionCheck() {
    // Either check passing is enough; canDrawOverlays reflects the switch the user sets on the
    // overlay settings screen.
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_MINIMIZEWINDOW)
        || Settings.canDrawOverlays(requireActivity())
    ) {
        minimizeWindow()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(
            this,
            *PERMISSION_MINIMIZEWINDOW
        )
    ) {
        systemAlertWindowOnShowRationale(
            MeetingFragmentMinimizeWindowPermissionRequest(
                this
            )
        )
    } else {
        // The overlay permission is granted on a settings screen rather than in a runtime dialog,
        // so the answer arrives in onActivityResult and not in onRequestPermissionsResult.
        startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + requireActivity().packageName)
            ), REQUEST_MINIMIZEWINDOW
        )
    }
}

fun MeetingFragment.onActivityResult(requestCode: Int) {
    when (requestCode) {
        REQUEST_MINIMIZEWINDOW -> {
            // No result code is read; the permission is checked again on return, and minimizing
            // goes ahead only if it is now allowed.
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_MINIMIZEWINDOW)
                || Settings.canDrawOverlays(requireActivity())
            ) {
                minimizeWindow()
            } else {
                systemAlertWindowOnPermissionDenied()
            }
        }
    }
}
