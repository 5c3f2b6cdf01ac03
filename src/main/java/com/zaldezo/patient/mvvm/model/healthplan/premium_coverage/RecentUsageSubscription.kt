/*
 * Describes one use of subscription credit and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the eleven fields in declaration order, and
 * Creator.createFromParcel reads them back in exactly that order, so the two must change together.
 * Each nullable number or enum field is preceded by an int flag, 0 for null and 1 for present,
 * while strings go straight through writeString.
 */
package com.zaldezo.patient.mvvm.model.healthplan.premium_coverage

import android.os.Parcel
import android.os.Parcelable
import com.zaldezo.patient.mvvm.model.healthplan.TransactionUsageType

data class RecentUsageSubscription(
    val createdAt: String?,
    val createdAtTimestamp: Long?,
    val createdByUserID: Long?,
    val createdByUserName: String?,
    val description: String?,
    val iconURL: String?,
    val refID: Long?,
    val refType: TransactionUsageType?,
    val subscriptionCreditUsageID: Long?,
    val subscriptionID: Long?,
    val value: Double?
) : Parcelable {
    /**
     * No file descriptors or other special objects are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        // Flag before value: a null timestamp writes only 0, while a timestamp of 42 writes 1 and
        // then 42; the reader checks the flag before reading the long.
        if (createdAtTimestamp == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(createdAtTimestamp)
        }
        if (createdByUserID == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(createdByUserID)
        }
        parcel.writeString(createdByUserName)
        parcel.writeString(description)
        parcel.writeString(iconURL)
        if (refID == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(refID)
        }
        if (refType == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The enum is stored by its constant name, so renaming a TransactionUsageType constant
            // makes valueOf throw for parcels written with the old name.
            parcel.writeString(refType.name)
        }
        if (subscriptionCreditUsageID == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(subscriptionCreditUsageID)
        }
        if (subscriptionID == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(subscriptionID)
        }
        if (value == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
    }

    class Creator : Parcelable.Creator<RecentUsageSubscription> {
        override fun createFromParcel(parcel: Parcel): RecentUsageSubscription {
            // Arguments are evaluated left to right, matching the write order; each flag read
            // decides whether the following value is read at all.
            return RecentUsageSubscription(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else TransactionUsageType.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        /**
         * Returns an all-null array of the requested size, as Parcelable.Creator expects for typed
         * arrays.
         */
        override fun newArray(size: Int): Array<RecentUsageSubscription?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecentUsageSubscription> = Creator()
    }
}
