/*
 * Lets the rationale prompt resume or abandon the camera and audio request for
 * ConfirmBookingFragment, which it holds only weakly.
 */
package com.zaldezo.patient.mvvm.ui.booking

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ConfirmBookingFragmentGetDependentConnectionPermissionRequest(target: ConfirmBookingFragment) : PermissionRequest {
  private val weakTarget: WeakReference<ConfirmBookingFragment> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    // Code 19 matches REQUEST_GETDEPENDENTCONNECTION, so the answer reaches
    // onRequestPermissionsResult.
    target.requestPermissions(PERMISSION_GETDEPENDENTCONNECTION, 19)
  }

  override fun cancel() {
    val target = weakTarget.get() ?: return
    target.onPermissionDenied()
  }
}
