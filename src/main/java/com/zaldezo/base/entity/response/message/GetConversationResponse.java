package com.zaldezo.base.entity.response.message;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getConversationIDWithUserID and jio/createConversation. The id is 0 when no
 * conversation with that user exists yet.
 */
public class GetConversationResponse extends ResultResponse {

    private long conversationID;

    public long getConversationID() {
        return conversationID;
    }

    public void setConversationID(long conversationID) {
        this.conversationID = conversationID;
    }

    /**
     * The same conversation id, under the name the callers chaining the calls read.
     */
    public long getId() {
        return conversationID;
    }

    public void setId(long id) {
        this.conversationID = id;
    }
}
