package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

/**
 * The auth step run from the email edit button: once the account is authenticated, the change
 * email screen opens with the social login result (OpenChangeEmailHandler does the work).
 */
internal typealias AuthEmailCallback = OpenChangeEmailHandler
