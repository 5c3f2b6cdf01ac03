/*
 * Holds ProductDetailFragment only weakly while a call-phone permission request is pending;
 * proceed requests the permission with code 44, grant calls the stored number, and both do nothing
 * once the fragment is gone.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ProductDetailFragmentCallPhonePermissionRequest(
  target: ProductDetailFragment,
  private val supportPhoneNumber: String
) : GrantableRequest {
  private val weakTarget: WeakReference<ProductDetailFragment> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_CALLPHONE, 44)
  }

  override fun grant() {
    val target = weakTarget.get() ?: return
    target.callPhone(supportPhoneNumber)
  }

  override fun cancel() {
  }
}
