/*
 * Parcelable wrapper around an optional list of attachments. writeToParcel emits a presence flag,
 * then the list size, then each Attachment's own parcel data in list order. createFromParcel reads
 * the flag and size back and rebuilds the list through Attachment.CREATOR, so an empty list
 * round-trips as empty rather than null.
 */
package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable

class CustomAttribute(var attachments: ArrayList<Attachment>? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (attachments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the elements so the reader knows how many Attachment records
            // to consume.
            parcel.writeInt(attachments!!.size)
            attachments!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomAttribute> {
        override fun createFromParcel(parcel: Parcel): CustomAttribute {
            var attachments: ArrayList<Attachment>? = null

            if (parcel.readInt() != 0) {
                // The list is created with the read size as its capacity and then filled in the
                // written order.
                val size = parcel.readInt()
                attachments = ArrayList(size)
                for (i in 0 until size) {
                    attachments.add(Attachment.CREATOR.createFromParcel(parcel))
                }
            }

            return CustomAttribute(attachments)
        }

        override fun newArray(size: Int): Array<CustomAttribute?> {
            return arrayOfNulls(size)
        }
    }
}
