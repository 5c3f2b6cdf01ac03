/*
 * Callback that passes a social login result, which may be null, on to the fragment's
 * gotoChangePhone navigation.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.patient.gotoChangePhone
import com.zaldezo.patient.share.entity.models.SocialLoginResult

internal class OpenChangePhoneHandler(private val fragment: UserPersonalTabFragment): (SocialLoginResult?) -> Unit {
    override fun invoke(socialLoginResult: SocialLoginResult?) {
       fragment.gotoChangePhone(socialLoginResult)
    }
}
