/*
 * Hosts the settings screen: on creation the activity applies its full-screen light theme and
 * places SettingFragment on its back stack, and makeIntent builds the intent that starts it.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class SettingsActivity : BaseLifecycleActivity<BaseViewModel>() {

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImageFullScreenWithLightTheme()
        // SettingFragment becomes the first fragment on the activity's back stack, after the theme
        // call above.
        backStack.switchFragment(SettingFragment())
    }

    /**
     * Get the intent to start this activity.
     */
    companion object {
        fun makeIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }
    }
}
