/*
 * After a successful link response, passes the response's email and a FacebookLinkResultHandler to
 * the view model's after-login processing. If the fragment has no context, it returns without
 * doing anything.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.widget.ToggleButtonJio
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse

internal suspend fun UserPersonalTabFragment.afterFacebookLinkSuccess(response: DataResponse<LinkAnonymousPatientAccountFBResponse>, pButtonJio: ToggleButtonJio) {
    val cxt = context ?: return
    viewModel.processAfterLogin(cxt, response.data.email, FacebookLinkResultHandler(pButtonJio, this))
}
