/*
 * Completes the login that follows a Facebook account conversion. On success it marks the user as
 * logged in and calls linkToFacebookSuccess; otherwise it alerts the message under an unknown
 * error code.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse

internal class ProcessAfterLoginHandler (private val userPersonalTabFragment: UserPersonalTabFragment) : (GetConfigurationSettingResponse?) -> Unit {

    override fun invoke(response: GetConfigurationSettingResponse?) {
        response?.run {
            userPersonalTabFragment.apply {
                if (success){
                    JioAppPreferences.INSTANCE.setIsLogin()
                    linkToFacebookSuccess()
                } else {
                    showAlert(ErrorResponse(ErrorCode.ERR_UNKNOWN,message))
                }
                // These steps run after either outcome, but only when a response arrived.
                inputEmailDialog?.dismiss()
                hideLoading()
            }
        }
    }
}
