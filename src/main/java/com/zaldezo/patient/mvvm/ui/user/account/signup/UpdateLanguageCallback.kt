package com.zaldezo.patient.mvvm.ui.user.account.signup

import com.zaldezo.patient.restartApplication

/**
 * Runs once the other language is saved: the app restarts so every screen is shown in it.
 */
internal class UpdateLanguageCallback(private val fragment: RegistrationFragment) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        fragment.restartApplication()
    }
}
