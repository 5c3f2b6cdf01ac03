/*
 * Parcelable service entry holding a note, name, icon URL, an optional list of item strings and a
 * mutable expanded flag. writeToParcel and the Parcel constructor agree on that field order, and
 * MobileContent embeds each entry in its own parcel.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import android.os.Parcel
import android.os.Parcelable

data class Services(
    val note: String? = null,
    val name: String? = null,
    val iconUrl: String? = null,
    val items: ArrayList<String>? = null,
    var expanded: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(note)
        parcel.writeString(name)
        parcel.writeString(iconUrl)
        parcel.writeStringList(items)
        // The Boolean travels as an int, 1 for true and 0 for false. The constructor treats any
        // nonzero value as true.
        parcel.writeInt(if (expanded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Services> {
        override fun createFromParcel(parcel: Parcel): Services {
            return Services(parcel)
        }

        override fun newArray(size: Int): Array<Services?> {
            return arrayOfNulls(size)
        }
    }
}
