package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.widget.ToggleButtonJio
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse

import kotlinx.coroutines.CoroutineScope

/**
 * Launched on the fragment after the anonymous account was converted with Facebook: it runs
 * processAfterLogin for the linked email and then updates the toggle.
 */
internal class LinkAnonymousSuccessCoroutine(private val fragment: UserPersonalTabFragment,
                                             private val response: DataResponse<LinkAnonymousPatientAccountFBResponse>,
                                             private val pButtonJio: ToggleButtonJio) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.afterFacebookLinkSuccess(response, pButtonJio)
    }
}
