package com.galreren.fw.database.cache;

import com.galreren.fw.database.table.column.ColumnType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * support get cache for database
 *
 */
public class TableMarker {

	private Class<?> mModelType;
	private List<Field> mFields;
	private List<ColumnType> mTypes;
	private List<String> mNames;

	// ------------------------------------------ CONSTRUCTS
	public TableMarker(Class<?> _mModelType) {
		// Lists start empty; the add methods append to them and the setters replace them.
		mModelType = _mModelType;
		mFields = new ArrayList<Field>();
		mTypes = new ArrayList<ColumnType>();
		mNames = new ArrayList<String>();
	}

	// ------------------------------------------ METHODS
	/**
	 * add {@link java.lang.reflect.Field} to cache 
	 * 
	 * @param _field
	 * @return {@link TableMarker}
	 */
	public TableMarker addField(Field _field) {
		// Keep fields, types and names the same length; callers read them by shared index.
		mFields.add(_field);
		return this;
	}
	
	/**
	 * add {@link ColumnType} to cache
	 * 
	 * @param _type
	 * @return {@link TableMarker}
	 */
	public TableMarker addColumnType(ColumnType _type) {
		mTypes.add(_type);
		return this;
	}
	
	/**
	 * add {@link String} name
	 * 
	 * @param _name
	 * @return {@link TableMarker}
	 */
	public TableMarker addColumnName(String _name) {
		mNames.add(_name);
		return this;
	}
	
	// ------------------------------------------ METHODS GETTER / SETTER
	/**
	 * get class model 
	 * 
	 * @return {@link Class} 
	 */
	public Class<?> getModelType() {
		return mModelType;
	}
	
	/**
	 * get list of fields 
	 * 
	 * @return {@link java.lang.reflect.Field}
	 */
	public List<Field> getFields() {
		// Returns the live list, so changes by callers alter the cached marker.
		return mFields;
	}
	
	/**
	 * get array type for SQLite 
	 * 
	 * @return {@link ColumnType}
	 */
	public List<ColumnType> getColumnTypes() {
		return mTypes;
	}
	
	/**
	 * get array name 
	 * 
	 * @return array {@link String}
	 */
	public List<String> getColumnNames() {
		return mNames;
	}
	
	/**
	 * Replaces the list, so items added earlier with addField are discarded.
	 */
	public void setFields(List<Field> _mFields) {
		this.mFields = _mFields;
	}
	public void setTypes(List<ColumnType> _mTypes) {
		this.mTypes = _mTypes;
	}
	public void setNames(List<String> _mNames) {
		this.mNames = _mNames;
	}

	// ------------------------------------------ METHODS SUPPORT
	/**
	 * check equal between {@link TableMarker} and instance of {@link Class}
	 * 
	 * @param _modelType
	 * @return
	 */
	public boolean equals(Class<?> _modelType) {
		// An overload, not Object.equals; List.contains or indexOf will not find a marker by its
		// Class.
		return this.mModelType.equals(_modelType);
	}
}
