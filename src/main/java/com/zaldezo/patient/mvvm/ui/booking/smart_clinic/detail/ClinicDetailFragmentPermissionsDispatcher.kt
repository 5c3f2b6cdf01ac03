/*
 * Places the call at once when CALL_PHONE is held; otherwise it parks a request object and asks
 * the system, and the fragment must route its permission result into onRequestPermissionsResult
 * for the call to run.
 */
@file:JvmName("ClinicDetailFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 9
/**
 * One shared slot for every fragment instance; a second request made before the result arrives
 * replaces the first.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

internal val PERMISSION_CALLPHONE = arrayOf(android.Manifest.permission.CALL_PHONE)

fun ClinicDetailFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
    callPhone(supportPhoneNumber)
  } else {
    PENDING_CALLPHONE = ClinicDetailFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
    requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
  }
}

fun ClinicDetailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
  REQUEST_CALLPHONE -> {
    if (PermissionUtils.verifyPermissions(*grantResults)) {
      PENDING_CALLPHONE?.grant()
    }
    PENDING_CALLPHONE = null
  }
  }
}
