package com.zaldezo.patient.mvvm.ui.user.account.signup

/**
 * A membership card was added after registration: continue to the main page.
 */
internal class MembershipCallback(private val fragment: RegistrationFragment) : (String) -> Unit {
    override fun invoke(membershipCode: String) {
        fragment.gotoMainPage()
    }
}
