/*
 * Holds a pending CALL_PHONE request together with the number to dial. The fragment is referenced
 * weakly, so proceed and grant do nothing once it has been collected.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class HomeChatTabFragmentCallPhonePermissionRequest(
        target: HomeChatTabFragment,
        private val supportPhoneNumber: String
) : GrantableRequest {
    private val weakTarget: WeakReference<HomeChatTabFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, 24)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }
}
