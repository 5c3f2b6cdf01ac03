package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.widget.EditText

import com.zaldezo.base.widget.JioEditTextTextWatcher

import kotlinx.android.synthetic.main.fragment_registration.*

/**
 * Clears an error from a failed submit on each keystroke and re-checks the password rules live,
 * without painting failed rules red.
 */
internal class PasswordTextWatcher(private val fragment: RegistrationFragment, editText: EditText) : JioEditTextTextWatcher(editText) {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        fragment.feps_password_til?.error = null
        fragment.checkPasswordRule(s?.toString() ?: "")
    }
}
