/*
 * Builds and caches reflection metadata for model classes: the fields that carry ElementSql, the
 * column name for each, and an SQLite ColumnType for each. getMarker first searches one of two
 * cache lists, chosen by whether inherited fields count. On a miss it collects annotated fields,
 * derives names and types from them, stores the new TableMarker and returns it. The three lists
 * set on a marker line up by index, so the i-th name and the i-th type describe the i-th field.
 * One shared instance, reached through getInstance, holds both caches.
 */
package com.galreren.fw.database.cache;

import com.galreren.fw.database.element.ElementSql;
import com.galreren.fw.database.table.column.ColumnType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * cache Class for create table and query
 *
 */
public class SqlCacher {
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static SqlCacher mInstance;
	/**
	 * Markers built with superclass fields included; kept apart from mMakers because one class
	 * gives different field sets under the two modes.
	 */
	private List<TableMarker> mMakersAll;
	private final List<TableMarker> mMakers;
	
	// ------------------------------------------ CONSTRUCTS
	private SqlCacher(){
		mMakersAll = new ArrayList<TableMarker>();
		mMakers = new ArrayList<TableMarker>();
	}
	
	// ------------------------------------------ METHODS GETTER
	/**
	 * get instance of {@link SqlCacher}
	 * 
	 * @return {@link SqlCacher}
	 */
	public final static SqlCacher getInstance(){
		if(mInstance == null){
			mInstance = new SqlCacher();
		}
		return mInstance;
	}
	
	/**
	 * find {@link TableMarker}<br/>
	 * find all fields from super class
	 * 
	 * @param _class 
	 *            if marker is not available then create new
	 * @return {@link TableMarker}
	 */
	public final TableMarker getMarker(Class<?> _class){
		// The one-argument form always includes inherited fields.
		return getMarker(_class, true);
	}
	
	/**
	 * find {@link TableMarker}<br/>
	 * if marker is not available then create new
	 * 
	 * @param _class
	 * @param _includeSuperClass
	 *            true to find all fields from super class
	 * @return {@link TableMarker}
	 */
	public final TableMarker getMarker(Class<?> _class, boolean _includeSuperClass){
		TableMarker mTableMarker, mResult = null;
		// finding list
		if(_includeSuperClass){
			for (int i = 0, mLen = mMakersAll.size(); i < mLen; i++) {
				mTableMarker = mMakersAll.get(i);
				// Uses TableMarker.equals(Class), which compares the stored model type, so each
				// lookup is a linear scan.
				if(mTableMarker.equals(_class)){
					mResult = mTableMarker;
					break;
				}
			}			
		}else{
			for (int i = 0, mLen = mMakers.size(); i < mLen; i++) {
				mTableMarker = mMakers.get(i);
				if(mTableMarker.equals(_class)){
					mResult = mTableMarker;
					break;
				}
			}
		}
		
		// if result is null, create new cacher
		if(mResult == null){
			// create model cacher
			mTableMarker = new TableMarker(_class);
			// Field order follows getDeclaredFields, with the class's own fields first and then
			// each ancestor's in turn.
			List<Field> mFields = getModelFields(_class, _includeSuperClass);
			mTableMarker.setFields(mFields);
			mTableMarker.setNames(getColumnNames(mFields));
			mTableMarker.setTypes(getColumnTypes(mFields));
			
			// add to helper	
			if(_includeSuperClass){
				mMakersAll.add(mTableMarker);
			}else{
				mMakers.add(mTableMarker);
			}
			
			// reset result pointer
			mResult = mTableMarker;
		}
		return mResult;
	}
	
	private final List<Field> getModelFields(Class<?> _class, boolean _includeSuperClass){
		List<Field> mListFields = new ArrayList<Field>();
		Field mFields[] = _includeSuperClass ? getAllFieldsFromSuperClass(_class) :_class.getDeclaredFields();
		for(int i = 0, mLen = mFields.length; i < mLen; i ++){
			Field mF  = mFields[i];
			ElementSql mElementSql = mF.getAnnotation(ElementSql.class);
			if(mElementSql != null){
				mListFields.add(mF);
			}
		}
		return mListFields; 
	}
	
	private final List<String> getColumnNames(List<Field> _listFields){
		List<String> _mListNames = new ArrayList<String>();
		for(Field f : _listFields){
			ElementSql _mElementSql = f.getAnnotation(ElementSql.class);
			// An empty name falls back to the Java field name, so a field userName with no name
			// attribute becomes column "userName".
			if(!_mElementSql.name().equals(ElementSql.NAME_DEFAULT)){
				_mListNames.add(_mElementSql.name());
			}else{
				_mListNames.add(f.getName());
			}
		}
		return _mListNames;
	}
	
	private final List<ColumnType> getColumnTypes(List<Field> _listFields){
		List<ColumnType> _mListTypes = new ArrayList<ColumnType>();
		for(Field f : _listFields){
			ColumnType mType = null;
			Class<?> _mClass = f.getType();
			// Only int and long fields read autoIncrement; on a String field the flag has no
			// effect and the type is TEXT.
			if(_mClass.equals(int.class)){
				boolean _mIsPKAI = f.getAnnotation(ElementSql.class).autoIncrement();
				mType =  _mIsPKAI ? ColumnType.INTEGER_PRIMARY_KEY_AUTO_INCREMENT : ColumnType.INTEGER;
			}else if(_mClass.equals(long.class)){
				boolean _mIsPKAI = f.getAnnotation(ElementSql.class).autoIncrement();
				mType =  _mIsPKAI ? ColumnType.BIGINT_PRIMARY_KEY_AUTO_INCREMENT : ColumnType.BIGINT;
			}else if(_mClass.equals(String.class)){
				mType = ColumnType.TEXT;
			}else if(_mClass.equals(double.class)){
				mType = ColumnType.DOUBLE;
			}else if(_mClass.equals(Long.class)){
				mType = ColumnType.LONG;
			}else if(_mClass.equals(byte[].class)){
				mType = ColumnType.BLOB;
			}
			// Field types matched by no branch, such as boolean or float, add null so the list
			// stays aligned with the fields.
			_mListTypes.add(mType);
		}
		return _mListTypes;
	}

	// ------------------------------------------ SUPPORTS METHODS
	private final static Field[] getAllFieldsFromSuperClass(Class<?> _class) {
		if (_class != null) {
			Class<?> _mClass = _class;
			List<Field> _mListField = new ArrayList<Field>();
			// Stops after Object, whose getSuperclass returns null.
			while (_mClass != null) {
				Field[] _mF = _mClass.getDeclaredFields();
				_mListField.addAll(Arrays.asList(_mF));
				_mClass = _mClass.getSuperclass();
			}
			return _mListField.toArray(new Field[_mListField.size()]);
		}
		return null;
	}
	
	/**
	 * clear cache {@link TableMarker}
	 */
	public final void clear(){
		mMakersAll = null;
		// The next getInstance call then builds a new cacher with empty lists.
		mInstance = null;
	}
}
