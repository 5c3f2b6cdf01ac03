/*
 * Handles the outcome of an unlink request for the link toggle, which may be null, and shows
 * loading around it. Cancel and failure set the toggle back on, failure also shows the exception,
 * and every outcome re-enables the toggle.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.base.widget.ToggleButtonJio
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.managers.FacebookLoginManager

class UnlinkFacebookCallback(val pButtonJio: ToggleButtonJio?, private val fragment: UserPersonalTabFragment) : FacebookLoginManager.FacebookCallback<ResultResponse> {
    override fun startActivity() {
        fragment.showLoading()
    }

    override fun endActivity() {
        fragment.hideLoading()
    }

    override fun cancel() {
        pButtonJio?.setToggleState(true)
        pButtonJio?.isEnabled = true
    }

    override fun failure(ex: Exception) {
        pButtonJio?.setToggleState(true)
        pButtonJio?.isEnabled = true

        fragment.showAlert(ErrorResponse(ex))
    }

    /**
     * Success turns the toggle off and clears the link flag in the global user setting. A
     * PASSWORD_NOT_SET message keeps the toggle on and opens the change-password flow. Any other
     * failure message leaves the toggle state as it was.
     */
    override fun success(result: ResultResponse) {
        if(result.success) {
            pButtonJio?.setToggleState(false)
            JioGlobalVariables.INSTANCE.userSetting.linkFacebookAccount(false)
        } else {
            if("PASSWORD_NOT_SET" == result.message) {
                pButtonJio?.setToggleState(true)
                fragment.changePassword()
            }
        }
        pButtonJio?.isEnabled = true
    }
}
