/*
 * Collects a table's column definitions in the order they are added, along with the names of
 * columns whose type is flagged primary. Table reads both lists when it builds its CREATE
 * statement.
 */
package com.galreren.fw.database.table;

import com.galreren.fw.database.table.column.Column;
import com.galreren.fw.database.table.column.ColumnType;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    /**
     * Both getters return these lists themselves, so changes made by callers reach the builder.
     */
    protected final List<Column> mColumns;
    protected final List<String> mPrimarys;

    public Builder() {
        mColumns = new ArrayList<>();
        mPrimarys = new ArrayList<>();
    }

    public final List<Column> getColumns() {
        return mColumns;
    }

    public final Builder addColumn(String name, ColumnType type) {
        addColumn(new Column(name, type));
        return this;
    }

    public final Builder addColumn(String name, ColumnType type, String reference_table, String reference_column) {
        addColumn(new Column(name, type, reference_table, reference_column));
        return this;
    }

    /**
     * Primary status is read from the type only when the column is added, so changing the column's
     * type afterwards does not update mPrimarys. AUTOINCREMENT types report false here and keep
     * their inline key.
     */
    public final Builder addColumn(Column column) {
        mColumns.add(column);
        if (column.getType().isPrimary()) {
            mPrimarys.add(column.getName());
        }
        return this;
    }

    public final List<String> getPrimarys() {
        return mPrimarys;
    }

}
