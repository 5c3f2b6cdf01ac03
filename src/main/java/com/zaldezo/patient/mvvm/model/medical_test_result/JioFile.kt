/*
 * Describes a stored file by name, path, URL and MIME type, and makes it Parcelable so it can be
 * passed through Android bundles and intents.
 */
package com.zaldezo.patient.mvvm.model.medical_test_result

import android.os.Parcel
import android.os.Parcelable

data class JioFile(val name: String? = null, val storePath: String? = null, val fileURL: String? = null, val mimeType: String? = null): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeString(storePath)
            writeString(fileURL)
            writeString(mimeType)
        }
    }

    override fun describeContents(): Int = 0

    class Creator: Parcelable.Creator<JioFile> {

        override fun createFromParcel(parcel: Parcel): JioFile {
            // Fields are read back in the order writeToParcel writes them, so reordering either
            // side swaps values.
            return JioFile(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<JioFile?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JioFile> = Creator()
    }
}
