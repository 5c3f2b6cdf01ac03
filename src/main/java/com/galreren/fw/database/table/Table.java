/*
 * Base class for one SQL table. A subclass names the table and fills a Builder with columns in
 * createStucture; the base turns that into a CREATE TABLE statement and hands out query objects
 * already bound to the table name. Columns appear in the order added, without inline PRIMARY KEY
 * text, and any foreign key clauses plus one combined PRIMARY KEY clause follow the last column.
 * isUseFtsPlugin switches the statement to a virtual fts3 table.
 */
package com.galreren.fw.database.table;

import com.galreren.fw.database.DatabaseTransaction;
import com.galreren.fw.database.query.delete.SQLDeleteQuery;
import com.galreren.fw.database.query.insert.SQLInsertQuery;
import com.galreren.fw.database.query.select.SQLSelectQuery;
import com.galreren.fw.database.query.update.SQLUpdateQuery;
import com.galreren.fw.database.table.column.Column;

import java.util.List;

public abstract class Table {

    private final boolean isUseFTSPlugin;
    protected final Builder mBuilder;

    /**
     * isUseFtsPlugin and createStucture are called from this constructor, before any subclass
     * field initialisers have run, so overrides must not depend on subclass instance fields.
     */
    public Table() {
        this.isUseFTSPlugin = isUseFtsPlugin();
        this.mBuilder = new Builder();
        this.createStucture(this.mBuilder);
    }

    protected boolean isUseFtsPlugin() {
        return false;
    }

    public abstract String getName();

    public final int getColumnSize() {
        return mBuilder.getColumns().size();
    }

    /**
     * Example: table t with columns id INTEGER_PRIMARY_KEY, name TEXT and ownerId INTEGER
     * referencing owners(id) gives "CREATE   TABLE t  (id INTEGER , name TEXT, ownerId INTEGER,
     * FOREIGN KEY(ownerId) REFERENCES owners(id) ON DELETE CASCADE ON UPDATE CASCADE, PRIMARY KEY
     * (id));".
     */
    public final String getCreateStatement() {
        int size = mBuilder.getColumns().size();
        StringBuilder builder = new StringBuilder(isUseFTSPlugin ? "CREATE VIRTUAL  TABLE " : "CREATE   TABLE ");
        builder.append(getName()).append(isUseFTSPlugin ? " USING fts3 " : " ").append(" (");
        StringBuilder reference = getReference();
        StringBuilder primarys = getPrimarys();
        String dataType;
        for (int i = 0; i < size; i++) {
            Column column = mBuilder.getColumns().get(i);
            dataType = column.getType().getValueNonPrimary();
            // Constraint clauses must come after every column, so they are attached only in the
            // last column's branch.
            if (i != size - 1) {
                builder.append(column.getName()).append(" ").append(dataType).append(", ");
            } else {
                builder.append(column.getName()).append(" ").append(dataType).append(reference).append(primarys).append(");");
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Adds one cascading FOREIGN KEY clause for each column that has both a reference table and a
     * reference column. Each clause starts with ", " so that it can follow the preceding text.
     */
    private final StringBuilder getReference() {
        StringBuilder builder = new StringBuilder();
        Column column;
        for (int i = 0; i < mBuilder.getColumns().size(); i++) {
            column = mBuilder.getColumns().get(i);
            if (column.getReferenceColumn() != null && column.getReferenceTable() != null) {
                builder.append(", FOREIGN KEY(" + column.getName() + ") REFERENCES " + column.getReferenceTable() + "(" + column.getReferenceColumn() + ") ON DELETE CASCADE ON UPDATE CASCADE");
            }
        }
        return builder;
    }

    /**
     * Lists the primary columns in the order added inside one clause, so primary columns a and b
     * give ", PRIMARY KEY (a, b)". The result is empty when there are no primary columns.
     */
    private final StringBuilder getPrimarys() {
        List<String> primarys = mBuilder.getPrimarys();
        StringBuilder builder = new StringBuilder();
        if (!primarys.isEmpty()) {
            builder.append(", PRIMARY KEY (");
            for (int i = 0; i < primarys.size(); i++) {
                builder.append(primarys.get(i));
                if (i != (primarys.size() - 1)) {
                    builder.append(", ");
                }
            }
            builder.append(")");
        }
        return builder;
    }

    /**
     * Each query getter asks the DatabaseTransaction singleton for a query object and sets that
     * query's table name to getName(). Only the update getter is not final, so subclasses can
     * override it.
     */
    protected final SQLSelectQuery getSQLSelectQuery() {
        SQLSelectQuery mSQLSelectQuery = DatabaseTransaction.getInstance().getNewSQLSelectQuery();
        mSQLSelectQuery.addTableName(getName());
        return mSQLSelectQuery;
    }

    protected final SQLInsertQuery getSQLInsertQuery() {
        SQLInsertQuery mSQLInsertQuery = DatabaseTransaction.getInstance().getNewSQLInsertQuery();
        mSQLInsertQuery.addTableName(getName());
        return mSQLInsertQuery;
    }

    protected SQLUpdateQuery getSQLUpdateQuery() {
        SQLUpdateQuery mSQLUpdateQuery = DatabaseTransaction.getInstance().getNewSQLUpdateQuery();
        mSQLUpdateQuery.addTableName(getName());
        return mSQLUpdateQuery;
    }

    protected final SQLDeleteQuery getSQLDeleteQuery() {
        SQLDeleteQuery mSQLDeleteQuery = DatabaseTransaction.getInstance().getNewSQLDeleteQuery();
        mSQLDeleteQuery.addTableName(getName());
        return mSQLDeleteQuery;
    }

    protected abstract void createStucture(Builder builder);

}
