package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.os.CountDownTimer

/**
 * Counts the seconds until the code can be resent, ticking once a second. The resend options stay
 * disabled while it runs and are enabled again when it ends.
 */
internal class RegistrationCountDownTimer(private val fragment: RegistrationFragment, totalInMilliSecond: Long) : CountDownTimer(totalInMilliSecond, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        if (fragment.view == null) return
        fragment.remainingInSecond = millisUntilFinished / 1000
        fragment.enableResend(false)
    }

    override fun onFinish() {
        if (fragment.view == null) return
        fragment.remainingInSecond = 0L
        fragment.enableResend(true)
    }
}
