package com.galreren.fw.database.query;

import android.database.sqlite.SQLiteDatabase;

import com.galreren.fw.database.DatabaseHelper;

/**
 * base Query for databased
 *
 */
public abstract class SQLBaseQuery {
	
	protected final DatabaseHelper mDatabaseHelper;
	protected SQLiteDatabase mSqliteDatabase;
	
	// ------------------------------------------ CONSTRUCTS
	/**
	 * default constructs
	 * @param _databaseHelper
	 */
	public SQLBaseQuery(DatabaseHelper _databaseHelper){
		mDatabaseHelper = _databaseHelper;
	}
	
	/**
	 * open connect database
	 */
	protected final void open(){
		// An open connection is reused; a new one is fetched only when none exists or it was
		// closed.
		if(mSqliteDatabase == null || !mSqliteDatabase.isOpen()){
			mSqliteDatabase = mDatabaseHelper.getWritableDatabase();
			/* return if the connection is on read only mode */
			if (mSqliteDatabase.isReadOnly()) {
				return;
			}

			if (mSqliteDatabase.isOpen()) {
				// SQLite keeps this setting per connection, so it must run again on each new
				// connection.
				mSqliteDatabase.execSQL("PRAGMA foreign_keys = ON;");
			}
		}

	}
	
	/**
	 * does nothing, the connection is kept open
	 */
	protected final void close(){
	}
}
