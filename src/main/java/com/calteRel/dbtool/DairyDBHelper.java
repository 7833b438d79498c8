/*
 * Stores sales diary entries in the andbase_dairy table of the andbase_star file through a static
 * SQLiteDatabase handle, which openDatabase must set first. insert stamps dairy_createtime with
 * the value of TimeUtil.getTodayAndHour. update rewrites the start date, end date and content of
 * the rows whose serverid matches. The readers return rows as maps or return a row count.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calteRel.tools.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/***************************************************************
 * 类/文件描述：销售日记信息表功能类
 **************************************************************/
public class DairyDBHelper {
	private MyDBHelper myDBHelper; // 数据库连接助手
	public static SQLiteDatabase dbInstance; // 数据库连接对象
	private Context context; // 上下文变量
	// 数据库相关参数
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_dairy";
	public static final int VERSION = 1;


	public DairyDBHelper(Context cont) {
		context = cont;
	}

	/** 建立数据库连接 */
	public void openDatabase() {
		// Only the first call opens the file; later instances reuse the shared static handle.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/** 插入销售日记信息 */
	public long insert(String serverid,
						String mobilephone_userid,
			            String dairy_startdate,
			            String dairy_enddate,
			            String dairy_content) 
	{
		ContentValues values = new ContentValues();
		values.put("serverid", serverid);
		values.put("mobilephone_userid", mobilephone_userid);
		values.put("dairy_startdate", dairy_startdate);
		values.put("dairy_enddate", dairy_enddate);
		values.put("dairy_content", dairy_content);
		// The creation stamp is taken here at insert time rather than passed in, so callers cannot
		// set it and update never changes it.
		values.put("dairy_createtime", TimeUtil.getTodayAndHour());
		
		long id = dbInstance.insert(DB_TABLENAME, null, values);
		return id;

	}

	/** 更新日记信息 */
	public long update(String mobilephone_userid,
			            String dairy_startdate,
			            String dairy_enddate,
			            String dairy_content,
			            String id) 
	{
		// All three columns are always written, with no no_value check, so a null argument stores
		// NULL in its column.
		ContentValues values = new ContentValues();
		values.put("dairy_startdate", dairy_startdate);
		values.put("dairy_enddate", dairy_enddate);
		values.put("dairy_content", dairy_content);
		


		// The last parameter is matched against serverid, not the id column, and String.valueOf
		// turns a null into the text null. Returns the count of updated rows.
		return dbInstance.update(DB_TABLENAME, values,
				"serverid=?", new String[]{String.valueOf(id)});
	}

	/** 取得销售日记信息 */
	public ArrayList getAllDairy(String where, String[] whereArgs,
			String orderby) {
		ArrayList<HashMap<String, Object>> dairylist = new ArrayList<HashMap<String, Object>>();

		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid",
				"mobilephone_userid",
				"dairy_startdate",
				"dairy_enddate",
				"dairy_content",
				"dairy_createtime"}, where,
				whereArgs, null, null, orderby);
		while (cursor.moveToNext()) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// id is an Integer and the other six entries are Strings.
			item.put("id", cursor.getInt(cursor.getColumnIndex("id")));
			item.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			item.put("mobilephone_userid",
					cursor.getString(cursor.getColumnIndex("mobilephone_userid")));
			item.put("dairy_startdate",
					cursor.getString(cursor.getColumnIndex("dairy_startdate")));
			item.put("dairy_enddate",
					cursor.getString(cursor.getColumnIndex("dairy_enddate")));
			item.put("dairy_content",
					cursor.getString(cursor.getColumnIndex("dairy_content")));
			item.put("dairy_createtime",
					cursor.getString(cursor.getColumnIndex("dairy_createtime")));
			dairylist.add(item);
		}
		cursor.close();

		return dairylist;
	}

	/** 删除销售日记信息 */
	public void delete(String serverid) {
		// serverid is bound as given, and every entry with that serverid is removed.
		dbInstance.delete(DB_TABLENAME, " serverid=?",
				new String[]{serverid});
	}
	
	/** 取得销售日记记录总数 */
	public int getTotalCount(String where, String[] whereArgs,
			String orderby) {


		// count(*) returns one row even when nothing matches, so getInt(0) yields 0 in that case;
		// orderby has no effect on that single-row result.
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "count(*)" },
				where, whereArgs, null, null, orderby);
		
		
		cursor.moveToNext();
		
		int idx=cursor.getInt(0);
		
		
		cursor.close();

		return idx;
	}


	/**
	 * 类/文件描述：数据库连接助手类
	 * */
	class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * No SQL runs when the file is created, so the andbase_dairy table must already exist in
		 * it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
