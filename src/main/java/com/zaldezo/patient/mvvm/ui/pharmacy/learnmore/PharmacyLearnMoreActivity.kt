/*
 * Hosts PharmacyLearnMoreFragment with slide transitions on the way in and out. onCreate puts the
 * fragment in with no fragment animation, so only the activity slide is seen. makeIntent builds
 * the launch intent.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.learnmore

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class PharmacyLearnMoreActivity: BaseLifecycleActivity<BaseViewModel>() {
    companion object {
        fun makeIntent(context: Context): Intent {
            return Intent(context, PharmacyLearnMoreActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This call runs before super.onCreate so the right-in and left-out slide applies to this
        // activity opening.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out)
        super.onCreate(savedInstanceState)
        backStack.switchFragment(PharmacyLearnMoreFragment(), false, FragmentBackStack.ANIMATION_NONE)
    }

    override fun onPause() {
        super.onPause()
        // isFinishing separates closing from being covered by another screen, so the reverse slide
        // plays only when the activity is leaving.
        if (isFinishing) {
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out)
        }
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }
}
