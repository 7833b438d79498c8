/*
 * Keeps per-owner function entries in the andbase_functionlist table of the andbase_star SQLite
 * database. openDatabase sets the shared static connection first. Callers then insert rows, change
 * a row's position and permission by owner and function code, list rows as column-keyed maps, and
 * delete rows either by a raw condition or by function code.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FunctionDBHelper {
	private Context context;
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_functionlist";
	public static final int VERSION = 1;
	public static SQLiteDatabase dbInstance = null;
	private MyDBHelper myDBHelper;

	class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * No schema work happens here, so the table has to exist already in the file.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

	public FunctionDBHelper(Context ct) {
		this.context = ct;
	}

	public void openDatabase() {
		// The connection is created once for this class and reused by every later instance.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/**插入常用功能信息**/
	public long insert(String ownerid, String funcname, String funcseq, String funccode,String position, String permission) {
		ContentValues cv = new ContentValues();
		cv.put("ownerid", ownerid);
		cv.put("funcname", funcname);
		cv.put("funcseq", funcseq);
		cv.put("funccode", funccode);
		cv.put("position", position);
		cv.put("permission", permission);
		return dbInstance.insert(DB_TABLENAME, null, cv);
	}

	/**修改常用功能信息**/
	public long update(String ownerid, String funccode, String position,String permission) {
		ContentValues cv = new ContentValues();
		// An empty position keeps the stored one, so update("7", "A1", "", "1") writes only
		// permission; a null position throws a NullPointerException.
		if (!position.equals("")) {
			cv.put("position", position);
		}
		cv.put("permission", permission);
		// Returns the number of rows changed, 0 when no row has that owner and code pair.
		return dbInstance.update(DB_TABLENAME, cv,
				"ownerid=? and funccode=?",new String[]{String.valueOf(ownerid), String.valueOf(funccode)});
	}

	/**修改常用功能信息**/
	public long updateposition(String ownerid, String funccode, String position) {
		ContentValues cv = new ContentValues();
		cv.put("position", position);
		return dbInstance.update(DB_TABLENAME, cv,"ownerid=? and funccode=?",new String[]{String.valueOf(ownerid), String.valueOf(funccode)});
	}

	/**
	 * Each map holds id as an Integer and the other six columns as strings; the cursor is closed
	 * before the list is returned.
	 */
	public ArrayList getAllListFunc(String what,String[] value,String orderby){
		ArrayList arrList=new ArrayList();
		Cursor cur=dbInstance.query(DB_TABLENAME, new String[]{"id","ownerid","funcname","funcseq","funccode","position","permission"},
				what, value, null, null, orderby);
		while(cur.moveToNext()){
			HashMap hashMap=new HashMap();
			hashMap.put("id", cur.getInt(cur.getColumnIndex("id")));
			hashMap.put("ownerid", cur.getString(cur.getColumnIndex("ownerid")));
			hashMap.put("permission", cur.getString(cur.getColumnIndex("permission")));
			hashMap.put("funcname", cur.getString(cur.getColumnIndex("funcname")));
			hashMap.put("funcseq", cur.getString(cur.getColumnIndex("funcseq")));
			hashMap.put("funccode", cur.getString(cur.getColumnIndex("funccode")));
			hashMap.put("position", cur.getString(cur.getColumnIndex("position")));
			arrList.add(hashMap);
		}
		cur.close();
		return arrList;
	}

	public void deletebyownerid(String what) {
		// what becomes the whole where clause with no bound arguments, and passing null deletes
		// every row in the table.
		dbInstance.delete(DB_TABLENAME, what,null);
	}

	public void deletebyfunccode(String funccode) {
		// Removes the entry with this code for every owner, since ownerid is not part of the
		// condition.
		dbInstance.delete(DB_TABLENAME, "funccode=?",new String[]{funccode});
	}
}
