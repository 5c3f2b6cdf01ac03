package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.text.Editable
import android.widget.EditText

import com.zaldezo.base.widget.JioEditTextTextWatcher

import kotlinx.android.synthetic.main.fragment_registration.*

/**
 * Email is optional: an empty field clears the stored email. Any edit clears the invalid-email
 * error, which localCheckAndAlert sets again on submit if still needed.
 */
internal class EmailTextWatcher(private val fragment: RegistrationFragment, editText: EditText) : JioEditTextTextWatcher(editText) {
    override fun afterTextChanged(s: Editable) {
        super.afterTextChanged(s)
        val email = s.toString().trim()
        fragment.viewModel.userEmail = if (email.isEmpty()) null else email
        fragment.edtEmailInputLayout?.error = null
        fragment.edtEmailInputLayout?.isErrorEnabled = false
    }
}
