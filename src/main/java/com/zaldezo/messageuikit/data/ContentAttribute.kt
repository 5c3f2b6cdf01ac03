/*
 * ContentAttribute is a Parcelable bundle of Attribute items, a deleted flag and an external
 * creation time string. The list is written as a presence flag, a count, then each Attribute
 * inline. The nullable Boolean is written as a presence flag followed by 1 or 0. The constructor
 * reads the same sequence back.
 */
package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable

class ContentAttribute(
    var items: ArrayList<Attribute>? = null,
    var deleted: Boolean? = null,
    var external_created_at: String? = null
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else {
            // The count written before the items sizes the list: flag 1 with count 2 reads exactly
            // two Attributes, while flag 1 with count 0 gives an empty list rather than null.
            val size = parcel.readInt()
            val list = ArrayList<Attribute>(size)
            for (i in 0 until size) {
                list.add(Attribute.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val items = this.items
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (attribute in items) {
                attribute.writeToParcel(parcel, flags)
            }
        }
        val deleted = this.deleted
        if (deleted == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (deleted) 1 else 0)
        }
        parcel.writeString(external_created_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentAttribute> {
        override fun createFromParcel(parcel: Parcel): ContentAttribute {
            return ContentAttribute(parcel)
        }

        override fun newArray(size: Int): Array<ContentAttribute?> {
            return arrayOfNulls(size)
        }
    }
}
