/*
 * Keeps records that tie a server id to a customer id and an audit status, in the andbase_transcus
 * table of the same andbase_star file the summary helper uses. It holds its own static handle,
 * which openDatabase sets once and every other method uses, so openDatabase must be called first.
 * Inserts turn the "no_value" marker into empty text, updates skip marked fields and match rows by
 * serverid, and queries return one map per row.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class TransCustomerDBHelper {
	private Context context;
	private MyDBHelper myDBHelper;
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_transcus";
	public static final int VERSION = 1;

	/**
	 * Shared by all instances of this class but separate from the summary helper's handle; it is
	 * null until openDatabase runs.
	 */
	public static SQLiteDatabase dbInstance;

	public TransCustomerDBHelper(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		if (dbInstance == null) {
			// 创建数据库和表
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/**
	 * 插入一条记录，值为"no_value"的字段存为空字符串
	 */
	public long insert(String serverid, String customerid,
			String auditstatus) {
		ContentValues cv = new ContentValues();
		cv.put("serverid", serverid);
		// customerid and auditstatus must be non-null, because equals is called on them.
		if (!customerid.equals("no_value")) {
			cv.put("customerid", customerid);
		} else {
			cv.put("customerid", "");
		}
		if (!auditstatus.equals("no_value")) {
			cv.put("auditstatus", auditstatus);
		} else {
			cv.put("auditstatus", "");
		}
		return dbInstance.insert(DB_TABLENAME, null, cv);
	}

	/**
	 * 按serverid更新记录，值为"no_value"的字段不更新
	 */
	public long update(String serverid, String customerid,
			String auditstatus ) {
		ContentValues cv = new ContentValues();
		// If both arguments are "no_value", cv stays empty and SQLiteDatabase.update throws
		// IllegalArgumentException.
		if (!customerid.equals("no_value")) {
			cv.put("customerid", customerid);
		} 
		if (!auditstatus.equals("no_value")) {
			cv.put("auditstatus", auditstatus);
		} 
		return dbInstance.update(DB_TABLENAME, cv, "serverid=?",
				new String[] { String.valueOf(serverid) });
	}

	/**
	 * 
	 * @param what
	 *            查询条件
	 * @param value
	 *            条件的值
	 * @param orderby
	 *            排序
	 * 
	 * @return ArrayList集合
	 */
	public ArrayList getAllTransCustomer(String what, String[] value,
			String orderby) {
		ArrayList totalauthenticationlist = new ArrayList();
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid", "customerid", "auditstatus" }, what, value, null,
				null, orderby);
		while (cursor.moveToNext()) {
			HashMap totalauthenticationmap = new HashMap();
			totalauthenticationmap.put("id",
					cursor.getInt(cursor.getColumnIndex("id")));
			totalauthenticationmap.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			totalauthenticationmap.put("customerid",
					cursor.getString(cursor.getColumnIndex("customerid")));
			totalauthenticationmap.put("auditstatus",
					cursor.getString(cursor.getColumnIndex("auditstatus")));
			totalauthenticationlist.add(totalauthenticationmap);

		}
		cursor.close();
		return totalauthenticationlist;
	}

	/**
	 * 
	 * @param serverid
	 *            服务器数据id
	 */
	public void delete(String serverid) {
		dbInstance.delete(DB_TABLENAME, "serverid=?",
				new String[] { String.valueOf(serverid) });
	}

	/**
	 * Only valuewhat is bound as a parameter; selectwhat becomes part of the SQL and must be a
	 * column name of this table.
	 */
	public void customeDelete(String selectwhat, String valuewhat) {
		dbInstance.delete(DB_TABLENAME, selectwhat + "=?",
				new String[] { String.valueOf(valuewhat) });
	}

	class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
