/*
 * Parcelable bundle of three optional lists (Insurances, Payments, Services) plus an optional
 * description string. Each list is written as a presence flag, then a size, then its elements back
 * to back through each element's own writeToParcel. The Parcel constructor decodes them in the
 * same order and then reads the trailing string.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class MobileContent(
    val insurances: ArrayList<Insurances>? = null,
    val payments: ArrayList<Payments>? = null,
    val services: ArrayList<Services>? = null,
    val insuranceDescription: String? = null
) : Parcelable {
    // Each list is preceded by a presence flag (0 = null) and then its size.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<Insurances>(size).apply {
                // Insurances is rebuilt through the kotlinx.parcelize parcelableCreator lookup
                // rather than a direct CREATOR reference. Either way, it must consume exactly the
                // bytes its writeToParcel produced, or every later read shifts.
                repeat(size) { add(parcelableCreator<Insurances>().createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<Payments>(size).apply {
                repeat(size) { add(Payments.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<Services>(size).apply {
                repeat(size) { add(Services.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.readString()
    ) {
    }

    /**
     * Write order must mirror the constructor's reads: insurances, payments, services, then the
     * description. An empty list writes 1 then 0 and comes back as an empty list, not null. For
     * example, two payments write 1 and 2, then six strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val insurances = this.insurances
        if (insurances == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(insurances.size)
            for (insurance in insurances) {
                insurance.writeToParcel(parcel, flags)
            }
        }
        val payments = this.payments
        if (payments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(payments.size)
            for (payment in payments) {
                payment.writeToParcel(parcel, flags)
            }
        }
        val services = this.services
        if (services == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(services.size)
            for (service in services) {
                service.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(insuranceDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MobileContent> {
        override fun createFromParcel(parcel: Parcel): MobileContent {
            return MobileContent(parcel)
        }

        override fun newArray(size: Int): Array<MobileContent?> {
            return arrayOfNulls(size)
        }
    }
}
