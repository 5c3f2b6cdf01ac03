/*
 * Holds a subscription's credit amount, member and subscription ids, icon URL and recent usage
 * entries as a Parcelable, so Android can pass it between components. writeToParcel and
 * Creator.createFromParcel must stay in lockstep: the fields go in the same order, and each
 * nullable number and the list carry a leading int flag, 1 for present and 0 for null.
 */
package com.zaldezo.patient.mvvm.model.healthplan.reward_credit

import android.os.Parcel
import android.os.Parcelable
import com.zaldezo.patient.mvvm.model.healthplan.premium_coverage.RecentUsageSubscription

data class SubscriptionCredit(
    val creditAmount: Double?,
    val memberID: String?,
    val recentUsages: List<RecentUsageSubscription>?,
    val subscriptionID: Long?,
    val iconURL: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // writeDouble cannot carry null, so the flag tells the reader whether a value follows.
        if (creditAmount != null) {
            parcel.writeInt(1)
            parcel.writeDouble(creditAmount)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(memberID)

        // A null list writes only the 0 flag, while an empty list writes 1 and then size 0, so the
        // two stay distinct after the round trip.
        if (recentUsages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recentUsages.size)
            recentUsages.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (subscriptionID != null) {
            parcel.writeInt(1)
            parcel.writeLong(subscriptionID)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(iconURL)
    }

    class Creator : Parcelable.Creator<SubscriptionCredit> {
        override fun createFromParcel(parcel: Parcel): SubscriptionCredit {
            val creditAmount = if (parcel.readInt() == 0) null else parcel.readDouble()
            val memberID = parcel.readString()
            // Items are written back to back after their count, without per-item markers
            val recentUsages = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<RecentUsageSubscription>(size)
                var index = 0
                // Reads exactly size items; with size 3 the loop runs for index 0, 1 and 2,
                // leaving the parcel at the subscriptionID flag.
                while (index != size) {
                    list.add(RecentUsageSubscription.CREATOR.createFromParcel(parcel))
                    index++
                }
                list
            }
            val subscriptionID = if (parcel.readInt() == 0) null else parcel.readLong()
            val iconURL = parcel.readString()
            return SubscriptionCredit(creditAmount, memberID, recentUsages, subscriptionID, iconURL)
        }

        override fun newArray(size: Int): Array<SubscriptionCredit?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where Android's Parcelable
         * lookup finds it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionCredit> = Creator()
    }
}
