/*
 * Holds a Zoom meeting's details as read from JSON by Gson, and lets them travel between Android
 * components through a Parcel. writeToParcel and the Parcel constructor must handle the ten fields
 * in the same order, because a Parcel holds values by position only. Each nullable Long is
 * preceded by an int presence flag, while id is required and is written without one.
 */
package com.zaldezo.patient.mvvm.model.meeting

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ZoomMeetingInfo(
        @SerializedName("duration")
        val duration : Long? = null,
        @SerializedName("createdAtTimestamp")
        val createdAt : Long? = null,
        @SerializedName("password")
        val password : String? = null,
        @SerializedName("timezone")
        val timezone : String? = null,
        @SerializedName("topic")
        val topic : String? = null,
        @SerializedName("startTimestamp")
        val startTime : Long? = null,
        @SerializedName("id")
        val id : Long,
        @SerializedName("joinUrl")
        val joinUrl : String? = null,
        @SerializedName("uuid")
        val uuid : String? = null,
        @SerializedName("cloudRecord")
        val cloudRecord: Boolean = false
) : Parcelable {
        /**
         * Mirrors writeToParcel. For duration, createdAt and startTime, a flag int of 0 gives
         * null; otherwise the next Long is read.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt().run { if(this == 0) null else parcel.readLong() },
                parcel.readInt().run { if(this == 0) null else parcel.readLong() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().run { if(this == 0) null else parcel.readLong() },
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Example: duration 30 writes 1 then 30L, while a null duration writes only 0, so
                // the reader skips the Long.
                duration.run {
                        if (this == null)
                                parcel.writeInt(0)
                        else{
                                parcel.writeInt(1)
                                parcel.writeLong(this)
                        }
                }
                createdAt.run {
                        if (this == null)
                                parcel.writeInt(0)
                        else{
                                parcel.writeInt(1)
                                parcel.writeLong(this)
                        }
                }
                parcel.writeString(password)
                parcel.writeString(timezone)
                parcel.writeString(topic)
                startTime.run {
                        if (this == null)
                                parcel.writeInt(0)
                        else{
                                parcel.writeInt(1)
                                parcel.writeLong(this)
                        }
                }
                // id has no flag because it can never be null, so the reader takes the next Long
                // directly.
                parcel.writeLong(id)
                parcel.writeString(joinUrl)
                parcel.writeString(uuid)
                // cloudRecord is stored as 1 or 0, and any non-zero value reads back as true.
                parcel.writeInt(if(cloudRecord) 1 else 0)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<ZoomMeetingInfo> {
                override fun createFromParcel(parcel: Parcel): ZoomMeetingInfo {
                        return ZoomMeetingInfo(parcel)
                }

                override fun newArray(size: Int): Array<ZoomMeetingInfo?> {
                        return arrayOfNulls(size)
                }
        }
}
