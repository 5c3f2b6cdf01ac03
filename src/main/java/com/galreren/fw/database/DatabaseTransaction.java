package com.galreren.fw.database;

import com.galreren.fw.database.cache.SqlCacher;
import com.galreren.fw.database.query.SqlQuery;
import com.galreren.fw.database.query.delete.SQLDeleteQuery;
import com.galreren.fw.database.query.insert.SQLInsertQuery;
import com.galreren.fw.database.query.select.SQLSelectQuery;
import com.galreren.fw.database.query.update.SQLUpdateQuery;

/**
 * provide transaction for DB
 *
 */
public final class DatabaseTransaction {
	
	/**
	 * Held until clearHelper; queries created while this is null carry a null helper.
	 */
	private DatabaseHelper mDatabaseHelper;
	
	// ------------------------------------------ METHODS GETTER
	private DatabaseTransaction(){}
	
	/**
	 * get instance of {@link DatabaseTransaction}<br/>
	 * register a {@link DatabaseHelper} before creating queries
	 * @return {@link DatabaseTransaction}
	 */
	public static DatabaseTransaction getInstance(){
		// The holder class is loaded on first call, so the instance is created lazily and only
		// once.
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * register {@link DatabaseHelper}<br/>
	 * @param _databaseHelper {@link DatabaseHelper}
	 */
	public final void registerHelper(DatabaseHelper _databaseHelper){
		// Replaces any previous helper, but queries already created keep the helper they were
		// built with.
		mDatabaseHelper = _databaseHelper;
	}
	
	// ------------------------------------------ METHODS
	/**
	 * get instance of {@link DatabaseHelper} 
	 * @return {@link DatabaseHelper} 
	 */
	public final DatabaseHelper getDatabaseHelper(){
		return mDatabaseHelper;
	}
	
	/**
	 * get new instance of {@link SqlQuery}
	 * @return {@link SqlQuery}
	 */
	public final SqlQuery getNewSQLQuery(){
		// Each call builds a new query object around the helper registered at this moment.
		return new SqlQuery(mDatabaseHelper);
	}
	
	/**
	 * get new instance of {@link SQLSelectQuery}
	 * @return {@link SQLSelectQuery}
	 */
	public final SQLSelectQuery getNewSQLSelectQuery(){
		return new SQLSelectQuery(mDatabaseHelper);
	}
	
	/**
	 * get new instance of {@link SQLInsertQuery}
	 * @return {@link SQLInsertQuery}
	 */
	public final SQLInsertQuery getNewSQLInsertQuery(){
		return new SQLInsertQuery(mDatabaseHelper);
	}
	
	/**
	 * get new instance of {@link SQLUpdateQuery}
	 * @return {@link SQLUpdateQuery}
	 */
	public final SQLUpdateQuery getNewSQLUpdateQuery(){
		return new SQLUpdateQuery(mDatabaseHelper);
	}
	
	/**
	 * get new instance of {@link SQLDeleteQuery}
	 * @return {@link SQLDeleteQuery}
	 */
	public final SQLDeleteQuery getNewSQLDeleteQuery(){
		return new SQLDeleteQuery(mDatabaseHelper);
	}
	
	/**
	 * clear {@link DatabaseHelper} and {@link SqlCacher} 
	 */
	public final void clearHelper(){
		mDatabaseHelper = null;
		// Drops the cached SqlCacher instance as well, so the next getInstance starts with empty
		// caches.
		SqlCacher.getInstance().clear();
	}
	
	
	private static final class SingletonHolder{
		public static final DatabaseTransaction INSTANCE = new DatabaseTransaction();		
	}
}
