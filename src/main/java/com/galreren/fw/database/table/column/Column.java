/*
 * Holds a column's name and type, plus an optional target table and column for a foreign key.
 * Table writes a FOREIGN KEY clause only when both references are non-null, so the two-argument
 * constructor yields none. All fields can be changed through setters.
 */
package com.galreren.fw.database.table.column;

public class Column {

    private String mName;
    private ColumnType mType;
    private String mReferenceTable;
    private String mReferenceColumn;

    public Column(String name, ColumnType type, String reference_table, String reference_column) {
        this.mName = name;
        this.mType = type;
        this.mReferenceTable = reference_table;
        this.mReferenceColumn = reference_column;
    }

    public Column(String name, ColumnType type) {
        this.mName = name;
        this.mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setType(ColumnType type) {
        mType = type;
    }

    public ColumnType getType() {
        return mType;
    }

    /**
     * Passing null for either argument removes this column's FOREIGN KEY clause from the CREATE
     * statement.
     */
    public void setReference(String reference_table, String reference_column) {
        this.mReferenceTable = reference_table;
        this.mReferenceColumn = reference_column;
    }

    public String getReferenceTable() {
        return mReferenceTable;
    }

    public String getReferenceColumn() {
        return mReferenceColumn;
    }

}
