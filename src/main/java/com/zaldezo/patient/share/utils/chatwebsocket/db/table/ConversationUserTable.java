/*
 * Declares a two-column table that pairs a conversation ID with a user ID, both declared with the
 * long primary-key column type. It reuses the "ConversationID" and "UserID" column names that the
 * other chat tables use, and BaseTable provides its insert, read and delete operations.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.table;

import com.zaldezo.patient.share.utils.chatwebsocket.db.model.ConversationUserDBModel;
import com.galreren.fw.database.table.Builder;
import com.galreren.fw.database.table.column.ColumnType;

public class ConversationUserTable extends BaseTable<ConversationUserDBModel>
{
    public static final String CONVERSATION_USER_TABLE_NAME = "ConversationUser";

    public static final String tblConversationUser_ConversationID = "ConversationID";
    public static final String tblConversationUser_UserID = "UserID";

    @Override
    protected void createStucture(Builder builder)
    {
        builder.addColumn(tblConversationUser_ConversationID, ColumnType.LONG_PRIMARY_KEY);
        builder.addColumn(tblConversationUser_UserID, ColumnType.LONG_PRIMARY_KEY);
    }

    @Override
    public String getName()
    {
        return CONVERSATION_USER_TABLE_NAME;
    }
}
