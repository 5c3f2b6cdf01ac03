/*
 * Supplies a new MutableLiveData for a nullable SelectPaymentTypeEnum, so no payment type is held
 * until a value is set.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum

private object SelectedPaymentTypeLiveDataInit : () -> MutableLiveData<SelectPaymentTypeEnum?> {
  override fun invoke(): MutableLiveData<SelectPaymentTypeEnum?> =
      MutableLiveData<SelectPaymentTypeEnum?>()
}
