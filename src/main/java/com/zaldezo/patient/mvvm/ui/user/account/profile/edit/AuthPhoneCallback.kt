package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

/**
 * The auth step run from the phone edit button: once the account is authenticated, the change
 * phone flow opens with the social login result (OpenChangePhoneHandler does the work).
 */
internal typealias AuthPhoneCallback = OpenChangePhoneHandler
