package com.zaldezo.base.entity.response.message;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getConversationInfo: the conversation with its related users.
 */
public class ConversationResponse extends ResultResponse {

    private ConversationListResponse.Conversation conversation;

    public ConversationListResponse.Conversation getConversation() {
        return conversation;
    }

    public void setConversation(ConversationListResponse.Conversation conversation) {
        this.conversation = conversation;
    }
}
