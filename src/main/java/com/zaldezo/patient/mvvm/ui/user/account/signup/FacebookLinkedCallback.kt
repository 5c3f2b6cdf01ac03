package com.zaldezo.patient.mvvm.ui.user.account.signup

/**
 * The anonymous account was linked to Facebook and signed in. A Facebook sign-up has no verified
 * phone yet, so the phone check decides between phone activation and finishing the registration.
 */
internal class FacebookLinkedCallback(private val fragment: RegistrationFragment) : () -> Unit {
    override fun invoke() {
        fragment.checkIfPhoneNumberIsVerified()
    }
}
