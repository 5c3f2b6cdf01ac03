/*
 * Plain holder for one chat message row, with each field tagged by ElementSql with a
 * ConversationMessageTable column constant so the framework can fill and read it. It links to a
 * conversation and a user by numeric ID and carries text, attachment references and two
 * timestamps. The class does no checks, so any value, including null text or attachment strings,
 * is stored as given.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.model;

import com.zaldezo.patient.share.utils.chatwebsocket.db.table.ConversationMessageTable;
import com.galreren.fw.database.element.ElementSql;

public class ConversationMessageDBModel
{
    /**
     * The table declares this column as a long primary key, and the GUID column below is also
     * declared with a primary-key type.
     */
    @ElementSql(name = ConversationMessageTable.tblConversationMessage_ID)
    private long conversationMessageID;

    @ElementSql(name = ConversationMessageTable.tblConversationMessage_GUID)
    private String conversationMessageGUID;


    /**
     * Holds the same kind of value as ConversationDBModel's conversationID, since both tables name
     * the column "ConversationID".
     */
    @ElementSql(name = ConversationMessageTable.tblConversationMessage_ConversationID)
    private long conversationID;

    /**
     * Uses the column name "UserID", the same name UserTable gives its primary key.
     */
    @ElementSql(name = ConversationMessageTable.tblConversationMessage_UserID)
    private long userID;

    @ElementSql(name = ConversationMessageTable.tblConversationMessage_Text)
    private String messageText;

    @ElementSql(name = ConversationMessageTable.tblConversationMessage_AttachmentGUID)
    private String attachmentGUID;

    /**
     * Two separate times are kept: messageTimeUTC and messageTimeClient map to distinct columns,
     * and neither is derived from the other here.
     */
    @ElementSql(name = ConversationMessageTable.tblConversationMessage_TimeUTC)
    private long messageTimeUTC;

    @ElementSql(name = ConversationMessageTable.tblConversationMessage_TimeClient)
    private long messageTimeClient;

    @ElementSql(name = ConversationMessageTable.tblConversationMessage_AttachmentURL)
    private String attachmentURL;

    public long getConversationMessageID() {
        return conversationMessageID;
    }

    public void setConversationMessageID(long conversationMessageID) {
        this.conversationMessageID = conversationMessageID;
    }

    public String getConversationMessageGUID() {
        return conversationMessageGUID;
    }

    public void setConversationMessageGUID(String conversationMessageGUID) {
        this.conversationMessageGUID = conversationMessageGUID;
    }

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

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getAttachmentGUID() {
        return attachmentGUID;
    }

    public void setAttachmentGUID(String attachmentGUID) {
        this.attachmentGUID = attachmentGUID;
    }

    public long getMessageTimeUTC() {
        return messageTimeUTC;
    }

    public void setMessageTimeUTC(long messageTimeUTC) {
        this.messageTimeUTC = messageTimeUTC;
    }

    public long getMessageTimeClient() {
        return messageTimeClient;
    }

    public void setMessageTimeClient(long messageTimeClient) {
        this.messageTimeClient = messageTimeClient;
    }

    public String getAttachmentURL() {
        return attachmentURL;
    }

    public void setAttachmentURL(String attachmentURL) {
        this.attachmentURL = attachmentURL;
    }
}
