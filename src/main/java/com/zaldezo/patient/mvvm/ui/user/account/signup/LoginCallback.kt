package com.zaldezo.patient.mvvm.ui.user.account.signup

/**
 * The Facebook account already belonged to a user, who is now signed in: leave registration for
 * the main page.
 */
internal class LoginCallback(private val fragment: RegistrationFragment) : () -> Unit {
    override fun invoke() {
        fragment.gotoMainPage()
    }
}
