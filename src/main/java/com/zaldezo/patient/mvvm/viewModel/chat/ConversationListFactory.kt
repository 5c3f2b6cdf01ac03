/*
 * Each invocation returns a new empty conversation list, so no two callers of this factory share
 * one.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.message.ConversationListResponse

object ConversationListFactory:
    () -> ArrayList<ConversationListResponse.Conversation> {
    override fun invoke(): ArrayList<ConversationListResponse.Conversation> {
        return ArrayList()
    }
}
