/*
 * Lets a rationale dialog open the overlay settings screen or report denial, keeping the fragment
 * only weakly so a discarded fragment makes both calls do nothing.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class ClinicConfirmBookingFragmentSystemAlertWindowPermissionRequest(target: ClinicConfirmBookingFragment) : PermissionRequest {
    private val weakTarget : WeakReference<ClinicConfirmBookingFragment>
    init {
        this.weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return

        // Code 7 matches the dispatcher's overlay request code, so onActivityResult re-checks the
        // permission afterward.
        target.startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + target.requireActivity().packageName)
            ),
            7
        )

    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.systemAlertWindowOnPermissionDenied()
    }
}
