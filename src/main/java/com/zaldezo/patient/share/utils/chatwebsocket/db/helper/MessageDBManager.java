/*
 * Singleton that moves chat data between network response objects and the local SQLite tables. Its
 * private constructor registers a JioDatabaseHelper with the shared DatabaseTransaction, so every
 * query method depends on getInstance having run. Conversation lists are split into user,
 * conversation and conversation-user rows, and each conversation's latest message is upserted by
 * message ID. The read methods rebuild response objects, turning stored epoch milliseconds back
 * into UTC strings with one shared formatter. Queued outgoing messages are found by a fixed
 * message ID and later matched by GUID in updateConversationMessage. deleteDatabase closes the
 * helper, removes the file and resets the cached name.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zaldezo.base.entity.response.message.ConversationListResponse;
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse;
import com.zaldezo.base.entity.response.message.RelatedUser;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.patient.ZaldeZoApplication;
import com.zaldezo.patient.share.utils.chatwebsocket.db.model.ConversationDBModel;
import com.zaldezo.patient.share.utils.chatwebsocket.db.model.ConversationMessageDBModel;
import com.zaldezo.patient.share.utils.chatwebsocket.db.model.ConversationUserDBModel;
import com.zaldezo.patient.share.utils.chatwebsocket.db.model.UserDBModel;
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.galreren.fw.database.DatabaseTransaction;
import com.galreren.fw.database.query.SqlQuery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MessageDBManager {
    /**
     * User ID of the synthetic system user. insertConversationMessageList skips messages from this
     * ID, and the related-users query keeps only UserID > 0, which leaves it out.
     */
    public static final long SYSTEM_ID_DEFAULT = -1;
    // Message ID of locally stored messages that are still waiting to be sent
    public static final long CONVERSATION_MESSAGE_ID_DEFAULT = -2131182223L;

    /**
     * Shared formatter for API timestamps in both directions. Its time zone is set to UTC only in
     * getInstance, alongside the first construction.
     */
    private static SimpleDateFormat utcFormatApi = new SimpleDateFormat(JioDateUtils.FORMAT_API.toPattern(), Locale.getDefault());

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MessageDBManager _Instance;

    private MessageDBManager() {
        // Every DatabaseTransaction.getNewSQLQuery call in this class relies on this helper being
        // registered first.
        DatabaseTransaction.getInstance().registerHelper(new JioDatabaseHelper(ZaldeZoApplication.getContext()));
    }

    public static MessageDBManager getInstance() {
        if (_Instance == null) {
            _Instance = new MessageDBManager();
            // The UTC zone is applied once, together with creating the singleton.
            utcFormatApi.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        return _Instance;
    }

    /**
     * User rows, conversation rows and user links are collected in memory and bulk-inserted after
     * the loop. Each conversation's last message is written at once, over its own open/close of a
     * query connection. A user who appears in several conversations is added once per
     * conversation; what happens to such repeats depends on the table's insert.
     */
    public void insertConversationList(List<ConversationListResponse.Conversation> conversationNetWorkList) {

        List<ConversationDBModel> tmpConversationModel = new ArrayList<ConversationDBModel>();
        List<UserDBModel> tmpUserModel = new ArrayList<UserDBModel>();
        List<ConversationUserDBModel> tmpConversationUserModel = new ArrayList<ConversationUserDBModel>();

        UserDBModel userInfoObj;
        ConversationUserDBModel conversationUserDBModel;
        ConversationDBModel conversationDBModel;
        for (ConversationListResponse.Conversation conversation : conversationNetWorkList) {
            for (RelatedUser relatedUserObj : conversation.getRelatedUsers()) {
                userInfoObj = new UserDBModel();
                userInfoObj.setUserID(relatedUserObj.getUserID());
                userInfoObj.setUserTitle(relatedUserObj.getUserTitle());
                userInfoObj.setFirstName(relatedUserObj.getFirstName());
                userInfoObj.setLastName(relatedUserObj.getLastName());
                userInfoObj.setImageURl(relatedUserObj.getImageURL());
                userInfoObj.setRole(relatedUserObj.getRoleType());
                tmpUserModel.add(userInfoObj);

                conversationUserDBModel = new ConversationUserDBModel();
                conversationUserDBModel.setConversationID(conversation.getConversationID());
                conversationUserDBModel.setUserID(relatedUserObj.getUserID());
                tmpConversationUserModel.add(conversationUserDBModel);
            }

            //Add Conversation
            conversationDBModel = new ConversationDBModel();
            conversationDBModel.setConversationID(conversation.getConversationID());
            try {
                // A null or empty time string stores 0. A ParseException is only printed, which
                // leaves the model's last-seen time unset.
                conversationDBModel.setLastSeenTime((StringUtils.isNullOrEmpty(conversation.getLastMessageTimeUTC())) ?
                        0 :
                        utcFormatApi.parse(conversation.getLastMessageTimeUTC()).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tmpConversationModel.add(conversationDBModel);

            //Insert lastMessage of conversation
            ConversationMessageListResponse.ConversationMessage conversationMessageFromLastMessageConversation = new ConversationMessageListResponse.ConversationMessage();
            conversationMessageFromLastMessageConversation.setConversationID(conversation.getConversationID());
            conversationMessageFromLastMessageConversation.setConversationMessageID(conversation.getLastConversationMessageID());
            conversationMessageFromLastMessageConversation.setMessageText(conversation.getLastMessage());
            conversationMessageFromLastMessageConversation.setAttachmentGUID(conversation.getLastAttachmentGUID());
            conversationMessageFromLastMessageConversation.setUserID(conversation.getLastUserID());
            conversationMessageFromLastMessageConversation.setUtcTime(conversation.getLastMessageTimeUTC());

            SqlQuery sqlQuery = DatabaseTransaction.getInstance().getNewSQLQuery();
            sqlQuery.openConnectDB();
            // The lookup key is the last message ID. A matching row is updated; otherwise a new
            // row is inserted.
            insertOrUpdateConversationMessage(conversation.getConversationID(), sqlQuery, conversationMessageFromLastMessageConversation,
                    conversation.getLastConversationMessageID());
            sqlQuery.closeConnectDB();
        }

        //insert system user

        UserDBModel systemUser = new UserDBModel();
        systemUser.setUserID(SYSTEM_ID_DEFAULT);
        systemUser.setFirstName("Jio");
        systemUser.setLastName("Health");
        systemUser.setImageURl(null);
        systemUser.setRole("System");
        tmpUserModel.add(systemUser);

        // Written in this order: users, then conversations, then the conversation-user links.
        JioDatabaseHelper.USER_TABLE.insert(tmpUserModel);
        JioDatabaseHelper.CONVERSATION_TABLE.insert(tmpConversationModel);
        JioDatabaseHelper.CONVERSATION_USER_TABLE.insert(tmpConversationUserModel);
    }

    public void insertConversationMessageList(final long conversationID, List<ConversationMessageListResponse.ConversationMessage> conversationMessageNetWorkList) {
        // Locks on the caller's list object. Calls that pass the same list run one after another,
        // while different lists do not block each other.
        synchronized (conversationMessageNetWorkList) {
            SqlQuery sqlQuery = DatabaseTransaction.getInstance().getNewSQLQuery();
            sqlQuery.openConnectDB();
            for (ConversationMessageListResponse.ConversationMessage conversationMessage : conversationMessageNetWorkList) {
                // Messages sent by the system user are never stored by this method.
                if (conversationMessage.getUserID() != SYSTEM_ID_DEFAULT)
                    insertOrUpdateConversationMessage(conversationID, sqlQuery, conversationMessage, conversationMessage.getConversationMessageID());
            }
            sqlQuery.closeConnectDB();
        }
    }

    /**
     * Both the existence check and the update use the conversationMessageID argument. The insert
     * branch instead takes the ID from the message object, through getConversationMessageDBModel,
     * and writes through the table object rather than this connection.
     */
    private void insertOrUpdateConversationMessage(final long conversationID, SqlQuery sqlQuery, ConversationMessageListResponse.ConversationMessage conversationMessageNetWorkObj
            , long conversationMessageID) {
        String sql_conversation_message_existed = "SELECT * FROM ConversationMessage WHERE ConversationMessageID = ?";

        Cursor cursor = sqlQuery.rawQuery(sql_conversation_message_existed, new String[]{String.valueOf(conversationMessageID)});
        // Any row returned means an update is done; an empty cursor means an insert.
        if (cursor.moveToFirst()) {
            //update conversation message
            ContentValues contentValues = new ContentValues();
            contentValues.put("ConversationMessageGUID", conversationMessageNetWorkObj.getConversationMessageGUID());
            contentValues.put("MessageText", conversationMessageNetWorkObj.getMessageText());
            contentValues.put("UserID", conversationMessageNetWorkObj.getUserID());
            contentValues.put("ConversationID", conversationID);
            contentValues.put("AttachmentGUID", conversationMessageNetWorkObj.getAttachmentGUID());
            // A nonzero client save time takes priority. Zero means it is unset, so the UTC string
            // is parsed instead, and a ParseException leaves it at 0.
            long conversationModelMessageTimeUTC = conversationMessageNetWorkObj.getClientSaveTime();
            if (conversationModelMessageTimeUTC == 0) {
                try {
                    conversationModelMessageTimeUTC = utcFormatApi.parse(conversationMessageNetWorkObj.getUtcTime()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            contentValues.put("MessageTimeUTC", conversationModelMessageTimeUTC);

            // The update leaves ConversationMessageID and AttachmentURL as they are and rewrites
            // the other columns listed above.
            JioDatabaseHelper.CONVERSATION_MESSAGE_TABLE
                    .getSQLUpdateQuery()
                    .update(contentValues,
                            "ConversationMessageID = ?",
                            new String[]{String.valueOf(conversationMessageID)});
        } else {
            //insert conversation message
            insertConversationMessage(conversationID, conversationMessageNetWorkObj);
        }
        cursor.close();
    }

    /**
     * Maps a network message to a DB model. The conversation ID comes from the argument, not from
     * the message.
     */
    private ConversationMessageDBModel getConversationMessageDBModel(final long conversationID, ConversationMessageListResponse.ConversationMessage conversationMessageNetWorkObj) {
        ConversationMessageDBModel conversationMessageLocalDBObj = new ConversationMessageDBModel();
        conversationMessageLocalDBObj.setConversationMessageID(conversationMessageNetWorkObj.getConversationMessageID());
        conversationMessageLocalDBObj.setConversationID(conversationID);
        conversationMessageLocalDBObj.setConversationMessageGUID(conversationMessageNetWorkObj.getConversationMessageGUID());
        conversationMessageLocalDBObj.setMessageText(conversationMessageNetWorkObj.getMessageText());
        conversationMessageLocalDBObj.setAttachmentGUID(conversationMessageNetWorkObj.getAttachmentGUID());
        conversationMessageLocalDBObj.setAttachmentURL(conversationMessageNetWorkObj.getAttachmentUrl());
        conversationMessageLocalDBObj.setUserID(conversationMessageNetWorkObj.getUserID());

        long messageTimeUTC = conversationMessageNetWorkObj.getClientSaveTime();
        // Unlike the update path, this catch takes any Exception, so a null or malformed time
        // string also leaves the time at 0.
        if (messageTimeUTC == 0) {
            try {
                messageTimeUTC = utcFormatApi.parse(conversationMessageNetWorkObj.getUtcTime()).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        conversationMessageLocalDBObj.setMessageTimeUTC(messageTimeUTC);
        return conversationMessageLocalDBObj;
    }

    /**
     * Returns one page of conversations, unread first and then newest. Each carries its latest
     * message and its participants other than the system user.
     */
    public List<ConversationListResponse.Conversation> getConversationList(long userId, int limit, int offset) {
        // The subquery groups messages by ConversationID and selects MAX(MessageTimeUTC). By
        // SQLite's bare-column rule, the other columns then come from the newest message's row.
        // The inner join drops conversations that have no messages. Unread is 1 when that message
        // is newer than LastSeenTime (or LastSeenTime is NULL) and its sender is not userId. For
        // example, LastSeenTime 1000, message time 2000, sender 7 and userId 5 give Unread 1.
        String sql = "SELECT " +
                "con.ConversationID, " +
                "cm.MessageText AS LastMessage," +
                "cm.MessageTimeUTC as LastMessageTimeUTC, " +

                "cm.AttachmentGUID as LastAttachmentGUID," +
                "cm.UserID as LastUserID, " +

                "LastSeenTime, cm.LatestConversationMessageID, " +
                "CASE WHEN ((LastSeenTime IS NULL OR (LastSeenTime IS NOT NULL AND (cm.MessageTimeUTC > LastSeenTime))) AND cm.UserID != ?) THEN 1 ELSE 0 END AS Unread" +
                " FROM Conversation con " +

                " JOIN( SELECT MAX(MessageTimeUTC), ConversationMessageID AS LatestConversationMessageID, " +
                "ConversationID, " +
                "MessageTimeUTC, " +
                "MessageText, " +
                "AttachmentGUID, " +
                "UserID FROM ConversationMessage GROUP BY ConversationID)" +
                " cm USING(ConversationID) " +
                " WHERE LastMessage IS NOT NULL OR LastAttachmentGUID IS NOT NULL " +
                " ORDER BY Unread DESC, " + "LastMessageTimeUTC DESC LIMIT ? OFFSET ?";

        List<ConversationListResponse.Conversation> conversationNetWorks = new ArrayList<ConversationListResponse.Conversation>();
        ConversationListResponse.Conversation conversationNetWorkObj;
        SqlQuery sqlQuery = DatabaseTransaction.getInstance().getNewSQLQuery();
        sqlQuery.openConnectDB();
        // The bind order must match the three placeholders: userId for the Unread test, then
        // limit, then offset.
        Cursor conversationCursor = sqlQuery.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(limit), String.valueOf(offset)});
        long conversationID;
        long lastMessageTimeUTC;
        String lastMessage;
        long lastSeenTime;
        String lastAttachmentGUID;
        long lastUserID;
        long lastConversationMessageID;
        if (conversationCursor.moveToFirst()) {
            do {
                conversationNetWorkObj = new ConversationListResponse.Conversation();
                conversationID = conversationCursor.getLong(conversationCursor.getColumnIndex("ConversationID"));
                lastMessageTimeUTC = conversationCursor.getLong(conversationCursor.getColumnIndex("LastMessageTimeUTC"));
                lastMessage = conversationCursor.getString(conversationCursor.getColumnIndex("LastMessage"));

                lastSeenTime = conversationCursor.getLong(conversationCursor.getColumnIndex("LastSeenTime"));

                lastAttachmentGUID = conversationCursor.getString(conversationCursor.getColumnIndex("LastAttachmentGUID"));
                lastUserID = conversationCursor.getLong(conversationCursor.getColumnIndex("LastUserID"));

                lastConversationMessageID = conversationCursor.getLong(conversationCursor.getColumnIndex("LatestConversationMessageID"));

                Log.d("conversationID", "conversationID - " + conversationID);
                conversationNetWorkObj.setConversationID(conversationID);

                conversationNetWorkObj.setLastAttachmentGUID(lastAttachmentGUID);
                conversationNetWorkObj.setLastConversationMessageID(lastConversationMessageID);

                conversationNetWorkObj.setLastMessage(lastMessage);
                // Stored milliseconds are turned back into an API-format UTC string, the reverse
                // of the parse done on insert.
                conversationNetWorkObj.setLastMessageTimeUTC(utcFormatApi.format(new Date(lastMessageTimeUTC)));
                conversationNetWorkObj.setLastUserID(lastUserID);

                // The conversation's single LastSeenTime is copied to every related user as their
                // seen time.
                String strLastSeenTime = utcFormatApi.format(new Date(lastSeenTime));
                // UserID > 0 excludes the system user (-1) and any other non-positive IDs.
                String relatedUsersSql = "SELECT * FROM ConversationUser"
                        + " JOIN "
                        + "USER USING(UserID)"
                        + " WHERE ConversationID"
                        + " = ? AND  UserID > 0";

                // This runs on the same open connection, once for each conversation row.
                Cursor relatedUserCursor = sqlQuery.rawQuery(relatedUsersSql, new String[]{String.valueOf(conversationID)});

                List<RelatedUser> relatedUsers = new ArrayList<RelatedUser>();
                if (relatedUserCursor.moveToFirst()) {
                    RelatedUser relatedUser;
                    long userID;
                    String userTitle;
                    String firstName;
                    String lastName;
                    String imageURl;
                    String role;
                    do {
                        relatedUser = new RelatedUser();

                        userID = relatedUserCursor.getLong(relatedUserCursor.getColumnIndex("UserID"));
                        userTitle = relatedUserCursor.getString(relatedUserCursor.getColumnIndex("UserTitle"));
                        firstName = relatedUserCursor.getString(relatedUserCursor.getColumnIndex("FirstName"));
                        lastName = relatedUserCursor.getString(relatedUserCursor.getColumnIndex("LastName"));
                        imageURl = relatedUserCursor.getString(relatedUserCursor.getColumnIndex("ImageURL"));
                        role = relatedUserCursor.getString(relatedUserCursor.getColumnIndex("Role"));
                        relatedUser.setUserID(userID);
                        relatedUser.setUserTitle(userTitle);
                        relatedUser.setFirstName(firstName);
                        relatedUser.setLastName(lastName);
                        relatedUser.setImageURL(imageURl);
                        relatedUser.setRoleType(role);
                        relatedUser.setTimeSeenTo(strLastSeenTime);
                        relatedUsers.add(relatedUser);
                    } while (relatedUserCursor.moveToNext());
                }
                conversationNetWorkObj.setRelatedUsers(relatedUsers);
                relatedUserCursor.close();

                // Only conversations with at least two non-system participants are returned, so a
                // page can hold fewer than limit items even when more rows follow.
                if (relatedUsers.size() > 1) {
                    conversationNetWorks.add(conversationNetWorkObj);
                }
            } while (conversationCursor.moveToNext());
        }
        conversationCursor.close();
        sqlQuery.closeConnectDB();
        return conversationNetWorks;
    }

    /**
     * Pages run oldest first, so offset counts from the earliest message. The inner join with User
     * leaves out messages whose sender has no User row.
     */
    public List<ConversationMessageListResponse.ConversationMessage> getConversationMessageList(final long conversationID, int limit, int offset) {
        List<ConversationMessageListResponse.ConversationMessage> conversationMessageNetWork = new ArrayList<ConversationMessageListResponse.ConversationMessage>();
        ConversationMessageListResponse.ConversationMessage conversationMessageNetWorkObj;
        SqlQuery sqlQuery = DatabaseTransaction.getInstance().getNewSQLQuery();
        sqlQuery.openConnectDB();
        String sql = "SELECT * FROM ConversationMessage" +
                " JOIN User Using(UserID) WHERE " +
                "ConversationID = ? " +
                "ORDER BY MessageTimeUTC"
                + " ASC " +
                "LIMIT ? OFFSET ?";
        Cursor cursor = sqlQuery.rawQuery(sql, new String[]{String.valueOf(conversationID), String.valueOf(limit), String.valueOf(offset)});
        if (cursor.moveToFirst()) {
            do {
                conversationMessageNetWorkObj = new ConversationMessageListResponse.ConversationMessage();
                getConversationMessage(conversationID, cursor, conversationMessageNetWorkObj);
                conversationMessageNetWork.add(conversationMessageNetWorkObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqlQuery.closeConnectDB();
        return conversationMessageNetWork;
    }

    /**
     * Fills the given object from the cursor's current row. The conversation ID is taken from the
     * argument rather than the row.
     */
    private void getConversationMessage(final long conversationID, Cursor cursor, ConversationMessageListResponse.ConversationMessage conversationMessageNetWorkObj) {
        conversationMessageNetWorkObj.setConversationMessageID(cursor.getLong(cursor.getColumnIndex("ConversationMessageID")));
        conversationMessageNetWorkObj.setConversationMessageGUID(cursor.getString(cursor.getColumnIndex("ConversationMessageGUID")));
        conversationMessageNetWorkObj.setConversationID(conversationID);
        conversationMessageNetWorkObj.setMessageText(cursor.getString(cursor.getColumnIndex("MessageText")));
        conversationMessageNetWorkObj.setAttachmentGUID(cursor.getString(cursor.getColumnIndex("AttachmentGUID")));
        conversationMessageNetWorkObj.setAttachmentUrl(cursor.getString(cursor.getColumnIndex("AttachmentURL")));
        // Stored epoch milliseconds are formatted back into a UTC string with the shared
        // formatter.
        conversationMessageNetWorkObj.setUtcTime(utcFormatApi.format(new Date(cursor.getLong(cursor.getColumnIndex("MessageTimeUTC")))));
        conversationMessageNetWorkObj.setUserID(cursor.getLong(cursor.getColumnIndex("UserID")));
    }

    /**
     * Finds the local row by GUID and writes the given message ID and time into it. Returns the
     * update's result, taken as the number of affected rows. A GUID that matches no row changes
     * nothing.
     */
    public int updateConversationMessage(ConversationMessageListResponse.ConversationMessage conversationMessage) {
        long conversationMessageID = conversationMessage.getConversationMessageID();
        String conversationMessageGUID = conversationMessage.getConversationMessageGUID();
        ContentValues contentValues;
        contentValues = new ContentValues();
        // Once the sentinel ID is replaced, getPendingSendMessage no longer finds this row.
        contentValues.put("ConversationMessageID", conversationMessageID);
        // Same rule as the upsert: a nonzero client save time wins, and otherwise the UTC string
        // is parsed, with a ParseException leaving 0.
        long conversationModelMessageTimeUTC = conversationMessage.getClientSaveTime();
        if (conversationModelMessageTimeUTC == 0) {
            try {
                conversationModelMessageTimeUTC = utcFormatApi.parse(conversationMessage.getUtcTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        contentValues.put("MessageTimeUTC", conversationModelMessageTimeUTC);
        return DatabaseTransaction.getInstance()
                .getNewSQLUpdateQuery()
                .addTableName("ConversationMessage")
                .update(contentValues, "ConversationMessageGUID = ?", new String[]{conversationMessageGUID});
    }

    /**
     * Builds the DB model with getConversationMessageDBModel and returns whatever the table's
     * insert returns.
     */
    public long insertConversationMessage(final long conversationID, ConversationMessageListResponse.ConversationMessage conversationMessage) {
        ConversationMessageDBModel conversationMessageLocalDBObj = getConversationMessageDBModel(conversationID, conversationMessage);
        com.zaldezo.patient.mvvm.utils.Log.INSTANCE.printLongMessage("CHAT", "Insert DB " +
                conversationMessage.getMessageText() + " - imgUrl" + conversationMessage.getAttachmentUrl());
        return  JioDatabaseHelper.CONVERSATION_MESSAGE_TABLE.insert(conversationMessageLocalDBObj);

    }

    public void deleteConversationMessage(String conversationMessageGUID){
        // Removes every message row whose GUID matches.
        JioDatabaseHelper.CONVERSATION_MESSAGE_TABLE.deleteByCondition("ConversationMessageGUID = ?",
                new String[]{conversationMessageGUID});
    }

    /**
     * Returns the oldest message still carrying CONVERSATION_MESSAGE_ID_DEFAULT, or null when
     * there is none.
     */
    public ConversationMessageListResponse.ConversationMessage getPendingSendMessage() {
        SqlQuery sqlQuery = DatabaseTransaction.getInstance().getNewSQLQuery();
        sqlQuery.openConnectDB();
        String sql = "SELECT * FROM ConversationMessage WHERE " +
                "ConversationMessageID = ? " +
                "ORDER BY MessageTimeUTC ASC LIMIT 1";

        Cursor cursor = sqlQuery.rawQuery(sql, new String[]{String.valueOf(CONVERSATION_MESSAGE_ID_DEFAULT)});
        List<ConversationMessageListResponse.ConversationMessage> conversationMessageNetWork = new ArrayList<>();
        ConversationMessageListResponse.ConversationMessage conversationMessageNetWorkObj;
        if (cursor.moveToFirst()) {
            do {
                conversationMessageNetWorkObj = new ConversationMessageListResponse.ConversationMessage();
                // No conversation is passed in here, so the ID is read from the row itself.
                getConversationMessage(cursor.getLong(cursor.getColumnIndex("ConversationID")), cursor, conversationMessageNetWorkObj);
                conversationMessageNetWork.add(conversationMessageNetWorkObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqlQuery.closeConnectDB();
        // LIMIT 1 keeps at most one element, so the last element is also the oldest pending
        // message.
        if (conversationMessageNetWork.isEmpty()) return null;
        else return conversationMessageNetWork.get(conversationMessageNetWork.size() - 1);
    }

    public void closeConnectDB() {
        // Closes the one helper registered with DatabaseTransaction, which all queries here share.
        DatabaseTransaction.getInstance().getDatabaseHelper().close();
    }

    public void deleteDatabase() {
        // The helper is closed before deleting, so the file is no longer held open.
        closeConnectDB();

        // getDBName is called before onClearedDB, so this deletes the file for the currently
        // cached name.
        boolean result = ZaldeZoApplication.getContext().deleteDatabase(JioDatabaseHelper.getDBName());

        if (result) {
            // The cached name is reset only when the delete succeeds. After a failure the old name
            // stays cached.
            JioDatabaseHelper.onClearedDB();
            Log.e("deleteDatabase", "success");
        } else {
            Log.e("deleteDatabase", "fail");
        }
    }

    public boolean checkConversationExist(long conversationID) {
        SqlQuery sqlQuery = DatabaseTransaction.getInstance().getNewSQLQuery();
        sqlQuery.openConnectDB();
        String sql = "SELECT * FROM Conversation WHERE " +
                "ConversationID = ?";

        Cursor cursor = sqlQuery.rawQuery(sql, new String[]{String.valueOf(conversationID)});
        // True when at least one Conversation row has this ID.
        boolean result = cursor.moveToFirst();
        cursor.close();
        sqlQuery.closeConnectDB();
        return result;
    }
}
