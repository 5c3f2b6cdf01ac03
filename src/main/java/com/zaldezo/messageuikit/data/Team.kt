/*
 * Parcelable team reference whose id and name map from the JSON keys "id" and "name". The parcel
 * holds a 0/1 flag, then the id when the flag is 1, then the name. CREATOR reads them back in that
 * order.
 */
package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Team(
    @SerializedName("id")
    val teamId: Long? = null,
    @SerializedName("name")
    val teamName: String? = null
) : Parcelable {

    /**
     * A null teamId writes only the flag 0, so the reader must not read a long after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (teamId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(teamId!!)
        }
        parcel.writeString(teamName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Team> {
            override fun createFromParcel(parcel: Parcel): Team {
                return Team(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Team?> = arrayOfNulls(size)
        }
    }
}
