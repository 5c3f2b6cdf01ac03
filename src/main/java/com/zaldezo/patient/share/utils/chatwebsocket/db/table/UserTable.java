/*
 * Declares the user table: a long primary-key ID plus five text columns for title, first name,
 * last name, image URL and role. BaseTable supplies typed insert, read and delete calls over
 * UserDBModel rows.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.table;

import com.zaldezo.patient.share.utils.chatwebsocket.db.model.UserDBModel;
import com.galreren.fw.database.table.Builder;
import com.galreren.fw.database.table.column.ColumnType;

public class UserTable extends BaseTable<UserDBModel>
{

    public static final String USER_TABLE_NAME = "User";

    public static final String tblUser_ID = "UserID";
    public static final String tblUser_UserTitle = "UserTitle";
    public static final String tblUser_FirstName = "FirstName";
    public static final String tblUser_LastName = "LastName";
    public static final String tblUser_ImageURL = "ImageURL";
    public static final String tblUser_Role = "Role";

    @Override
    protected void createStucture(Builder builder)
    {
        // "UserID" is also the column name the message and conversation-user tables use for their
        // user link.
        builder.addColumn(tblUser_ID, ColumnType.LONG_PRIMARY_KEY);
        builder.addColumn(tblUser_UserTitle, ColumnType.TEXT);
        builder.addColumn(tblUser_FirstName, ColumnType.TEXT);
        builder.addColumn(tblUser_LastName, ColumnType.TEXT);
        builder.addColumn(tblUser_ImageURL, ColumnType.TEXT);
        builder.addColumn(tblUser_Role, ColumnType.TEXT);
    }

    @Override
    public String getName() {
        return USER_TABLE_NAME;
    }
}
