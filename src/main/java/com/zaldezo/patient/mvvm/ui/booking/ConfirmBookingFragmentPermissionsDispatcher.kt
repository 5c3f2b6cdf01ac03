/*
 * Permission-check wrappers for ConfirmBookingFragment: one checks camera and audio before
 * getDependentConnection, the other checks overlay drawing before systemAlertWindow. Each wrapper
 * does one of three things: it calls the guarded method at once, shows a rationale whose
 * PermissionRequest can resume the flow, or asks the system. The fragment must forward its results
 * to onRequestPermissionsResult and onActivityResult here so that each answer reaches the guarded
 * method or its denied handler.
 */
@file:JvmName("ConfirmBookingFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import permissions.dispatcher.PermissionUtils

/**
 * Codes 19 and 20 are also written out in the two PermissionRequest classes, so each must stay in
 * step with its class.
 */
private const val REQUEST_GETDEPENDENTCONNECTION = 19

internal val PERMISSION_GETDEPENDENTCONNECTION = arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS")

fun ConfirmBookingFragment.getDependentConnectionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_GETDEPENDENTCONNECTION)) {
      getDependentConnection()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETDEPENDENTCONNECTION)) {
      showRationale(ConfirmBookingFragmentGetDependentConnectionPermissionRequest(this))
    } else {
      requestPermissions(PERMISSION_GETDEPENDENTCONNECTION, REQUEST_GETDEPENDENTCONNECTION)
    }
}

private const val REQUEST_SYSTEMALERTWINDOW = 20

private val PERMISSION_SYSTEMALERTWINDOW = arrayOf("android.permission.SYSTEM_ALERT_WINDOW")

fun ConfirmBookingFragment.systemAlertWindowWithPermissionCheck() {
    // Overlay access is granted on a system settings screen rather than through
    // requestPermissions. If it is missing, the fallback opens that screen and the answer comes
    // back through onActivityResult.
    if (!PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SYSTEMALERTWINDOW) && !Settings.canDrawOverlays(requireActivity()))
    {
      if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SYSTEMALERTWINDOW)) {
        systemAlertWindowOnShowRationale(ConfirmBookingFragmentSystemAlertWindowPermissionRequest(this))
      } else {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireActivity().packageName))
        startActivityForResult(intent, REQUEST_SYSTEMALERTWINDOW)
      }
    } else {
      systemAlertWindow()
    }
}

fun ConfirmBookingFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_GETDEPENDENTCONNECTION -> {
      // verifyPermissions needs every entry granted, so a partial grant takes the denied path.
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        getDependentConnection()
      } else {
        onPermissionDenied()
      }
    }
  }
}

/**
 * Request codes other than 20 are ignored.
 */
fun ConfirmBookingFragment.onActivityResult(requestCode: Int) {
  when (requestCode) {
    REQUEST_SYSTEMALERTWINDOW -> {
      if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SYSTEMALERTWINDOW) || Settings.canDrawOverlays(requireActivity())) {
        systemAlertWindow()
      } else {
        systemAlertWindowOnPermissionDenied()
      }
    }
  }
}
