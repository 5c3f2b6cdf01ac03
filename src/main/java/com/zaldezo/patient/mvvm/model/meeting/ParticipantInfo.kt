/*
 * Carries one meeting participant's profile, filled from JSON through the Gson field names, plus
 * zoomUserID and isVideoEnabled, which have no JSON name and can change after creation. The class
 * also passes itself through an Android Parcel. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.zaldezo.patient.mvvm.model.meeting

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile

data class ParticipantInfo(
    @SerializedName("firstName")
        val firstName: String? = null,
    @SerializedName("lastName")
        val lastName: String? = null,
    @SerializedName("gender")
        val gender: String? = null,
    @SerializedName("dob")
        val dob: String? = null,
    @SerializedName("fullName")
        val fullName: String? = null,
    @SerializedName("avatar")
        val avatar: JioFile? = null,
    @SerializedName("userID")
        val userID: Int? = null,
        var zoomUserID : Long? = null,
        var isVideoEnabled : Boolean = true
) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel wrote them. Each nullable non-string value
     * is preceded by an int flag, where 0 means null and nothing more follows for that field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run { if(this == 0) null else JioFile.CREATOR.createFromParcel(parcel) },
        parcel.readInt().run { if(this == 0) null else parcel.readInt() },
        parcel.readInt().run { if(this == 0) null else parcel.readLong() },
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(gender)
        parcel.writeString(dob)
        parcel.writeString(fullName)
        // For a non-null avatar, flag 1 is followed by the avatar's own parcel data, which
        // JioFile.CREATOR reads back on the other side.
        avatar.run {
            if (this == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                this.writeToParcel(parcel, flags)
            }
        }
        // Example: userID 42 writes 1 then 42, while a null userID writes only 0.
        userID.run {
            if (this == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }
        zoomUserID.run {
            if (this == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeLong(this)
            }
        }
        // isVideoEnabled is stored as an int, and any non-zero value reads back as true.
        parcel.writeInt(if (isVideoEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParticipantInfo> {
        override fun createFromParcel(parcel: Parcel): ParticipantInfo {
            return ParticipantInfo(parcel)
        }

        override fun newArray(size: Int): Array<ParticipantInfo?> {
            return arrayOfNulls(size)
        }
    }

}
