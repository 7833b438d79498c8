/*
 * Stores discussion rows for summaries in the andbase_summery_dis table of the andbase_star SQLite
 * file and reads them back as maps. openDatabase must run before any other method, because every
 * method goes through the static dbInstance, which it sets once and then shares across all
 * instances of this class. Writes come in three forms: a batch of prepared ContentValues in one
 * transaction, a batch built field by field from maps, and single inserts or updates that treat
 * the string "no_value" as a marker. Reads and deletes filter rows by where clauses the caller
 * supplies.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description:创建，修改，删除，查询总结的评论的数据库
 */
public class Summary_disDBHelper {
	private Context context;
	private MyDBHelper myDBHelper;
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_summery_dis";
	public static final int VERSION = 1;

	/**
	 * Static, so one open handle serves every instance of this class; it stays null until
	 * openDatabase runs, and the other methods use it without checking.
	 */
	public static SQLiteDatabase dbInstance;

	public Summary_disDBHelper(Context context) {
		this.context = context;
	}
	/**
	 * 创建数据库
	 */
	public void openDatabase() {
		// Only the first call opens the file; later calls from any instance reuse the handle, even
		// if they pass another Context.
		if (dbInstance == null) {
			// 创建数据库和表
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}
	/**
	 * 批量插入数据
	 * @param vlist
	 * @return
	 */
	public boolean insertbatchdata(ArrayList<HashMap<String, Object>> vlist){
		boolean isOK = true;
		// Each map must hold a ContentValues under the key "values". A row that clashes on a
		// unique or primary key replaces the existing row instead of failing.
		if (null != vlist && vlist.size() > 0) {
			dbInstance.beginTransaction();
			try {
			for (int i = 0; i < vlist.size(); i++) {
				ContentValues values = new ContentValues();
				values = (ContentValues) vlist.get(i).get("values");
				dbInstance.insertWithOnConflict(DB_TABLENAME,
						null, values,SQLiteDatabase.CONFLICT_REPLACE);			
			}
			// Marking success before endTransaction commits the batch; if an insert throws, the
			// finally block ends the transaction without this mark and every row of the batch
			// rolls back.
			dbInstance.setTransactionSuccessful();
			} finally {
				dbInstance.endTransaction();
			}
		}
		return isOK;
	}
	/**
	 * Turns null into an empty string and anything else into its string form, e.g. Integer 3
	 * becomes "3", so every field in insertbatch is stored as text.
	 */
	private static String toValue(Object o) {
		return o == null ? "" : "" + o;
	}

	/**
	 * 
	 * @param vlist 所需要插入的数据结果集
	 * @return
	 */
	public boolean insertbatch(ArrayList<HashMap<String, Object>> vlist) {
		boolean isOK = true;
		if (null != vlist && vlist.size() > 0) {
			// Each insert runs on its own, outside a transaction. At the first failed insert,
			// which returns -1, the loop stops, rows already written stay, and the method returns
			// false.
			for (int i = 0; i < vlist.size(); i++) {
				long ret = 0;
				ContentValues cv = new ContentValues();
				cv.put("serverid", toValue(vlist.get(i).get("serverid")));
				cv.put("summaryid", toValue(vlist.get(i).get("summaryid")));
				cv.put("creatorname", toValue(vlist.get(i).get("creatorname")));
				cv.put("isdeleted", toValue(vlist.get(i).get("isdeleted")));
				cv.put("createdtime", toValue(vlist.get(i).get("createdtime")));
				cv.put("content", toValue(vlist.get(i).get("content")));
				cv.put("creatorid", toValue(vlist.get(i).get("creatorid")));
				ret = dbInstance.insert(DB_TABLENAME, null, cv);
				if (ret < 0) {
					isOK = false;
					break;
				}
			}
		}
		return isOK;
	}

	/**
	 * 插入一条评论，值为"no_value"的字段存为空字符串
	 */
	public long insert(String serverid, String summaryid,
			 String creatorname,String isdeleted,String createdtime ,String content,String creatorid ) {
		ContentValues cv = new ContentValues();
		cv.put("serverid", serverid);
		cv.put("summaryid", summaryid);
		// Every field checked below must be non-null, since equals is called on it and a null
		// throws NullPointerException.
		if (!creatorname.equals("no_value")) {
			cv.put("creatorname", creatorname);
		} else {
			cv.put("creatorname", "");
		}
		if (!isdeleted.equals("no_value")) {
			cv.put("isdeleted", isdeleted);
		} else {
			cv.put("isdeleted", "");
		}
		if (!createdtime.equals("no_value")) {
			cv.put("createdtime", createdtime);
		} else {
			cv.put("createdtime", "");
		}
		if (!content.equals("no_value")) {
			cv.put("content", content);
		} else {
			cv.put("content", "");
		}
		if (!creatorid.equals("no_value")) {
			cv.put("creatorid", creatorid);
		} else {
			cv.put("creatorid", "");
		}
		return dbInstance.insert(DB_TABLENAME, null, cv);
	}

	/**
	 * 按serverid更新评论，值为"no_value"的字段不更新
	 */
	public long update(String serverid, String summaryid,String creatorname,
			String isdeleted,String createdtime ,String content,String creatorid ) {
		ContentValues cv = new ContentValues();
		// Fields equal to "no_value" stay out of cv, so their stored values remain. If all five
		// are "no_value", cv is empty and SQLiteDatabase.update throws IllegalArgumentException.
		if (!creatorname.equals("no_value")) {
			cv.put("creatorname", creatorname);
		}
		if (!isdeleted.equals("no_value")) {
			cv.put("isdeleted", isdeleted);
		} 
		if (!createdtime.equals("no_value")) {
			cv.put("createdtime", createdtime);
		} 
		if (!content.equals("no_value")) {
			cv.put("content", content);
		} 
		if (!creatorid.equals("no_value")) {
			cv.put("creatorid", creatorid);
		} 
		// Returns the number of rows whose serverid matches, or 0 if none does.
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
	public ArrayList getAllDiscuss(String what, String[] value, String orderby) {
		ArrayList totaldiscusslist = new ArrayList();
		// what is a where clause whose ? placeholders are bound in order from value. Both may be
		// null to read every row. orderby is passed through as the ORDER BY text, e.g.
		// "createdtime desc".
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"summaryid", "serverid", "creatorname", "isdeleted","createdtime",
				"content", "creatorid" }, what, value, null, null, orderby);
		while (cursor.moveToNext()) {
			HashMap totalDiscussmap = new HashMap();
			// Every column, id included, is read with getString, so each map holds text values
			// only.
			totalDiscussmap.put("id",
					cursor.getString(cursor.getColumnIndex("id")));
			totalDiscussmap.put("summaryid",
					cursor.getString(cursor.getColumnIndex("summaryid")));
			totalDiscussmap.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			totalDiscussmap.put("creatorname",
					cursor.getString(cursor.getColumnIndex("creatorname")));
			totalDiscussmap.put("isdeleted",
					cursor.getString(cursor.getColumnIndex("isdeleted")));
			totalDiscussmap.put("createdtime",
					cursor.getString(cursor.getColumnIndex("createdtime")));
			totalDiscussmap.put("content",
					cursor.getString(cursor.getColumnIndex("content")));
			totalDiscussmap.put("creatorid",
					cursor.getString(cursor.getColumnIndex("creatorid")));
			totaldiscusslist.add(totalDiscussmap);
		}
		cursor.close();
		return totaldiscusslist;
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
	 * selectwhat is joined into the SQL as a column name and only valuewhat is bound, so
	 * selectwhat must name a column of this table, e.g. "summaryid".
	 */
	public void customeDelete(String selectwhat, String valuewhat) {
		dbInstance.delete(DB_TABLENAME, selectwhat + "=?",
				new String[] { String.valueOf(valuewhat) });
	}

	/**
	 * Opens the named file at the given version. Both callbacks are empty, so the schema is left
	 * as it already is in the file.
	 */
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
