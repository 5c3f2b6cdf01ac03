/*
 * Binds one outgoing chat message into a recycler cell: delivery state, the body (text, media
 * thumbnail or a deleted placeholder), an optional timestamp, an optional quoted reply, and the
 * tap, long-press and swipe-to-reply handlers. All work happens in onBindViewHolder, which reads
 * the wrapped Message and the optional Conversation and reports user actions only through the
 * nullable callback fields given to the constructor. Image sizes measured during binding are
 * written back into imageWidth and imageHeight, and the resend callback reads those fields when
 * tapped, so it passes the size from the latest load. onCreateViewHolder wraps the cell view in
 * ItemViewHolder, whose view binding every bind goes through.
 */
package com.zaldezo.messageuikit.adapter

import android.content.Context
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.jaychang.srv.SimpleCell
import com.jaychang.srv.SimpleViewHolder
import com.zaldezo.messageuikit.R
import com.zaldezo.messageuikit.data.Attachment
import com.zaldezo.messageuikit.data.Attribute
import com.zaldezo.messageuikit.data.ContentAttributeType
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.data.ConversationUser
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.messageuikit.databinding.ItemMessageOutcomeBinding
import com.zaldezo.messageuikit.util.convertPxToDP
import com.zaldezo.messageuikit.util.convertStringToBitMap
import com.zaldezo.messageuikit.util.getTimeAgo
import com.zaldezo.messageuikit.util.loadDoctorAvatar
import com.zaldezo.messageuikit.util.loadMessageImage
import me.thanel.swipeactionview.SwipeActionView
import me.thanel.swipeactionview.SwipeDirection
import me.thanel.swipeactionview.SwipeGestureListener
import org.json.JSONException
import java.util.Date

/**
 * Every callback defaults to null, and a null callback makes its gesture do nothing. botId has no
 * default and is compared with the sender id to decide whether swiping to reply is allowed.
 */
class MessageOutcomeCell(
    var conversation: Conversation? = null,
    item: Message,
    var onLongClick: ((Message, Int, Int) -> Unit)? = null,
    var onClick: ((Message) -> Unit)? = null,
    var onMediaClick: ((Message) -> Unit)? = null,
    var onReply: ((Message) -> Unit)? = null,
    var onReplyMessageClick: ((Message) -> Unit)? = null,
    var onResend: ((Int, Message, Int?, Int?) -> Unit)? = null,
    var onImageLoaded: ((Int, Int) -> Unit)? = null,
    var imageWidth: Int? = 0,
    var imageHeight: Int? = 0,
    var botId: Long,
) :
    SimpleCell<Message, SimpleViewHolder>(item) {

    /**
     * Each branch sets the visibility of the views it touches in both directions, because a
     * recycled holder still shows whatever the previous message set.
     */
    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int, context: Context, payload: Any?) {
        // The cast holds because onCreateViewHolder in this class returns an ItemViewHolder.
        val itemHolder = holder as ItemViewHolder
        // With no message_id there are two local states: a progress indicator, or a resend button.
        // Once an id exists, the status icon is shown instead.
        if (item.message_id == null) {
            itemHolder.itemBinding.tvResend.visibility = GONE
            // An empty uuid, and isResending set to true, both give the same view: only the
            // progress indicator.
            if (item.uuid.isEmpty()) {
                itemHolder.itemBinding.tvResend.visibility = GONE
                itemHolder.itemBinding.ivProgress.visibility = VISIBLE
                itemHolder.itemBinding.ivStatus.visibility = GONE
            } else {
                if (item.isResending == true) {
                    itemHolder.itemBinding.tvResend.visibility = GONE
                    itemHolder.itemBinding.ivProgress.visibility = VISIBLE
                    itemHolder.itemBinding.ivStatus.visibility = GONE
                } else {
                    itemHolder.itemBinding.tvResend.visibility = VISIBLE
                    // The position is the one passed to this bind. imageWidth and imageHeight are
                    // read when the button is tapped, so they hold the size from the latest image
                    // load.
                    itemHolder.itemBinding.tvResend.setOnClickListener { view: View? ->
                        onResend?.invoke(
                            position,
                            item,
                            imageWidth,
                            imageHeight
                        )
                    }
                    itemHolder.itemBinding.ivProgress.visibility = GONE
                    itemHolder.itemBinding.ivStatus.visibility = GONE
                }
            }
        } else {
            itemHolder.itemBinding.tvResend.visibility = GONE
            itemHolder.itemBinding.ivStatus.visibility = VISIBLE
            itemHolder.itemBinding.ivProgress.visibility = GONE
        }
        // These checks run after the block above, in the order received, seen, sent. Any true flag
        // makes ivStatus visible again, even for a message without an id.
        if (item.isReceived == true) {
            itemHolder.itemBinding.ivStatus.setImageResource(R.drawable.ic_chat_received)
            itemHolder.itemBinding.ivStatus.visibility = VISIBLE
        } else if (item.isSeen == true) {
            itemHolder.itemBinding.ivStatus.setImageResource(R.drawable.ic_chat_received)
            itemHolder.itemBinding.ivStatus.visibility = VISIBLE
            // A seen message requires conversation to be non-null, because of the !! here. When
            // there is an assignee, their avatar is loaded into ivStatus in place of the icon.
            val assignee = conversation!!.meta?.assignee
            if (assignee != null) {
                val profilePic = if (assignee.thumbnail != null) {
                    assignee.thumbnail ?: ""
                } else {
                    ""
                }
                loadDoctorAvatar(profilePic, itemHolder.itemBinding.ivStatus, assignee.custom_attributes?.gender, assignee.userInitials)
            }
        } else if (item.isSent == true) {
            itemHolder.itemBinding.ivStatus.setImageResource(R.drawable.ic_chat_received)
            itemHolder.itemBinding.ivStatus.visibility = VISIBLE
        } else {
            itemHolder.itemBinding.ivStatus.visibility = GONE
        }
        // A message counts as deleted when either the deleted field or content_attributes.deleted
        // is true. The same test guards the reply box, the click handlers and the swipe below.
        if (item.deleted || item.content_attributes?.deleted == true) {
            itemHolder.itemBinding.ivPlay.visibility = GONE
            itemHolder.itemBinding.tvTextMessage.visibility = VISIBLE
            itemHolder.itemBinding.ivImage.visibility = GONE
            itemHolder.itemBinding.rlMessage.setBackgroundResource(R.drawable.bg_chat_deleted)
            itemHolder.itemBinding.tvTextMessage.setTextColor(context.getColor(R.color.message_deleted))
            itemHolder.itemBinding.tvTextMessage.text = context.getString(R.string.tv_message_deleted)
        } else {
            if (item.isTextMessage()) {
                itemHolder.itemBinding.tvTextMessage.visibility = VISIBLE
                itemHolder.itemBinding.ivImage.visibility = GONE
                itemHolder.itemBinding.ivPlay.visibility = GONE
                itemHolder.itemBinding.rlMessage.setBackgroundResource(R.drawable.bg_chat_out_come)
                itemHolder.itemBinding.tvTextMessage.setTextColor(context.getColor(R.color.white))
                itemHolder.itemBinding.tvTextMessage.text = item.content
            } else {
                // Media messages drop the bubble background so the image fills the row. The play
                // overlay is shown only for video.
                itemHolder.itemBinding.tvTextMessage.visibility = GONE
                itemHolder.itemBinding.ivImage.visibility = VISIBLE
                itemHolder.itemBinding.rlMessage.setBackgroundResource(0)
                if (item.isVideoMessage()) {
                    itemHolder.itemBinding.ivPlay.visibility = VISIBLE
                } else {
                    itemHolder.itemBinding.ivPlay.visibility = GONE
                }
                // Sizing only happens when both dimensions are known. Otherwise the layout params
                // keep whatever the previous bind set. Example: a 500x300 image has width >= 250,
                // so it gets space_250 px wide and space_250*300/500 tall, which is 60% of that
                // dimension. A 200x100 image passes both raw values through convertPxToDP.
                if (item.height != 0 && item.width != 0) {
                    itemHolder.itemBinding.ivImage.layoutParams.width =
                        if (item.width >= 250) context.resources.getDimensionPixelOffset(R.dimen.space_250) else convertPxToDP(context, item.width).toInt()
                    itemHolder.itemBinding.ivImage.layoutParams.height =
                        if (item.width >= 250) context.resources.getDimensionPixelOffset(R.dimen.space_250) * item.height / item.width else convertPxToDP(
                            context,
                            item.height
                        ).toInt()
                    itemHolder.itemBinding.ivImage.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                }
                // An inline thumbnail string is decoded straight into a bitmap at half opacity.
                // post defers the size read until after layout, so measuredWidth and
                // measuredHeight hold laid-out values when they are stored and reported.
                if (item.videoThumb != null) {
                    itemHolder.itemBinding.ivImage.alpha = 0.5f
                    itemHolder.itemBinding.ivImage.setImageBitmap(convertStringToBitMap(item.videoThumb!!))
                    itemHolder.itemBinding.ivImage.post {
                        imageWidth = itemHolder.itemBinding.ivImage.measuredWidth
                        imageHeight = itemHolder.itemBinding.ivImage.measuredHeight
                        onImageLoaded?.invoke(
                            itemHolder.itemBinding.ivImage.measuredWidth,
                            itemHolder.itemBinding.ivImage.measuredHeight
                        )
                    }
                } else {
                    // Opacity is full only when imageUri is null.
                    itemHolder.itemBinding.ivImage.alpha = if (item.imageUri == null) 1f else 0.5f
                    // Two loads go into the same view. Only this first one reports its size
                    // through the callback. For images it uses the thumbnail and the second load
                    // uses the full imageUrl. For videos both loads use videoThumbLocal, and any
                    // other type gets an empty string.
                    var url = if (item.isVideoMessage()) {
                        item.videoThumbLocal
                    } else if (item.isImageMessage()) {
                        item.imageThumbUrl
                    } else {
                        ""
                    }
                    loadMessageImage(url, itemHolder.itemBinding.ivImage) { width, height ->
                        imageWidth = width
                        imageHeight = height
                        onImageLoaded?.invoke(width, height)
                    }
                    url = if (item.isVideoMessage()) {
                        item.videoThumbLocal
                    } else if (item.isImageMessage()) {
                        item.imageUrl
                    } else {
                        ""
                    }
                    loadMessageImage(url, itemHolder.itemBinding.ivImage)
                }
            }
        }
        if (item.showTime == true) {
            itemHolder.itemBinding.tvDate.visibility = VISIBLE
            // created_at is multiplied by 1000 before building the Date, so a value of 1000
            // becomes 1,000,000 ms.
            itemHolder.itemBinding.tvDate.text =
                Date(item.created_at * 1000).getTimeAgo(context, true)
        } else {
            itemHolder.itemBinding.tvDate.visibility = GONE
        }
        if (item.deleted || item.content_attributes?.deleted == true) {
            itemHolder.itemBinding.clReply.visibility = GONE
            itemHolder.itemBinding.tvReplyTitle.visibility = GONE
        } else {
            // Only the first content attribute is examined, and it must have the reply type for
            // the quoted box to show.
            if (item.content_attributes != null && item.content_attributes?.items != null && item.content_attributes?.items?.isNotEmpty() == true) {
                val contentAttribute: Attribute? = item.content_attributes?.items?.first()
                if (contentAttribute?.type == ContentAttributeType.REPLY.type) {
                    itemHolder.itemBinding.clReply.visibility = VISIBLE
                    itemHolder.itemBinding.tvReplyTitle.visibility = VISIBLE
                    val data = contentAttribute?.data
                    var message: Message? = null
                    if (data != null) {
                        try {
                            // The quoted message is rebuilt by hand from a map. Numbers must
                            // arrive as Double and are truncated with toLong. Any other type, or a
                            // missing sender map, throws, and message then stays null.
                            val messageMap = data as Map<*, *>
                            message = Message().apply {
                                content = messageMap["content"] as String?
                                content_type = messageMap["content_type"] as String?
                                conversation_id = (messageMap["conversation_id"] as Double).toLong()
                                created_at = (messageMap["created_at"] as Double).toLong()
                                message_id = (messageMap["id"] as Double).toLong()
                                sender = ConversationUser()
                                sender?.id = ((messageMap["sender"] as Map<*, *>)["id"] as Double).toLong()
                                // At most the first two attachments are copied, and extra entries
                                // are ignored. Each copied entry needs String values for
                                // file_type, data_url and thumb_url, or the cast throws.
                                val attachments = messageMap["attachments"] as ArrayList<*>?
                                if (attachments != null && attachments.size > 1) {
                                    this.attachments = ArrayList()
                                    var attachment: Attachment
                                    attachment = Attachment()
                                    attachment.file_type = (attachments[0] as Map<*, *>)["file_type"] as String
                                    attachment.data_url = (attachments[0] as Map<*, *>)["data_url"] as String
                                    attachment.thumb_url = (attachments[0] as Map<*, *>)["thumb_url"] as String
                                    this.attachments?.add(attachment)
                                    attachment = Attachment()
                                    attachment.file_type = (attachments[1] as Map<*, *>)["file_type"] as String
                                    attachment.data_url = (attachments[1] as Map<*, *>)["data_url"] as String
                                    attachment.thumb_url = (attachments[1] as Map<*, *>)["thumb_url"] as String
                                    this.attachments?.add(attachment)
                                } else if (attachments != null && attachments.size > 0) {
                                    this.attachments = ArrayList()
                                    val attachment = Attachment()
                                    attachment.file_type = (attachments[0] as Map<*, *>)["file_type"] as String
                                    attachment.data_url = (attachments[0] as Map<*, *>)["data_url"] as String
                                    attachment.thumb_url = (attachments[0] as Map<*, *>)["thumb_url"] as String
                                    this.attachments?.add(attachment)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            message = data as? Message
                        }
                    }
                    // If no message could be built, the reply box and its title are hidden.
                    if (message != null) {
                        if (message.isTextMessage()) {
                            itemHolder.itemBinding.tvReplyMessage.visibility = VISIBLE
                            itemHolder.itemBinding.ivReplyImage.visibility = GONE
                            itemHolder.itemBinding.tvReplyMessage.text = message.content
                        } else {
                            itemHolder.itemBinding.tvReplyMessage.visibility = GONE
                            itemHolder.itemBinding.ivReplyImage.visibility = VISIBLE
                            if (item.height != 0 && item.width != 0) {
                                itemHolder.itemBinding.ivReplyImage.layoutParams.width = context.resources.getDimensionPixelOffset(R.dimen.space_250)
                                itemHolder.itemBinding.ivReplyImage.layoutParams.height = context.resources.getDimensionPixelOffset(R.dimen.space_250) * item.height / item.width
                            }
                            // Unlike the main body, a quoted image loads the full imageUrl rather
                            // than the thumbnail.
                            val url = if (message.isVideoMessage()) {
                                message.videoThumbLocal
                            } else if (message.isImageMessage()) {
                                message.imageUrl
                            } else {
                                ""
                            }
                            loadMessageImage(url, itemHolder.itemBinding.ivReplyImage)
                        }
                        // The title names "yourself" when the quoted sender id matches this
                        // message's sender. Otherwise it names the assignee, or falls back to a
                        // single space when there is none.
                        if (message.sender?.id == item.sender?.id) {
                            itemHolder.itemBinding.tvReplyTitle.text = String.format(
                                context.getString(R.string.tv_message_you_rep_title),
                                context.getString(R.string.tv_message_yourself)
                            )
                        } else {
                            itemHolder.itemBinding.tvReplyTitle.text = String.format(
                                context.getString(R.string.tv_message_you_rep_title),
                                conversation?.meta?.assignee?.name ?: " "
                            )
                        }
                        // The non-null value is copied to a val so the click lambda can capture
                        // it. The lambda cannot rely on a smart cast of the mutable local.
                        val finalMessage: Message = message
                        itemHolder.itemBinding.clReply.setOnClickListener {
                            // The deleted state is checked again at tap time, because the item is
                            // read when the click happens rather than when the listener was set.
                            if (!item.deleted && item.content_attributes?.deleted != true) {
                                onReplyMessageClick?.invoke(finalMessage)
                            }
                        }
                    } else {
                        itemHolder.itemBinding.clReply.visibility = GONE
                        itemHolder.itemBinding.tvReplyTitle.visibility = GONE
                    }
                } else {
                    itemHolder.itemBinding.clReply.visibility = GONE
                    itemHolder.itemBinding.tvReplyTitle.visibility = GONE
                }
            } else {
                itemHolder.itemBinding.clReply.visibility = GONE
                itemHolder.itemBinding.tvReplyTitle.visibility = GONE
            }
        }
        // location is filled in after the next layout pass. The listener removes itself so it runs
        // once per bind. Until it runs, location[1] is 0, and that value is what a long press
        // reports.
        val location = IntArray(2)
        holder.itemView.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    holder.itemView.getLocationOnScreen(location)
                }
            })
        itemHolder.itemBinding.tvTextMessage.setOnLongClickListener(View.OnLongClickListener {
            if (item.deleted || item.content_attributes?.deleted == true) {
                return@OnLongClickListener false
            }
            // The callback gets the row's on-screen y position and the bound position. Returning
            // false means the long press is not reported as consumed.
            onLongClick?.invoke(item, location[1], position)
            false
        })
        itemHolder.itemBinding.ivImage.setOnLongClickListener(View.OnLongClickListener {
            if (item.deleted || item.content_attributes?.deleted == true) {
                return@OnLongClickListener false
            }
            onLongClick?.invoke(item, location[1], position)
            false
        })
        itemHolder.itemBinding.tvTextMessage.setOnClickListener {
            if (item.deleted || item.content_attributes?.deleted == true) {
                return@setOnClickListener
            }
            onClick?.invoke(item)
        }
        // Taps on the image go to onMediaClick, while taps on the text and on the cell go to
        // onClick.
        itemHolder.itemBinding.ivImage.setOnClickListener {
            if (item.deleted || item.content_attributes?.deleted == true) {
                return@setOnClickListener
            }
            onMediaClick?.invoke(item)
        }
        // clickedItem is the item SimpleCell supplies for the tapped cell. The deleted check still
        // reads this cell's own item.
        setOnCellClickListener { clickedItem: Message ->
            if (item.deleted || item.content_attributes?.deleted == true) {
                return@setOnCellClickListener
            }
            onClick?.invoke(clickedItem)
        }
        // Swipe-to-reply is turned off for deleted messages, for messages from the bot id, and for
        // messages without a message_id. The listener is also cleared, so a recycled holder keeps
        // no reply action from its previous message.
        if (item.deleted || item.content_attributes?.deleted == true) {
            itemHolder.itemBinding.swipeRight.setDirectionEnabled(SwipeDirection.Right, false)
            itemHolder.itemBinding.swipeRight.setSwipeGestureListener(null)
        } else {
            val isBot = item.sender?.id == botId
            if (isBot || item.message_id == null) {
                itemHolder.itemBinding.swipeRight.setDirectionEnabled(SwipeDirection.Right, false)
                itemHolder.itemBinding.swipeRight.setSwipeGestureListener(null)
            } else {
                itemHolder.itemBinding.swipeRight.setDirectionEnabled(SwipeDirection.Right, true)
                // Short swipe animation to the left on bind
                itemHolder.itemBinding.swipeRight.animateInDirection(SwipeDirection.Left, true, 10)
                // Only a completed right swipe does anything, and it hands this message to
                // onReply. A completed left swipe is ignored.
                itemHolder.itemBinding.swipeRight.setSwipeGestureListener(object : SwipeGestureListener {
                    override fun onSwipeRightComplete(swipeActionView: SwipeActionView) {
                        onReply?.invoke(item)
                    }
                    override fun onSwipeLeftComplete(swipeActionView: SwipeActionView) {
                    }
                    override fun onSwipedLeft(swipeActionView: SwipeActionView): Boolean = true
                    override fun onSwipedRight(swipeActionView: SwipeActionView): Boolean = true
                })
            }
        }
    }

    /**
     * SimpleCell inflates this layout, and onCreateViewHolder receives it as cellView.
     */
    override fun getLayoutRes(): Int {
        return R.layout.item_message_outcome
    }

    override fun onCreateViewHolder(parent: ViewGroup, cellView: View): SimpleViewHolder {
        return ItemViewHolder(cellView)
    }

    /**
     * Only delegates to SimpleCell. Views are refreshed on the next onBindViewHolder, not here.
     */
    override fun setItem(item: Message) {
        super.setItem(item)
    }

    /**
     * Long.hashCode folds the 64-bit id to 32 bits, so distinct ids can share an item id. For
     * example, id 5 gives 5. Messages without an id get the message object's identity hash, so the
     * id stays the same across calls.
     */
    override fun getItemId(): Long {
        // A large id folds too: 4294967301 (2^32 + 5) gives 4. The identity hash is an Int, and
        // any non-negative value passes through toLong().hashCode() unchanged, so 42 stays 42. A
        // negative value would be folded, for example -1 gives 0.
        return if (item.message_id != null) item.message_id!!.hashCode()
            .toLong() else System.identityHashCode(item).toLong().hashCode().toLong()
    }

    /**
     * The binding is created once for each holder and reused on every bind of that holder.
     */
    class ItemViewHolder(itemView: View) : SimpleViewHolder(
        itemView
    ) {
        var itemBinding: ItemMessageOutcomeBinding = ItemMessageOutcomeBinding.bind(itemView)
    }
}
