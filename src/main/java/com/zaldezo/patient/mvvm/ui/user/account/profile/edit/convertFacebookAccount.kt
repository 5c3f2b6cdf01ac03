/*
 * Applies the server's answer to converting an anonymous patient account to Facebook. On failure
 * it alerts the user and leaves the toggle off. On success it hands off to processAfterLogin with
 * a ProcessAfterLoginHandler and turns the toggle on. Either way the button is re-enabled.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.content.DialogInterface
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.widget.ToggleButtonJio
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.user.account.OptionalLoginDialogFragment
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse

suspend fun UserPersonalTabFragment.convertFacebookAccount(response: DataResponse<LinkAnonymousPatientAccountFBResponse>,
                                                             pButtonJio: ToggleButtonJio, email: String) {
    with(response) {
        if (!success) {
            // The comparison ignores case. A null message fails it and falls through to the plain
            // alert.
            if ("EMAIL_EXIST".equals(message, ignoreCase = true)) {
                // The positive button leads back to the login options
                DialogUtils.getAlertDialog(context,
                        R.string.facebook_account_is_email_existed,
                        R.string.facebook_account_is_email_existed_back_to_login,
                        R.string.alert_dismiss_button) { dialogInterface, i ->
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        val dialog = OptionalLoginDialogFragment.newInstance()
                        dialog.safeShow(childFragmentManager)
                    }
                    dialogInterface.dismiss()
                }.show()
            } else {
                showAlert(message)
            }
            pButtonJio.setToggleState(false)
            pButtonJio.setEnabled(true)
        } else {
            // Guards requireContext, which throws when the fragment has no context. The toggle is
            // still turned on below even if the login step is skipped.
            if (context != null) {
                viewModel.processAfterLogin(requireContext(), email, ProcessAfterLoginHandler(this@convertFacebookAccount))
            }
            pButtonJio.setToggleState(true)
            pButtonJio.setEnabled(true)
        }
    }
}
