/*
 * Keeps a fragment weakly with the support phone number, so a call that waits for CALL_PHONE can
 * run later, or the permission can be asked again through proceed.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ClinicDetailFragmentCallPhonePermissionRequest(target: ClinicDetailFragment, supportPhoneNumber: String) :
  GrantableRequest {
  private val weakTarget: WeakReference<ClinicDetailFragment> = WeakReference(target)
  private val supportPhoneNumber: String = supportPhoneNumber

  override fun proceed()
  {
    // Does nothing once the fragment has been collected.
    val target = weakTarget.get() ?: return
    // 9 is the CALL_PHONE request code handled by the dispatcher
    target.requestPermissions(PERMISSION_CALLPHONE, 9)
  }

  override fun grant()
  {
    val target = weakTarget.get() ?: return
    target.callPhone(supportPhoneNumber)
  }

  override fun cancel()
  {
  }
}
