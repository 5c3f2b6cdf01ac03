package com.zaldezo.patient._US.fragments.home.profile.setting

import com.zaldezo.patient.mvvm.ui.user.account.changePassword.ChangePasswordFragment

/**
 * The change password screen opened from the personal tab is the mvvm ChangePasswordFragment:
 * it takes the social login result of a Facebook account instead of the current password.
 */
typealias ChangePassFragment = ChangePasswordFragment
