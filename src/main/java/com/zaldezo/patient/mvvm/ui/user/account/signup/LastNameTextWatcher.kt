package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.text.Editable
import android.widget.EditText

import com.zaldezo.base.widget.JioEditTextTextWatcher

import kotlinx.android.synthetic.main.fragment_registration.*

/**
 * Keeps the view model's last name in step with the field and clears its error once typed.
 */
internal class LastNameTextWatcher(private val fragment: RegistrationFragment, editText: EditText) : JioEditTextTextWatcher(editText) {
    override fun afterTextChanged(s: Editable) {
        super.afterTextChanged(s)
        fragment.viewModel.userLastName = s.toString().trim()
        if (s.isNotEmpty()) {
            fragment.edtLastNameInputLayout?.error = null
            fragment.edtLastNameInputLayout?.isErrorEnabled = false
        }
    }
}
