/*
 * Supplies a MutableLiveData for a CheckoutRecipient that starts filled rather than empty.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutRecipient
import com.zaldezo.patient.share.data.global.JioGlobalVariables

private object SelectedRecipientInit : () -> MutableLiveData<CheckoutRecipient?> {
  override fun invoke(): MutableLiveData<CheckoutRecipient?> = MutableLiveData<CheckoutRecipient?>().apply{
      // The starting value takes the global user profile's fullNameWithFallback and mobilePhone,
      // read afresh on each invocation.
      value =  CheckoutRecipient(JioGlobalVariables.INSTANCE.userProfile.fullNameWithFallback, JioGlobalVariables.INSTANCE.userProfile.mobilePhone)}
}
