package com.zaldezo.patient.mvvm.ui.user.account.signup

import com.facebook.login.LoginResult
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse
import com.zaldezo.patient.share.entity.response.UserResponse
import com.zaldezo.patient.share.managers.FacebookLoginManager

import org.json.JSONObject

/**
 * Registration with Facebook. An account already linked to this Facebook user signs in (the login
 * observer finishes it). Otherwise the anonymous account is linked to Facebook, with the profile's
 * email when it has one; the email field of the form stays optional.
 */
internal class FacebookSignUpCallback(private val fragment: RegistrationFragment) :
    FacebookLoginManager.FacebookSignUpCallBack<DataResponse<LinkAnonymousPatientAccountFBResponse>> {

    override fun startActivity() {
        fragment.activity?.runOnUiThread { fragment.showLoading() }
    }

    override fun endActivity() {
        fragment.activity?.runOnUiThread { fragment.hideLoading() }
    }

    override fun success(result: DataResponse<LinkAnonymousPatientAccountFBResponse>) {
        fragment.viewModel.onLinkAnonymousPatientAccountToFBLiveData.postValue(result.data)
    }

    override fun failure(error: Exception) {
        fragment.activity?.runOnUiThread {
            fragment.hideLoading()
            fragment.showAlert(ErrorResponse(error))
        }
    }

    /**
     * Cancelling the Facebook dialog keeps the user on the form without an alert.
     */
    override fun cancel() {
        fragment.activity?.runOnUiThread { fragment.hideLoading() }
    }

    override fun didLogin(result: UserResponse) {
        fragment.viewModel.onLoginResponseLiveData.postValue(result)
    }

    override fun noEmail(jsonObject: JSONObject, loginResult: LoginResult) {
        fragment.activity?.runOnUiThread {
            fragment.viewModel.handleRegisterUsingFacebookAccount(null, loginResult)
        }
    }

    override fun hasEmail(jsonObject: JSONObject, loginResult: LoginResult) {
        fragment.activity?.runOnUiThread {
            fragment.viewModel.handleRegisterUsingFacebookAccount(fragment.viewModel.getEmail(jsonObject), loginResult)
        }
    }
}
