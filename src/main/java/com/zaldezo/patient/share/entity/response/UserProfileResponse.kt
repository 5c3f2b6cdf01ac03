/*
 * Holds a user's profile and lets it pass between Android components as a Parcelable.
 * writeToParcel writes every field in constructor order, and Creator reads them back in exactly
 * that order, so a new field must be added at the same position in both. Booleans travel as 1/0
 * ints, result goes through writeParcelable, and relationship is preceded by a presence flag.
 */
package com.zaldezo.patient.share.entity.response

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.share.entity.response.dependent.Relationship

data class UserProfileResponse(

        var dob: String = "",

        var email: String = "",

        var emailVerified: Boolean = false,

        var phoneVerified: Boolean = false,

        var firstName: String? = null,

        var gender: String? = null,

        var height: Double = 0.0,

        var id: Long = 0L,

        val isNeedUpdateInfo: Boolean = false,

        var lastName: String? = null,

        var mobilePhone: String? = null,

        var phoneCountryID: Int = 0,

        var result: ResultResponse? = null,

        var urlAvatar: String? = null,

        var memberID: String? = null,

        var languageCode: String? = null,

        val latestWeight: Double = 0.0,

        var imageURL: String? = null,

        var isSubscriber: Boolean = false,

        var relationship: Relationship? = null

) : Parcelable {

    // Anonymous accounts carry "anonymous" in the email field instead of a real address
    fun isAnonymous(): Boolean = !TextUtils.isEmpty(email) && email.contains("anonymous") && !email.contains("@")

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0


    /**
     * Each boolean is written as 1 or 0 and read back as true for any nonzero int, so true
     * round-trips as 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        writeString(dob)
        writeString(email)
        writeInt((if (emailVerified) 1 else 0))
        writeInt((if (phoneVerified) 1 else 0))
        writeString(firstName)
        writeString(gender)
        writeDouble(height)
        writeLong(id)
        writeInt((if (isNeedUpdateInfo) 1 else 0))
        writeString(lastName)
        writeString(mobilePhone)
        writeInt(phoneCountryID)
        writeParcelable(result, flags)
        writeString(urlAvatar)
        writeString(memberID)
        writeString(languageCode)
        writeDouble(latestWeight)
        writeString(imageURL)
        writeInt((if (isSubscriber) 1 else 0))
        // The local copy lets the mutable property be smart-cast to non-null; a leading 0 marks it
        // absent, a 1 means its own fields follow.
        val relationship = relationship
        if (relationship == null) writeInt(0)
        else {
            writeInt(1)
            relationship.writeToParcel(this, flags)
        }
    }

    class Creator : Parcelable.Creator<UserProfileResponse> {
        /**
         * Argument order mirrors the writes one for one; dob and email are non-null Strings when
         * written, so their !! reads hold for parcels produced by writeToParcel, and the
         * relationship flag picks null or Relationship.CREATOR.
         */
        override fun createFromParcel(source: Parcel): UserProfileResponse = UserProfileResponse(
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readDouble(),
                source.readLong(),
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readParcelable<ResultResponse>(UserProfileResponse::class.java.classLoader),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readDouble(),
                source.readString(),
                source.readInt() != 0,
                if (source.readInt() == 0) null else Relationship.CREATOR.createFromParcel(source)
        )

        /**
         * Returns a null-filled array of the given size for the framework to fill.
         */
        override fun newArray(size: Int): Array<UserProfileResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserProfileResponse> = Creator()
    }
}
