/*
 * Lists SQL column type strings, each flagged for whether the column joins the table's combined
 * primary key. toString returns the full string. getValueNonPrimary strips "PRIMARY KEY" from
 * flagged types, so that Table can declare the key once after all columns.
 */
package com.galreren.fw.database.table.column;

public enum ColumnType {

    INTEGER("INTEGER", false),
    INTEGER_NOT_NULL("INTEGER NOT NULL", false),
    INTEGER_PRIMARY_KEY("INTEGER PRIMARY KEY", true),
    INTEGER_PRIMARY_KEY_NOT_NULL("INTEGER PRIMARY KEY NOT NULL", true),
    /**
     * Flagged false, so the inline "PRIMARY KEY AUTOINCREMENT" stays in the column definition and
     * the column is left out of the combined key clause.
     */
    INTEGER_PRIMARY_KEY_AUTO_INCREMENT("INTEGER PRIMARY KEY AUTOINCREMENT", false),

    BIGINT("BIGINT", false),
    BIGINT_NOT_NULL("BIGINT  NOT NULL", false),
    BIGINT_PRIMARY_KEY("BIGINT PRIMARY KEY", true),
    BIGINT_PRIMARY_KEY_NOT_NULL("BIGINT PRIMARY KEY NOT NULL", true),
    BIGINT_PRIMARY_KEY_AUTO_INCREMENT("BIGINT PRIMARY KEY AUTOINCREMENT", false),

    TEXT("TEXT", false),
    TEXT_NOT_NULL("TEXT NOT NULL", false),
    TEXT_PRIMARY_KEY("TEXT PRIMARY KEY", true),
    TEXT_PRIMARY_KEY_NOT_NULL("TEXT PRIMARY KEY NOT NULL", true),

    DOUBLE("DOUBLE", false),
    DOUBLE_NOT_NULL("DOUBLE NOT NULL", false),
    DOUBLE_PRIMARY_KEY("DOUBLE PRIMARY KEY", true),
    DOUBLE_PRIMARY_KEY_NOT_NULL("DOUBLE PRIMARY KEY NOT NULL", true),

    LONG("LONG", false),
    LONG_NOT_NULL("LONG NOT NULL", false),
    LONG_PRIMARY_KEY("LONG PRIMARY KEY", true),
    LONG_PRIMARY_KEY_NOT_NULL("LONG PRIMARY KEY NOT NULL", true),

    BLOB("BLOB", false),
    BLOB_NOT_NULL("BLOB NOT NULL", false),
    ;

    ColumnType(String value, boolean isPrimary) {
        this.mValue = value;
        this.isPrimary = isPrimary;
    }

    private String mValue;
    private boolean isPrimary;

    public boolean isPrimary() {
        return isPrimary;
    }

    /**
     * Removing the words leaves the surrounding spaces: "TEXT PRIMARY KEY NOT NULL" becomes "TEXT
     * NOT NULL" and "INTEGER PRIMARY KEY" becomes "INTEGER ".
     */
    public String getValueNonPrimary() {
        if (isPrimary) {
            return mValue.replaceAll("PRIMARY KEY", "");
        }
        return mValue;
    }

    @Override
    public String toString() {
        return this.mValue;
    }

}
