/*
 * Declares the schema of the message table. The constants name the table and its columns, and the
 * same constants tag the fields of ConversationMessageDBModel, so stored columns and model fields
 * line up by name. createStucture adds nine columns to the builder and getName supplies the table
 * name, while inserting, reading and deleting come from BaseTable typed to the message model.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.table;

import com.zaldezo.patient.share.utils.chatwebsocket.db.model.ConversationMessageDBModel;
import com.galreren.fw.database.table.Builder;
import com.galreren.fw.database.table.column.ColumnType;

public class ConversationMessageTable extends BaseTable<ConversationMessageDBModel>
{
    public static final String CONVERSATION_MESSAGE_TABLE_NAME = "ConversationMessage";

    public static final String tblConversationMessage_ID = "ConversationMessageID";
    public static final String tblConversationMessage_GUID = "ConversationMessageGUID";
    public static final String tblConversationMessage_ConversationID = "ConversationID";
    public static final String tblConversationMessage_UserID = "UserID";
    public static final String tblConversationMessage_Text = "MessageText";
    public static final String tblConversationMessage_AttachmentGUID = "AttachmentGUID";
    public static final String tblConversationMessage_TimeUTC = "MessageTimeUTC";
    public static final String tblConversationMessage_TimeClient = "MessageTimeClient";
    public static final String tblConversationMessage_AttachmentURL = "AttachmentURL";

    @Override
    protected void createStucture(Builder builder)
    {
        // Two columns, the numeric ID and the GUID, are both declared with primary-key column
        // types.
        builder.addColumn(tblConversationMessage_ID, ColumnType.LONG_PRIMARY_KEY);
        builder.addColumn(tblConversationMessage_GUID, ColumnType.TEXT_PRIMARY_KEY);
        builder.addColumn(tblConversationMessage_UserID, ColumnType.LONG);
        // Numeric link to a conversation, stored under the same name as ConversationTable's key
        // column.
        builder.addColumn(tblConversationMessage_ConversationID, ColumnType.LONG);
        builder.addColumn(tblConversationMessage_Text, ColumnType.TEXT);
        builder.addColumn(tblConversationMessage_AttachmentGUID, ColumnType.TEXT);
        builder.addColumn(tblConversationMessage_TimeUTC, ColumnType.LONG);
        builder.addColumn(tblConversationMessage_TimeClient, ColumnType.LONG);
        builder.addColumn(tblConversationMessage_AttachmentURL, ColumnType.TEXT);
    }

    @Override
    public String getName()
    {
        return CONVERSATION_MESSAGE_TABLE_NAME;
    }
}
