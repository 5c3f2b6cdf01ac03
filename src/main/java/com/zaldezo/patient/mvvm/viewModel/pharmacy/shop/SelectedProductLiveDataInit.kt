/*
 * Supplies a new MutableLiveData for a nullable SelectedProduct, left empty until a caller assigns
 * one.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedProduct

private object SelectedProductLiveDataInit : () -> MutableLiveData<SelectedProduct?> {
  override fun invoke(): MutableLiveData<SelectedProduct?> = MutableLiveData<SelectedProduct?>()
}
