/*
 * Runs UPDATEs on one table. Builder methods store the table, the new values and a where clause
 * with its arguments. Each update method opens the database, calls updateWithOnConflict, closes
 * the database, clears the stored fields and returns the number of rows changed. The overloads
 * differ in which inputs come from the builder.
 */
package com.galreren.fw.database.query.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.galreren.fw.database.DatabaseHelper;
import com.galreren.fw.database.query.ConflictType;
import com.galreren.fw.database.query.SQLBaseQuery;

public class SQLUpdateQuery extends SQLBaseQuery {

	private String mTableName;
	private ContentValues mContentValues = null;
	private String mWhereClause = null;
	private String[] mWhereArgs = null;

	public SQLUpdateQuery(DatabaseHelper database) {
		super(database);
	}

	public final SQLUpdateQuery addTableName(String tableName) {
		mTableName = tableName;
		return this;
	}

	public final SQLUpdateQuery addContentValues(ContentValues values) {
		mContentValues = values;
		return this;
	}

	public final SQLUpdateQuery addCauses(String whereClause, String[] whereArgs) {
		mWhereClause = whereClause;
		mWhereArgs = whereArgs;
		return this;
	}

	public final int update() {
		// A plain update uses ConflictType.NONE.
		return updateWithOnConflict(ConflictType.NONE);
	}

	/**
	 * Only the stored table name is used here. The values and where clause come from the
	 * arguments, and the conflict policy is fixed at replace.
	 */
	public final int update(ContentValues values, String whereClause, String[] whereArgs) {
		super.open();

		int count = mSqliteDatabase.updateWithOnConflict(mTableName, values, whereClause, whereArgs,
				SQLiteDatabase.CONFLICT_REPLACE);

		super.close();
		clear();

		return count;
	}

	/**
	 * The stored table and where clause are used with the given values and raw SQLiteDatabase
	 * conflict constant.
	 */
	public final int update(ContentValues values, int conflictAlgorithm) {
		super.open();

		int count = mSqliteDatabase.updateWithOnConflict(mTableName, values, mWhereClause,
				mWhereArgs, conflictAlgorithm);

		super.close();
		clear();

		return count;
	}

	public final int updateWithOnConflict(ConflictType conflict) {
		super.open();

		int count = mSqliteDatabase.updateWithOnConflict(mTableName, mContentValues, mWhereClause,
				mWhereArgs, conflict.getValue());

		super.close();
		clear();

		return count;
	}

	private final void clear() {
		mTableName = null;
		mContentValues = null;
		mWhereArgs = null;
		mWhereClause = null;
	}

}
