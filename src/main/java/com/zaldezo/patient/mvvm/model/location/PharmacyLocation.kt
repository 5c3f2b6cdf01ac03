/*
 * Holds a pharmacy location and makes it Parcelable. writeToParcel and the Creator's
 * createFromParcel must handle the fields in the same order. A 0/1 flag marks whether the nullable
 * locationID is present.
 */
package com.zaldezo.patient.mvvm.model.location

import android.os.Parcel
import android.os.Parcelable

data class PharmacyLocation (
	val locationID: Long? = null,
	val locationCode: String? = null,
	val locationType: String? = null,
	var imageUrl: String? = null,
	val backgroundColor: String? = null,
	val locationName: String? = null,
	val iconColor: String? = null
): Parcelable {
	/**
	 * The int flag comes first because writeLong has no null form. The six strings follow in
	 * constructor order, and readString restores nulls.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (locationID == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeLong(locationID)
		}
		parcel.writeString(locationCode)
		parcel.writeString(locationType)
		parcel.writeString(imageUrl)
		parcel.writeString(backgroundColor)
		parcel.writeString(locationName)
		parcel.writeString(iconColor)
	}

	override fun describeContents() = 0
	class Creator : Parcelable.Creator<PharmacyLocation> {
		override fun createFromParcel(parcel: Parcel): PharmacyLocation {
			// The seven arguments are read in the order they were written, so any field added to
			// the class must be added at the same position on both sides.
			return PharmacyLocation(
					if (parcel.readInt() == 0) null else parcel.readLong(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString()
			)
		}
		override fun newArray(size: Int): Array<PharmacyLocation?> {
			return arrayOfNulls(size)
		}
	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PharmacyLocation> = Creator()
	}
}
