/*
 * Models a patient account profile that Gson can fill from JSON and that Android can pass between
 * components as a Parcelable. writeToParcel and the Parcel constructor form one binary layout.
 * Fields are written and read in the same fixed order, and each nullable nested object or boxed
 * value is preceded by an int flag: 0 for null, 1 for present. The nested Setting class uses the
 * same flag scheme for its nullable id. Any field added, removed or reordered must change both
 * sides at once, or every later read is shifted.
 */
package com.zaldezo.patient.mvvm.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.model.prescription.PersonalInfo
import com.zaldezo.patient.mvvm.model.record.info.BloodType
import com.zaldezo.patient.share.entity.response.dependent.Relationship

/**
 * membershipID has no default, so every Kotlin construction must pass it, unlike the other
 * parameters.
 */
data class UserProfile(
    var emailVerified: Boolean = false,
    var phoneVerified: Boolean = false,

    var height: Double = 0.0,

    var id: Long = 0,

    val isNeedUpdateInfo: Boolean = false,

    val anonymous: Boolean = false,

    var mobilePhone: String? = null,

    var bloodType: BloodType? = null,

    var phoneCountryID: Int = 0,

    var result: ResultResponse? = null,

    var urlAvatar: String? = null,

    var memberID: String? = null,

    var languageCode: String? = null,

    val latestWeight: Double = 0.0,

    @SerializedName("premiumRegister")
    val premiumRegister: Boolean? = null,

    @SerializedName("subscriptionInfos")
    val subscriptionInfos: List<SubscriptionInfosItem?>? = null,

    var membershipID: String?,
    var relationship: Relationship? = null,
    var setting: Setting? = null,
    var checked: Boolean = false
) : PersonalInfo(), Parcelable {

    /**
     * Kotlin callers read isSubscriber as a property: it gives the same answer as isSubscriber().
     */
    var isSubscriber = false
        /**
         * The JvmName annotations rename the accessors because a property called isSubscriber
         * would otherwise compile to isSubscriber() and setSubscriber(Boolean), clashing with the
         * two functions declared below.
         */
        @JvmName("isSubscriberProperty") get() = isSubscriber()
        @JvmName("setSubscriberProperty") private set

    fun setSubscriber(bool: Boolean) {
        isSubscriber = bool
    }

    /**
     * Derived only from subscriptionInfos: null or an empty list gives false, and a list with one
     * element gives true even if that element is null.
     */
    fun isSubscriber(): Boolean {
        return subscriptionInfos.isNullOrEmpty().not()
    }

    data class Setting(
        var pharmacyWarehouse: String?,
        var clinicAreaID: Long?
    ) : Parcelable {

        /**
         * Writes the nullable string directly, then either a 0 flag for a null clinicAreaID or a 1
         * flag followed by the long, which createFromParcel reads back in that order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(pharmacyWarehouse)
            if (clinicAreaID == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(clinicAreaID!!)
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Setting> {
                override fun createFromParcel(parcel: Parcel) = Setting(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong()
                )
                override fun newArray(size: Int) = arrayOfNulls<Setting>(size)
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each takeIf on a flag turns 0
     * into null and skips the payload read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readDouble(),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { BloodType.CREATOR.createFromParcel(parcel) },
        parcel.readInt(),
        parcel.readParcelable(UserProfile::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let {
            // The presence flag is followed by the element count
            val size = parcel.readInt()
            // Elements keep their own null flags, so a list holding one item and one null is
            // written as 1, 2, 1, item data, 0 and rebuilt with the null in place.
            val list = mutableListOf<SubscriptionInfosItem?>()
            for (ignored in 0 until size) {
                list.add(if (parcel.readInt() == 0) null else SubscriptionInfosItem.CREATOR.createFromParcel(parcel))
            }
            list
        },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { Relationship.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { Setting.CREATOR.createFromParcel(parcel) },
        parcel.readInt() != 0
    )

    /**
     * Boolean fields go out as int 1 or 0, and the constructor turns any nonzero int back into
     * true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (emailVerified) 1 else 0)
        parcel.writeInt(if (phoneVerified) 1 else 0)
        parcel.writeDouble(height)
        parcel.writeLong(id)
        parcel.writeInt(if (isNeedUpdateInfo) 1 else 0)
        parcel.writeInt(if (anonymous) 1 else 0)
        parcel.writeString(mobilePhone)
        if (bloodType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bloodType!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(phoneCountryID)
        // Unlike the other nested objects, result uses writeParcelable, which records the class
        // itself and handles null, so it needs no flag here. The constructor reads it with
        // readParcelable and this class's loader.
        parcel.writeParcelable(result, flags)
        parcel.writeString(urlAvatar)
        parcel.writeString(memberID)
        parcel.writeString(languageCode)
        parcel.writeDouble(latestWeight)
        // A nullable Boolean takes two ints: null writes 0, false writes 1 then 0, and true writes
        // 1 then 1.
        if (premiumRegister == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (premiumRegister) 1 else 0)
        }
        if (subscriptionInfos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subscriptionInfos.size)
            for (element in subscriptionInfos) {
                if (element == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    element.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(membershipID)
        if (relationship == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            relationship!!.writeToParcel(parcel, flags)
        }
        if (setting == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            setting!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (checked) 1 else 0)
    }

    companion object {
        /**
         * Android finds a Parcelable's creator through a static field named CREATOR, which
         * JvmField exposes instead of a getter on the companion.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserProfile> {
            override fun createFromParcel(parcel: Parcel) = UserProfile(parcel)
            override fun newArray(size: Int) = arrayOfNulls<UserProfile>(size)
        }
    }
}
