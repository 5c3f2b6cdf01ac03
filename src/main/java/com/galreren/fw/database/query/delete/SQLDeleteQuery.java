package com.galreren.fw.database.query.delete;

import com.galreren.fw.database.DatabaseHelper;
import com.galreren.fw.database.query.SQLBaseQuery;

/**
 * provede request delete data from table
 *
 */
public class SQLDeleteQuery extends SQLBaseQuery {

	private String mTableName;
	private String mWhereClause;
	private String[] mWhereArgs;

	// ------------------------------------------ CONSTRUCTS
	public SQLDeleteQuery(DatabaseHelper _databaseHelper) {
		super(_databaseHelper);
	}
	
	// ------------------------------------------ METHODS
	/**
	 * add <i>TABLE_NAME</i>
	 * 
	 * @param _tableName
	 * @return {@link SQLDeleteQuery}
	 */
	public final SQLDeleteQuery addTableName(String _tableName) {
		this.mTableName = _tableName;
		return this;
	}

	/**
	 * add <i>WHERE</i>
	 * 
	 * @param _whereClause
	 * @param _whereArgs
	 * @return {@link SQLDeleteQuery}
	 */
	public final SQLDeleteQuery addCauses(String _whereClause, String[] _whereArgs) {
		// A null clause deletes every row in the table.
		this.mWhereClause = _whereClause;
		this.mWhereArgs = _whereArgs;
		return this;
	}

	/**
	 * delete the rows matching the <i>WHERE</i> clause
	 * 
	 * @return number of rows deleted
	 */
	public final int delete() {
		super.open();
		// Table name and clause must be set before each call, since the fields are reset
		// afterwards.
		int _result = mSqliteDatabase.delete(mTableName, mWhereClause, mWhereArgs);
		close();
		// Resets the builder so the next delete cannot reuse the previous table or clause.
		clear();
		return _result;
	}
	
	// ------------------------------------------ METHODS SUPPORT
	private final void clear(){
		mTableName = null;
		mWhereArgs = null;
		mWhereClause = null;
	}
	
}
