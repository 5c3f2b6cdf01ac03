/*
 * Extension functions that put calling a support number from SmartClinicApptDetailFragment behind
 * the CALL_PHONE permission. If the permission is already held, the call goes out at once.
 * Otherwise a pending request is stored in file-level state and the system is asked. When the
 * matching result arrives, the request is granted only if every permission was allowed.
 */
@file:JvmName("SmartClinicApptDetailFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import android.Manifest

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal val PERMISSION_CALLPHONE = arrayOf(
  Manifest.permission.CALL_PHONE
)

internal const val REQUEST_CALLPHONE = 50

private var PENDING_CALLPHONE: GrantableRequest? = null

fun SmartClinicApptDetailFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
    callPhone(supportPhoneNumber)
  } else {
    PENDING_CALLPHONE = SmartClinicApptDetailFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
    requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
  }
}

fun SmartClinicApptDetailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_CALLPHONE -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_CALLPHONE?.grant()
      }
      // Cleared on both grant and denial, so a later result never dials an older number.
      PENDING_CALLPHONE = null
    }
  }
}
