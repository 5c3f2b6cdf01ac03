/*
 * Routes a user through phone verification and missing profile details before returning to the
 * caller. onCreate picks the first screen from the global user profile and the intent extras.
 * Fragments report through the shared UserPhoneActivationViewModel, whose events the activity
 * observes to chain to the profile-info screen or to finish. Every finish path sets RESULT_OK with
 * a bundle saying whether phone entry was skipped, and the companion's isVerificationNeeded lets
 * callers run the same profile checks before launching.
 */
package com.zaldezo.patient.mvvm.ui.user.phone

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable

import com.jaeger.library.StatusBarUtil
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.user.account.update.UserInfoUpdateFragment
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserPhoneActivationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class UserPhoneActivationActivity : BaseLifecycleActivity<UserPhoneActivationViewModel>() {

    companion object {
        /**
         * Both flags are compared with false, so a null profile or a null flag gives false;
         * anonymous=false with phoneVerified=null counts as verified.
         */
        private fun isPhoneNumberUnverified(): Boolean {
            return JioGlobalVariables.INSTANCE.userProfile?.anonymous == false
                    && JioGlobalVariables.INSTANCE.userProfile?.phoneVerified == false
        }

        /**
         * A null profile fails the anonymous check and gives false; otherwise a null or empty dob
         * or gender is enough.
         */
        private fun isUserInfoMissing(): Boolean {
            return JioGlobalVariables.INSTANCE.userProfile?.anonymous == false
                    && (JioGlobalVariables.INSTANCE.userProfile?.dob.isNullOrEmpty() || JioGlobalVariables.INSTANCE.userProfile?.gender.isNullOrEmpty())
        }

        fun isVerificationNeeded(): Boolean {
            return isPhoneNumberUnverified() || isUserInfoMissing()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setTransparent(this)

        // Branch order sets priority: an unverified phone wins unless the intent is for Facebook
        // register, then missing info, then first login. For example, unverified with Facebook
        // register and complete info goes to the Facebook register screen.
        when {
            isPhoneNumberUnverified() && !isComingForFacebookRegister -> openEnterPhoneNumber()
            isUserInfoMissing() -> openEnterUserInfo()
            isComingFromFirstLogin -> openVerifyPhoneNumberForFirstLogin()
            isComingForFacebookRegister -> openEnterPhoneNumberForFacebookRegister()
            else -> openEnterPhoneNumber()
        }
    }

    /**
     * Comparing with true turns missing extras or a null answer into false.
     */
    private val isComingFromFirstLogin: Boolean
        get() = BundleBuilder.isComingFromFirstLogin(intent?.extras) == true

    private val isComingForFacebookRegister: Boolean
        get() = BundleBuilder.isComingForFacebookRegister(intent?.extras) == true

    private fun openEnterPhoneNumber() {

        // Without a PHONE_ACTION value the other cached keys are never read and the default entry
        // screen opens.
        val flag = TransferObjectCache.popObject<Int>(TransferObjectCache.KEYS.PHONE_ACTION)

        if (flag != null) {
            val ref = flag

            // Reset first so that a value from an earlier run is not kept when FORCE_UPDATE_PHONE
            // is absent.
            viewModel.forceUpdatePhone = false
            val forceUpdatePhone = TransferObjectCache.popObject<Boolean>(TransferObjectCache.KEYS.FORCE_UPDATE_PHONE)
            if (forceUpdatePhone != null)
                viewModel.forceUpdatePhone = forceUpdatePhone

            val phoneNumber = TransferObjectCache.popObject<String>(TransferObjectCache.KEYS.PHONE_NUMBER)
            // A cached number skips entry and opens code verification directly; a missing USER_ID
            // becomes 0L and the country may be null.
            if (phoneNumber != null) {

                viewModel.flagRegistration = ref
                val userId: Long = TransferObjectCache.popObject<Long>(TransferObjectCache.KEYS.USER_ID) ?: 0L
                viewModel.userId = userId

                val enterPhoneNumberFragment = UserPhoneVerifyCodeFragment()
                val args = Bundle()
                val phoneCountry: Parcelable? = TransferObjectCache.popObject<Parcelable>(TransferObjectCache.KEYS.PHONE_COUNTRY)
                args.putParcelable(UserPhoneVerifyCodeFragment.PHONE_COUNTRY_OBJECT_KEY, phoneCountry)
                args.putString(UserPhoneVerifyCodeFragment.PHONE_NO_KEY, phoneNumber)
                enterPhoneNumberFragment.arguments = args

                backStack.switchFragment(enterPhoneNumberFragment, true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
                // Returning here keeps the entry fragment from also being pushed.
                return
            }

            backStack.switchFragment(UserPhoneEnterFragment.newInstance(ref), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)

        } else {

            backStack.switchFragment(UserPhoneEnterFragment.newInstance(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)

        }
    }

    private fun openEnterUserInfo() {
        val userInfoUpdateFragment = UserInfoUpdateFragment()
        // Completing the info screen finishes with the skip flag false.
        userInfoUpdateFragment.onCompleted = {
            finishActivityAndReturnResult()
        }
        backStack.switchFragment(userInfoUpdateFragment)

    }

    private fun openVerifyPhoneNumberForFirstLogin() {
        // First login takes the number and country from the intent extras, not from
        // TransferObjectCache.
        val phoneNumber = BundleBuilder.getPhoneNumber(intent?.extras)
        val countryId = BundleBuilder.getPhoneCountryID(intent?.extras)
        val phoneCountryCode = BundleBuilder.getPhoneCountryCode(intent?.extras)
        backStack.switchFragment(UserPhoneVerifyCodeFragment.newInstance(phoneNumber, countryId, true, phoneCountryCode))
    }

    private fun openEnterPhoneNumberForFacebookRegister() {
        backStack.switchFragment(UserPhoneEnterFragment.newInstance2(isComingForFacebookRegister))
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // After the profile refresh, missing dob or gender leads to the info screen; otherwise the
        // activity finishes.
        viewModel.phoneVerificationCompletedEvent.observe(this) {
            BaseViewModel.refreshProfileData()
            if (isUserInfoMissing()) openEnterUserInfo()
            else finishActivityAndReturnResult()
        }

        // Skipping phone entry is the only path that returns the skip flag as true.
        viewModel.skipEnteringPhoneNumberEvent.observe(this) {
            finishActivityAndReturnResult(true)
        }
    }

    private fun finishActivityAndReturnResult(isUserSkippEnteringPhoneNumber: Boolean = false) {
        // The flag is written into the launching intent, which is then returned as result data, so
        // the caller gets back its own extras plus this flag.
        intent?.putExtras(BundleBuilder.createShouldSkipAskingForPhoneNumberBundle(isUserSkippEnteringPhoneNumber))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getViewModelClass(): Class<UserPhoneActivationViewModel> =
            UserPhoneActivationViewModel::class.java
}
