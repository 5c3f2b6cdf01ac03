/*
 * Parcelable payment entry made of a name, type and icon URL, all nullable strings, written and
 * read as three strings in the same fixed order.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import android.os.Parcel
import android.os.Parcelable

data class Payments(
    val name: String? = null,
    val type: String? = null,
    val iconUrl: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * MobileContent writes each payment with this method and reads it back via CREATOR, so this
     * order is also part of that parcel's layout.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(iconUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Payments> {
        override fun createFromParcel(parcel: Parcel): Payments {
            return Payments(parcel)
        }

        override fun newArray(size: Int): Array<Payments?> {
            return arrayOfNulls(size)
        }
    }
}
