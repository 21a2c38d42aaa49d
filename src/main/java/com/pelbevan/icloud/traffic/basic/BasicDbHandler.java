/*
 * Base for typed SQLite stores that all share one database file, pelbevan1.db, at version 2. Each
 * subclass passes a create statement, which the constructor runs by opening, executing and closing
 * the database. It also passes one upgrade statement, which the helper runs when an older version
 * is opened. Subclasses implement save, update, query and clear around openDB and closeDB. The
 * cursor converters return null unless overridden.
 */
package com.pelbevan.icloud.traffic.basic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.List;

public abstract class BasicDbHandler<T> {

	private String DB_NAME = "pelbevan1.db";
	protected Context context;
	protected SQLiteDatabase db;
	protected String SQL_CREATE_TABLE;
	
	private BasicSQLiteOpenHelper mHelper;

	/**
	 * The create statement runs on every construction, so it must tolerate an existing table (for
	 * example with IF NOT EXISTS), or execSQL throws on the second handler instance.
	 */
	protected BasicDbHandler(Context context, String SQL_CREATE_TABLE, String dbUpdateSql) {
		this.context = context;
		mHelper = new BasicSQLiteOpenHelper(context, DB_NAME, null, 2, dbUpdateSql);
		if(!TextUtils.isEmpty(SQL_CREATE_TABLE)){
			openDB();
			db.execSQL(SQL_CREATE_TABLE);
			this.closeDB();
		}
	}

	protected void openDB() {
		// On Android, getReadableDatabase returns a writable database when it can, which is why
		// writes go through the same db field.
		db = mHelper.getReadableDatabase();
	}

	protected void closeDB() {
		if (db != null)
			db.close();
	}

	protected void disConnected() {
		if (mHelper != null)
			mHelper.close();
	}
	
	protected abstract void save(T clz);
	
	protected abstract void save(List<T> clz);

	protected abstract void update(T clz);

	protected abstract void update(List<T> clz);

	protected abstract T query(T clz);
	
	protected abstract List<T> queryAll();

	protected abstract void clear(T clz);
	
	protected abstract void clear();

	protected T convertCursor(Cursor c) {
		return null;
	}

	protected List<T> convertCursorList(Cursor c) {
		return null;
	}

	private class BasicSQLiteOpenHelper extends SQLiteOpenHelper {
		
		String dbHandlerSQL = "";
		
		public BasicSQLiteOpenHelper(Context context, String DB_NAME, SQLiteDatabase.CursorFactory factory,
				int DB_VERSION, String dbHandlerSQL) {
			super(context, DB_NAME, factory, DB_VERSION);
			this.dbHandlerSQL = dbHandlerSQL;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The single statement runs once whatever the gap, so moving from 1 to 2 runs it
			// exactly as a larger jump would.
			int diffVersion = newVersion - oldVersion;
			if (!TextUtils.isEmpty(dbHandlerSQL) && diffVersion > 0) {
				db.execSQL(dbHandlerSQL);
			}
		}

	}

}
