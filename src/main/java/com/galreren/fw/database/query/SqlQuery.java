package com.galreren.fw.database.query;

import android.database.Cursor;

import com.galreren.fw.database.DatabaseHelper;

/**
 * provide handle all request Query
 *
 */
public class SqlQuery extends SQLBaseQuery {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "SqlQuery";
	
	// ------------------------------------------ CONSTRUCTS
	public SqlQuery(DatabaseHelper _databaseHelper) {
		super(_databaseHelper);
	}

	// ------------------------------------------ METHODS
	/**
	 * runs the provided SQL and returns a {@link Cursor} over the result set.<br/>
	 * the connection must be opened by "<i>openConnectDB</i>" first
	 * 
	 * @param _sql
	 *            the SQL
	 * @param _selectionArgs
	 * @return
	 */
	public final Cursor rawQuery(String _sql, String[] _selectionArgs) {
		// openConnectDB must be called first on this instance; until then mSqliteDatabase is null.
		// The caller closes the returned Cursor.
		return mSqliteDatabase.rawQuery(_sql, _selectionArgs);
	}

	/**
	 * connects database. <br/>
	 * need close after use "<i>closeConnectDB</i>" method
	 */
	public final void openConnectDB() {
		super.open();
	}

	/**
	 * ends use of the connection opened by "<i>openConnectDB</i>"<br/>
	 * the connection itself is kept open
	 */
	public final void closeConnectDB() {
		// close() is empty, so the connection stays open after this call.
		super.close();
	}
	
}
