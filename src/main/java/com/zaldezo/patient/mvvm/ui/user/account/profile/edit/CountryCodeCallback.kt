package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

/**
 * Receives the phone country list and shows the profile's phone with its country code
 * (PhoneCountryListHandler does the work).
 */
internal typealias CountryCodeCallback = PhoneCountryListHandler
