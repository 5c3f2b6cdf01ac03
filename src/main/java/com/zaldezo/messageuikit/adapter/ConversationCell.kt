package com.zaldezo.messageuikit.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.jaychang.srv.SimpleCell
import com.jaychang.srv.SimpleViewHolder
import com.zaldezo.messageuikit.R
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.databinding.ItemConversationBinding
import com.zaldezo.messageuikit.util.getTimeAgo
import com.zaldezo.messageuikit.util.loadDoctorAvatar
import java.util.Date

/**
 * One row of the conversation list: the care provider's avatar and name, the last message (or the
 * typing indicator), the time of the last activity and the unread badge.
 * userId is the patient's chat user id: when the patient wrote the last message, nothing is unread.
 */
class ConversationCell(
    item: Conversation,
    var userId: Long,
    var botId: Long
) : SimpleCell<Conversation, SimpleViewHolder>(item) {

    override fun getLayoutRes(): Int {
        return R.layout.item_conversation
    }

    override fun onCreateViewHolder(parent: ViewGroup, cellView: View): SimpleViewHolder {
        return ItemViewHolder(cellView)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int, context: Context, payload: Any?) {
        val binding = (holder as ItemViewHolder).itemBinding
        val conversation = item
        binding.tvName.text = conversation.getName(botId)
        loadDoctorAvatar(
            conversation.getAvatar(botId),
            binding.ivAvatar,
            conversation.getGender(),
            conversation.getUserInitials(botId)
        )

        // While the other side types, the indicator takes the place of the last message.
        val typing = conversation.is_typing_on == true
        binding.isTyping.isVisible = typing
        binding.tvMessage.isVisible = !typing
        binding.tvMessage.text = conversation.getText(context)

        // The last activity time comes in seconds.
        val updatedTime = conversation.updatedTime ?: 0L
        binding.tvDate.text = if (updatedTime > 0) Date(updatedTime * 1000L).getTimeAgo(context, isConversation = true) else ""

        val lastSenderId = conversation.messages?.firstOrNull()?.sender?.id
        val unread = if (lastSenderId != null && lastSenderId == userId) 0 else conversation.unread_count ?: 0
        binding.tvBadge.isVisible = unread > 0
        binding.tvBadge.text = if (unread > 99) "99+" else unread.toString()
    }

    override fun getItemId(): Long {
        return item.conversationId ?: 0L
    }

    /**
     * Binds the layout once per created view and reuses the binding on each bind.
     */
    class ItemViewHolder(itemView: View) : SimpleViewHolder(itemView) {
        var itemBinding: ItemConversationBinding = ItemConversationBinding.bind(itemView)
    }
}
