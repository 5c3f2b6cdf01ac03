/*
 * Phone text watcher whose constructor casts the given view to AppCompatEditText, so any other
 * view type throws. Edits pass straight to the base watcher.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.text.Editable
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.zaldezo.base.widget.JioPhoneNumberTextWatcher

class PhoneInputTextWatcher(view: View): JioPhoneNumberTextWatcher(view as AppCompatEditText) {
    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
    }
}
