/*
 * Parcelable list item with no fields of its own; a parcel round trip always yields a fresh
 * default instance.
 */
package com.zaldezo.patient.mvvm.model.record.info

import android.os.Parcel
import android.os.Parcelable

import com.zaldezo.patient.mvvm.model.GenericListItemData

class BloodType :GenericListItemData, Parcelable {
    constructor()
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<BloodType> {
        override fun createFromParcel(parcel: Parcel): BloodType {
            // Consumes the int written by writeToParcel so later reads from the same parcel stay
            // aligned.
            parcel.readInt()
            return BloodType()
        }

        override fun newArray(size: Int): Array<BloodType?> {
            return arrayOfNulls(size)
        }
    }
}
