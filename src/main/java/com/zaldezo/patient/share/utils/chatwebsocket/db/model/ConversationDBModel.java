/*
 * Plain holder for one conversation row: each field carries an ElementSql tag naming the matching
 * ConversationTable column, so the database framework can map rows to and from instances through
 * these getters and setters.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.model;

import com.zaldezo.patient.share.utils.chatwebsocket.db.table.ConversationTable;
import com.galreren.fw.database.element.ElementSql;

public class ConversationDBModel
{
    /**
     * Matches the column ConversationTable declares as its long primary key.
     */
    @ElementSql(name = ConversationTable.tblConversation_ID)
    private long conversationID;

    @ElementSql(name = ConversationTable.tblConversation_Topic)
    private String topic;

    @ElementSql(name = ConversationTable.tblConversation_LastSeenTime)
    private long lastSeenTime;

    public long getConversationID() {
        return conversationID;
    }

    public void setConversationID(long conversationID) {
        this.conversationID = conversationID;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public void setLastSeenTime(long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
    }
}
