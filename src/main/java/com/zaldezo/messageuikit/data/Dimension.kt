package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Pixel size of an attachment, width by height. Parcelled as two ints in that order.
 */
data class Dimension(
    var width: Int = 0,
    var height: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Dimension> {
        override fun createFromParcel(parcel: Parcel): Dimension {
            return Dimension(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Dimension?> {
            return arrayOfNulls(size)
        }
    }
}
