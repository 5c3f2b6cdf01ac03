/*
 * Callback that builds a ChangeEmailFragment from the profile currently held in the view model's
 * live data. It attaches the social login result, which may be null, and switches the fragment to
 * it.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.patient._US.fragments.home.profile.setting.ChangeEmailFragment
import com.zaldezo.patient.share.entity.models.SocialLoginResult

internal class OpenChangeEmailHandler(private val fragment: UserPersonalTabFragment): (SocialLoginResult?) -> Unit {
    override fun invoke(socialLoginResult: SocialLoginResult?) {
        val changeEmail = ChangeEmailFragment.newInstance(fragment.viewModel.userProfileLiveData.value)
        changeEmail.socialLoginResult = socialLoginResult
        fragment.switchFragment(changeEmail)
    }
}
