/*
 * Supplies, when invoked, a fresh MutableLiveData for a nullable CartDetail, starting with no
 * value set.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartDetail

private object CartDetailLiveDataInit : () -> MutableLiveData<CartDetail?> {
  override fun invoke(): MutableLiveData<CartDetail?> = MutableLiveData<CartDetail?>()
}
