/*
 * Hosts a tracking screen. On creation, the activity switches to a full-screen light theme. It
 * then reads a grant list, a user ID and a dependent flag from its launching intent and shows a
 * single fragment built from them.
 */
package com.zaldezo.patient._US.fragments.home.tracking

import android.os.Bundle
import com.zaldezo.patient.share.entity.models.halo.GrantItem
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.nonUS.fragments.profile.tracking.NonUSTrackingFragment

class TrackingActivity : BaseLifecycleActivity<BaseViewModel>() {

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImageFullScreenWithLightTheme()
        // If the intent carries no extras, the grant list is passed as null, userID becomes 0 and
        // isDependent becomes false.
        backStack.switchFragment(
                NonUSTrackingFragment.newInstance(intent?.extras?.getParcelableArrayList<GrantItem>("grantList"),
                        intent?.extras?.getLong("userID")?:0L, intent?.extras?.getBoolean("isDependent") ?: false)
        )
    }
}
