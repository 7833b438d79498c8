/*
 * Keeps links between customers and market activities in the andbase_cus_market table of the
 * andbase_star file; each row holds a customerid, a marketid and a type. openDatabase must set the
 * static handle first. The other methods then insert a link, list links with an optional filter,
 * count them, or delete all links or those of one customer.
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
 * 类/文件描述：操作客户市场信息类
 **************************************************************/
public class CusCamDBHelper {
	private MyDBHelper myDBHelper; // 数据库连接助手
	public static SQLiteDatabase dbInstance; // 数据库连接对象
	private Context context; // 上下文变量
	// 数据库相关参数
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_cus_market";
	public static final int VERSION = 1;

	/** 构造函数 */
	public CusCamDBHelper(Context cont) {
		context = cont;
	}

	/** 建立数据库连接 */
	public void openDatabase() {
		// Only the first call opens the file; every later call keeps the existing static handle.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/** 插入客户营销活动信息 */
	public long insert(String customerid,String marketid,String type) {
		ContentValues values = new ContentValues();
		values.put("customerid", customerid);
		values.put("marketid", marketid);
		values.put("type", type);
		long id = dbInstance.insert(DB_TABLENAME, null, values);
		return id;
	}

	/** 取得客户营销活动信息 */
	public ArrayList getAllCusCam(String where, String[] whereArgs,
			String orderby) {
		ArrayList<HashMap<String, Object>> Cuscalist = new ArrayList<HashMap<String, Object>>();

		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"customerid", "marketid","type" }, where, whereArgs, null, null, orderby);
		while (cursor.moveToNext()) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// id comes back as an Integer and the other three columns as Strings.
			item.put("id", cursor.getInt(cursor.getColumnIndex("id")));
			item.put("customerid",
					cursor.getString(cursor.getColumnIndex("customerid")));
			item.put("marketid",
					cursor.getString(cursor.getColumnIndex("marketid")));
			item.put("type",
					cursor.getString(cursor.getColumnIndex("type")));
			Cuscalist.add(item);
		}
		cursor.close();

		return Cuscalist;
	}
	
	/** 取得记录总数 */
	public int getTotalCount(String where, String[] whereArgs,
			String orderby) {


		// count(*) with no GROUP BY always yields exactly one row, so moveToNext succeeds even
		// when nothing matches, and getInt(0) then reads 0.
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "count(*)" },
				where, whereArgs, null, null, null);
		
		
		cursor.moveToNext();
		
		int idx=cursor.getInt(0);
		
		cursor.close();


		return idx;
	}
	
	/** 删除所有客户营销活动信息 */
	public void deleteall() {
		// The condition id!=-1 matches every row whose id is not NULL and not -1; in SQL a NULL id
		// makes the test not true, so such a row is kept.
		dbInstance.delete(DB_TABLENAME, "id!=-1", null);
	}

	/** 删除一个客户的营销活动信息 */
	public void delete(String customerid) {
		// customerid is bound directly, so every link row of that customer is removed.
		dbInstance.delete(DB_TABLENAME, "customerid=?", new String[]{customerid});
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
