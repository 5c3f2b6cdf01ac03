/*
 * Holds only two LiveData, a Pair of Ints for health plan scrolling and an Int for reward credit
 * scrolling, for observers to share.
 */
package com.zaldezo.patient.mvvm.viewModel.healthplan

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class HealthPlanViewModel(application: Application) : BaseViewModel(application) {
    val onHealthPlanScrollLiveData: MutableLiveData<Pair<Int, Int>> by lazy { MutableLiveData<Pair<Int, Int>>() }
    val onRewardCreditScrollLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
}
