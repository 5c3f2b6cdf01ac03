/*
 * Carries an optional invoice-issuing object for a cash order across Android Parcel boundaries.
 * The secondary constructor reads back exactly what writeToParcel writes, and CREATOR routes all
 * unparcelling through that constructor.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.cash

import android.os.Parcel
import android.os.Parcelable

import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutInvoiceIssuing
import kotlinx.parcelize.parcelableCreator

data class CashPaymentOrderRequest(

    val invoiceVAT: CheckoutInvoiceIssuing? = null

) : Parcelable {
    /**
     * Reads the int flag first. A 0 means there is no invoice; any other value means the invoice
     * bytes follow and are read by the CheckoutInvoiceIssuing creator.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcelableCreator<CheckoutInvoiceIssuing>().createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag, then the invoice itself
        if (invoiceVAT == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            invoiceVAT.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashPaymentOrderRequest> {
        override fun createFromParcel(parcel: Parcel): CashPaymentOrderRequest {
            return CashPaymentOrderRequest(parcel)
        }

        override fun newArray(size: Int): Array<CashPaymentOrderRequest?> {
            return arrayOfNulls(size)
        }
    }
}
