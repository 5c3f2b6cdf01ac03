/*
 * Deferred action that asks the fragment to unlink Facebook, passing the given toggle button.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.base.widget.ToggleButtonJio

class UnlinkFacebookAccountAction(private val userPersonalTabFragment: UserPersonalTabFragment,private val pButtonJio: ToggleButtonJio) : () -> Unit {
    override fun invoke() {
        userPersonalTabFragment.unlinkFacebookAccount(pButtonJio)
    }
}
