/*
 * Callback for progress after each row of a batch insert.
 */
package com.galreren.fw.database.query.insert;

public interface IInsertProcess {
	void onInsertProcess(int position, int size);
}
