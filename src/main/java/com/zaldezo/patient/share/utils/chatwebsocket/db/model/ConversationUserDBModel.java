/*
 * Holds one link between a conversation and a user as two primitive long ids. Each field carries
 * an ElementSql annotation naming its ConversationUserTable column constant, and the getters and
 * setters only read and write the fields.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.model;

import com.zaldezo.patient.share.utils.chatwebsocket.db.table.ConversationUserTable;
import com.galreren.fw.database.element.ElementSql;

/**
 * Row of the ConversationUser table: one user taking part in one conversation.
 */
public class ConversationUserDBModel
{
    /**
     * Both ids are primitives, so an unset id reads as 0, never null.
     */
    @ElementSql(name = ConversationUserTable.tblConversationUser_ConversationID)
    private long conversationID;

    @ElementSql(name = ConversationUserTable.tblConversationUser_UserID)
    private long userID;

    public long getConversationID() {
        return conversationID;
    }

    public void setConversationID(long conversationID) {
        this.conversationID = conversationID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}
