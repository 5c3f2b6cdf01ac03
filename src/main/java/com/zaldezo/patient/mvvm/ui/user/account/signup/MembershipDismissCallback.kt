package com.zaldezo.patient.mvvm.ui.user.account.signup

/**
 * The membership step was skipped: continue to the main page.
 */
internal class MembershipDismissCallback(private val fragment: RegistrationFragment) : () -> Unit {
    override fun invoke() {
        fragment.gotoMainPage()
    }
}
