/*
 * Lets the rationale prompt resume or abandon the overlay permission flow for
 * ConfirmBookingFragment, which it holds only weakly.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ConfirmBookingFragmentSystemAlertWindowPermissionRequest(target: ConfirmBookingFragment) : PermissionRequest {
  private val weakTarget: WeakReference<ConfirmBookingFragment> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    // Opens this app's overlay settings page with code 20, the value onActivityResult checks.
    val mIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.requireActivity().packageName))
    target.startActivityForResult(mIntent, 20)
  }

  override fun cancel() {
    // If the fragment has been collected, both methods do nothing.
    val target = weakTarget.get() ?: return
    target.systemAlertWindowOnPermissionDenied()
  }
}
