/*
 * Binds a list of conversation messages to RecyclerView rows, picking one of four row kinds by
 * sender (the signed-in user or someone else) and by content (text, or an image thumbnail when the
 * text is empty). onCreateViewHolder inflates an outer row layout and then a cell layout inside
 * it, so the holder's view lookup has to come after that inner inflation. On each bind,
 * getClustering compares the message with its neighbours at position + 1 and position - 1 and
 * caches the result by message id, writing the mirrored relation into each neighbour's entry too.
 * onBindViewHolder uses that cluster to decide on a day-and-time header, a spacing gap and the
 * sender name, and for the user's own messages a status icon or a read avatar. All server
 * timestamps are parsed with one shared UTC formatter.
 */
package com.zaldezo.patient.mvvm.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.zaldezo.base.entity.response.message.ConversationListResponse
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse.ConversationMessage
import com.zaldezo.base.entity.response.message.RelatedUser
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.util.ViewUtils
import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter
import com.zaldezo.base.widget.adapter.BaseRecyclerViewHolder
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadCorneredUrlPhoto
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.JioStringUtils
import com.zaldezo.patient.share.utils.date.JioDateUtils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * The two RelatedUser values supply the other side's name and avatar and the read marker; the
 * fragment only provides the application context used in init to build the local time format.
 */
class ConversationMessageAdapter(
    pBaseAppJioFragment: BaseFragment,
    private val mConversationMessageList: ArrayList<ConversationMessageListResponse.ConversationMessage>,
    conversation: ConversationListResponse.Conversation? = null,
    private val mMyUser: RelatedUser,
    private val mOtherUser: RelatedUser
) : BaseRecyclerAdapter<ConversationMessageAdapter.RecyclerViewHolder>() {
    /**
     * Keyed by message id rather than position, so an entry stays with its message when rows
     * shift; neighbouring binds write into each other's entries, and messages sharing an id share
     * one entry.
     */
    private val mClusterCache = HashMap<Long, Cluster>()
    /**
     * Id of the message the other user has read up to; an own message with status 3 shows the read
     * avatar only when its id equals this, so with the default -1 read messages hide their status
     * icon unless an id is -1.
     */
    var lastSeenMessageId: Long = -1
    /**
     * Read from preferences in init; a message whose user id equals it is drawn on the "me" side.
     */
    private val mUserId: Long
    /**
     * Formats the header time in local time using the system time pattern and default locale,
     * unlike formatAPI, which parses server UTC strings.
     */
    private val mTimeFormat: DateFormat
    /**
     * When true, other-side rows get the app name and logo exactly as system messages do.
     */
    private var isRequestNursesChat: Boolean = false
    /**
     * Example: another user's message with empty text and a thumbnail URL gives
     * ITEM_VIEW_TYPE_THEIR_IMAGE (4); any message with text, even with an attachment, becomes a
     * text row.
     */
    override fun getItemViewType(position: Int): Int {
        val message: ConversationMessage = mConversationMessageList[position]
        val isImage = JioStringUtils.isNullOrEmpty(message.getMessageText()) &&
                !JioStringUtils.isNullOrEmpty(message.getAttachmentThumbUrl())
        return if (mUserId == message.getUserID()) {
            if (isImage) ITEM_VIEW_TYPE_ME_IMAGE else ITEM_VIEW_TYPE_ME_TEXT
        } else {
            if (isImage) ITEM_VIEW_TYPE_THEIR_IMAGE else ITEM_VIEW_TYPE_THEIR_TEXT
        }
    }

    /**
     * Inflates the me or them row first, then inflates the text or image cell into mCell with
     * attachToRoot true, so the cell views become children of that container.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val isMe = viewType == ITEM_VIEW_TYPE_ME_TEXT || viewType == ITEM_VIEW_TYPE_ME_IMAGE
        val isText = viewType == ITEM_VIEW_TYPE_ME_TEXT || viewType == ITEM_VIEW_TYPE_THEIR_TEXT

        @LayoutRes val layout: Int = if (isMe) R.layout.adapter_message_item_me else R.layout.adapter_message_item_them
        val inflater = LayoutInflater.from(parent.getContext())
        val holder = RecyclerViewHolder(inflater.inflate(layout, parent, false))

        if (isText) {
            inflater.inflate(
                if (isMe) R.layout.layout_message_item_me_cell_text else R.layout.layout_message_item_their_cell_text,
                holder.mCell,
                true
            )
        } else {
            inflater.inflate(
                if (isMe) R.layout.layout_message_item_me_cell_image else R.layout.layout_message_item_their_cell_image,
                holder.mCell,
                true
            )
        }

        // Has to run after the cell inflation above, because cell_text and cell_image live in the
        // inner cell layout and would otherwise be looked up as null.
        holder.findView()

        return holder
    }

    /**
     * Every visibility used below is set on each relevant path, because a recycled holder still
     * carries the state of the row it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val message: ConversationMessage = mConversationMessageList[position]
        holder.setOnRecyclerViewItemClickListener(onItemClickListener)

        // Also updates the cached clustering of both neighbours as a side effect.
        val mClustering: Cluster = getClustering(message, position)

        // this can be decided already by looking at its siblings
        if ((mClustering.mClusterWithPrevious == null || mClustering.mClusterWithPrevious == ClusterType.NEW_SENDER) == false && !mClustering.mDateBoundaryWithPrevious && mClustering.mClusterWithPrevious !== ClusterType.MORE_THAN_MINUTE && mClustering.mClusterWithPrevious !== ClusterType.MORE_THAN_HOUR) {
            if (mClustering.mClusterWithPrevious == ClusterType.LESS_THAN_MINUTE) {
                // hide the time indicator and the cluster gap of this cell
                holder.mClusterSpaceGap?.setVisibility(View.GONE)
                holder.mTimeGroup?.setVisibility(View.GONE)
            } else if (mClustering.mClusterWithPrevious == ClusterType.LESS_THAN_HOUR) {
                holder.mClusterSpaceGap?.setVisibility(View.VISIBLE)
                holder.mTimeGroup?.setVisibility(View.GONE)
            }
        } else {
            // On a parse error or null result the header falls back to the current time rather
            // than staying blank.
            var stamp: Date? = null
            try {
                stamp = formatAPI.parse(message.getUtcTime())
                if (stamp == null) {
                    stamp = Date()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                stamp = Date()
            }


            // The !! requires the outer row layout to contain R.id.cell, since mCell supplies the
            // context for the day label.
            val dateString = DateUtil.formatTimeDay(holder.mCell?.getContext()!!, stamp!!)
            holder.mTimeGroupDay?.setText(dateString)

            val timeString = mTimeFormat.format(stamp!!.getTime())

            // The leading space separates the time from the day text shown beside it.
            holder.mTimeGroupTime?.setText(" $timeString")
            holder.mTimeGroup?.setVisibility(View.VISIBLE)

            // A header row takes the place of the gap, so the gap is hidden here.
            holder.mClusterSpaceGap?.setVisibility(View.GONE)

        }

        // Read from the holder, which RecyclerView created for this same view type, so it agrees
        // with getItemViewType for this position.
        val itemViewType: Int = holder.getItemViewType()
        val isMe = itemViewType == ITEM_VIEW_TYPE_ME_TEXT || itemViewType == ITEM_VIEW_TYPE_ME_IMAGE
        // Messages with user id SYSTEM_ID (-1) are treated as system messages.
        val isSystem: Boolean = message.getUserID() == SYSTEM_ID.toLong()
        val isText = itemViewType == ITEM_VIEW_TYPE_ME_TEXT || itemViewType == ITEM_VIEW_TYPE_THEIR_TEXT

        // Only a null or NEW_SENDER cluster shows the name, so a same-sender neighbour hides it
        // even an hour or a day apart.
        if (!isMe) {
            // show the sender's name only if this message is from a different sender
            // than its previous item
            if (mClustering.mClusterWithPrevious != null && mClustering.mClusterWithPrevious != ClusterType.NEW_SENDER) {
                holder.mUserName?.setVisibility(View.GONE)
            } else {
                if (isRequestNursesChat || isSystem) {
                    holder.mUserName?.setText(R.string.app_name_pro)
                } else {
                    holder.mUserName?.setText(mOtherUser.getFullNameWithFallback())
                }
                holder.mUserName?.setVisibility(View.VISIBLE)
            }
        }

        // forward the click event on our cell to the overall list item
        val clickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Uses the position captured at bind time, while the item view's own listener set
                // in findView reads adapterPosition at click time.
                onItemClickListener?.onRecyclerViewItemClick(holder, view, position, false)
            }
        }

        if (isText) {
            // show text content
            if (isSystem) {
                // System messages are rendered as HTML; user text is set as plain text so its
                // content is shown literally.
                ViewUtils.setTextFromHtml(holder.cell_text, message.getMessageText())
            } else {
                val cell_text: TextView? = holder.cell_text
                cell_text?.text = message.getMessageText()
            }
            val cell_text: TextView? = holder.cell_text
            // Text and image cells both forward their clicks to the same item listener that the
            // rest of the row uses.
            cell_text?.setOnClickListener(clickListener)
        } else {
            // show image thumbnail
            holder.cell_image?.let { it.loadCorneredUrlPhoto(message.getAttachmentThumbUrl()) }
            holder.cell_image?.setOnClickListener(clickListener)
        }

        if (!isMe) {
            // show the avatar
            val avatarUrl = mOtherUser.getImageURL()

            holder.mAvatar?.setOnClickListener(clickListener)
            // System and nurse-request rows show the bundled logo scaled to fit instead of a
            // loaded photo; the name text is set again, but its visibility stays as decided above.
            if (isRequestNursesChat || isSystem) {
                if (isRequestNursesChat || isSystem) {
                    holder.mUserName?.setText(R.string.app_name_pro)
                } else {
                    holder.mUserName?.setText(mOtherUser.getFullNameWithFallback())
                }
                holder.mAvatar?.setScaleType(ImageView.ScaleType.FIT_CENTER)
                holder.mAvatar?.setImageResource(R.drawable.ic_jio_logo_green_inset)
                holder.mAvatar?.setVisibility(View.VISIBLE)
            } else {
                if (holder.mAvatar != null) {
                    val context = holder.mAvatar?.getContext()
                    if (context != null) {
                        holder.mAvatar?.let {
                            // Loads the other user's photo as a circle, with the character avatar
                            // as fallback and the space_17 dimension, in pixels, as the last
                            // argument.
                            it.loadCircleAvatar(avatarUrl, mOtherUser.getUserCharacterAvatar(), context.getResources().getDimensionPixelSize(R.dimen.space_17))
                        }
                    }
                }
            }
        } else {
            // this is from me, so show the status as well
            holder.ivMessageStatus?.setVisibility(View.VISIBLE)

            // Visibility was just reset to VISIBLE because a recycled read row may have left it
            // INVISIBLE; status 3 takes the read branch, 2 shows the sent icon and any other value
            // the sending icon.
            if (message.getMessageStatus() == 3) {
                // read
                if (message.getConversationMessageID() == lastSeenMessageId) {
                    // the other user has seen up to this message, show their avatar here
                    holder.ivMessageStatus?.let {
                        // The other user's photo serves as the read marker, with the default blue
                        // avatar drawable passed for both fallback arguments.
                        it.loadCircleAvatar(mOtherUser.getImageURL(), R.drawable.ic_avatar_user_default_blue, R.drawable.ic_avatar_user_default_blue)
                    }
                } else {
                    // hide the status indicator
                    holder.ivMessageStatus?.setVisibility(View.INVISIBLE)
                }
            } else if (message.getMessageStatus() == 2) {
                holder.ivMessageStatus?.setImageResource(R.drawable.ic_message_sent)
            } else {
                holder.ivMessageStatus?.setImageResource(R.drawable.ic_message_sending)
            }
        }
    }

    override fun getItemCount(): Int {
        return mConversationMessageList.size
    }

    /**
     * The row at position + 1 fills mClusterWithPrevious and mDateBoundaryWithPrevious, and the
     * row at position - 1 fills the "next" fields. Each result is mirrored into the neighbour's
     * entry, so whichever of two adjacent rows binds first leaves the other with that relation
     * already known.
     */
    private fun getClustering(message: ConversationMessage, position: Int): Cluster {
        var mClustering: Cluster? = mClusterCache[message.getConversationMessageID()]

        if (mClustering == null) {
            mClustering = Cluster()
            mClusterCache[message.getConversationMessageID()] = mClustering
        }

        var nextMessage: ConversationMessage? = null

        // check the (older) message at the next position and update the clustering of both
        if (position + 1 < getItemCount()) {
            nextMessage = getItem(position + 1)
        }

        if (nextMessage != null) {
            // check if they are clustered
            try {
                val newMessage: Date? = formatAPI.parse(nextMessage.getUtcTime())
                val olderMessage: Date? = formatAPI.parse(message.getUtcTime())

                // A ParseException leaves the earlier boundary value in place, while the cluster
                // type below is still recomputed.
                mClustering.mDateBoundaryWithPrevious = isDateBoundary(newMessage, olderMessage)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // The neighbour at position + 1 goes in as older and this message as newer; the time
            // distance is absolute, so only the naming depends on this order.
            mClustering.mClusterWithPrevious = ClusterType.Companion.fromMessages(nextMessage, message)
            var siblingInfo: Cluster? = mClusterCache[nextMessage.getConversationMessageID()]

            if (siblingInfo == null) {
                siblingInfo = Cluster()
                mClusterCache[nextMessage.getConversationMessageID()] = siblingInfo
            } else {
                // we have a previously calculated clusterWithNext info
                if (siblingInfo.mClusterWithNext !== mClustering.mClusterWithPrevious ||
                    siblingInfo.mDateBoundaryWithNext != mClustering.mDateBoundaryWithPrevious
                ) {
                    // the sibling's cached info changed, but the adapter is not updated directly
                    requestUpdate()
                }
            }

            // This message is the "next" of the neighbour at position + 1; a mismatch with the
            // cached value only calls requestUpdate, and the neighbour's entry is then
            // overwritten.
            siblingInfo.mClusterWithNext = mClustering.mClusterWithPrevious
            siblingInfo.mDateBoundaryWithNext = mClustering.mDateBoundaryWithPrevious
        }

        var previousMessage: ConversationMessage? = null

        // check the (newer) message at the previous position and update the clustering of both
        if (position - 1 >= 0) {
            previousMessage = getItem(position - 1)
        }

        if (previousMessage != null) {
            // check if they are clustered
            try {
                val newMessage: Date? = formatAPI.parse(message.getUtcTime())
                val olderMessage: Date? = formatAPI.parse(previousMessage.getUtcTime())

                mClustering.mDateBoundaryWithNext = isDateBoundary(newMessage, olderMessage)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Here this message is the older argument and the neighbour at position - 1 the newer
            // one, mirroring the call above.
            mClustering.mClusterWithNext = ClusterType.Companion.fromMessages(message, previousMessage)
            var siblingInfo: Cluster? = mClusterCache[previousMessage.getConversationMessageID()]

            if (siblingInfo == null) {
                siblingInfo = Cluster()
                mClusterCache[previousMessage.getConversationMessageID()] = siblingInfo
            } else if (siblingInfo.mClusterWithPrevious !== mClustering.mClusterWithNext ||
                siblingInfo.mDateBoundaryWithPrevious != mClustering.mDateBoundaryWithNext
            ) {
                // we have a previously calculated clusterWithPrevious info
                // the sibling's cached info changed, but the adapter is not updated directly
                requestUpdate()
            }

            // The neighbour at position - 1 sees this message as its "previous", so the same
            // values are stored mirrored.
            siblingInfo.mClusterWithPrevious = mClustering.mClusterWithNext
            siblingInfo.mDateBoundaryWithPrevious = mClustering.mDateBoundaryWithNext
        }

        return mClustering
    }

    /**
     * No bounds check; callers keep position between 0 and getItemCount() - 1.
     */
    private fun getItem(position: Int): ConversationMessage {
        return mConversationMessageList[position]
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return 0
    }

    override fun closeAllItems() {
    }

    private fun requestUpdate() {
        // no-op: cached clustering of siblings is not refreshed from here
    }

    /**
     * Relation between two adjacent messages: a change of sender, or a time-gap bucket for the
     * same sender.
     */
    private enum class ClusterType {
        NEW_SENDER, LESS_THAN_MINUTE, MORE_THAN_MINUTE, LESS_THAN_HOUR, MORE_THAN_HOUR;

        companion object {
            private val MILLIS_MINUTE = 1000 * 60.toLong()
            private val MILLIS_HOUR = MILLIS_MINUTE * 60
            /**
             * Buckets by absolute time difference: 30 000 ms gives LESS_THAN_MINUTE, 300 000 ms
             * gives MORE_THAN_MINUTE, exactly 3 600 000 ms gives LESS_THAN_HOUR, and 7 200 000 ms
             * or a ParseException gives MORE_THAN_HOUR.
             */
            fun fromMessages(older: ConversationMessage, newer: ConversationMessage): ClusterType {
                if (older.getUserID() != newer.getUserID()) {
                    return NEW_SENDER
                }
                try {
                    val olderMessage: Date? = formatAPI.parse(older.getUtcTime())
                    val newMessage: Date? = formatAPI.parse(newer.getUtcTime())

                    // A null Date counts as the tightest bucket, whereas a ParseException ends in
                    // MORE_THAN_HOUR below.
                    if (olderMessage == null || newMessage == null) {
                        return LESS_THAN_MINUTE
                    }

                    val timeDifference: Long = Math.abs(newMessage.getTime() - olderMessage.getTime())

                    if (timeDifference < MILLIS_MINUTE) {
                        return LESS_THAN_MINUTE
                    } else if (timeDifference >= MILLIS_MINUTE && timeDifference < MILLIS_HOUR) {
                        return MORE_THAN_MINUTE
                    } else if (timeDifference <= MILLIS_HOUR) {
                        return LESS_THAN_HOUR
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                return MORE_THAN_HOUR
            }
        }
    }

    /**
     * The cluster fields start null, meaning not yet compared, which onBindViewHolder handles like
     * a new sender; both boundary flags start false.
     */
    private class Cluster internal constructor() {
        // clustering with the previous item in view (rendered below).
        var mClusterWithPrevious: ClusterType? = null
        // clustering with the subsequent item in view (rendered above)
        var mClusterWithNext: ClusterType? = null
        // a date boundary between previous and this message
        var mDateBoundaryWithPrevious = false
        /**
         * a date boundary between this and the subsequent message, mirrored from that message's
         * mDateBoundaryWithPrevious
         */
        var mDateBoundaryWithNext = false
    }

    /**
     * Views are nullable because findViewById returns null when the inflated row or cell variant
     * lacks an id, and every use goes through a safe call.
     */
    class RecyclerViewHolder(v: View) : BaseRecyclerViewHolder(v) {
        /**
         * Found in init from the outer row layout; onCreateViewHolder inflates the cell into it
         * before findView runs.
         */
        var mCell: ViewGroup?
        var mUserName: TextView? = null
        var mTimeGroup: View? = null
        var mTimeGroupDay: TextView? = null
        var mTimeGroupTime: TextView? = null
        var mClusterSpaceGap: Space? = null
        var ivMessageStatus: ImageView? = null
        var mAvatar: ImageView? = null
        var cell_text: TextView? = null
        var cell_image: ImageView? = null

        fun findView() {
            mUserName = itemView.findViewById(R.id.sender)
            mTimeGroup = itemView.findViewById(R.id.time_group)
            mTimeGroupDay = itemView.findViewById(R.id.time_group_day)
            mTimeGroupTime = itemView.findViewById(R.id.time_group_time)
            mClusterSpaceGap = itemView.findViewById(R.id.cluster_space)
            ivMessageStatus = itemView.findViewById(R.id.ivMessageStatus)
            mAvatar = itemView.findViewById(R.id.avatar)
            cell_text = itemView.findViewById(R.id.cell_text)
            cell_image = itemView.findViewById(R.id.cell_image)
            // Item clicks report adapterPosition as read at click time.
            itemView.setOnClickListener(View.OnClickListener {
                onRecyclerViewItemClickListener?.onRecyclerViewItemClick(this, it, adapterPosition, false)
            })
        }

        init {
            mCell = v.findViewById(R.id.cell)
        }
    }

    companion object {
        /**
         * Shared by all adapter instances; each adapter's init sets its zone to UTC, and the US
         * locale keeps parsing independent of the device language.
         */
        val formatAPI: DateFormat = SimpleDateFormat(JioDateUtils.FORMAT_API.toPattern(), Locale.US)

        val SYSTEM_ID: Int = -1

        /**
         * Four row kinds: sender (me or them) combined with content (text or image).
         */
        val ITEM_VIEW_TYPE_ME_TEXT = 1
        val ITEM_VIEW_TYPE_ME_IMAGE = 2
        val ITEM_VIEW_TYPE_THEIR_TEXT = 3
        val ITEM_VIEW_TYPE_THEIR_IMAGE = 4

        /**
         * Compares year, month and day with the Date getters, which use the JVM default time zone.
         * Example: 23:30 and 00:10 the next local day give true, 10:00 and 18:00 on the same day
         * give false, and a null argument gives false.
         */
        private fun isDateBoundary(d1: Date?, d2: Date?): Boolean {
            return if (d1 != null && d2 != null) {
                d1.year != d2.year || d1.month != d2.month || d1.date != d2.date
            } else false

        }
    }

    init {
        mUserId = JioAppPreferences.INSTANCE.getUserId()
        mTimeFormat = SimpleDateFormat(JioDateUtils.getSystemTimePattern(pBaseAppJioFragment.getApplicationContext()), Locale.getDefault())
        // Sets the zone on the shared companion formatter, so a parse only reads UTC once an
        // adapter has been constructed.
        formatAPI.setTimeZone(TimeZone.getTimeZone("UTC"))
    }
}
