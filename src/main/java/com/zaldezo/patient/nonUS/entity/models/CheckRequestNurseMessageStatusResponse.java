package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/checkConversationStatus and jio/checkRequestNurseMessageStatus: the state of
 * the user's request to chat with a nurse or doctor ("PENDING" while nobody has answered).
 */
public class CheckRequestNurseMessageStatusResponse extends ResultResponse {

    private String status;
    private long conversationID;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getConversationID() {
        return conversationID;
    }

    public void setConversationID(long conversationID) {
        this.conversationID = conversationID;
    }
}
