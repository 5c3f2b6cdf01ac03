package com.galreren.fw.database.query;

/**
 * enum conflict type<br/>
 * conflict resolution used for insert and update
 * 
 */
public enum ConflictType {

	/**
	 * the default; only the current command aborts and its changes are backed out,
	 * the current transaction continues
	 */
	ABORT(2),
	
	/**
	 * the SQL command will fail immediately. But it will not backout changes
	 * prior to the failed command<br/>
	 * the new or modified rows are not backed out
	 */
	FAIL(3),
	
	/**
	 * no conflict resolution behavior
	 */
	NONE(0),
	
	/**
	 * the offending row is silently skipped.
	 */
	IGNORE(4),
	
	/**
	 * when a UNIQUE or PRIMARY KEY violation occurs, the REPLACE algorithm
	 * deletes pre-existing rows that are causing the constraint violation prior
	 * to inserting or updating the current row and the command
	 * continues executing normally. If a NOT NULL violation occurs, the NULL
	 * value is replaced by the default value for that column. If there is no
	 * default value, then the SQL command continues as ABORT algorithm.
	 */
	REPLACE(5),
	
	/**
	 * the current transaction is rolled back and the command fails
	 */
	ROLLBACK(1);
	
	/**
	 * Values differ from declaration order, e.g. ABORT has ordinal 0 but value 2, so use
	 * getValue() rather than ordinal().
	 */
	private int mValue;
	
	private ConflictType(int _value) {
		this.mValue = _value;
	}
	
	public int getValue(){
		return mValue;
	}
}
