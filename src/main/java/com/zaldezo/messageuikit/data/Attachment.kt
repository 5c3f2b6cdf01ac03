/*
 * Attachment is a Parcelable record of one attached file: its owner ids, URLs, file type, size and
 * optional Dimension. The secondary constructor and writeToParcel must handle the fields in the
 * same order. Each nullable Long is prefixed by a 0/1 presence flag, and the Dimension is nested
 * after its own flag. isGifFormat works out the format only from the data_url suffix.
 */
package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * attachment_id maps to the JSON key "id" through Gson, while the other properties use their own
 * names as keys.
 */
data class Attachment(
    @SerializedName("id") var attachment_id: Long? = 0,
    var message_id: Long? = null,
    var data_url: String? = null,
    var account_id: Long? = null,
    var file_type: String? = null,
    var file_size: Long? = null,
    var thumb_url: String? = null,
    var dimension : Dimension? = null
) : Parcelable {
    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() != 0) Dimension.CREATOR.createFromParcel(parcel) else null,
    ) {
    }

    /**
     * This mirrors the parcel constructor: changing a field's position or flag here without the
     * same change there corrupts every later field on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val attachment_id = this.attachment_id
        if (attachment_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(attachment_id)
        }
        val message_id = this.message_id
        if (message_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(message_id)
        }
        parcel.writeString(data_url)
        val account_id = this.account_id
        if (account_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(account_id)
        }
        parcel.writeString(file_type)
        val file_size = this.file_size
        if (file_size == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(file_size)
        }
        parcel.writeString(thumb_url)
        val dimension = this.dimension
        if (dimension == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Dimension writes its own fields inline, so the reader hands the same parcel to
            // Dimension.CREATOR right after the flag.
            dimension.writeToParcel(parcel, flags)
        }
    }

    fun isGifFormat(): Boolean {
        // Takes the text after the last dot, so "a/b.GIF" gives "GIF"; a URL with no dot, or a
        // null one, gives an empty extension.
        val fileExtension = if ((data_url ?: "").contains("."))
            (data_url ?: "").substring(
                (data_url ?: "").lastIndexOf(".") + 1, (data_url ?: "").length
            )
        else
            ""
        // The comparison ignores case, so "GIF" counts as gif.
        return fileExtension.equals("gif", true)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            return Attachment(parcel)
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }


}
