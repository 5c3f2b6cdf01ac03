package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

/**
 * Finishes processAfterLogin for the ToggleButtonJio toggle (LoginDidFinishHandler does the work).
 */
internal typealias LoginFinishCallback = LoginDidFinishHandler
