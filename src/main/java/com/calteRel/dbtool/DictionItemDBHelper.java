/*
 * Holds dictionary items in the andbase_dictionitem table of the andbase_star file. Each row has
 * text columns dicid, dicpid, dic_name, dic_value, dic_state and dic_seq besides serverid.
 * openDatabase must set the static handle before insert, getAllItemOfMain or DeleteAll runs.
 * insert stores its arguments unchanged, and the reader maps each row by column name.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/***************************************************************
 * 类/文件描述：所有的Item字典数据
 **************************************************************/
public class DictionItemDBHelper {
	private MyDBHelper myDBHelper; // 数据库连接助手
	public static SQLiteDatabase dbInstance; // 数据库连接对象
	private Context context; // 上下文变量
	// 数据库相关参数
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_dictionitem";
	public static final int VERSION = 1;


	public DictionItemDBHelper(Context cont) {
		context = cont;
	}

	/** 建立数据库连接 */
	public void openDatabase() {
		// Only the first call opens the file; later calls and other instances keep the stored
		// static handle.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/** 插入Item字典数据 */
	public long insert(String serverid,String dicid,
						String dicpid,
						String dic_name,
						String dic_value,
						String dic_state,
						String dic_seq
			) 
	{
		// All seven arguments are stored unchanged, with no no_value check, and a null argument
		// stores NULL.
		ContentValues values = new ContentValues();
		values.put("serverid", serverid);
		values.put("dicid", dicid);
		values.put("dicpid", dicpid);
		values.put("dic_name", dic_name);
		values.put("dic_value", dic_value);
		values.put("dic_state", dic_state);
		values.put("dic_seq", dic_seq);
		
		
		
		// Returns the new row id, or -1 if SQLite rejects the row.
		long id = dbInstance.insert(DB_TABLENAME, null, values);
		
		return id;
	}

	
	/** 取得Item字典数据 */
	public ArrayList getAllItemOfMain(String where, String[] whereArgs,
			String orderby) {
		ArrayList<HashMap<String, Object>> dictionmainlist = new ArrayList<HashMap<String, Object>>();

		// A null where with null whereArgs returns all items; orderby sets the order, for example
		// by dic_seq.
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid",
				"dicid",
				"dicpid",
				"dic_name",
				"dic_value",
				"dic_state",
				"dic_seq"}, where,
				whereArgs, null, null, orderby);
		while (cursor.moveToNext()) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// id is an Integer, and every other entry, dic_seq included, is a String read with
			// getString.
			item.put("id", cursor.getInt(cursor.getColumnIndex("id")));
			item.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			item.put("dicid",
					cursor.getString(cursor.getColumnIndex("dicid")));
			item.put("dicpid",
					cursor.getString(cursor.getColumnIndex("dicpid")));
			item.put("dic_name",
					cursor.getString(cursor.getColumnIndex("dic_name")));
			item.put("dic_value",
					cursor.getString(cursor.getColumnIndex("dic_value")));
			item.put("dic_state",
					cursor.getString(cursor.getColumnIndex("dic_state")));
			item.put("dic_seq",
					cursor.getString(cursor.getColumnIndex("dic_seq")));
			dictionmainlist.add(item);
		}
		cursor.close();

		return dictionmainlist;
	}
	
	/** 删除所有Item字典数据 */
	public void DeleteAll() {
		// Only rows matching serverid!='' are deleted; a row whose serverid is NULL makes the test
		// not true and stays.
		dbInstance.delete(DB_TABLENAME, " serverid!=''",
				null);
	}

	/**
	 * 类/文件描述：数据库连接助手类
	 * */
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
