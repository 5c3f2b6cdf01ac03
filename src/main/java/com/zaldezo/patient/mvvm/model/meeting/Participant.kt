/*
 * Holds one user of a meeting call, mapped from JSON by SerializedName keys and made Parcelable so
 * it can be nested inside a meeting call's parcel. Each field goes out in declaration order with
 * its own presence flag. Creator reads the fields back in the same order, and the nested user info
 * is handled by its own Parcelable code.
 */
package com.zaldezo.patient.mvvm.model.meeting

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Participant(
    @SerializedName("messagingCallID") val messagingCallID: Int? = null,
    @SerializedName("messagingCallUserID") val messagingCallUserID: Int? = null,
    @SerializedName("createdAtTimestamp") val createdAtTimestamp: Long? = null,
    @SerializedName("createdBy") val createdBy: Int? = null,
    @SerializedName("userID") val userID: Long? = null,
    @SerializedName("userInfo") val userInfo: ParticipantInfo? = null
) : Parcelable {

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (messagingCallID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(messagingCallID)
        }
        if (messagingCallUserID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(messagingCallUserID)
        }
        if (createdAtTimestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createdAtTimestamp)
        }
        if (createdBy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(createdBy)
        }
        if (userID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(userID)
        }
        if (userInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userInfo.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Participant> {
        override fun createFromParcel(parcel: Parcel): Participant {
            // Kotlin evaluates constructor arguments left to right, so these reads run in the
            // field order written above; reordering the arguments would shift every read.
            return Participant(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() != 0) ParticipantInfo.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Participant?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Kept as a JvmField so the Android framework and MeetingCallResponse's Creator can reach it
     * as a static field.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Participant> = Creator()
    }
}
