/*
 * Parcelable value object describing a relationship, flattened field by field by writeToParcel and
 * rebuilt in the same order by CREATOR. Equality and hashing depend on relationshipID alone.
 */
package com.zaldezo.patient.share.entity.response.dependent

import android.os.Parcel
import android.os.Parcelable

data class Relationship(
    var name: String?,
    var relationshipID: Long = 0,
    var displayOrder: Int = 0,
    var description: String? = null,
    var title: String? = null,
    var isOlder: Boolean = false,
    var isHint: Boolean = false,
    var sex: String? = null,
    var languageCode: String? = null,
    var regionCode: String? = null,
    var relativeAge: String? = null
) : Parcelable {

    /**
     * Field order here is the wire format: createFromParcel reads the same positions, so adding or
     * reordering a field means changing both. Booleans go out as 1 or 0 ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(relationshipID)
        parcel.writeInt(displayOrder)
        parcel.writeString(description)
        parcel.writeString(title)
        parcel.writeInt(if (isOlder) 1 else 0)
        parcel.writeInt(if (isHint) 1 else 0)
        parcel.writeString(sex)
        parcel.writeString(languageCode)
        parcel.writeString(regionCode)
        parcel.writeString(relativeAge)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Relationships are identified by their ID only
    override fun equals(other: Any?): Boolean {
        return other is Relationship && relationshipID == other.relationshipID
    }

    override fun hashCode(): Int {
        // The Long is truncated to its low 32 bits, so IDs 1 and 4294967297 share a hash, which
        // still agrees with equals.
        return relationshipID.toInt()
    }

    companion object CREATOR : Parcelable.Creator<Relationship> {
        override fun createFromParcel(parcel: Parcel): Relationship {
            // Arguments are positional and must match the write order. readInt() != 0 turns the
            // stored 1 or 0 back into a Boolean.
            return Relationship(
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Relationship?> {
            return arrayOfNulls(size)
        }
    }
}
