/*
 * Each call to invoke builds a new MutableLiveData for an Order, empty until a value is set.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.prescription.Order

private object OrderLiveDataFactory : () -> MutableLiveData<Order> {
    override fun invoke(): MutableLiveData<Order> {
        return MutableLiveData()
    }

}
