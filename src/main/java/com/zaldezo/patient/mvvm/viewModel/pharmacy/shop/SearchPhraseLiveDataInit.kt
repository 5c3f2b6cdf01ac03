/*
 * Supplies a fresh MutableLiveData holding a nullable String, with no value set yet.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData

private object SearchPhraseLiveDataInit : () -> MutableLiveData<String?> {
  override fun invoke(): MutableLiveData<String?> = MutableLiveData<String?>()
}
