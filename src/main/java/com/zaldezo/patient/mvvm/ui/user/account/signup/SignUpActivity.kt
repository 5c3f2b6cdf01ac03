/*
 * Hosts the sign-up flow and picks its first fragment once the view model answers an
 * anonymous-user request made in onCreate. The observer checks stored deeplink data for both
 * utm_phone and utm_campaign values. When both are present, it validates them through the view
 * model: a non-null response opens ExistPhoneRegistrationFragment, while a null response closes
 * the activity, and both keys are removed from the preferences. Otherwise handleNextStep builds a
 * RegistrationFragment from the intent extras.
 */
package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.graphics.PixelFormat
import android.os.Bundle
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserRegistrationViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class SignUpActivity : BaseLifecycleActivity<UserRegistrationViewModel>() {

    override fun getViewModelClass(): Class<UserRegistrationViewModel> =
            UserRegistrationViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {

        // Set ahead of super.onCreate, so the translucent format is applied before any base setup
        // runs.
        window.setFormat(PixelFormat.TRANSLUCENT)

        super.onCreate(savedInstanceState)

        // Called after super.onCreate, so viewModel is used only once base setup has run.
        initEvent()
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // The emitted value itself is ignored; each emission only triggers the routing decision
        // below.
        viewModel.registerAnonymousResponseLiveData.observe(this) {

            val data = JioAppPreferences.INSTANCE.deeplinkData
            if (data != null) {

                val marketingPhoneNo = data["utm_phone"]
                val marketingPhoneCountryId = data["utm_campaign"]

                // Both values must be non-null and non-empty; if only one is present, the deeplink
                // is ignored and the normal registration path runs.
                if (!marketingPhoneNo.isNullOrEmpty() && !marketingPhoneCountryId.isNullOrEmpty()
                ) {
                    viewModel.validateOfflineEvent(
                        marketingPhoneNo,
                        marketingPhoneCountryId
                    ) { response ->
                        if (response != null) {
                            backStack.switchFragment(ExistPhoneRegistrationFragment().apply {
                                this.marketingPhoneNo = marketingPhoneNo
                                // If the response has no data or no phoneCountryID, -1 is passed.
                                this.marketingPhoneCountryId = response.data?.phoneCountryID ?: -1
                            }, true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
                        } else {
                            finish()
                        }
                    }
                    //clear
                    JioAppPreferences.INSTANCE.removeDeeplinkData("utm_phone")
                    JioAppPreferences.INSTANCE.removeDeeplinkData("utm_campaign")
                    // Skips handleNextStep, so the deeplink path and the normal path never both
                    // switch fragments for one emission.
                    return@observe
                }
            }

            handleNextStep()
        }
    }

    private fun handleNextStep() {
        val isForFacebook = BundleBuilder.isComingForFacebookRegister(intent.extras)
        // isForFacebook may be null; null and false both take the else branch.
        if (isForFacebook == true) {
            backStack.switchFragment(RegistrationFragment.newInstance(isForFacebook))
        } else {

            val isReturnable = BundleBuilder.shouldReturnToPreviousActivity(intent.extras)

            val phone = BundleBuilder.getPhoneNumber(intent.extras)
            val phoneCountryId = BundleBuilder.getPhoneCountryID(intent.extras)

            backStack.switchFragment(
                RegistrationFragment.newInstance(
                    isReturnable,
                    phone,
                    phoneCountryId
                )
            )
        }
    }

    /**
     * Passing 0 for both animations turns off the transition animation whenever the activity
     * pauses.
     */
    override fun onPause() {
        super.onPause()
        //disable transition animation
        overridePendingTransition(
            0,
            0
        )
    }

    internal fun initEvent() {
        viewModel.requestAnAnonymousUser()
    }
}
