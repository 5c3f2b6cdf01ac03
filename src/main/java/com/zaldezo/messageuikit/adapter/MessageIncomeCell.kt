/*
 * Binds one incoming chat message to a recycled row view: onBindViewHolder picks a deleted, text
 * or media look for the bubble, then sets the date, avatar and an optional quoted reply rebuilt
 * from the message's first content attribute. It then wires click, long-click, avatar and
 * swipe-to-reply handlers that call the caller-supplied callbacks. Each handler rechecks the two
 * deleted flags (`deleted` and `content_attributes.deleted`) when it fires, so a message marked
 * deleted stops raising callbacks other than the avatar click. getItemId derives the row id from
 * the message id, and ItemViewHolder holds the view binding that every bind step reads.
 */
package com.zaldezo.messageuikit.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.jaychang.srv.SimpleCell
import com.jaychang.srv.SimpleViewHolder
import com.zaldezo.messageuikit.R
import com.zaldezo.messageuikit.data.Attachment
import com.zaldezo.messageuikit.data.ContentAttributeType
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.data.ConversationUser
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.messageuikit.databinding.ItemMessageIncomeBinding
import com.zaldezo.messageuikit.util.convertPxToDP
import com.zaldezo.messageuikit.util.getTimeAgo
import com.zaldezo.messageuikit.util.loadDoctorAvatar
import com.zaldezo.messageuikit.util.loadMessageImage
import java.util.Date
import me.thanel.swipeactionview.SwipeActionView
import me.thanel.swipeactionview.SwipeDirection
import me.thanel.swipeactionview.SwipeGestureListener
import org.json.JSONException

/**
 * Every callback is optional and is only invoked if set; botId is required because bind compares
 * it with the sender id to decide whether swipe-to-reply is offered.
 */
class MessageIncomeCell(
    var conversation: Conversation? = null,
    item: Message,
    var onLongClick: ((Message, Int) -> Unit)? = null,
    var onClick: ((Message) -> Unit)? = null,
    var onMediaClick: ((Message) -> Unit)? = null,
    var onClickAvatar: ((Message) -> Unit)? = null,
    var onReply: ((Message) -> Unit)? = null,
    var onReplyMessageClick: ((Message) -> Unit)? = null,
    var botId: Long,
) : SimpleCell<Message, SimpleViewHolder>(item) {

    override fun getLayoutRes(): Int {
        return R.layout.item_message_income
    }

    override fun onCreateViewHolder(parent: ViewGroup, cellView: View): SimpleViewHolder {
        return ItemViewHolder(cellView)
    }

    /**
     * Holders are recycled, so each branch sets the visibility, background and text colour of the
     * views it touches rather than relying on defaults left by an earlier bind.
     */
    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int, context: Context, payload: Any?) {
        val itemHolder = holder as ItemViewHolder

        // A message counts as deleted if either its own flag or its content attributes' flag is
        // set; the same pair of checks recurs in every handler below.
        if (item.deleted || item.content_attributes?.deleted == true) {
            itemHolder.itemBinding.run {
                ivPlay.isVisible = false
                tvTextMessage.setText(R.string.tv_message_deleted)
                tvTextMessage.isVisible = true
                ivImage.isVisible = false
                rlMessage.setBackgroundResource(R.drawable.bg_chat_deleted)
                tvTextMessage.setTextColor(context.getColor(R.color.message_deleted))
            }
        } else {
            // Anything that is not a text message takes the media branch, including messages that
            // are neither image nor video.
            if (item.isTextMessage()) {
                itemHolder.itemBinding.run {
                    tvTextMessage.isVisible = true
                    ivImage.isVisible = false
                    ivPlay.isVisible = false
                    rlMessage.setBackgroundResource(R.drawable.bg_chat_income)
                    tvTextMessage.setTextColor(context.getColor(R.color.message))
                    tvTextMessage.setText(item.content)
                }
            } else {
                itemHolder.itemBinding.run {
                    tvTextMessage.isVisible = false
                    ivImage.isVisible = true
                    // Passing 0 removes the bubble background so the image shows without the chat
                    // bubble drawable.
                    rlMessage.setBackgroundResource(0)
                    ivPlay.isVisible = item.isVideoMessage() && !item.deleted
                }
                // A zero dimension means the aspect ratio cannot be computed, so videos get a
                // fixed square of the space_250 dimension on each side and images keep whatever
                // layout size the recycled view already had.
                if (item.height == 0 || item.width == 0) {
                    if (item.isVideoMessage()) {
                        itemHolder.itemBinding.run {
                            ivImage.layoutParams.width = context.resources.getDimensionPixelOffset(R.dimen.space_250)
                            ivImage.layoutParams.height = context.resources.getDimensionPixelOffset(R.dimen.space_250)
                        }
                    } else {
                        itemHolder.itemBinding.run {
                            ivImage.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                        }
                    }
                } else {
                    itemHolder.itemBinding.run {
                        // Wide media is capped at the space_250 dimension and the height is scaled
                        // by the same ratio; for a 500 by 300 item the height is space_250 * 300 /
                        // 500, three fifths of the cap, and multiplying before dividing keeps
                        // integer truncation to the final step. Narrower media uses its own width
                        // and height passed through convertPxToDP.
                        ivImage.layoutParams.width =
                            if (item.width >= 250) context.resources.getDimensionPixelOffset(R.dimen.space_250) else context.convertPxToDP(
                                item.width
                            ).toInt()
                        ivImage.layoutParams.height = if (item.width >= 250) context.resources.getDimensionPixelOffset(
                            R.dimen.space_250
                        ) * item.height / item.width else context.convertPxToDP(
                            item.height
                        ).toInt()
                        ivImage.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    }
                }
                // Posting defers loading until the view has been laid out with the new layout
                // params; the thumbnail URL is requested first and the full image URL second into
                // the same view, while videos use the local thumbnail for both requests.
                itemHolder.itemBinding.ivImage.post {
                    val url1 = if (item.isVideoMessage()) item.videoThumbLocal else if (item.isImageMessage()) item.imageThumbUrl else ""
                    loadMessageImage(url1, itemHolder.itemBinding.ivImage)
                    val url2 = if (item.isVideoMessage()) item.videoThumbLocal else if (item.isImageMessage()) item.imageUrl else ""
                    loadMessageImage(url2, itemHolder.itemBinding.ivImage)
                }
            }
        }
        if (item.showTime == true) {
            itemHolder.itemBinding.tvDate.isVisible = true
            // created_at is multiplied by 1000 because Date expects milliseconds since the epoch,
            // so a value of 1_000 becomes 1_000_000 ms.
            itemHolder.itemBinding.tvDate.text = Date(item.created_at * 1000).getTimeAgo(context, true)
        } else {
            itemHolder.itemBinding.tvDate.isVisible = false
        }
        if (item.showAvatar == true) {
            itemHolder.itemBinding.ivAvatar.isVisible = true
            val avaPlaceholder = item.sender?.thumbnail ?: ""
            loadDoctorAvatar(
                avaPlaceholder,
                itemHolder.itemBinding.ivAvatar,
                item.sender?.custom_attributes?.gender,
                item.sender?.userInitials,
            )
        } else {
            // INVISIBLE keeps the avatar's layout space, unlike GONE, so rows without an avatar
            // keep the same horizontal offset.
            itemHolder.itemBinding.ivAvatar.isInvisible = true
        }
        val cad = item.content_attributes
        if (!item.deleted && cad != null && cad.deleted != true) {
            // Only the first attribute item is examined; a reply attribute elsewhere in the list
            // is ignored.
            val type = cad.items?.firstOrNull()?.type
            if (type == ContentAttributeType.REPLY.type) {
                val attribute = cad.items?.firstOrNull()
                if (attribute != null) {
                    itemHolder.itemBinding.run {
                        clReply.isVisible = true
                        tvReplyTitle.isVisible = true
                        // With null data the reply views stay visible but their text, image and
                        // click listener are not updated by this bind.
                        val rawData = attribute.data
                        if (rawData != null) {
                            try {
                                // Rebuild the replied-to message from the raw reply attribute data
                                val data = rawData as Map<String, Any?>
                                val message = Message()
                                message.content = data["content"] as String?
                                message.content_type = data["content_type"] as String?
                                message.conversation_id = (data["conversation_id"] as Double).toLong()
                                message.created_at = (data["created_at"] as Double).toLong()
                                message.message_id = (data["id"] as Double).toLong()
                                message.sender = ConversationUser()
                                message.sender?.id = ((data["sender"] as Map<*, *>)["id"] as Double).toLong()
                                val attachments = data["attachments"] as ArrayList<Map<String, Any?>>?
                                if (attachments != null && attachments.size > 1) {
                                    message.attachments = arrayListOf()
                                    val attachment = Attachment()
                                    attachment.file_type = attachments[0]["file_type"] as String
                                    attachment.data_url = attachments[0]["data_url"] as String
                                    attachment.thumb_url = attachments[0]["thumb_url"] as String
                                    message.attachments?.add(attachment)
                                    val secondAttachment = Attachment()
                                    secondAttachment.file_type = attachments[1]["file_type"] as String
                                    secondAttachment.data_url = attachments[1]["data_url"] as String
                                    secondAttachment.thumb_url = attachments[1]["thumb_url"] as String
                                    message.attachments?.add(secondAttachment)
                                } else if (attachments != null && attachments.size > 0) {
                                    message.attachments = arrayListOf()
                                    val attachment = Attachment()
                                    attachment.file_type = attachments[0]["file_type"] as String
                                    attachment.data_url = attachments[0]["data_url"] as String
                                    attachment.thumb_url = attachments[0]["thumb_url"] as String
                                    message.attachments?.add(attachment)
                                }
                                // If the quoted message's sender differs from this message's
                                // sender, the title uses tv_message_you, otherwise
                                // tv_message_themself; the assignee name falls back to "--" when
                                // the conversation chain has none.
                                val stringRes =
                                    if (message.sender?.id != item.sender?.id) R.string.tv_message_you else R.string.tv_message_themself
                                tvReplyTitle.text =
                                    String.format(
                                        context.getString(R.string.tv_message_they_rep_title),
                                        conversation?.meta?.assignee?.name ?: "--",
                                        context.getString(stringRes),
                                    )
                                // The rebuilt message is classified by the same isTextMessage
                                // check as the main bubble, so the quote shows either its text or
                                // its image thumbnail, never both.
                                if (message.isTextMessage()) {
                                    tvReplyMessage.isVisible = true
                                    ivReplyImage.isVisible = false
                                    tvReplyMessage.text = message.content
                                } else {
                                    tvReplyMessage.isVisible = false
                                    ivReplyImage.isVisible = true

                                    itemHolder.itemBinding.ivImage.post {
                                        val url = if (message.isVideoMessage()) message.videoThumbLocal else if (message.isImageMessage()) {
                                            message.imageThumbUrl
                                        } else {
                                            ""
                                        }
                                        loadMessageImage(url, itemHolder.itemBinding.ivReplyImage)
                                    }
                                }
                                // The listener captures the rebuilt message, so tapping the quote
                                // passes that copy to onReplyMessageClick rather than the current
                                // item.
                                clReply.setOnClickListener {
                                    if (item.deleted || item.content_attributes?.deleted == true) return@setOnClickListener
                                    onReplyMessageClick?.invoke(message)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                clReply.isVisible = false
                                tvReplyTitle.isVisible = false
                                clReply.setOnClickListener(null)
                            }
                        }
                    }
                }
            } else {
                itemHolder.itemBinding.clReply.isVisible = false
                itemHolder.itemBinding.tvReplyTitle.isVisible = false
            }
        } else {
            itemHolder.itemBinding.clReply.isVisible = false
            itemHolder.itemBinding.tvReplyTitle.isVisible = false
        }

        // Screen position of the cell, passed to the long-click callback
        val screen = IntArray(2)
        // The listener removes itself on its first callback, so screen holds this row's on-screen
        // position from the first layout after binding; until then both entries are 0.
        holder.itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                holder.itemView.getLocationOnScreen(screen)
            }
        })
        // Returning false leaves the long click unconsumed under Android's listener contract; the
        // y coordinate passed is screen[1] as it stands when the press happens.
        itemHolder.itemBinding.tvTextMessage.setOnLongClickListener {
            if (item.deleted || item.content_attributes?.deleted == true) return@setOnLongClickListener false
            onLongClick?.invoke(item, screen[1])
            return@setOnLongClickListener false
        }
        itemHolder.itemBinding.ivImage.setOnLongClickListener {
            if (item.deleted || item.content_attributes?.deleted == true) return@setOnLongClickListener false
            onLongClick?.invoke(item, screen[1])
            return@setOnLongClickListener false
        }
        // Tapping the text and tapping elsewhere on the cell both route to onClick, while tapping
        // the image goes to onMediaClick instead.
        itemHolder.itemBinding.tvTextMessage.setOnClickListener {
            if (item.deleted || item.content_attributes?.deleted == true) return@setOnClickListener
            onClick?.invoke(
                item,
            )
        }
        itemHolder.itemBinding.ivImage.setOnClickListener {
            if (item.deleted || item.content_attributes?.deleted == true) return@setOnClickListener
            onMediaClick?.invoke(item)
        }
        // The cell-level listener receives the bound message as its argument, which is passed on
        // to onClick.
        setOnCellClickListener {
            if (item.deleted || item.content_attributes?.deleted == true) return@setOnCellClickListener
            onClick?.invoke(
                it,
            )
        }
        // Unlike the other handlers, the avatar click is not blocked for deleted messages.
        itemHolder.itemBinding.ivAvatar.setOnClickListener {
            onClickAvatar?.invoke(item)
        }
        // Swipe-to-reply is enabled only for messages that are not deleted and whose sender id
        // differs from botId; every other case disables the right direction and clears the
        // listener so a recycled row does not keep an earlier message's handler.
        if (!item.deleted && item.content_attributes?.deleted != true) {
            if (item.sender?.id != botId) {
                itemHolder.itemBinding.swipeRight.setDirectionEnabled(SwipeDirection.Right, true)
                itemHolder.itemBinding.swipeRight.animateInDirection(SwipeDirection.Left, true, 10)
                itemHolder.itemBinding.swipeRight.swipeGestureListener =
                    object : SwipeGestureListener {
                        override fun onSwipedRight(swipeActionView: SwipeActionView): Boolean {
                            return true
                        }

                        override fun onSwipedLeft(swipeActionView: SwipeActionView): Boolean {
                            return true
                        }

                        // Only a completed right swipe triggers onReply; a completed left swipe
                        // does nothing.
                        override fun onSwipeRightComplete(swipeActionView: SwipeActionView) {
                            onReply?.invoke(item)
                        }

                        override fun onSwipeLeftComplete(swipeActionView: SwipeActionView) {
                        }
                    }
            } else {
                // A null sender id never equals botId, so swiping stays enabled for senderless
                // messages and reaches this branch only when the ids match.
                itemHolder.itemBinding.swipeRight.setDirectionEnabled(SwipeDirection.Right, false)
                itemHolder.itemBinding.swipeRight.swipeGestureListener = null
            }
        } else {
            itemHolder.itemBinding.swipeRight.setDirectionEnabled(SwipeDirection.Right, false)
            itemHolder.itemBinding.swipeRight.swipeGestureListener = null
        }
    }

    /**
     * The id is folded through Long.hashCode and widened back, so two different message ids can
     * map to the same row id.
     */
    override fun getItemId(): Long {
        // A null message_id falls back to the message object's identity hash, so the id stays the same across calls.
        return (item.message_id ?: System.identityHashCode(item).toLong()).hashCode().toLong()
    }

    /**
     * The binding is created once per holder from the inflated cell view and reused on every bind
     * of that holder.
     */
    class ItemViewHolder(itemView: View) : SimpleViewHolder(itemView) {
        var itemBinding: ItemMessageIncomeBinding = ItemMessageIncomeBinding.bind(itemView)
    }
}
