/*
 * Carries a meeting call as read from JSON through Gson's SerializedName keys, and lets it pass
 * between Android components as a Parcelable. writeToParcel flattens the fields in one fixed
 * order, and Creator.createFromParcel reads them back in that same order, so the two must change
 * together. Nested meeting info and participants are written and read by their own Parcelable
 * code.
 */
package com.zaldezo.patient.mvvm.model.meeting

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The JSON key startTimestamp maps to the property startTime. Every parameter defaults to null, so
 * a key absent from the JSON leaves its field null.
 */
data class MeetingCallResponse(
    @SerializedName("messagingCallID") val messagingCallID: Long? = null,
    @SerializedName("createdAtTimestamp") val createdAtTimestamp: Long? = null,
    @SerializedName("createdBy") val createdBy: Int? = null,
    @SerializedName("apptID") val apptID: Long? = null,
    @SerializedName("zoomMeetingInfo") val zoomMeetingInfo: ZoomMeetingInfo? = null,
    @SerializedName("users") val users: List<Participant?>? = null,
    @SerializedName("startTimestamp") val startTime: Long? = null
) : Parcelable {

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (messagingCallID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(messagingCallID)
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
        if (apptID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(apptID)
        }
        if (zoomMeetingInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            zoomMeetingInfo.writeToParcel(parcel, flags)
        }
        // The list is written as a flag, then a count, then a flag and body for each element, so
        // null entries keep their positions; for example, [p, null] gives 1, 2, 1, p's fields, 0.
        if (users == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(users.size)
            for (participant in users) {
                if (participant == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    participant.writeToParcel(parcel, flags)
                }
            }
        }
        if (startTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MeetingCallResponse> {
        override fun createFromParcel(parcel: Parcel): MeetingCallResponse {
            // Any nonzero flag counts as present. Each read must match the write order above, or
            // every later value is read from the wrong offset.
            val messagingCallID = if (parcel.readInt() == 0) null else parcel.readLong()
            val createdAtTimestamp = if (parcel.readInt() == 0) null else parcel.readLong()
            val createdBy = if (parcel.readInt() == 0) null else parcel.readInt()
            val apptID = if (parcel.readInt() == 0) null else parcel.readLong()
            val zoomMeetingInfo = if (parcel.readInt() == 0) null else ZoomMeetingInfo.CREATOR.createFromParcel(parcel)
            val users: ArrayList<Participant?>?
            if (parcel.readInt() == 0) {
                users = null
            } else {
                // The count read here sets the list's initial capacity and how many element flags
                // follow.
                val size = parcel.readInt()
                users = ArrayList(size)
                for (i in 0 until size) {
                    users.add(if (parcel.readInt() == 0) null else Participant.CREATOR.createFromParcel(parcel))
                }
            }
            val startTime = if (parcel.readInt() == 0) null else parcel.readLong()
            return MeetingCallResponse(messagingCallID, createdAtTimestamp, createdBy, apptID, zoomMeetingInfo, users, startTime)
        }

        override fun newArray(size: Int): Array<MeetingCallResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is how the Android framework finds the
         * creator when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingCallResponse> = Creator()
    }
}
