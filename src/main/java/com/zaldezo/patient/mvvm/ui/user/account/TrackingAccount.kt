/*
 * Logs login and register button taps as analytics events, each tagged with the screen name under
 * the "Screen" parameter.
 */
package com.zaldezo.patient.mvvm.ui.user.account

import com.zaldezo.patient.tracker.AppTracker

object TrackingAccount {
    fun trackLoginButtonClicked(screenName: String) {
        AppTracker.Builder()
            .addParam("Screen", screenName)
            .build().logEvent("Btn_Login_Clicked")
    }

    fun trackRegisterButtonClicked(screenName: String) {
        AppTracker.Builder()
            .addParam("Screen", screenName)
            .build().logEvent("Btn_Register_Clicked")
    }
}
