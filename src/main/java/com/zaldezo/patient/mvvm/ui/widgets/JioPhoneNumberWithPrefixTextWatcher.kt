/*
 * Keeps a country-code prefix such as " (+34) " in front of a phone field. setPhoneCountry swaps
 * the prefix and re-enters the typed digits. afterTextChanged strips the prefix, passes the rest
 * to the base watcher, then puts the prefix back in front.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.text.Editable
import android.widget.EditText

import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.patient.share.utils.JioStringUtils

open class JioPhoneNumberWithPrefixTextWatcher(mEditText: EditText) : JioPhoneNumberTextWatcher(mEditText) {

    var prefix: String = ""

    override fun setPhoneCountry(phoneCountry: PhoneCountry) {
        super.setPhoneCountry(phoneCountry)
        // The old prefix is removed before prefix is reassigned, so digits already typed carry
        // over to the new country.
        val s = JioStringUtils.normalizePhoneNumber(mEditText.text.toString().removePrefix(prefix).trim().toString())
        prefix = " (+" + phoneCountry.phoneCountryCode + ") "
        // While isIgnoreCheck is set, afterTextChanged returns at once for the clear; the setText
        // below runs it normally, which adds the new prefix.
        isIgnoreCheck = true
        mEditText.text.clear()
        isIgnoreCheck = false
        mEditText.setText(s)
    }

    override fun afterTextChanged(s: Editable) {
        if (isIgnoreCheck) {
            return
        }
        if (prefix.isEmpty()) {
            super.afterTextChanged(s)
            return
        }
        if (s.contains(prefix)) {
            mIgnoreCheck = true
            val subSequence = s.toString().replaceFirst(prefix, "")
            s.clear()
            s.append(subSequence)
            mIgnoreCheck = false

        }
        else if (textBeforeChange.contains(prefix)) {
            // The prefix was present before this edit but is gone now, so the user deleted into
            // it; the whole field is emptied.
            mIgnoreCheck = true
            s.clear()
            mIgnoreCheck = false
        }
        if (s.length >= 3) {
            super.afterTextChanged(s)
        }
        mIgnoreCheck = true
        val text = s.toString()
        s.clear()
        s.append(prefix)
        s.append(text)
        mIgnoreCheck = false
    }
}
