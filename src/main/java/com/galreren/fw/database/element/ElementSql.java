package com.galreren.fw.database.element;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * provide info for constructs of Table<br>
 * this class used for {@link com.galreren.fw.database.table.Table}
 * for create table
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementSql {

	/**
	 * default name
	 */
	public static final String NAME_DEFAULT = "";
	
	/**
	 * override default name<br/>
	 * if not, field name used define table key
	 * 
	 * @return String
	 */
	String name() default NAME_DEFAULT;
	
	/**
	 * mark an int or long field as auto increment<br/>
	 * this key is primary key for SQLite
	 * 
	 * @return boolean
	 */
	boolean autoIncrement() default false;
}
