package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.text.Editable
import android.text.TextWatcher

/**
 * The code is typed into the hidden edt_temp. Each change spreads its characters across the four
 * boxes, and four characters start the verification.
 */
internal class EditTempTextWatcher(private val fragment: RegistrationFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.initInvitationCode(s?.toString() ?: "")
    }

    override fun afterTextChanged(s: Editable?) {}
}
