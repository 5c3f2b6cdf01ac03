/*
 * Handles the outcome of a Facebook re-authentication that runs before the change-password screen
 * opens. On success the returned login result is stored on the ChangePassFragment before
 * switchFragment shows it. A failure becomes an ErrorResponse alert. startActivity and endActivity
 * bracket the work with the fragment's loading indicator.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.patient._US.fragments.home.profile.setting.ChangePassFragment
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.share.entity.models.SocialLoginResult
import com.zaldezo.patient.share.managers.FacebookLoginManager

internal class ChangePasswordFacebookCallback(private val changePassFragment: ChangePassFragment,
                                              private val userPersonalTabFragment: UserPersonalTabFragment) : FacebookLoginManager.FacebookCallback<SocialLoginResult> {
    override fun success(result: SocialLoginResult) {
        changePassFragment.socialLoginResult = result
        userPersonalTabFragment.switchFragment(changePassFragment)
    }

    override fun failure(ex: Exception) {
        userPersonalTabFragment.showAlert(ErrorResponse(ex))
    }

    override fun startActivity() {
        userPersonalTabFragment.showLoading()
    }

    override fun endActivity() {
        userPersonalTabFragment.hideLoading()
    }

    override fun cancel() {

    }
}
