/*
 * Runs the phone-number change flow: on creation it shows a ChangePhoneNumberFragment, handing it
 * a SocialLoginResult from TransferObjectCache when one is there. Fragments report through the
 * shared UserPhoneActivationViewModel, and the activity closes with RESULT_OK once that view model
 * signals that phone verification is complete.
 */
package com.zaldezo.patient.mvvm.ui.user.phone

import android.app.Activity
import android.os.Bundle

import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserPhoneActivationViewModel
import com.zaldezo.patient.share.entity.models.SocialLoginResult

class ChangePhoneActivity : BaseLifecycleActivity<UserPhoneActivationViewModel>() {

    override fun observeLiveData() {
        super.observeLiveData()
        // Success sets RESULT_OK with no data intent, so the caller learns only that the change
        // succeeded.
        viewModel.phoneVerificationCompletedEvent.observe(this) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getViewModelClass(): Class<UserPhoneActivationViewModel> =
            UserPhoneActivationViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val socialLoginResult = TransferObjectCache.popObject<SocialLoginResult>(TransferObjectCache.KEYS.PHONE_SOCIAL_RESULT_MODE)
        // A null cache entry selects a fragment without social login data; both branches push with
        // the same animation.
        if (socialLoginResult != null) {
            val changePhoneNumberFragment = ChangePhoneNumberFragment.newInstance()
            changePhoneNumberFragment.socialLoginResult = socialLoginResult
            backStack.switchFragment(changePhoneNumberFragment, true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
        } else backStack.switchFragment(ChangePhoneNumberFragment.newInstance(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
    }
}
