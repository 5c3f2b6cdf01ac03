/*
 * Forwards a non-null result of linking an anonymous patient account to Facebook into
 * convertFacebookAccount, along with the toggle button and email. A null response is ignored.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.widget.ToggleButtonJio
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse

class ConvertFacebookAccountResultHandler (private val userPersonalTabFragment: UserPersonalTabFragment, private val pButtonJio: ToggleButtonJio, private val email: String) : (DataResponse<LinkAnonymousPatientAccountFBResponse>?) -> Unit {
    override fun invoke(response: DataResponse<LinkAnonymousPatientAccountFBResponse>?) {
        // launch is needed because convertFacebookAccount is a suspend function.
        response?.run { userPersonalTabFragment.launch { userPersonalTabFragment.convertFacebookAccount(this@run, pButtonJio, email)} }
    }
}
