/*
 * Handles the configuration-settings response that ends a Facebook login started from the link
 * toggle. On success it turns the toggle on and calls linkToFacebookSuccess; otherwise it alerts
 * the server message and turns the toggle off.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.base.widget.ToggleButtonJio
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse

 internal class LoginDidFinishHandler (private val pButtonJio: ToggleButtonJio, private val userPersonalTabFragment: UserPersonalTabFragment) : (GetConfigurationSettingResponse?) -> Unit {

    override fun invoke(response: GetConfigurationSettingResponse?) {
        // Enabled before the null check, so the button is usable again even without a response,
        // with its toggle state left unchanged.
        pButtonJio.setEnabled(true)
        response?.run {
            pButtonJio.apply {
                userPersonalTabFragment.apply {
                    if (success) {
                        JioAppPreferences.INSTANCE.setIsSlideShow(false)
                        setToggleState(true)
                        linkToFacebookSuccess()
                    } else {
                        showAlert(message)
                        setToggleState(false)
                    }
                }
            }
        }
    }
}
