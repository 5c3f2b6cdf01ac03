/*
 * Attribute is a Parcelable type/value pair whose value may be any type the platform Parcel can
 * write as a generic value.
 */
package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable

class Attribute(
    var type: String? = null,
    var data: Any? = null
) : Parcelable {
    /**
     * readValue reads back the type tag that writeValue stored and uses this class's loader to
     * rebuild Parcelable values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Attribute::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeValue(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attribute> {
        override fun createFromParcel(parcel: Parcel): Attribute {
            return Attribute(parcel)
        }

        override fun newArray(size: Int): Array<Attribute?> {
            return arrayOfNulls(size)
        }
    }
}
