/*
 * Hosts the pharmacy home screen as a full-screen activity. onCreate applies the light full-screen
 * style, adds the stable-layout flag and sets the slide-in transition before the base setup runs,
 * then places PharmacyHomeFragment as the first fragment. finish plays the reverse slide so
 * closing mirrors opening, and makeIntent builds the explicit intent used to start it.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class PharmacyHomeActivity : BaseLifecycleActivity<BaseViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setImageFullScreenWithLightTheme()
        val window = window
        if (window != null) {
            val view = window.decorView
            // OR keeps the flags the full-screen helper already set instead of replacing them.
            view.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // Animation when open the screen
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out)
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the base setup is done first; ANIMATION_NONE leaves the
        // activity slide as the only visible transition.
        backStack.switchFragment(PharmacyHomeFragment(), false, FragmentBackStack.ANIMATION_NONE)
    }

    override fun getViewModelClass(): Class<BaseViewModel> =
        BaseViewModel::class.java

    override fun finish() {
        super.finish()
        // Set after super.finish so this exit animation replaces the default one for the closing
        // activity.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out)
    }

    companion object {
        fun makeIntent(context: Context): Intent {
            return Intent(context, PharmacyHomeActivity::class.java)
        }
    }
}
