package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

/**
 * The action kept in authenticationCallback until phone verification returns: it unlinks the
 * Facebook account (UnlinkFacebookAccountAction does the work).
 */
typealias UnlinkAuthenticationCallback = UnlinkFacebookAccountAction
