/*
 * Holds the conversation ID, message ID and a count for a message notification, filled by Gson
 * from "conversationID", "conversationMessageID" and "count". The Java field and its accessors are
 * named consersationID while the annotation keeps the JSON key, so renaming the field leaves the
 * wire format unchanged as long as the annotation stays.
 */
package com.zaldezo.patient.nonUS.entity.models.notification;

import com.google.gson.annotations.SerializedName;

public class AdditionalDataMessage {

    @SerializedName("conversationID")
    private int consersationID;

    @SerializedName("conversationMessageID")
    private int conversationMessageID;

    @SerializedName("count")
    private int count;

    public int getConsersationID() {
        return consersationID;
    }

    public void setConsersationID(int consersationID) {
        this.consersationID = consersationID;
    }

    public int getConversationMessageID() {
        return conversationMessageID;
    }

    public void setConversationMessageID(int conversationMessageID) {
        this.conversationMessageID = conversationMessageID;
    }

    @Override
    public String toString() {
        // Prints both IDs under the label "AdditionalData"; count is not included.
        return 
                "AdditionalData{" +
                        "consersationID = '" + consersationID + '\'' +
                        ",conversationMessageID = '" + conversationMessageID + '\'' +
                        '}';
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
