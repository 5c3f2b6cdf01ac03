/*
 * Hosts NearestPartnerPharmacyFragment on the back stack with slide-in and slide-out transitions.
 * It relays results for request code 999 to that fragment. A cancel clears the fragment's
 * pending-directions wait. An OK either resumes directions to the remembered item or retries the
 * current location lookup.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class NearestPartnerPharmacyActivity : BaseLifecycleActivity<BaseViewModel>() {

    companion object {
        fun makeIntent(context: Context): Intent {
            return Intent(context, NearestPartnerPharmacyActivity::class.java)
        }
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the enter animation applies to this launch.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out)
        super.onCreate(savedInstanceState)
        backStack.switchFragment(NearestPartnerPharmacyFragment.newInstance(), false, FragmentBackStack.ANIMATION_NONE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Result handling only acts when the current back-stack fragment is a
            // NearestPartnerPharmacyFragment; otherwise the cast yields null and nothing happens.
            requestCode == 999 && resultCode == Activity.RESULT_CANCELED -> {
                (backStack.getCurrentFragment() as? NearestPartnerPharmacyFragment)?.apply {
                    clearWaitingGPSToStartDirections()
                }
            }
            requestCode == 999 && resultCode == Activity.RESULT_OK -> {
                (backStack.getCurrentFragment() as? NearestPartnerPharmacyFragment)?.apply {
                    if (isWaitingGPSToStartDirections) {
                        // If directions were pending but no target item is remembered, the wait is
                        // cleared instead of left hanging.
                        currentEndItemDirection?.let {
                            checkAndStartDirectionsWithPermissionCheck(it)
                        } ?: run {
                            clearWaitingGPSToStartDirections()
                        }
                    } else {
                        // No directions were pending, so the OK retries the location lookup
                        // through its permission-checked entry point.
                        tryToGetCurrentLocationWithPermissionCheck()
                    }
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so the reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out)
    }
}
