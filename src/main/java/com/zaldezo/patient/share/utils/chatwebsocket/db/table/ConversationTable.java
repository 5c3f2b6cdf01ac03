/*
 * Declares the conversation table with three columns: a long primary-key ID, a text topic and a
 * long last-seen time. Its column constants are the names ConversationDBModel's fields are tagged
 * with, and BaseTable supplies the typed insert, read and delete calls.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.table;

import com.zaldezo.patient.share.utils.chatwebsocket.db.model.ConversationDBModel;
import com.galreren.fw.database.table.Builder;
import com.galreren.fw.database.table.column.ColumnType;

public class ConversationTable extends BaseTable<ConversationDBModel>
{
    public static final String CONVERSATION_TABLE_NAME = "Conversation";

    public static final String tblConversation_ID = "ConversationID";
    public static final String tblConversation_Topic = "Topic";
    public static final String tblConversation_LastSeenTime = "LastSeenTime";

    @Override
    protected void createStucture(Builder builder)
    {
        builder.addColumn(tblConversation_ID, ColumnType.LONG_PRIMARY_KEY);
        builder.addColumn(tblConversation_Topic, ColumnType.TEXT);
        builder.addColumn(tblConversation_LastSeenTime, ColumnType.LONG);
    }

    @Override
    public String getName()
    {
        return CONVERSATION_TABLE_NAME;
    }
}
