/*
 * Supplies a new, empty MutableLiveData for a nullable OrderConfirmation each time it is invoked
 * as a function.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.OrderConfirmation

private object CreatedOrderLiveDataInit : () -> MutableLiveData<OrderConfirmation?> {
  override fun invoke(): MutableLiveData<OrderConfirmation?> = MutableLiveData<OrderConfirmation?>()
}
