/*
 * A Gson-mapped subscription entry that also implements Parcelable by hand. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order: the category flag and name,
 * then title, subscriptionType, imageUrl and memberID.
 */
package com.zaldezo.patient.mvvm.model.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SubscriptionInfosItem(
    @SerializedName("subscriptionCategory")
    val subscriptionCategory: SubscriptionType? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subscriptionType")
    val subscriptionType: String? = null,
    @SerializedName("imageURL")
    val imageUrl: String? = null,
    @SerializedName("memberID")
    val memberID: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether the category is present
        subscriptionCategory?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        parcel.writeString(title)
        parcel.writeString(subscriptionType)
        parcel.writeString(imageUrl)
        parcel.writeString(memberID)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<SubscriptionInfosItem> {
        override fun createFromParcel(parcel: Parcel): SubscriptionInfosItem =
            SubscriptionInfosItem(
                if (parcel.readInt() == 0) null else SubscriptionType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )

        /**
         * Parcelable.Creator needs this to build typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<SubscriptionInfosItem?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionInfosItem> = Creator()
    }
}
