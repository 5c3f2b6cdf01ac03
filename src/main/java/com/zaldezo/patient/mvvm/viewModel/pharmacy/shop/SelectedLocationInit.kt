/*
 * Supplies a new MutableLiveData for a nullable CheckoutLocation, holding no value until one is
 * set.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutLocation

private object SelectedLocationInit : () -> MutableLiveData<CheckoutLocation?> {
  override fun invoke(): MutableLiveData<CheckoutLocation?> = MutableLiveData<CheckoutLocation?>()
}
