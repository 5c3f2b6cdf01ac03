/*
 * Holds the delivery, customer, payment and optional VAT fields of an order request, mapped to
 * JSON keys by Gson annotations, and flattens them into an Android Parcel. writeToParcel and the
 * Parcel constructor must visit the fields in the same order: eleven strings, latitude, longitude,
 * four more strings, then vatInfo. CREATOR calls that constructor when the system rebuilds the
 * object, so any added or reordered field has to change both methods together.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutInvoiceIssuing
import kotlinx.parcelize.parcelableCreator

data class MomoPaymentOrderRequest(

    @SerializedName("address")
    val address: String? = null,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("deliveryNote")
    val deliveryNote: String? = null,

    @SerializedName("entryInstruction")
    val entryInstruction: String? = null,

    @SerializedName("cartID")
    val cartID: String? = null,

    @SerializedName("userID")
    val userID: String? = null,

    @SerializedName("customerName")
    val customerName: String? = null,

    @SerializedName("token")
    val  token: String? = null,

    @SerializedName("customerPhone")
    val customerPhone: String? = null,

    @SerializedName("customerEmail")
    val customerEmail: String? = null,

    @SerializedName("district")
    val district: String? = null,

    @SerializedName("latitude")
    val latitude: Double? = null,

    @SerializedName("longitude")
    val longitude: Double? = null,

    @SerializedName("referralCode")
    val referralCode: String? = null,

    @SerializedName("paymentMethod")
    val paymentMethod: String? = null,

    @SerializedName("paymentMethodNonce")
    val paymentMethodNonce: String? = null,

    @SerializedName("fromSource")
    val fromSource: String? = null,

    @SerializedName("vatInfo")
    val vatInfo: CheckoutInvoiceIssuing? = null

) : Parcelable {
    /**
     * Reads positionally, so each argument lines up with one write in writeToParcel. A Double is
     * read only after a nonzero flag, and a zero flag yields null without reading a value,
     * matching the writer, which skips it. For example, a null latitude and a longitude of 10.5
     * are read as int 0, then int 1 and double 10.5.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcelableCreator<CheckoutInvoiceIssuing>().createFromParcel(parcel) else null
    )

    /**
     * writeString accepts null, so the nullable strings need no flag of their own; only the two
     * Doubles and vatInfo carry an explicit int marker.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(city)
        parcel.writeString(deliveryNote)
        parcel.writeString(entryInstruction)
        parcel.writeString(cartID)
        parcel.writeString(userID)
        parcel.writeString(customerName)
        parcel.writeString(token)
        parcel.writeString(customerPhone)
        parcel.writeString(customerEmail)
        parcel.writeString(district)
        // Nullable values are written as a presence flag followed by the value
        if (latitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        }
        if (longitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        }
        parcel.writeString(referralCode)
        parcel.writeString(paymentMethod)
        parcel.writeString(paymentMethodNonce)
        parcel.writeString(fromSource)
        if (vatInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields inline, right after the 1 flag, and the
            // constructor reads them back through the CheckoutInvoiceIssuing creator.
            vatInfo.writeToParcel(parcel, flags)
        }
    }

    /**
     * Zero reports that the flattened data holds no special object kinds, such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MomoPaymentOrderRequest> {
        override fun createFromParcel(parcel: Parcel): MomoPaymentOrderRequest {
            return MomoPaymentOrderRequest(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<MomoPaymentOrderRequest?> {
            return arrayOfNulls(size)
        }
    }

}
