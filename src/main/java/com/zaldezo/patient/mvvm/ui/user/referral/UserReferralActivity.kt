/*
 * Standalone activity that shows UserReferralFragment full screen with a dark theme. The
 * makeIntent method builds the explicit intent that callers use to start it.
 */
package com.zaldezo.patient.mvvm.ui.user.referral

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithDarkTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class UserReferralActivity : BaseLifecycleActivity<BaseViewModel>() {

  override fun getViewModelClass() = BaseViewModel::class.java

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setImageFullScreenWithDarkTheme()

    // Runs on every onCreate call, and savedInstanceState is not checked first.
    backStack.switchFragment(
      UserReferralFragment.newInstance()
    )
  }

  companion object {
    fun makeIntent(context: Context): Intent {
      return Intent(context, UserReferralActivity::class.java)
    }
  }
}
