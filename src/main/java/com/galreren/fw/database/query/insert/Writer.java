/*
 * Turns a model object into ContentValues by reflection. The object's class gets a TableMarker
 * from SqlCacher, which supplies parallel lists of fields, column names and column types. Each
 * field is read with the getter that matches its column type.
 */
package com.galreren.fw.database.query.insert;

import android.content.ContentValues;

import com.galreren.fw.database.cache.SqlCacher;
import com.galreren.fw.database.cache.TableMarker;
import com.galreren.fw.database.table.column.ColumnType;

import java.lang.reflect.Field;
import java.util.List;

public class Writer {

	public static final ContentValues write(Object object, boolean skipAutoIncrementPrimaryKey) {
		return write(object, skipAutoIncrementPrimaryKey, true);
	}

	public static final ContentValues write(Object object, boolean skipAutoIncrementPrimaryKey,
			boolean cache) {
		// addModel passes false for cache. The two-argument overload passes true.
		TableMarker marker = SqlCacher.getInstance().getMarker(object.getClass(), cache);

		ContentValues values = new ContentValues();

		List<Field> fieldList = marker.getFields();
		List<String> columnNames = marker.getColumnNames();
		List<ColumnType> columnTypes = marker.getColumnTypes();

		// The three lists are read at the same index, so they must be the same length and in the
		// same order.
		for (int i = 0; i < fieldList.size(); i++) {
			String columnName = columnNames.get(i);
			ColumnType columnType = columnTypes.get(i);
			Field field = fieldList.get(i);

			// This lets private fields be read.
			field.setAccessible(true);

			try {

				if (columnType.equals(ColumnType.INTEGER)) {
					values.put(columnName, field.getInt(object));
				} else if (columnType.equals(ColumnType.INTEGER_PRIMARY_KEY_AUTO_INCREMENT)) {
					// When skipping, the key column is left out of the values entirely rather than
					// written as a value.
					if (skipAutoIncrementPrimaryKey) {
						continue;
					}
					values.put(columnName, field.getInt(object));
				} else if (columnType.equals(ColumnType.BIGINT)) {
					values.put(columnName, field.getLong(object));
				} else if (columnType.equals(ColumnType.BIGINT_PRIMARY_KEY_AUTO_INCREMENT)) {
					if (skipAutoIncrementPrimaryKey) {
						continue;
					}
					values.put(columnName, field.getLong(object));
				} else if (columnType.equals(ColumnType.TEXT)) {
					values.put(columnName, (String) field.get(object));
				} else if (columnType.equals(ColumnType.DOUBLE)) {
					values.put(columnName, field.getDouble(object));
				} else if (columnType.equals(ColumnType.LONG)) {
					values.put(columnName, field.getLong(object));
				} else if (columnType.equals(ColumnType.BLOB)) {
					// A column type with no branch here is left out of the values.
					values.put(columnName, (byte[]) field.get(object));
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}

		return values;
	}
}
