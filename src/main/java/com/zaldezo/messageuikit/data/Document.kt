/*
 * Parcelable record of a shared document, with getters that classify it as image or video and pick
 * URLs from its attachments. The first attachment supplies the main image or video URL. The second
 * attachment, when present, supplies the video's thumbnail and preview image. The parcel holds the
 * id flag and id, then file_type, then the attributes flag and attributes.
 */
package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable

data class Document(
    var id: Long? = null,
    var file_type: String? = null,
    var custom_attributes: CustomAttribute? = null
) : Parcelable {

    /**
     * Reads back what writeToParcel wrote, in the same order. CustomAttribute.CREATOR decodes the
     * nested attributes right after their presence flag.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else CustomAttribute.CREATOR.createFromParcel(parcel)
    )

    /**
     * Any document whose first attachment is not of the video type counts as an image, including
     * one with a null file_type.
     */
    val isImageMessage
        get() = custom_attributes?.attachments?.isNotEmpty() == true &&
                custom_attributes?.attachments!!.first().file_type != AttachmentType.VIDEO.type

    val isVideoMessage: Boolean
        get() = custom_attributes?.attachments?.isNotEmpty() == true &&
                custom_attributes?.attachments?.first()?.file_type == AttachmentType.VIDEO.type

    val imageThumbUrl get() = custom_attributes?.attachments?.firstOrNull()?.thumb_url ?: ""
    val imageUrl get() = custom_attributes?.attachments?.firstOrNull()?.data_url ?: ""
    /**
     * Needs at least two attachments. With one attachment or none, it yields "" instead of reading
     * index 1.
     */
    val videoThumb
        get() = if (custom_attributes?.attachments?.isNullOrEmpty() == false && custom_attributes?.attachments!!.size >= 2) {
            custom_attributes?.attachments?.get(1)?.thumb_url ?: ""
        } else ""
    val videoImageUrl
        get() = if (custom_attributes?.attachments?.isNullOrEmpty() == false && custom_attributes?.attachments!!.size >= 2) {
            custom_attributes?.attachments?.get(1)?.data_url ?: ""
        } else ""
    val videoUrl get() = custom_attributes?.attachments?.firstOrNull()?.data_url ?: ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        parcel.writeString(file_type)
        if (custom_attributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            custom_attributes!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up when
     * unparcelling a Document.
     */
    companion object CREATOR : Parcelable.Creator<Document> {

        override fun createFromParcel(parcel: Parcel): Document {
            return Document(parcel)
        }

        override fun newArray(size: Int): Array<Document?> {
            return arrayOfNulls(size)
        }
    }
}
