/*
 * Parcelable holder of a media item's type string, file URL and thumbnail URL, each possibly null.
 * The Parcel constructor reads the three strings in the order writeToParcel writes them, and
 * CREATOR routes unparcelling through that constructor.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import android.os.Parcel
import android.os.Parcelable

data class MediaFile(
    val type: String? = null,
    val fileUrl: String? = null,
    val thumbnailUrl: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * This field order is the parcel layout. Reordering it without also changing the constructor
     * swaps values on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(fileUrl)
        parcel.writeString(thumbnailUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaFile> {
        override fun createFromParcel(parcel: Parcel): MediaFile {
            return MediaFile(parcel)
        }

        override fun newArray(size: Int): Array<MediaFile?> {
            return arrayOfNulls(size)
        }
    }
}
