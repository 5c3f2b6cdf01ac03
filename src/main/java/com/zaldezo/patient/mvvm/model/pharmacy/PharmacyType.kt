/*
 * Defines two Parcelable variants of a sealed type, so either can be written to a Parcel and
 * rebuilt through its CREATOR. OrderPrescription holds no data and writes a single marker int.
 * ShopPharmacy writes its editing flag, then one presence flag for each nullable progress value,
 * followed by the value only when it is present. Each Parcel constructor must read the same ints
 * in the same order as its writeToParcel wrote them.
 */
package com.zaldezo.patient.mvvm.model.pharmacy

import android.os.Parcel
import android.os.Parcelable

sealed class PharmacyType: Parcelable {
    class OrderPrescription(): PharmacyType(), Parcelable{
        constructor(parcel: Parcel) : this() {
            // Consumes the marker int so the Parcel position matches what writeToParcel wrote.
            parcel.readInt()
        }

        // No state to write; only a presence marker
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OrderPrescription> {
            override fun createFromParcel(parcel: Parcel): OrderPrescription {
                return OrderPrescription(parcel)
            }

            override fun newArray(size: Int): Array<OrderPrescription?> {
                return arrayOfNulls(size)
            }
        }
    }
    class ShopPharmacy(val isEditting: Boolean, val currentProgress: Int? = null,
                       val maxProgress: Int? = null): PharmacyType(), Parcelable{
        /**
         * Reads mirror the write order. For example, isEditting true, currentProgress 3 and
         * maxProgress null are written as 1, 1, 3, 0, and are read back as true, 3 and null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            if(parcel.readInt() != 0) parcel.readInt() else null,
            if(parcel.readInt() != 0) parcel.readInt() else null
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isEditting) 1 else 0)
            if(currentProgress == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(currentProgress!!)
            }
            if(maxProgress == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(maxProgress!!)
            }

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ShopPharmacy> {
            override fun createFromParcel(parcel: Parcel): ShopPharmacy {
                return ShopPharmacy(parcel)
            }

            override fun newArray(size: Int): Array<ShopPharmacy?> {
                return arrayOfNulls(size)
            }
        }


    }
}
