package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

/**
 * Opens change password the way the account's login method needs
 * (ChangePasswordLoginMethodHandler does the work).
 */
internal typealias LoginMethodCallback = ChangePasswordLoginMethodHandler
