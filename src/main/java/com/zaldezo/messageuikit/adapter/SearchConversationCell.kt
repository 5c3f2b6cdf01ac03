/*
 * Binds one search result into the same row layout as the conversation list, choosing between a
 * not-yet-started team row and a full conversation row by its id. The holder binds the layout
 * once, and every bind rewrites each view it touches, since rows are recycled between results of
 * either kind.
 */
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
 * One search result: an existing conversation, or (id -1) a care team the patient has no
 * conversation with yet, shown by its title and avatar url. isLoad marks the last result of the
 * list, which gets extra space below it.
 */
class SearchConversationCell(
    conversation: Conversation,
    var isLoad: Boolean = false,
    var botId: Long
) : SimpleCell<Conversation, SimpleViewHolder>(conversation) {

    override fun getLayoutRes(): Int {
        return R.layout.item_conversation
    }

    override fun onCreateViewHolder(parent: ViewGroup, cellView: View): SimpleViewHolder {
        return ItemViewHolder(cellView)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int, context: Context, payload: Any?) {
        val binding = (holder as ItemViewHolder).itemBinding
        val conversation = item
        // Search results never show the typing indicator or the unread badge, so both are hidden
        // on every bind.
        binding.isTyping.isVisible = false
        binding.tvBadge.isVisible = false
        if (conversation.conversationId == -1L) {
            // Not started yet: only the team's title and avatar are known.
            binding.tvName.text = conversation.title ?: ""
            // No gender is known for a team, so null is passed, and the title also goes in as the
            // initials argument.
            loadDoctorAvatar(conversation.url ?: "", binding.ivAvatar, null, conversation.title ?: "")
            binding.tvMessage.isVisible = false
            binding.tvDate.text = ""
        } else {
            binding.tvName.text = conversation.getName(botId)
            loadDoctorAvatar(
                conversation.getAvatar(botId),
                binding.ivAvatar,
                conversation.getGender(),
                conversation.getUserInitials(botId)
            )
            // Set back to visible because a recycled row may last have been a team row that hid
            // it.
            binding.tvMessage.isVisible = true
            binding.tvMessage.text = conversation.getText(context)
            val updatedTime = conversation.updatedTime ?: 0L
            // updatedTime is in seconds, so 90 becomes 90,000 ms; a missing or zero time leaves
            // the date empty.
            binding.tvDate.text = if (updatedTime > 0) Date(updatedTime * 1000L).getTimeAgo(context, isConversation = true) else ""
        }
        // Set on every bind so a recycled row that was last the final result loses its extra
        // bottom space.
        binding.root.setPadding(
            binding.root.paddingLeft,
            binding.root.paddingTop,
            binding.root.paddingRight,
            if (isLoad) context.resources.getDimensionPixelOffset(R.dimen.space_80) else 0
        )
    }

    override fun getItemId(): Long {
        // A null id also yields -1, the same id a not-started team row carries.
        return item.conversationId ?: -1L
    }

    class ItemViewHolder(itemView: View) : SimpleViewHolder(itemView) {
        var itemBinding: ItemConversationBinding = ItemConversationBinding.bind(itemView)
    }
}
