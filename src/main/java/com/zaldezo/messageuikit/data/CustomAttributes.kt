/*
 * Parcelable holder of conversation attributes: a gender, a doctor id read from JSON key
 * "identifier", two last-seen counters and a list of deleted message ids. writeToParcel and
 * CREATOR must stay in lockstep. Each nullable field is written as a 0/1 presence flag followed by
 * its value. The list also carries its size before the elements.
 */
package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * gender defaults to "" but can come back null from a parcel, because readString returns whatever
 * writeString stored.
 */
data class CustomAttributes(
    var gender: String? = "",
    @SerializedName("identifier")
    var doctor_id: Long? = null,
    var doctor_last_seen: Int = 0,
    var patient_last_seen: Int = 0,
    var deleted_msg_ids: ArrayList<Long>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gender)
        if (doctor_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(doctor_id!!)
        }
        parcel.writeInt(doctor_last_seen)
        parcel.writeInt(patient_last_seen)
        if (deleted_msg_ids == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(deleted_msg_ids!!.size)
            deleted_msg_ids!!.forEach {
                parcel.writeLong(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomAttributes> {

            override fun newArray(size: Int) = arrayOfNulls<CustomAttributes>(size)

            override fun createFromParcel(parcel: Parcel): CustomAttributes {
                // Arguments are evaluated left to right, which matches the write order. The list
                // size is read once when the range is built, so the list [7, 9] is read back as
                // flag 1, size 2, then 7 and 9.
                return CustomAttributes(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null
                    else ArrayList<Long>().also { list ->
                        for (index in 0 until parcel.readInt()) {
                            list.add(parcel.readLong())
                        }
                    }
                )
            }

        }
    }

}
