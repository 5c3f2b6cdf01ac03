/*
 * Defines the schema and file naming for a per-user SQLite chat store built on the base
 * DatabaseHelper. Four table objects are held as shared static fields. getTables hands them to the
 * base class, and onUpgrade drops and recreates them on any version change. The file name comes
 * from the stored user id and is cached until onClearedDB clears it. The nested DatabaseContext
 * wraps a Context so that database files are placed in a folder on external storage.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.utils.JioStringUtils;
import com.zaldezo.patient.share.utils.chatwebsocket.db.table.ConversationMessageTable;
import com.zaldezo.patient.share.utils.chatwebsocket.db.table.ConversationTable;
import com.zaldezo.patient.share.utils.chatwebsocket.db.table.ConversationUserTable;
import com.zaldezo.patient.share.utils.chatwebsocket.db.table.UserTable;
import com.galreren.fw.database.DatabaseHelper;
import com.galreren.fw.database.table.Table;

import java.io.File;

public class JioDatabaseHelper extends DatabaseHelper {

    /**
     * Cached file name. An empty value means it has not been derived yet, which getDBName tests
     * for.
     */
    private static String DATABASE_NAME = "";
    /**
     * Raising this number makes onUpgrade run on existing installs, and onUpgrade wipes every chat
     * table.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String LOG_TAG = "JioDatabaseHelper";

    /**
     * Shared table instances. MessageDBManager inserts, updates and deletes through these same
     * objects.
     */
    public static final UserTable USER_TABLE = new UserTable();
    public static final ConversationTable CONVERSATION_TABLE = new ConversationTable();
    public static final ConversationUserTable CONVERSATION_USER_TABLE = new ConversationUserTable();
    public static final ConversationMessageTable CONVERSATION_MESSAGE_TABLE = new ConversationMessageTable();

    public JioDatabaseHelper(Context context) {
        // getDBName runs before the base constructor, so the helper is bound to the name cached at
        // that moment.
        super(context, getDBName(), DATABASE_VERSION);
    }

    /**
     * For example, user id 42 gives "42_zaldezo_message.db". Later calls return that cached value
     * even if the stored user id changes, until onClearedDB empties it.
     */
    public static String getDBName() {
        if (JioStringUtils.isNullOrEmpty(DATABASE_NAME)) {
            DATABASE_NAME = JioAppPreferences.INSTANCE.getUserId() + "_zaldezo_message.db";
        }
        return DATABASE_NAME;
    }

    public static void onClearedDB() {
        // Emptying the cache makes the next getDBName rebuild the name from the current user id.
        DATABASE_NAME = "";
    }

    @Override
    public Table[] getTables() {
        // The same four static instances are returned on every call, in this order.
        return new Table[]{
                USER_TABLE,
                CONVERSATION_TABLE,
                CONVERSATION_USER_TABLE,
                CONVERSATION_MESSAGE_TABLE};
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base upgrade runs first. Then all four tables are dropped and onCreate rebuilds them
        // empty, so any locally cached chat data is lost on a version change.
        super.onUpgrade(db, oldVersion, newVersion);
        Log.d("onUpgrade", "onUpgrade from :" + oldVersion + " -> " + newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE.getName());
        db.execSQL("DROP TABLE IF EXISTS " + CONVERSATION_TABLE.getName());
        db.execSQL("DROP TABLE IF EXISTS " + CONVERSATION_USER_TABLE.getName());
        db.execSQL("DROP TABLE IF EXISTS " + CONVERSATION_MESSAGE_TABLE.getName());
        onCreate(db);
    }

    /**
     * Context wrapper that sends database paths to external storage instead of the app's private
     * database folder.
     */
    public static class DatabaseContext extends ContextWrapper {
        private static final String DEBUG_CONTEXT = "DatabaseContext";

        public DatabaseContext(Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(String name) {
            // For example, name "chat" becomes <external storage>/jio_database/chat.db, and
            // "chat.db" keeps its suffix unchanged.
            String dbfile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jio_database" + File.separator + name;
            if (!dbfile.endsWith(".db")) {
                dbfile += ".db";
            }

            File result = new File(dbfile);

            // The folder is created on first use so that opening the file does not fail on a
            // missing directory.
            if (!result.getParentFile().exists()) {
                result.getParentFile().mkdirs();
            }

            if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
                Log.w(DEBUG_CONTEXT, "getDatabasePath(" + name + ") = " + result.getAbsolutePath());
            }

            return result;
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                                   DatabaseErrorHandler errorHandler) {
            // The error handler is dropped, and the call goes to the three-argument overload.
            return openOrCreateDatabase(name, mode, factory);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            // Opens the file at the redirected path. The mode and the caller's factory are not
            // passed on; a null factory is used.
            SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
            if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
                Log.w(DEBUG_CONTEXT, "openOrCreateDatabase(" + name + ",,) = " + result.getPath());
            }
            return result;
        }
    }
}
