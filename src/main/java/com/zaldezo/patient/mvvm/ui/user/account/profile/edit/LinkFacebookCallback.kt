package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

/**
 * Facebook callback for linking a signed-in account (LinkFacebookAccountCallback does the work).
 */
typealias LinkFacebookCallback = LinkFacebookAccountCallback
