/*
 * Carries a reward credit balance with its recent usages through a Parcel, and RewardCreditSummary
 * embeds it inline. Fields go out and come back in declaration order, each nullable value behind
 * an int flag of 0 or 1, except iconURL, a string written bare at the end.
 */
package com.zaldezo.patient.mvvm.model.healthplan.reward_credit

import android.os.Parcel
import android.os.Parcelable

data class RewardsCredit(val creditAmount: Double?,
                         val recentUsages: List<RecentUsageReward>?,
                         val userID: Long?,
                         val iconURL: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readDouble()
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            // The list is read as a count followed by that many RecentUsageReward records, with no
            // per-item null marker. For example, two usages arrive as 1, 2, then both records,
            // while an empty list arrives as 1, 0 and comes back empty, not null.
            mutableListOf<RecentUsageReward>().apply {
                repeat(parcel.readInt()) {
                    add(RecentUsageReward.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readLong()
        },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (creditAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(creditAmount)
        }
        if (recentUsages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recentUsages.size)
            recentUsages.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (userID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(userID)
        }
        // Written last to match the final readString in the constructor.
        parcel.writeString(iconURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RewardsCredit> {
        override fun createFromParcel(parcel: Parcel): RewardsCredit {
            return RewardsCredit(parcel)
        }

        override fun newArray(size: Int): Array<RewardsCredit?> {
            return arrayOfNulls(size)
        }
    }
}
