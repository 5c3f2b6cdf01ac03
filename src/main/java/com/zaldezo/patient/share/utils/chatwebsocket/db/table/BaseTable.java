/*
 * Generic base for the chat tables: each subclass fixes T to its row model. The methods build
 * queries from the inherited Table factory methods, run them, and return models of type T on reads
 * and framework results on writes. Multi-row inserts go through the three-argument overload, with
 * REPLACE as the default on conflict.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.table;

import com.galreren.fw.database.query.ConflictType;
import com.galreren.fw.database.query.delete.SQLDeleteQuery;
import com.galreren.fw.database.query.insert.IInsertProcess;
import com.galreren.fw.database.query.insert.SQLInsertQuery;
import com.galreren.fw.database.query.select.SQLSelectQuery;
import com.galreren.fw.database.query.update.SQLUpdateQuery;
import com.galreren.fw.database.table.Table;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class BaseTable<T> extends Table
{
    private static final int genericClassTypeIndex = 0;

    /**
     * Set during construction, before any subclass constructor body runs; reads pass it to the
     * select query so it knows which model class to build.
     */
    protected Class<T> mModelClassType = getGenericClassType();

    /**
     * Works only when the runtime class extends BaseTable directly with a concrete type argument.
     * For example, ConversationTable extends BaseTable<ConversationDBModel> and yields
     * ConversationDBModel.class, while a further subclass would get a non-parameterized superclass
     * and the cast would fail.
     */
    private Class<T> getGenericClassType()
    {
        return (Class<T>) ((ParameterizedType)getClass().getGenericSuperclass())
                .getActualTypeArguments()[genericClassTypeIndex];
    }

    /**
     * Returns only the first entry of the array the single-model insert query produces.
     */
    public long insert(T pModel){
        SQLInsertQuery sqlInsertQuery = getSQLInsertQuery();
        sqlInsertQuery.addModel(pModel);
        return sqlInsertQuery.insert()[0];
    }

    public long[] insert(List<T> pModels){
        return insert(pModels,null);
    }

    /**
     * Insert An List of Model, replacing existing rows on conflict
     * @param pModels An List of Model
     * @param pInsertProcess Process of Insert, passed on to the insert query
     * @return Results of the insert query
     */
    public long[] insert(List<T> pModels, final IInsertProcess pInsertProcess)
    {
        return insert(pModels, ConflictType.REPLACE, pInsertProcess);
    }

    public long[] insert(List<T> pModels, ConflictType pConflict, final IInsertProcess pInsertProcess)
    {
        SQLInsertQuery sqlInsertQuery = getSQLInsertQuery();
        sqlInsertQuery.addModel(pModels);
        return sqlInsertQuery.insertWithOnConflict(pConflict, pInsertProcess);
    }

    public List<T> getAll()
    {
        return getSQLSelectQuery().query(mModelClassType);
    }

    public List<T> getByCondition( final String pSelection, final String[] pSelectionArgs){
        SQLSelectQuery sqlSelectQuery =getSQLSelectQuery();
        sqlSelectQuery.addSelections(pSelection,pSelectionArgs);
        return sqlSelectQuery.query(mModelClassType);
    }

    @Override
    public SQLUpdateQuery getSQLUpdateQuery()
    {
        return super.getSQLUpdateQuery();
    }

    public int deleteAll()
    {
        return getSQLDeleteQuery().delete();
    }

    public int deleteByCondition( final String pWhereClause, final String[] pWhereArgs){
        SQLDeleteQuery sqlDeleteQuery = getSQLDeleteQuery();
        sqlDeleteQuery.addCauses(pWhereClause,pWhereArgs);
        return sqlDeleteQuery.delete();
    }
}
