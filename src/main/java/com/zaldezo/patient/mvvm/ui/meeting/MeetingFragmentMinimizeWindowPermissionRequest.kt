/*
 * Lets a shown rationale continue or abandon the request for the overlay permission on behalf of a
 * MeetingFragment. The fragment is held weakly, so both methods return quietly once it is gone.
 * proceed opens the system overlay settings screen for this package, and its result returns
 * through onActivityResult. cancel reports the denial to the fragment.
 */
package com.zaldezo.patient.mvvm.ui.meeting

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class MeetingFragmentMinimizeWindowPermissionRequest(target: MeetingFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<MeetingFragment> = WeakReference(target)
    override fun proceed() {
        val target = weakTarget.get() ?: return
        // 33 is the request code of the overlay permission
        target.startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + target.requireActivity().packageName)
            ), 33
        )
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.systemAlertWindowOnPermissionDenied()
    }

}
