/*
 * Host activity for profile editing, with BaseViewModel as its view model. After base setup it
 * applies a full-screen light image theme and switches its back stack to a new
 * UserProfileOverviewFragment.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.os.Bundle

import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class UserProfileEditorActivity: BaseLifecycleActivity<BaseViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setImageFullScreenWithLightTheme()

        backStack.switchFragment(UserProfileOverviewFragment())
    }

    override fun getViewModelClass() = BaseViewModel::class.java

}
