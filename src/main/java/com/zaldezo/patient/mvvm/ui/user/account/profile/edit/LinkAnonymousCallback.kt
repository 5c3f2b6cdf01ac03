package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

/**
 * Result of linking the anonymous account to Facebook with a typed email: the conversion is
 * finished in a coroutine on the fragment (ConvertFacebookAccountResultHandler does the work).
 */
typealias LinkAnonymousCallback = ConvertFacebookAccountResultHandler
