package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.widget.EditText

import com.zaldezo.base.widget.JioPhoneNumberTextWatcher

/**
 * Formats the registration phone field for the selected country (the work is done by
 * JioPhoneNumberTextWatcher once a country is set).
 */
internal class PhoneNumberTextWatcher(editText: EditText) : JioPhoneNumberTextWatcher(editText)
