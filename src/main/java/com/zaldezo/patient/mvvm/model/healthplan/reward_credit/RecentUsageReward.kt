/*
 * Holds one reward-credit usage entry so Android can pass it between components as a Parcel.
 * writeToParcel writes the fields in declaration order. The Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in exactly that order, so both must change together.
 * Each nullable number and the enum is preceded by an int flag, 0 for null and 1 for present,
 * while strings are written bare because Parcel strings carry their own null.
 */
package com.zaldezo.patient.mvvm.model.healthplan.reward_credit

import android.os.Parcel
import android.os.Parcelable

import com.zaldezo.patient.mvvm.model.healthplan.TransactionUsageType

/**
 * Every field is nullable, so any of the eleven values may be absent and the object still builds.
 */
data class RecentUsageReward(val createdAt: String?,
                             val createdAtTimestamp: Long?,
                             val createdByUserID: Long?,
                             val createdByUserName: String?,
                             val description: String?,
                             val iconURL: String?,
                             val refID: Long?,
                             val refType: TransactionUsageType?,
                             val userID: Long?,
                             val userRewardsCreditUsageID: Long?,
                             val value: Double?) : Parcelable {
    /**
     * Reads in the order writeToParcel writes. For example, a null createdAtTimestamp was written
     * as the single int 0, so the reader sees 0 and goes straight to the flag for createdByUserID
     * without reading a long.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readLong()
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readLong()
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readLong()
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            // The enum travels as its constant name, and valueOf throws if that name matches no
            // TransactionUsageType constant. The !! holds because a flag of 1 is only written
            // together with a name.
            TransactionUsageType.valueOf(parcel.readString()!!)
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readLong()
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readLong()
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readDouble()
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        if (createdAtTimestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createdAtTimestamp)
        }
        if (createdByUserID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createdByUserID)
        }
        parcel.writeString(createdByUserName)
        parcel.writeString(description)
        parcel.writeString(iconURL)
        if (refID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(refID)
        }
        if (refType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(refType.name)
        }
        if (userID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(userID)
        }
        if (userRewardsCreditUsageID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(userRewardsCreditUsageID)
        }
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the name Android looks up to rebuild instances, and newArray returns an array of
     * nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<RecentUsageReward> {
        override fun createFromParcel(parcel: Parcel): RecentUsageReward {
            return RecentUsageReward(parcel)
        }

        override fun newArray(size: Int): Array<RecentUsageReward?> {
            return arrayOfNulls(size)
        }
    }
}
