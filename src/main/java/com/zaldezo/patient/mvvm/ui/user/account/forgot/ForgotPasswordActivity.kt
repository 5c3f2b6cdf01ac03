/*
 * Hosts the forgot-password flow and picks its first step from the launching intent. With the
 * first-login flag set, it goes straight to phone activation. Otherwise a non-empty "resetToken"
 * extra opens EnterNewPasswordFragment directly, and anything else opens ForgotPasswordFragment,
 * whose phone callback starts activation. A result for request code 6 then opens
 * EnterNewPasswordFragment with the returned token and the first-login flag, or backs out on
 * cancel.
 */
package com.zaldezo.patient.mvvm.ui.user.account.forgot

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zaldezo.patient.gotoPhoneActivation
import com.zaldezo.patient.goToPhoneActivationForFirstLogin
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.user.account.ForgotPasswordFragment
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserForgotPasswordViewModel

class ForgotPasswordActivity : BaseLifecycleActivity<UserForgotPasswordViewModel>() {

    /**
     * Lazy, so the extras are read on first use inside onCreate rather than at construction, when
     * no intent is attached yet.
     */
    private val isComingFromFirstLogin: Boolean? by lazy { BundleBuilder.isComingFromFirstLogin(intent.extras) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isComingFromFirstLogin == true)
            handleComingFromFirstLogin()
        else {
            val resetToken = intent?.getStringExtra("resetToken")
            // An empty token is treated the same as a missing one.
            if (resetToken != null && resetToken.isNotEmpty()) {

                // No first-login flag is passed here, so it defaults to false and success ends in
                // the dialog path.
                fragmentBackStack.switchFragment(EnterNewPasswordFragment.newInstance(intent?.getStringExtra("resetToken") ?: ""))
            } else
                fragmentBackStack.switchFragment(ForgotPasswordFragment().apply {
                    onPhoneEntered = {
                        this@ForgotPasswordActivity.gotoPhoneActivation(1, it, this@ForgotPasswordActivity.viewModel.mInputPhone, this@ForgotPasswordActivity.viewModel.phoneCountry)
                    }
                    // The email path closes the activity without setting a result here.
                    onEmailEntered = {
                        this@ForgotPasswordActivity.finish()
                    }
                })
        }
    }

    private fun handleComingFromFirstLogin() {
        this@ForgotPasswordActivity.goToPhoneActivationForFirstLogin(
            BundleBuilder.getPhoneNumber(intent.extras),
            BundleBuilder.getPhoneCountryID(intent.extras),
            BundleBuilder.getPhoneCountryCode(intent.extras)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            6 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A missing token becomes "", which passes the fragment's null check and
                        // is sent as-is.
                        fragmentBackStack.switchFragment(EnterNewPasswordFragment.newInstance(data?.getStringExtra("resetToken")
                            ?: "",isComingFromFirstLogin))
                    }
                    // A cancelled activation leaves this screen through the normal back handling.
                    Activity.RESULT_CANCELED -> onBackPressed()

                }
            }
        }
    }

    override fun getViewModelClass(): Class<UserForgotPasswordViewModel> {
        return UserForgotPasswordViewModel::class.java
    }
}
