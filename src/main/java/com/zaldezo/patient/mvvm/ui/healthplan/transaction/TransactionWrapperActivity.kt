/*
 * Hosts the reward credit transaction screen: on creation it applies the full-screen dark styling
 * and shows RewardCreditTransactionFragment through the inherited backStack, with
 * HealthPlanViewModel as the base class's view model type.
 */
package com.zaldezo.patient.mvvm.ui.healthplan.transaction

import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithDarkTheme
import com.zaldezo.patient.mvvm.viewModel.healthplan.HealthPlanViewModel

class TransactionWrapperActivity : BaseLifecycleActivity<HealthPlanViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImageFullScreenWithDarkTheme()
        backStack.switchFragment(
            RewardCreditTransactionFragment.newInstance()
        )
    }

    override fun getViewModelClass(): Class<HealthPlanViewModel> =
        HealthPlanViewModel::class.java

}
