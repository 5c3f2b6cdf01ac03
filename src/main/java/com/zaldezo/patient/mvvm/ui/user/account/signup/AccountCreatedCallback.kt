package com.zaldezo.patient.mvvm.ui.user.account.signup

/**
 * The new account is signed in (processAfterLogin done): track it and go on to the membership step
 * or the main page.
 */
internal class AccountCreatedCallback(private val fragment: RegistrationFragment) : () -> Unit {
    override fun invoke() {
        fragment.handleOnAccountCreatedSuccessfully()
    }
}
