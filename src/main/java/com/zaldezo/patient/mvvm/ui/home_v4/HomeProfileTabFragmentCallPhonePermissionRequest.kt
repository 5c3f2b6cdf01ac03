package com.zaldezo.patient.mvvm.ui.home_v4

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

/**
 * Request for [HomeProfileTabFragment.callPhone].
 *
 * This class keeps a weak reference to the originating fragment and performs the
 * [proceed][GrantableRequest.proceed] and [grant][GrantableRequest.grant] actions
 * on this referenced object unless it has already been garbage collected.
 */
internal class HomeProfileTabFragmentCallPhonePermissionRequest(
    target: HomeProfileTabFragment,
    private val supportPhoneNumber: String
) : GrantableRequest {
    /**
     * Held weakly, so a pending request never keeps the fragment alive after it is gone.
     */
    private val weakTarget: WeakReference<HomeProfileTabFragment>

    init {
        weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Uses the same request code as the dispatcher, so the result reaches the
        // REQUEST_CALLPHONE branch.
        target.requestPermissions(
            PERMISSION_CALLPHONE,
            25
        )
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        // Dials the number captured when this request was built.
        target.callPhone(supportPhoneNumber)
    }
}
