/*
 * Decides how to open the change-password screen once the account's login method is known, and
 * does nothing for a null response. For FACEBOOK it reuses FacebookLoginManager's cached social
 * login result when one exists, and otherwise re-authenticates and lets
 * ChangePasswordFacebookCallback finish the switch. Any other method switches straight to a fresh
 * ChangePassFragment.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.patient._US.fragments.home.profile.setting.ChangePassFragment
import com.zaldezo.patient.share.entity.response.LoginMethodResponse
import com.zaldezo.patient.share.managers.FacebookLoginManager

internal class ChangePasswordLoginMethodHandler(private val userPersonalTabFragment: UserPersonalTabFragment) : (LoginMethodResponse?) -> Unit {
    override fun invoke(response: LoginMethodResponse?) {
        response?.run {
            userPersonalTabFragment.apply {
                val changePassFragment = ChangePassFragment.newInstance()
                // The match is exact and case-sensitive, so a differently cased value takes the
                // else branch.
                when (response.loginMethod) {
                    "FACEBOOK" -> {
                        val currentLoginResult = FacebookLoginManager.getInstance().currentSocialLoginResult()
                        if (currentLoginResult != null) {
                            changePassFragment.socialLoginResult = currentLoginResult
                            switchFragment(changePassFragment)
                        } else {
                            // Inside apply, this is userPersonalTabFragment, so the same fragment
                            // hosts the re-authentication and receives the callback.
                            FacebookLoginManager.getInstance().reauthenticateFacebookAccount(this, ChangePasswordFacebookCallback(changePassFragment, this@ChangePasswordLoginMethodHandler.userPersonalTabFragment))
                        }
                    }
                    else -> {
                        switchFragment(changePassFragment)
                    }
                }
            }
        }
    }
}
