/*
 * Holds one partner pharmacy record, whose fields Gson fills by the serialized names, and lets it
 * pass between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order. Each nullable number gets a 0/1 int flag before it, so a
 * null value survives the round trip. Any new field has to go in at the same position in both
 * methods.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.partner

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 合作药房
 */

data class PartnerPharmacyInfoItem(
    @SerializedName("address") val address: String?,//地址
    @SerializedName("divisionCode") val divisionCode: String?,//行政区划编码
    @SerializedName("divisionName") val divisionName: String?,//行政区划名称
    @SerializedName("responsibleName") val responsibleName: String?,//负责人名称
    @SerializedName("name") val name: String?,//名称
    @SerializedName("latitude") val latitude: Double?,//纬度
    @SerializedName("longitude") val longitude: Double?,//经度
    @SerializedName("phone") val phone: String?,//电话
    @SerializedName("workingTime") val workingTime: String?,//营业时间
    @SerializedName("photos") val photos: MutableList<String>?,//药店照片
    @SerializedName("id") val id: Long?//药店id
) : Parcelable {
    /**
     * Strings go in directly because writeString takes null, and the photo list goes through
     * writeStringList.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(divisionCode)
        parcel.writeString(divisionName)
        parcel.writeString(responsibleName)
        parcel.writeString(name)
        // Flag 0 marks null, and flag 1 comes before the value. For example, latitude 31.2 writes
        // 1 and then 31.2, and the reader checks the flag to decide whether to read a double.
        if (latitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        }
        if (longitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        }
        parcel.writeString(phone)
        parcel.writeString(workingTime)
        // This list is read back with createStringArrayList at this same position.
        parcel.writeStringList(photos)

        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
    }

    /**
     * Returning 0 says the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PartnerPharmacyInfoItem> {
        /**
         * Reads follow exactly the write order. One mismatch would shift every later field.
         */
        override fun createFromParcel(parcel: Parcel): PartnerPharmacyInfoItem {
            return PartnerPharmacyInfoItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<PartnerPharmacyInfoItem?> {
            return arrayOfNulls(size)
        }
    }
}
