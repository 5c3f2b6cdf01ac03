package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

/**
 * Facebook re-authentication: on success the pending action runs with the social login result
 * (SocialLoginCallback does the work).
 */
typealias ReauthenticateCallback = SocialLoginCallback
