/*
 * Runs SELECTs and maps the rows to model objects through Reader. Builder methods store the
 * arguments of SQLiteDatabase.query. query() passes them all through, and a null argument means
 * that clause is left out. rawQuery takes its own SQL instead. Both open the database, read the
 * cursor, close the cursor and database, and clear the stored clauses.
 */
package com.galreren.fw.database.query.select;

import android.database.Cursor;

import com.galreren.fw.database.DatabaseHelper;
import com.galreren.fw.database.query.SQLBaseQuery;

import java.util.List;

public class SQLSelectQuery extends SQLBaseQuery {

	private String mTableName;
	private String[] mColumnNames;
	private String mSelection;
	private String[] mSelectionArgs;
	private String mGroupBy;
	private String mHaving;
	private String mOrderBy;
	/**
	 * The limit is kept as a string, as query expects, for example "10" or "5,10".
	 */
	private String mLimit;

	public SQLSelectQuery(DatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	public final SQLSelectQuery addTableName(String tableName) {
		mTableName = tableName;
		return this;
	}

	public final SQLSelectQuery addColumnNames(String[] columnNames) {
		mColumnNames = columnNames;
		return this;
	}

	public final SQLSelectQuery addSelections(String selection, String[] selectionsArgs) {
		mSelection = selection;
		mSelectionArgs = selectionsArgs;
		return this;
	}

	public final SQLSelectQuery addGroupBy(String groupBy) {
		mGroupBy = groupBy;
		return this;
	}

	public final SQLSelectQuery addHaving(String having) {
		mHaving = having;
		return this;
	}

	public final SQLSelectQuery addOrderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public final SQLSelectQuery addLimit(String limit) {
		mLimit = limit;
		return this;
	}

	public final <T> List<T> query(Class<T> type) {
		super.open();

		Cursor cursor = null;
		List<T> list;
		// The finally block closes the cursor and database and clears the builder, even when the
		// query or reading throws.
		try {
			cursor = mSqliteDatabase.query(mTableName, mColumnNames, mSelection, mSelectionArgs,
					mGroupBy, mHaving, mOrderBy, mLimit);

			list = Reader.<T> read(cursor, type);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			super.close();
			clear();
		}

		return list;
	}

	public final <T> List<T> rawQuery(Class<T> type, String sql) {
		return rawQuery(type, sql, null);
	}

	/**
	 * The stored builder fields are not used here, but clear() still resets them.
	 */
	public final <T> List<T> rawQuery(Class<T> type, String sql, String[] args) {
		super.open();

		// The args bind to the ? placeholders in sql in order. null means there are none.
		Cursor cursor = mSqliteDatabase.rawQuery(sql, args);

		List<T> list = Reader.<T> read(cursor, type);

		cursor.close();

		super.close();
		clear();

		return list;
	}

	private final void clear() {
		mTableName = null;
		mColumnNames = null;
		mSelectionArgs = null;
		mSelection = null;
		mGroupBy = null;
		mHaving = null;
		mOrderBy = null;
		mLimit = null;
	}

}
