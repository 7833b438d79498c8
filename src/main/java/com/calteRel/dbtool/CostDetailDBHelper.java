/*
 * Reads and writes rows of the andbase_costdetail table in the andbase_star file through a static
 * SQLiteDatabase handle, which openDatabase must set before any other call. insert stores its five
 * arguments unchanged. update skips any argument equal to no_value and matches rows by serverid.
 * getAllCostDetail returns each row as a HashMap from column name to String.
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
 * 类/文件描述：市场活动费用信息表功能类
 **************************************************************/
public class CostDetailDBHelper {
	private MyDBHelper myDBHelper; // 数据库连接助手
	/**
	 * Static and separate from the handles in the other helper classes, though all of them open
	 * the same file name.
	 */
	public static SQLiteDatabase dbInstance; // 数据库连接对象
	private Context context; // 上下文变量
	// 数据库相关参数
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_costdetail";
	public static final int VERSION = 1;


	public CostDetailDBHelper(Context cont) {
		context = cont;
	}

	/** 建立数据库连接 */
	public void openDatabase() {
		// Only the first call opens the file; later calls and other instances reuse the stored
		// handle.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/** 插入市场活动费用信息 */
	public long insert(String serverid,String marketid,
			         String costproject,
			         String money,String remark) 
	{
		// There is no no_value handling here: the text no_value is stored as it is, and null
		// arguments store NULL.
		ContentValues values = new ContentValues();
		values.put("serverid", serverid);
		values.put("marketid", marketid);
		values.put("costproject", costproject);
		values.put("money", money);
		values.put("remark", remark);
		long id = dbInstance.insert(DB_TABLENAME, null, values);
		return id;

	}

	/** 更新市场活动费用信息 */
	public long update(String serverid,String marketid,
			         String costproject,
			         String money,String remark) {
		// Only columns whose argument is not no_value are set; serverid is only matched and never
		// changed. A null argument throws NullPointerException at its equals call.
		ContentValues values = new ContentValues();
		
		if (!marketid.equals("no_value")) {
			values.put("marketid", marketid);
		}
		
		if (!costproject.equals("no_value")) {
			values.put("costproject", costproject);
		}
		
		if (!money.equals("no_value")) {
			values.put("money", money);
		}
		
		if (!remark.equals("no_value")) {
			values.put("remark", remark);
		}

		// Returns the number of rows whose serverid matched, as a long.
		return dbInstance.update(DB_TABLENAME, values,
				" serverid=? ", new String[]{String.valueOf(serverid)});
	}

	/** 取得市场活动费用信息 */
	public ArrayList getAllCostDetail(String where, String[] whereArgs,
			String orderby) {
		ArrayList<HashMap<String, String>> costdetaillist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid",
				"marketid",
				"costproject",
				"money",
				"remark" }, where,
				whereArgs, null, null, orderby);
		while (cursor.moveToNext()) {
			HashMap<String, String> item = new HashMap<String, String>();
			// Unlike the other readers here, id is read with getString, so every value in the map
			// is a String.
			item.put("id", cursor.getString(cursor.getColumnIndex("id")));
			item.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			item.put("marketid",
					cursor.getString(cursor.getColumnIndex("marketid")));
			item.put("costproject",
					cursor.getString(cursor.getColumnIndex("costproject")));
			item.put("money",
					cursor.getString(cursor.getColumnIndex("money")));
			item.put("remark",
					cursor.getString(cursor.getColumnIndex("remark")));
			costdetaillist.add(item);
		}
		// The cursor is released before returning; the list keeps only the extracted strings.
		cursor.close();

		return costdetaillist;
	}

	/** 删除市场活动费用信息 */
	public void delete(String serverid) {
		dbInstance.delete(DB_TABLENAME, "serverid=?",
				new String[]{String.valueOf(serverid)});
	}


	/**
	 * 类/文件描述：数据库连接助手类
	 * */
	class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * No SQL runs when the file is created, so the andbase_costdetail table must already exist
		 * in it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
