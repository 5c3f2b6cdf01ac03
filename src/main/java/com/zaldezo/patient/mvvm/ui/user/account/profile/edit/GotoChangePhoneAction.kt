/*
 * Callback for the auth step that passes whatever social login result it gets, including null, on
 * to gotoChangePhone.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.patient.gotoChangePhone
import com.zaldezo.patient.share.entity.models.SocialLoginResult

internal class GotoChangePhoneAction(private val userPersonalTabFragment: UserPersonalTabFragment) : (SocialLoginResult?) -> Unit {

    override fun invoke(socialLoginResult: SocialLoginResult?) {
        userPersonalTabFragment.gotoChangePhone(socialLoginResult)
    }
}
