/*
 * Supplies, on each invocation, a new MutableLiveData for a nullable CartOverview that holds no
 * value yet.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartOverview

private object CartOverviewLiveDataInit : () -> MutableLiveData<CartOverview?> {
  override fun invoke(): MutableLiveData<CartOverview?> = MutableLiveData<CartOverview?>()
}
