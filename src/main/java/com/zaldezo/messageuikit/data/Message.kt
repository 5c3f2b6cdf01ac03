/*
 * Chat message model used three ways: as a Room row in table "message" keyed by uuid, as a
 * Gson-mapped payload where message_id maps to "id", and as a Parcelable. A local imageUri or
 * videoUri wins over attachment data when deciding the content kind and the URLs to show. Media
 * size is parsed from a marker inside a media URL and surfaced as width and height. writeToParcel
 * and Creator.createFromParcel must handle the same fields in the same order.
 */
package com.zaldezo.messageuikit.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.zaldezo.messageuikit.R

const val KEY_DIMENSION = "_jiodimension="
const val KEY_MESSAGE_IDENTIFIER = "_message_identifier="

/**
 * uuid is the primary key and defaults to "". Two rows left at that default share one key.
 */
@Entity(tableName = "message")
data class Message(
    var content: String? = null,
    var imageUri: String? = null,
    var videoUri: String? = null,
    var videoThumb: String? = null,
    var deleted:Boolean = false,
    var content_type: String? = null,
    var sender: ConversationUser? = null,
    var attachments: ArrayList<Attachment>? = null,
    @ColumnInfo(name = "id") @SerializedName("id") var message_id: Long? = null,
    var created_at: Long = 0,
    @ColumnInfo(name = "conversationId") var conversation_id: Long? = null,
    var content_attributes: ContentAttribute? = null,
    var showAvatar: Boolean? = true,
    var showTime: Boolean? = false,
    var meta: ConversationMeta? = null,
    var isSeen:Boolean? = false,
    var isReceived:Boolean? = false,
    var isSent:Boolean? = false,
    var isResending:Boolean? = false,
    @PrimaryKey var uuid:String = "",
): Parcelable
{
    // Only messages whose send failed are stored locally (MessageDao.getFailedMessage), so a stored
    // row is not delivered: -1.
    @ColumnInfo(name = "delivery_status")
    var deliveryStatus: Long = -1

    // width and height both read from dimensions and fall back to 0 when fewer than two parts were
    // parsed. For example, a data_url ending in "_jiodimension=640,480.jpg" gives width 640 and
    // height 480.
    val width: Int
        get() = if (dimensions.isNullOrEmpty().not() && (dimensions?.size ?: 0) > 1) dimensions?.get(0)?.toInt() ?: 0 else 0
    val height: Int
        get() = if (dimensions.isNullOrEmpty().not() && (dimensions?.size ?: 0) > 1) dimensions?.get(1)?.toInt() ?: 0 else 0

    // Takes the text after the marker, keeps it only up to the first ".", removes that dot, then
    // splits on ",". So "640,480.jpg" becomes "640,480.", then "640,480", then ["640", "480"].
    // Text without a "." is split as it is.
    private val dimensions: List<String>?
        get() = if (dimensionsValue.isNullOrEmpty().not() && (dimensionsValue?.size ?: 0) > 1){
            dimensionsValue?.get(1)?.replaceAfter(".", "")?.replace(".", "")?.split(",")
        } else {
            null
        }

    // The media URL carries its size after "_jiodimension=" as "width,height".
    private val dimensionsValue: List<String>?
        get() {
            // Images take the size from the first attachment. Videos need a second attachment and
            // take it from that one, because videoUrl reads the first. Any other case yields an
            // empty list, which dimensions treats as absent.
            return if (isImageMessage()) {
                attachments?.first()?.data_url?.split("_jiodimension=")
            } else if (isVideoMessage() && attachments.isNullOrEmpty().not() && (attachments?.size ?: 0) >= 2 ) {
                attachments?.get(1)?.data_url?.split("_jiodimension=")
            } else {
                mutableListOf()
            }
        }

    // Text means no attachment list and no local URI. An empty but non-null attachment list is not
    // text.
    fun isTextMessage() = attachments == null && imageUri == null && videoUri == null

    // A local imageUri alone makes this true. Otherwise the first attachment decides, and any
    // file_type other than the video type, null included, counts as image.
    fun isImageMessage(): Boolean {
        return imageUri != null || (attachments.isNullOrEmpty().not() && attachments?.first()?.file_type != AttachmentType.VIDEO.type)
    }

    // For a message with attachments and no local URIs, exactly one of this and isImageMessage is
    // true. A message with both local URIs set answers true to both.
    fun isVideoMessage(): Boolean {
        return videoUri != null || (attachments.isNullOrEmpty().not() && attachments?.first()?.file_type == AttachmentType.VIDEO.type)
    }

    // The local imageUri takes precedence over the first attachment and is returned for both the
    // thumbnail and the full URL.
    val imageThumbUrl: String
        get() {
            return if (imageUri != null) imageUri.toString() else attachments?.first()?.thumb_url ?: ""
        }

    val imageUrl: String
        get() {
            return if (imageUri != null) imageUri.toString() else attachments?.first()?.data_url ?: ""
        }

    // videoThumbLocal and videoImageUrl both return the local videoThumb when it is set. Otherwise
    // they use the second attachment, or "" when there are fewer than two.
    val videoThumbLocal: String
        get() {
            return if (videoThumb != null) videoThumb.toString() else if (attachments.isNullOrEmpty().not() && (attachments?.size ?: 0) >= 2 ) attachments?.get(1)?.thumb_url ?: "" else ""
        }

    val videoImageUrl: String
        get() {
            return if (videoThumb != null) videoThumb.toString() else if (attachments.isNullOrEmpty().not() && (attachments?.size ?: 0) >= 2 ) attachments?.get(1)?.data_url ?: "" else ""
        }

    val videoUrl: String
        get() {
            return if (videoUri != null) videoUri.toString() else attachments?.first()?.data_url ?: ""
        }


    // Unlike imageUrl and videoUrl, imageLink and videoLink ignore local URIs and always read the
    // first attachment's data_url.
    val imageLink: String
        get() = attachments?.first()?.data_url ?: ""

    val videoLink: String
        get() = attachments?.first()?.data_url ?: ""

    // The checks run in the order text, image, video, so a message with both local URIs is
    // labelled as an image. An empty non-null attachment list with no URIs matches none of them
    // and yields "".
    fun getText(context : Context): String {
        return when {
            isTextMessage() -> {
                content ?: ""
            }
            isImageMessage() -> {
                context.getString(R.string.tv_reply_image)
            }
            isVideoMessage() -> {
                context.getString(R.string.tv_reply_video)
            }
            else -> {
                ""
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is written as a 0/1 flag and then the value. Nullable Booleans are
    // written as the flag then 0 or 1, and the attachment list as the flag, its size, then each
    // item. deliveryStatus is not written, so a message read back from a parcel has -1.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(imageUri)
        parcel.writeString(videoUri)
        parcel.writeString(videoThumb)
        parcel.writeInt((if (deleted) 1 else 0))
        parcel.writeString(content_type)
        if (sender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sender!!.writeToParcel(parcel, flags)
        }
        if (attachments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(
                attachments!!.size
            )
            for (i in attachments!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (message_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(message_id!!)
        }
        parcel.writeLong(created_at)
        if (conversation_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(
                conversation_id!!
            )
        }
        if (content_attributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            content_attributes!!.writeToParcel(parcel, flags)
        }

        if (showAvatar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (showAvatar as Boolean) 1 else 0))
        }
        if (showTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (showTime as Boolean) 1 else 0))
        }
        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            meta!!.writeToParcel(parcel, flags)
        }
        if (isSeen == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (isSeen!!) 1 else 0))
        }
        if (isReceived == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (isReceived!!) 1 else 0))
        }
        if (isSent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (isSent!!) 1 else 0))
        }
        if (isResending == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (isResending!!) 1 else 0))
        }
        parcel.writeString(uuid)
    }

    // Reads the fields in exactly the order writeToParcel wrote them. Reordering either side
    // shifts every later read.
    class Creator : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
                val content = parcel.readString()
                val imageUri = parcel.readString()
                val videoUri = parcel.readString()
                val videoThumb = parcel.readString()
                val deleted = parcel.readInt() != 0
                val content_type = parcel.readString()
                var sender: ConversationUser? = null
                if (parcel.readInt() != 0) {
                    sender = ConversationUser.CREATOR.createFromParcel(parcel)
                }
                val attachments: ArrayList<Attachment>?
                attachments = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val attachments = ArrayList<Attachment>(size)
                    // Reads size items, so the count must match the one writeToParcel stored
                    // before the items.
                    repeat(size) {
                        attachments.add(
                            Attachment.CREATOR.createFromParcel(parcel)
                        )
                    }
                    attachments
                }
                val message_id: Long?
                message_id =
                    if (parcel.readInt() == 0) null else parcel.readLong()
                val created_at = parcel.readLong()
                val conversation_id: Long?
                conversation_id =
                    if (parcel.readInt() == 0) null else parcel.readLong()
                var content_attributes: ContentAttribute? = null
                if (parcel.readInt() != 0) {
                    content_attributes = ContentAttribute.CREATOR.createFromParcel(parcel)
                }
                var showAvatar: Boolean? = null
                if (parcel.readInt() != 0) {
                    showAvatar = parcel.readInt() != 0
                }
                var showTime: Boolean? = null
                if (parcel.readInt() != 0) {
                    showTime = parcel.readInt() != 0
                }
                var conversationMeta: ConversationMeta? = null
                if (parcel.readInt() != 0) {
                    conversationMeta = ConversationMeta.CREATOR.createFromParcel(parcel)
                }
                var isSeen: Boolean? = null
                if (parcel.readInt() != 0) {
                     isSeen = parcel.readInt() != 0
                }
                var isReceived: Boolean? = null
                if (parcel.readInt() != 0) {
                    isReceived = parcel.readInt() != 0
                }
                var isSent: Boolean? = null
                if (parcel.readInt() != 0) {
                    isSent = parcel.readInt() != 0
                }
                // The local isSending value restores isResending; only the name differs.
                var isSending: Boolean? = null
                if (parcel.readInt() != 0) {
                    isSending = parcel.readInt() != 0
                }
                // writeToParcel always writes the non-null uuid property, so the !! holds for
                // parcels it produced.
                val uuid = parcel.readString()!!
                return Message(
                    content,
                    imageUri,
                    videoUri,
                    videoThumb,
                    deleted,
                    content_type,
                    sender,
                    attachments,
                    message_id,
                    created_at,
                    conversation_id,
                    content_attributes,
                    showAvatar,
                    showTime,
                    conversationMeta,
                    isSeen = isSeen,
                    isReceived = isReceived,
                    isSent = isSent,
                    isResending = isSending,
                    uuid = uuid
                )
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }

    // @JvmField exposes CREATOR as the static field Android requires to rebuild a Parcelable. It
    // delegates to the nested Creator class.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Message> = Creator()
    }
}
