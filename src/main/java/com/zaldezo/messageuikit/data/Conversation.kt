package com.zaldezo.messageuikit.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.zaldezo.messageuikit.R

@Entity(tableName = "conversation")
data class Conversation(

    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    var conversationId: Long? = null,
    var account_id: Long? = null,
    var status: String? = null,
    @ColumnInfo(name = "last_activity_at")
    @SerializedName("timestamp")
    var updatedTime: Long? = null,
    var unread_count: Int? = null,
    var display_id: Long? = null,
    var meta: ConversationMeta? = null,
    var messages: ArrayList<Message>? = null,
    var sender: ConversationUser? = null,
    var custom_attributes: CustomAttributes? = null,
    // Live typing state from the socket: not stored.
    @Ignore var is_typing_on: Boolean? = false,
    var title: String? = "",
    var url: String? = "",
    var chatwootTeamId: Long? = null,
    var last_non_activity_message: Message? = null

): Parcelable {

    /**
     * Numeric fields get 0 here rather than null, so they are parcelled with flag 1. meta,
     * messages and sender stay null.
     */
    @Ignore
    constructor(id: Long, title: String, url: String, chatwootTeamId: Long) : this(
        conversationId = id,
        account_id = 0,
        status = "",
        updatedTime = 0,
        unread_count = 0,
        display_id = 0,
        title = title,
        url = url,
        chatwootTeamId = chatwootTeamId
    )

    /**
     * extract the name from the loaded messages of the conversation and return initials.
     * @param botId is the id of the bot user, used to tell whether the bot has sent the message.
     * */
    fun getUserInitials(botId: Long): String {
        val nameArray = this.getName(botId)
        var initial1 = ' '
        var initial2 = ' '

        // Only the first two space-separated parts count. "Jane Doe" gives "JD", "Jane" gives "J "
        // and an empty name gives two spaces. A double space makes the second part empty, so "Jane
        // Doe" gives "J ".
        nameArray.split(" ").forEachIndexed { index, part ->
            if(index == 0) initial1 = if (part.isEmpty()) ' ' else part.first()
            else if (index == 1) initial2 = if (part.isEmpty()) ' ' else part.first()
        }

        return "$initial1$initial2"
    }


    /**
     * extract the avatar from the loaded messages of the conversation.
     * @param botId is the id of the bot user, used to tell whether the bot has sent the message.
     *
     * Returns the assignee's thumbnail if there is an assignee.
     * else, if sender is not null, returns its thumbnail only when it is the bot.
     * else, returns the thumbnail of the first message's sender only when it is the bot.
     * */
    fun getAvatar(botId: Long): String {

        // With no assignee, the return inside run exits getAvatar directly. A non-null sender that
        // is not the bot yields "", and the first message is not consulted.
        val assignee = this.meta?.assignee ?: run {
            return if (this.sender != null) {
                if (this.sender!!.id == botId) this.sender!!.thumbnail ?: "" else ""
            } else if (this.messages?.firstOrNull() != null && this.messages?.first()?.sender != null && this.messages?.first()?.sender!!.id == botId) {
                this.messages?.first()?.sender?.thumbnail ?: ""
            } else ""
        }
        return assignee.thumbnail ?: ""
    }


    /**
     * extract the name of the conversation's assignee, or of the bot from the loaded messages of the conversation.
     * @param botId is the id of the bot user, used to tell whether the bot has sent the message.
     * */
    fun getName(botId: Long): String {

        // Same precedence as getAvatar: assignee, then sender, then the first loaded message's
        // sender. A non-bot match yields "".
        val assignee = this.meta?.assignee ?: run {
            return if (this.sender != null) {
                if (this.sender!!.id == botId) this.sender!!.name ?: "" else ""
            }else if(this.messages?.firstOrNull() != null && this.messages?.first()?.sender != null){
                if (this.messages?.first()?.sender!!.id == botId) this.messages?.first()?.sender?.name ?: "" else ""
            }
            else ""
        }
        return assignee.name ?: ""
    }


    /**
     * extract the gender of the conversation.
     *
     * if there is no assignee, returns the gender of the sender only when it is the bot user 602.
     * else,
     * Return the gender from the conversation's custom attributes if it's available.
     * */
    fun getGender(): String {

        val assignee = this.meta?.assignee ?: run {
            // Without an assignee, the gender comes from the sender's own attributes, and only
            // when the sender's id is 602.
            return if (this.sender != null && this.sender!!.id == 602L) {
                this.sender!!.custom_attributes?.gender ?: ""
            } else ""
        }
        // With an assignee, the conversation's custom attributes supply the gender.
        return this.custom_attributes?.gender ?: ""
    }


    /**
     * extract content of text if available.
     * */
    fun getText(context: Context) = if (this.messages?.isEmpty() == true) "--" else {
        // Null messages skip the "--" branch and fall through to "". The isEmpty check above keeps
        // first() from throwing on an empty list.
        when {
            this.messages?.first() == null -> ""
            this.messages?.first()?.isTextMessage() == true -> this.messages?.first()?.content ?: ""
            this.messages?.first()?.isImageMessage() == true -> context.getString(R.string.tv_reply_image)
            this.messages?.first()?.isVideoMessage() == true -> context.getString(R.string.tv_reply_video)
            else -> ""
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Each nullable field is written as a 0/1 presence flag, followed by its value only when the
     * flag is 1. The write order here must match the read order in createFromParcel field for
     * field, or every later field is read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (conversationId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(conversationId!!)
        }
        if (account_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(account_id!!)
        }
        // writeString accepts null itself, so the String fields need no presence flag.
        parcel.writeString(status)
        if (updatedTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(updatedTime!!)
        }
        if (unread_count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(unread_count!!)
        }
        if (display_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(display_id!!)
        }
        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            meta?.writeToParcel(parcel, flags)
        }
        if (messages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The element count goes before the elements so the reader knows how many Message
            // entries to consume. An empty list round-trips as an empty list, not as null.
            parcel.writeInt(messages!!.size)
            for (message in messages!!) {
                message.writeToParcel(parcel, flags)
            }
        }
        if (sender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sender?.writeToParcel(parcel, flags)
        }
        if (custom_attributes == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            custom_attributes?.writeToParcel(parcel, flags)
        }
        if (is_typing_on == null)
        {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an Int. On reading, any nonzero value becomes true.
            parcel.writeInt(if (is_typing_on!!) { 1 } else { 0 })

        }
        parcel.writeString(title)
        parcel.writeString(url)
        if (chatwootTeamId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(chatwootTeamId!!)
        }
        if (last_non_activity_message == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            last_non_activity_message?.writeToParcel(parcel, flags)
        }
    }

    /**
     * The companion is named CREATOR because Android looks up the Parcelable creator by that field
     * name.
     */
    companion object CREATOR : Parcelable.Creator<Conversation> {
        override fun createFromParcel(parcel: Parcel): Conversation {
            // Arguments are read in the same order writeToParcel wrote them, and they are passed
            // positionally in primary-constructor order. Adding or reordering a property needs
            // matching changes in both places.
            return Conversation(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    ConversationMeta.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val list = ArrayList<Message>()
                    // The count is read once, before the loop starts. Each createFromParcel call
                    // then consumes exactly one message written by writeToParcel.
                    for (i in 0 until parcel.readInt()) {
                        list.add(Message.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    ConversationUser.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt()==0) {
                    null
                } else {
                    CustomAttributes.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                },
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Message.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<Conversation?> {
            return arrayOfNulls(size)
        }
    }
}
