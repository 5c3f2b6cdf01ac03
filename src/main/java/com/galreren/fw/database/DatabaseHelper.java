package com.galreren.fw.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galreren.fw.database.table.Table;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * this is database helper
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

	// ------------------------------------------ MEMBER DECLARE
	protected final Context mContext;
	/**
	 * Used only by isDataBaseExist; the asset copy writes to
	 * mContext.getDatabasePath(mDatabaseName) instead.
	 */
	protected final String mDatabaseName;
	protected final Table[] mTables;
	protected String mDatabaseRootPath;
	
	// ------------------------------------------ CONSTRUCTS
	/**
	 * default constructor
	 * @param _context
	 * @param _name
	 * @param _version
	 */
	public DatabaseHelper(Context _context, String _name, int _version) {
		// Passing null selects the default cursor factory.
		super(_context, _name, null, _version);
		// getTables() runs during construction, before mContext and mDatabaseName are set and
		// before subclass field initializers run, so overrides must not read instance state.
		this.mTables = getTables();
		this.mContext = _context;
		this.mDatabaseName = _name;
		this.mDatabaseRootPath = "/data/data/" + _context.getPackageName()
                + "/databases/";
	}
	
	/**
	 * return list {@link Table}<br/>
	 * this is abstract method, need override to return database for create in {@link #onCreate(SQLiteDatabase)}
	 * @return Table[]
	 */
	public abstract Table[] getTables();
	
	/**
	 * import database from assets
	 * @param _dbName
	 * @param _isEnforce
	 * @throws IOException
	 */
	public void importDatabaseFromAssets(String _dbName, boolean _isEnforce) throws IOException{
        // mkdir creates only the last directory, so the parent path must already exist.
        File f = new File(mDatabaseRootPath);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
            }
        }
        // With _isEnforce true an existing database file is overwritten; otherwise the asset is
        // copied only when no file exists yet.
        if (_isEnforce || !isDataBaseExist()) {
            copyDatabaseFromAssets(mContext.getDatabasePath(mDatabaseName), _dbName);
        }
	}
	
	/**
	 * check database exist 
	 * @return boolean
	 */
	public final boolean isDataBaseExist(){
		return new File(mDatabaseRootPath + mDatabaseName).exists();
	}
	
	@Override
	public void onCreate(SQLiteDatabase _db) {
		// A null array from getTables() creates no tables.
		if(mTables != null){
			for (int i = 0; i < mTables.length; i++) {
				// Tables are created in array order.
				_db.execSQL(mTables[i].getCreateStatement());
			}
		}
	}

	/**
	 * Raising the version changes no schema; existing tables and rows are kept as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
		
	}
	
	// ------------------------------------------ METHODS PRIVATE
	/**
	 * copy database from assets to application package data
	 * @param _destinationPath
	 * @param _assetName
	 * @throws IOException
	 */
	private final void copyDatabaseFromAssets(File _destinationPath, String _assetName) throws IOException{
		InputStream mInputStream = mContext.getAssets().open(_assetName);
		try {
			OutputStream mOutputStream = new FileOutputStream(_destinationPath);
			try {

				byte[] mBuffer = new byte[1024];
				int mLength;
				// read returns -1 at end of stream, which ends the loop.
				while ((mLength = mInputStream.read(mBuffer)) > 0) {
					mOutputStream.write(mBuffer, 0, mLength);
				}
		
				mOutputStream.flush();
			} finally {
				mOutputStream.close();
			}
		} finally {
			mInputStream.close();
		}
	}
	
}
