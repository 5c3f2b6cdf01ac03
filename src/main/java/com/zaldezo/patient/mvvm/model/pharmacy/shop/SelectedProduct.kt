/*
 * Pairs a ProductVariety with a boolean flag and x and y integers so the whole bundle can travel
 * through a Parcel. The product is written first, then three ints.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

import android.os.Parcel
import android.os.Parcelable

data class SelectedProduct(val product: ProductVariety, val isAtEvenPosition: Boolean, val x:Int, val y:Int) : Parcelable {
    /**
     * The read order must match writeToParcel exactly: product, flag, x, y. Any nonzero flag reads
     * as true.
     */
    constructor(parcel: Parcel) : this(
        ProductVariety.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        product.writeToParcel(parcel, flags)
        // The boolean is stored as 1 or 0 because it is written with writeInt, which takes no
        // boolean.
        parcel.writeInt(if (isAtEvenPosition) 1 else 0)
        parcel.writeInt(x)
        parcel.writeInt(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectedProduct> {
        override fun createFromParcel(parcel: Parcel): SelectedProduct {
            return SelectedProduct(parcel)
        }

        override fun newArray(size: Int): Array<SelectedProduct?> {
            return arrayOfNulls(size)
        }
    }
}
