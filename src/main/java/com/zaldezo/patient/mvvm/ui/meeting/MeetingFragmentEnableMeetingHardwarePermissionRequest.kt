/*
 * Lets a shown rationale continue or abandon the request for camera, audio and audio-settings
 * permissions on behalf of a MeetingFragment. The fragment is held weakly, so both methods do
 * nothing once it is gone.
 */
package com.zaldezo.patient.mvvm.ui.meeting

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class MeetingFragmentEnableMeetingHardwarePermissionRequest(target: MeetingFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<MeetingFragment> = WeakReference(target)
    override fun proceed() {
        val target = weakTarget.get() ?: return
        // 32 is the request code of the meeting hardware permissions
        target.requestPermissions(
            PERMISSION_ENABLEMEETINGHARDWARE,
            32
        )
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }

}
