/*
 * Hosts the partner pharmacy introduction screen: makeIntent builds the launching intent, onCreate
 * plays a slide-in transition and places IntroPartnerPharmacyFragment as the first fragment with
 * no fragment animation, and finish plays the reverse slide.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class IntroPartnerPharmacyActivity : BaseLifecycleActivity<BaseViewModel>() {

    companion object {
        fun makeIntent(context: Context): Intent {
            return Intent(context, IntroPartnerPharmacyActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Slides this screen in from the right while the previous one leaves to the left.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out)
        super.onCreate(savedInstanceState)
        backStack.switchFragment(IntroPartnerPharmacyFragment.newInstance(), false, FragmentBackStack.ANIMATION_NONE)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the closing slide mirrors the opening one.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out)
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }
}
