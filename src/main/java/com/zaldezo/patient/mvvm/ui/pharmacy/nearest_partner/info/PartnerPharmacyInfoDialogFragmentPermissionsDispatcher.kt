/*
 * Routes phone calls from the info dialog through a CALL_PHONE permission check. If the permission
 * is already held, the call is placed at once; otherwise a pending request with the number is
 * stored and the permission is asked for. The fragment forwards the result here, and the pending
 * call runs only when the permission was granted. The pending request is a single top-level
 * variable, so a newer request replaces one still waiting.
 */
@file:JvmName("PartnerPharmacyInfoDialogFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.info

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 40

internal val PERMISSION_CALLPHONE = arrayOf("android.permission.CALL_PHONE")

private var PENDING_CALLPHONE: GrantableRequest? = null

fun PartnerPharmacyInfoDialogFragment.callPhoneWithPermissionCheck(phoneNumber: String) {
  // PermissionUtils.hasSelfPermissions checks the permission against the host activity, so the
  // fragment must be attached.
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
    callPhone(phoneNumber)
  } else {
    PENDING_CALLPHONE = PartnerPharmacyInfoDialogFragmentCallPhonePermissionRequest(this, phoneNumber)
    requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
  }
}

fun PartnerPharmacyInfoDialogFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
      REQUEST_CALLPHONE -> {
        // verifyPermissions is true only when every result is granted.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
          PENDING_CALLPHONE?.grant()
        }
        // Cleared whether or not the permission was granted, so a denial drops the pending number.
        PENDING_CALLPHONE = null
      }
    }
}
