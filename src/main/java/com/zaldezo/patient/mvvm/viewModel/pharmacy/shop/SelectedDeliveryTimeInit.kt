/*
 * Supplies a new MutableLiveData for an optional pair of a TimeInfo and a String, left without a
 * value on creation.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.TimeInfo
import kotlin.Pair

private object SelectedDeliveryTimeInit : () -> MutableLiveData<Pair<TimeInfo, String>?> {
  override fun invoke(): MutableLiveData<Pair<TimeInfo, String>?> = MutableLiveData<Pair<TimeInfo,
      String>?>()
}
