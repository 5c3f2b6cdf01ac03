/*
 * Builds model objects from cursor rows by reflection. It uses the same TableMarker lists of
 * fields, column names and column types that Writer reads. For each row it creates a new instance,
 * then fills each field whose column is present in the cursor, using the cursor getter that
 * matches the column type.
 */
package com.galreren.fw.database.query.select;

import android.database.Cursor;

import com.galreren.fw.database.cache.SqlCacher;
import com.galreren.fw.database.cache.TableMarker;
import com.galreren.fw.database.table.column.ColumnType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Reader {

	public static final <T> List<T> read(Cursor cursor, Class<T> type) {
		// Each index i refers to the same column across the three marker lists.
		TableMarker marker = SqlCacher.getInstance().getMarker(type);

		List<T> objects = new ArrayList<T>();

		List<Field> fields = marker.getFields();
		List<String> columnNames = marker.getColumnNames();
		List<ColumnType> columnTypes = marker.getColumnTypes();

		// For an empty cursor, isAfterLast is true right away and an empty list is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			try {
				// The model type needs a no-argument constructor that newInstance can reach.
				// Otherwise the exception below is thrown.
				T object = (T) marker.getModelType().newInstance();

				for (int i = 0; i < fields.size(); i++) {
					String columnName = columnNames.get(i);

					// check contains column name
					boolean found = false;
					// The match ignores case. So a query that selects only some columns leaves the
					// other fields at their constructor defaults instead of failing.
					for (String column : cursor.getColumnNames()) {
						if (columnName.equalsIgnoreCase(column)) {
							found = true;
							break;
						}
					}
					if (!found) {
						continue;
					}

					ColumnType columnType = columnTypes.get(i);
					Field field = fields.get(i);

					// This lets private fields be written.
					field.setAccessible(true);

					if (columnType.equals(ColumnType.INTEGER)) {
						field.setInt(object, cursor.getInt(cursor.getColumnIndex(columnName)));
					} else if (columnType.equals(ColumnType.INTEGER_PRIMARY_KEY_AUTO_INCREMENT)) {
						// Auto-increment keys are read like ordinary INTEGER and BIGINT columns.
						field.setInt(object, cursor.getInt(cursor.getColumnIndex(columnName)));
					} else if (columnType.equals(ColumnType.BIGINT)) {
						field.setLong(object, cursor.getLong(cursor.getColumnIndex(columnName)));
					} else if (columnType.equals(ColumnType.BIGINT_PRIMARY_KEY_AUTO_INCREMENT)) {
						field.setLong(object, cursor.getLong(cursor.getColumnIndex(columnName)));
					} else if (columnType.equals(ColumnType.TEXT)) {
						field.set(object, cursor.getString(cursor.getColumnIndex(columnName)));
					} else if (columnType.equals(ColumnType.DOUBLE)) {
						field.setDouble(object, cursor.getDouble(cursor.getColumnIndex(columnName)));
					} else if (columnType.equals(ColumnType.LONG)) {
						field.setLong(object, cursor.getLong(cursor.getColumnIndex(columnName)));
					} else if (columnType.equals(ColumnType.BLOB)) {
						// A column type with no branch here leaves the field unset.
						field.set(object, cursor.getBlob(cursor.getColumnIndex(columnName)));
					}

				}

				objects.add(object);

			} catch (InstantiationException e) {
				throw new RuntimeException("Cannot create " + type.getName() + " from cursor row", e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("Cannot create " + type.getName() + " from cursor row", e);
			}
			// A row whose object can't be built ends the read with an exception, so this only
			// runs for rows that were read.
			cursor.moveToNext();
		}

		return objects;
	}
}
