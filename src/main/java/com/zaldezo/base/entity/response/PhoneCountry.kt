/*
 * A phone country record, filled from JSON fields marked with @Expose, that can be passed between
 * components as a Parcelable. It also formats a bare digit string with dashes.
 */
package com.zaldezo.base.entity.response

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.Expose

class PhoneCountry : Parcelable {

    @Expose
    var phoneCountryID: Int? = null
    @Expose
    var countryName: String? = null
    @Expose
    var phoneCountryCode: String? = null
    @Expose
    var formatStrings: String? = null
    @Expose
    var flagImageUrl: String? = null

    fun formatPhoneNumber(phoneNumber: String): String {
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber
        }
        var newPhoneNumber = phoneNumber
        val regexFormat = "/^(\\d{2})(\\d{3})(\\d{1,4})$/$1-$2-$3/|/^(\\d{3})(\\d{3})(\\d{1,4})$/$1-$2-$3/"
        // Splitting on "|/" gives two pattern/replacement pairs, and splitting each pair on "$/"
        // separates the pattern from "$1-$2-$3". The "$" anchor is consumed by that split, but
        // matches() still requires the whole input to fit.
        val formatArray = regexFormat.split("\\|/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The first matching pattern wins, and input that fits neither pattern comes back
        // unchanged. Examples: "12345678" gives "12-345-678", "123456789" gives "12-345-6789"
        // because the 2-digit pattern is tried first, and "0912345678" gives "091-234-5678".
        for (i in formatArray.indices) {
            val regex = formatArray[i].split("\\$/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val formatRegex = regex[0].replace("/", "")
            if (formatRegex.toRegex().matches(phoneNumber)) {
                val formatNumber = regex[1].replace("/", "")
                newPhoneNumber = formatRegex.toRegex().replaceFirst(phoneNumber, formatNumber)
                break
            }
        }
        return newPhoneNumber
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A marker value is written, followed by every field
        dest.writeInt(1)
        dest.writeValue(phoneCountryID)
        dest.writeString(countryName)
        dest.writeString(phoneCountryCode)
        dest.writeString(formatStrings)
        dest.writeString(flagImageUrl)
    }

    companion object CREATOR : Parcelable.Creator<PhoneCountry> {
        override fun createFromParcel(parcel: Parcel): PhoneCountry {
            // Reads and discards the marker written first by writeToParcel, so the fields that
            // follow line up; the read order must match the write order.
            parcel.readInt()
            return PhoneCountry().apply {
                phoneCountryID = parcel.readValue(Int::class.java.classLoader) as Int?
                countryName = parcel.readString()
                phoneCountryCode = parcel.readString()
                formatStrings = parcel.readString()
                flagImageUrl = parcel.readString()
            }
        }

        override fun newArray(size: Int): Array<PhoneCountry?> {
            return arrayOfNulls(size)
        }
    }
}
