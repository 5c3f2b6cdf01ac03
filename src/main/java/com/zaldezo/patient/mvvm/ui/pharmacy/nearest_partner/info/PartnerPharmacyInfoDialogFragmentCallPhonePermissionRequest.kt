/*
 * Keeps one CALL_PHONE request that the dispatcher holds while permission is pending. grant places
 * the call through the fragment, and proceed asks for the permission again. The fragment is held
 * through a WeakReference, and each method does nothing once it has been collected.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.info

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class PartnerPharmacyInfoDialogFragmentCallPhonePermissionRequest(
    target: PartnerPharmacyInfoDialogFragment,
    private val phoneNumber: String
) : GrantableRequest {
  /**
   * A weak reference, so a request that outlives the dialog does not keep the fragment alive.
   */
  private val weakTarget = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    // Same request code as the dispatcher's CALL_PHONE request
    target.requestPermissions(PERMISSION_CALLPHONE, 40)
  }

  override fun cancel() {
  }

  override fun grant() {
    val target = weakTarget.get() ?: return
    target.callPhone(phoneNumber)
  }
}
