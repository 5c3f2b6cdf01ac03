/*
 * Keeps a pending CALL_PHONE request for SmartClinicApptDetailFragment behind a weak reference, so
 * proceed re-asks for the permission and grant dials the stored number only while the fragment is
 * still reachable.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class SmartClinicApptDetailFragmentCallPhonePermissionRequest(
  target: SmartClinicApptDetailFragment,
  private val supportPhoneNumber: String
) : GrantableRequest {
  private val weakTarget: WeakReference<SmartClinicApptDetailFragment> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
  }

  override fun grant() {
    val target = weakTarget.get() ?: return
    target.callPhone(supportPhoneNumber)
  }

  /**
   * Nothing to undo when the request is dropped.
   */
  override fun cancel() {
  }
}
