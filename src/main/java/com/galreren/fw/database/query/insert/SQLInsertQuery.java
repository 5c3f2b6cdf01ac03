/*
 * Builds and runs batch inserts into one table. The builder methods store a table name, a
 * null-column hack and a list of ContentValues, taken either directly or by turning model objects
 * into values through Writer. Every insert overload ends in insertWithOnConflict. That method
 * opens the database, inserts each row in list order, reports progress, then closes the database
 * and clears the stored state. Set the table and rows again before each insert.
 */
package com.galreren.fw.database.query.insert;

import android.content.ContentValues;

import com.galreren.fw.database.DatabaseHelper;
import com.galreren.fw.database.query.ConflictType;
import com.galreren.fw.database.query.SQLBaseQuery;

import java.util.ArrayList;
import java.util.List;

public class SQLInsertQuery extends SQLBaseQuery {

	private List<ContentValues> mContentValues = null;
	private String mNullColumnHack;
	private String mTableName;

	public SQLInsertQuery(DatabaseHelper database) {
		super(database);
	}

	public final SQLInsertQuery addTableName(String tableName) {
		mTableName = tableName;
		return this;
	}

	public final SQLInsertQuery NullColumnHack(String nullColumnHack) {
		mNullColumnHack = nullColumnHack;
		return this;
	}

	public final SQLInsertQuery addContentValues(ContentValues contentValues) {
		// This starts a new one-element list, so it replaces rows from any earlier
		// addContentValues or addModel call instead of adding to them.
		mContentValues = new ArrayList<ContentValues>();

		mContentValues.add(contentValues);

		return this;
	}

	public final SQLInsertQuery addModel(Object object) {
		return addModel(object, true);
	}

	public final SQLInsertQuery addModel(Object object, boolean skipAutoIncrement) {
		List<Object> list = new ArrayList<Object>();
		list.add(object);
		return addModel(list, skipAutoIncrement);
	}

	public final SQLInsertQuery addModel(List<? extends Object> list) {
		return addModel(list, true);
	}

	public final SQLInsertQuery addModel(List<? extends Object> list, boolean skipAutoIncrement) {
		// This replaces any earlier rows. Each object becomes one ContentValues. The third
		// argument, false, is passed to Writer as its cache flag.
		mContentValues = new ArrayList<ContentValues>();

		for (Object object : list) {
			ContentValues values = Writer.write(object, skipAutoIncrement, false);

			mContentValues.add(values);
		}

		return this;
	}

	public final long[] insert() {
		return insert(null);
	}

	public final long[] insert(IInsertProcess process) {
		// A plain insert uses REPLACE as its conflict policy.
		return insertWithOnConflict(ConflictType.REPLACE, process);
	}

	public final long[] insertWithOnConflict(ConflictType conflict) {
		return insertWithOnConflict(conflict, null);
	}

	public final long[] insertWithOnConflict(ConflictType conflict, IInsertProcess process) {
		super.open();

		// Rows must have been added first, because mContentValues is null until then. Each slot
		// holds the row id that SQLiteDatabase returned for the matching row, which is -1 if that
		// row failed.
		long[] ids = new long[mContentValues.size()];

		for (int i = 0; i < mContentValues.size(); i++) {
			long rowId = mSqliteDatabase.insertWithOnConflict(mTableName, mNullColumnHack,
					mContentValues.get(i), conflict.getValue());

			ids[i] = rowId;

			if (process != null) {
				// The position is zero-based and the size is the total. For three rows the
				// callback sees (0,3), (1,3) and (2,3).
				process.onInsertProcess(i, ids.length);
			}
		}

		super.close();
		// Resetting the fields here means the builder keeps no table or rows from this insert.
		clear();

		return ids;
	}

	private final void clear() {
		mTableName = null;
		mNullColumnHack = null;
		mContentValues = null;
	}
}
