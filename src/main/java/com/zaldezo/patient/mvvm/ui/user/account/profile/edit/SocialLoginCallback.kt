/*
 * Adapts social login events to the profile fragment: start and end show and hide loading, failure
 * shows the exception as an alert, and cancel does nothing.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.share.entity.models.SocialLoginResult
import com.zaldezo.patient.share.managers.FacebookLoginManager

class SocialLoginCallback(private val fragment: UserPersonalTabFragment, private val todo:(socialLoginResult:SocialLoginResult) -> Unit) : FacebookLoginManager.FacebookCallback<SocialLoginResult> {
    override fun failure(ex: Exception) {
        fragment.showAlert(ErrorResponse(ex))
    }

    override fun success(result: SocialLoginResult) {
        fragment.viewModel.inlineCallback.postValue(BaseInlineCallback(result,todo))
    }

    override fun cancel() {
    }

    override fun startActivity() {
        fragment.showLoading()
    }

    override fun endActivity() {
        fragment.hideLoading()
    }
}
