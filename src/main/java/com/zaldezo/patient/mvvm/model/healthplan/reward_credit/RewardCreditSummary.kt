/*
 * Bundles a rewards credit and a subscription credit into one Parcelable. Each part is written as
 * an int flag, 0 for null or 1 for present, followed by that object's own fields laid inline. The
 * constructor reads the flag and lets that type's CREATOR consume the following values.
 */
package com.zaldezo.patient.mvvm.model.healthplan.reward_credit

import android.os.Parcel
import android.os.Parcelable

data class RewardCreditSummary(val rewardsCredit: RewardsCredit?,
                               val subscriptionCredit: SubscriptionCredit?) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            RewardsCredit.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            SubscriptionCredit.CREATOR.createFromParcel(parcel)
        }
    )

    /**
     * The two parts have no marker between them beyond the flags, so the order here must match the
     * constructor's or both parts are misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (rewardsCredit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rewardsCredit.writeToParcel(parcel, flags)
        }
        if (subscriptionCredit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subscriptionCredit.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RewardCreditSummary> {
        override fun createFromParcel(parcel: Parcel): RewardCreditSummary {
            return RewardCreditSummary(parcel)
        }

        override fun newArray(size: Int): Array<RewardCreditSummary?> {
            return arrayOfNulls(size)
        }
    }
}
