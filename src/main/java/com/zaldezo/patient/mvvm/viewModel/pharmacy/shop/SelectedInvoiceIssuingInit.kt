/*
 * Supplies a fresh MutableLiveData for a nullable CheckoutInvoiceIssuing, which holds nothing
 * until a caller sets a value.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutInvoiceIssuing

private object SelectedInvoiceIssuingInit : () -> MutableLiveData<CheckoutInvoiceIssuing?> {
  override fun invoke(): MutableLiveData<CheckoutInvoiceIssuing?> =
      MutableLiveData<CheckoutInvoiceIssuing?>()
}
