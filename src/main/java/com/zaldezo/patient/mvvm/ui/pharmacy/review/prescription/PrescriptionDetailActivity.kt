/*
 * Hosts the prescription detail screen. On creation it applies the full-screen light theme, reads
 * a prescription ID from the launching intent's extras, and shows a PrescriptionDetailFragment for
 * it. After the fragment is switched in, it clears the stored deeplink data under the "action" and
 * "id" keys.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription

import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class PrescriptionDetailActivity: BaseLifecycleActivity<BaseViewModel>() {
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setImageFullScreenWithLightTheme()
        // The variable is named orderId, but it holds the value returned by getPrescriptionID.
        val orderId = BundleBuilder.getPrescriptionID(intent.extras)
        backStack.switchFragment(PrescriptionDetailFragment.newInstance(orderId))
        JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
    }
}
