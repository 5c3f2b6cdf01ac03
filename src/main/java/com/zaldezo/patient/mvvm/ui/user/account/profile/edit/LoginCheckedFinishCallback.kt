package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.widget.CheckedTextView

import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse

/**
 * Finishes processAfterLogin for a CheckedTextView button. It is re-enabled before the null check,
 * so the button never stays disabled, even when no response arrives.
 */
internal class LoginCheckedFinishCallback(val pButtonJio: CheckedTextView, val fragment: UserPersonalTabFragment) : (GetConfigurationSettingResponse?) -> Unit {

    override fun invoke(it: GetConfigurationSettingResponse?) {
        pButtonJio.isEnabled = true
        if (it == null)
            return
        if (it.success) {
            JioAppPreferences.INSTANCE.setIsSlideShow(false)
            pButtonJio.isChecked = true

            fragment.linkToFacebookSuccess()
        } else {
            fragment.showAlert(it.message)
            pButtonJio.isChecked = false
        }
    }
}
