package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import kotlinx.coroutines.CoroutineScope

/**
 * Launched before unlinking Facebook from an account without a verified phone: it authenticates
 * and opens the phone change, whose result (request code 13) runs the stored unlink action.
 */
internal class UnlinkVerifyCoroutine(private val fragment: UserPersonalTabFragment) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.checkUnlinkFacebookAccountAuth()
    }
}
