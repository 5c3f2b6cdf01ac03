/*
 * Pairs an image URL with an optional size and makes the pair Parcelable. writeToParcel writes the
 * URL, then a 0/1 flag, then the size's enum name. The Parcel constructor reads these back in the
 * same order, so the two must change together.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

import android.os.Parcel
import android.os.Parcelable

data class ProductImage(
    val url: String? = null,
    val size: ProductImageType? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        // A non-zero marker means the size name follows
        if (parcel.readInt() == 0) null else ProductImageType.valueOf(parcel.readString()!!)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // A null size is written as a lone 0 flag with no name, and the constructor reads it back
        // as null.
        if (size == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(size.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR rebuilds single ProductImage objects and arrays of them from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ProductImage> {
        override fun createFromParcel(parcel: Parcel): ProductImage {
            return ProductImage(parcel)
        }

        override fun newArray(size: Int): Array<ProductImage?> {
            return arrayOfNulls(size)
        }
    }
}
