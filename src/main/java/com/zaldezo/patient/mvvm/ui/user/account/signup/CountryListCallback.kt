package com.zaldezo.patient.mvvm.ui.user.account.signup

import kotlinx.android.synthetic.main.fragment_registration.*

/**
 * A new country was picked: the prefix shows its code and the number typed for the old country is
 * cleared.
 */
internal class CountryListCallback(private val fragment: RegistrationFragment) : () -> Unit {
    override fun invoke() {
        fragment.feps_phone_tv?.text = "+" + fragment.phoneNoTextWatcher?.phoneCountry?.phoneCountryCode
        fragment.feps_phone_edt?.setText("")
    }
}
