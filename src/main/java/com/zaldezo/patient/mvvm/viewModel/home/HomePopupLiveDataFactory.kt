/*
 * Each call to invoke builds a new MutableLiveData for a HomePopup, which holds no value until one
 * is set.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.home.popup.HomePopup

private object HomePopupLiveDataFactory : () -> MutableLiveData<HomePopup> {
    override fun invoke(): MutableLiveData<HomePopup> {
        return MutableLiveData()
    }
}
