/*
 * Stores and reads dictionary rows in the andbase_dictionmain table of the andbase_star SQLite
 * database. A caller builds the helper with a Context and calls openDatabase first. After that,
 * insert, getAllMain and DeleteAll all go through the one static connection, and rows come back as
 * untyped maps keyed by column name.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DictionMainDBHelper {
	private Context context;
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_dictionmain";
	public static final int VERSION = 1;
	/**
	 * Static, so one connection serves every instance of this class; it stays null until
	 * openDatabase runs, and any data method called before that throws a NullPointerException.
	 */
	public static SQLiteDatabase dbInstance = null;
	private MyDBHelper myDBHelper;

	class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * Creates nothing, so the table must already exist in the database file before any insert
		 * or query on it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

	public DictionMainDBHelper(Context ct) {
		this.context = ct;
	}

	public void openDatabase() {
		// Only the first call opens the file; later calls and later instances reuse the stored
		// connection and keep their own myDBHelper null.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	public long insert(String serverid, String dic_name, String dic_abbr, String dic_type,
			String dic_state, String dic_desc) {
		ContentValues cv = new ContentValues();
		cv.put("serverid", serverid);
		cv.put("dic_name", dic_name);
		cv.put("dic_abbr", dic_abbr);
		cv.put("dic_type", dic_type);
		cv.put("dic_state", dic_state);
		cv.put("dic_desc", dic_desc);
		// Returns the new row id, or -1 if SQLite rejects the row.
		return dbInstance.insert(DB_TABLENAME, null, cv);
	}
	
	public ArrayList getAllMain(String what,String[] value,String orderby){
		ArrayList arrList=new ArrayList();
		// The ? marks in what are filled from value in order; null for both returns every row, and
		// a null orderby leaves the order to SQLite.
		Cursor cur=dbInstance.query(DB_TABLENAME, new String[]{"id","serverid","dic_name","dic_abbr","dic_type","dic_state","dic_desc"},
				what, value, null, null, orderby);
		while(cur.moveToNext()){
			HashMap hashMap=new HashMap();
			hashMap.put("id", cur.getInt(cur.getColumnIndex("id")));
			hashMap.put("serverid", cur.getString(cur.getColumnIndex("serverid")));
			hashMap.put("dic_name", cur.getString(cur.getColumnIndex("dic_name")));
			hashMap.put("dic_abbr", cur.getString(cur.getColumnIndex("dic_abbr")));
			hashMap.put("dic_type", cur.getString(cur.getColumnIndex("dic_type")));
			hashMap.put("dic_state", cur.getString(cur.getColumnIndex("dic_state")));
			hashMap.put("dic_desc", cur.getString(cur.getColumnIndex("dic_desc")));
			arrList.add(hashMap);
		}
		cur.close();
		return arrList;
	}

	/**删除所有字典基础信息**/
	public void DeleteAll() {
		// Rows whose serverid is an empty string or NULL are kept, because the comparison is not
		// true for them.
		dbInstance.delete(DB_TABLENAME, "serverid!=''", null);
	}
}
