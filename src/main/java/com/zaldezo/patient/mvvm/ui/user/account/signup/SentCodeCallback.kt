package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.app.Dialog

import com.zaldezo.base.util.KeyboardUtils

import kotlinx.android.synthetic.main.fragment_registration.*

/**
 * OK on the "code sent" dialog: the flipper moves to the code page, the resend countdown starts and
 * the keyboard opens on the hidden code field.
 */
internal class SentCodeCallback(private val fragment: RegistrationFragment) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        if (fragment.view == null) return
        fragment.edt_temp?.setText("")
        fragment.nextPage()
        fragment.startCountDownTimer()
        fragment.edt_temp?.let { KeyboardUtils.showDelayKeyboard(it, 500L) }
    }
}
