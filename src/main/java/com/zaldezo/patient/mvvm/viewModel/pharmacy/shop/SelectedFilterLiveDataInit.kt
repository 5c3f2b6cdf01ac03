/*
 * Supplies, each time it is invoked, a new MutableLiveData for a nullable SelectedFilter with no
 * value.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedFilter

private object SelectedFilterLiveDataInit : () -> MutableLiveData<SelectedFilter?> {
  override fun invoke(): MutableLiveData<SelectedFilter?> = MutableLiveData<SelectedFilter?>()
}
