/*
 * Handles the configuration-setting response that the view model's after-login step receives after
 * an account link. On success it marks the user logged in, turns the toggle on and notifies the
 * fragment. On failure it shows the message as an unknown error and turns the toggle off.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.base.widget.ToggleButtonJio
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse

internal class FacebookLinkResultHandler(val pButtonJio: ToggleButtonJio, val fragment: UserPersonalTabFragment) : (GetConfigurationSettingResponse?) -> Unit {

    override fun invoke(it: GetConfigurationSettingResponse?) {
        // The toggle is re-enabled first, so a null response still leaves it usable.
        pButtonJio.isEnabled = true
        if(it == null)
            return
        if (it.success) {
            JioAppPreferences.INSTANCE.setIsLogin()
            pButtonJio.setToggleState(true)

            fragment.linkToFacebookSuccess()
        } else {
            fragment.showAlert(ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message))
            pButtonJio.setToggleState(false)
        }
    }
}
