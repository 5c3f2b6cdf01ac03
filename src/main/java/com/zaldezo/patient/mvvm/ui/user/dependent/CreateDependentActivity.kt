/*
 * Hosts the dependent-creation screen. On creation it applies the full-screen light theme and
 * shows a CreateDependentAccountFragment, handing it the UserProfile taken from
 * TransferObjectCache.
 */
package com.zaldezo.patient.mvvm.ui.user.dependent

import android.os.Bundle
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class CreateDependentActivity : BaseLifecycleActivity<BaseViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImageFullScreenWithLightTheme()
        initEvent()
    }

    /** initialize event */
    internal fun initEvent() {
        val fragment = CreateDependentAccountFragment()
        // Reads the entry cached under USER_PROFILE. The nullable cast means an absent entry gives
        // a null userProfile instead of throwing.
        fragment.userProfile = TransferObjectCache.popObject(TransferObjectCache.KEYS.USER_PROFILE) as UserProfile?
        backStack.switchFragment(fragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
    }

    override fun onPause() {
        super.onPause()
        // Passing 0, 0 turns off the window transition animation whenever this activity pauses.
        overridePendingTransition(0, 0)
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }
}
