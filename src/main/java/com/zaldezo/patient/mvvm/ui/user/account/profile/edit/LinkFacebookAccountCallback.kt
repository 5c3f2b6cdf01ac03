/*
 * Sets the Facebook link toggle from the result of linking through FacebookLoginManager. Only an
 * explicit success flag of true turns the toggle on and records the link in the global user
 * settings. Any other result, a cancel, or a failure turns the toggle off. Every outcome
 * re-enables the button, and loading is shown between startActivity and endActivity.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.base.widget.ToggleButtonJio
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.managers.FacebookLoginManager

class LinkFacebookAccountCallback(private val pButtonJio: ToggleButtonJio,
                                  private val userPersonalTabFragment: UserPersonalTabFragment) : FacebookLoginManager.FacebookCallback<UserProfile> {
    override fun success(result: UserProfile) {
        // A null result or a null success flag counts as failure here.
        if (result.result?.success == true) {
            pButtonJio.setToggleState(true)
            JioGlobalVariables.INSTANCE.getUserSetting().linkFacebookAccount(true)
        } else {
            pButtonJio.setToggleState(false)
            userPersonalTabFragment.showAlert(result.result?.message)
        }
        pButtonJio.setEnabled(true)
    }

    override fun cancel() {
        pButtonJio.setToggleState(false)
        pButtonJio.setEnabled(true)
    }

    override fun failure(ex: Exception) {
        pButtonJio.setToggleState(false)
        pButtonJio.setEnabled(true)
        userPersonalTabFragment.showAlert(ex.message)
    }

    override fun startActivity() {
        userPersonalTabFragment.showLoading()
    }

    override fun endActivity() {
        userPersonalTabFragment.hideLoading()
    }
}
