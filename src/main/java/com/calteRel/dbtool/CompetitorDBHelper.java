/*
 * Reads and writes rows of the andbase_competitor table in the andbase_star SQLite file through
 * one static SQLiteDatabase handle. openDatabase must run first, since every other method calls
 * dbInstance directly and throws NullPointerException while it is still null. Rows go in one at a
 * time from separate column arguments, where the text no_value becomes an empty string. They can
 * also go in as batches of ContentValues taken from maps under the key values. update leaves
 * no_value columns untouched and matches rows on serverid, and the reader returns each row as a
 * HashMap keyed by column name.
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
 * 类/文件描述：竞品对手信息表功能类
 **************************************************************/
public class CompetitorDBHelper {
	private MyDBHelper myDBHelper; // 数据库连接助手
	/**
	 * Static, so all instances of this class share the one handle that the first openDatabase call
	 * opens.
	 */
	public static SQLiteDatabase dbInstance; // 数据库连接对象
	private Context context; // 上下文变量
	// 数据库相关参数
	public static final String DB_DBNAME = "andbase_star";
	/**
	 * Every query, insert, update and delete in this class targets this table.
	 */
	public static final String DB_TABLENAME = "andbase_competitor";
	public static final int VERSION = 1;

	public CompetitorDBHelper(Context cont) {
		context = cont;
	}

	/** 建立数据库连接 */
	public void openDatabase() {
		// The null check means only the first call builds MyDBHelper and opens the file. Later
		// instances reuse the static handle even though their own myDBHelper stays null.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			// getWritableDatabase creates the file if it is missing, but onCreate runs no SQL, so
			// no table is made here; the table must already exist for the calls below to succeed.
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/** 批量插入竞争对手信息 */
	public boolean insertbatchdata(ArrayList<HashMap<String, Object>> InArray) {

		// Empty or null input counts as success and opens no transaction.
		if (InArray == null || InArray.size() <= 0) {
			return true;
		}
		// One transaction wraps the whole loop, so either every row is written or, if any call
		// throws, none are.
		dbInstance.beginTransaction();
		try {
		for (int i = 0; i < InArray.size(); i++) {
			ContentValues cvalues = new ContentValues();
			// Each map must hold a ContentValues under the key values; any other type there throws
			// ClassCastException, and the batch is rolled back.
			cvalues = (ContentValues) InArray.get(i).get("values");
			// Conflict code 5 is SQLiteDatabase.CONFLICT_REPLACE: a row that clashes with a stored
			// unique key replaces the old row instead of failing.
			dbInstance.insertWithOnConflict(DB_TABLENAME, null, cvalues, 5);

		}
		// Marking success before endTransaction is what commits the batch; when the loop throws,
		// this line is skipped and endTransaction rolls back.
		dbInstance.setTransactionSuccessful();
		} finally {
			dbInstance.endTransaction();
		}

		// Returns true on every path that does not throw, so the result does not show whether any
		// row replaced an old one.
		return true;

	}

	/** 批量插入竞争对手信息 */
	public boolean insertbatch(ArrayList<HashMap<String, Object>> InArray) {
		// Starts true and turns false at the first failed insert.
		boolean flag = true;
		long lastins = 1;

		if (InArray == null || InArray.size() <= 0) {
			return true;
		}

		// No transaction here, so each insert commits on its own. With three maps where the second
		// insert fails, the first row stays, the third is never tried, and the method returns
		// false.
		for (int i = 0; i < InArray.size(); i++) {

			ContentValues cvalues = new ContentValues();
			cvalues = (ContentValues) InArray.get(i).get("values");
			// insert returns the new row id, or -1 when SQLite rejects the row, for example when a
			// constraint fails.
			lastins = dbInstance.insert(DB_TABLENAME, null, cvalues);

			if (lastins < 0) {
				flag = false;
				break;
			}

		}

		return flag;

	}

	/** 插入竞争对手信息 */
	public long insert(String serverid,String analname,
			String analmarkoccu,
			String analpower,
			String analdealernum,
			String analregion,
			String analstartdate,
			String analenddate,
			String ownername,
			String ownerid,
			String creatorid,
			String modifierid,
			String createdtime,
			String modifiedtime,
			String isdeleted,
			String arg_048

			) {
		// Every column is put, so the new row has all fifteen data columns set besides serverid,
		// and an argument equal to no_value is stored as an empty string. Any null argument other
		// than serverid throws NullPointerException at its equals call.
		ContentValues values = new ContentValues();
		values.put("serverid", serverid);
		if (!analname.equals("no_value")) {
			values.put("analname", analname);
		}else{
			values.put("analname", "");
		}
		if (!analmarkoccu.equals("no_value")) {
			values.put("analmarkoccu", analmarkoccu);
		}else{
			values.put("analmarkoccu", "");
		}
		
		if (!analpower.equals("no_value")) {
			values.put("analpower", analpower);
		}else{
			values.put("analpower", "");
		}
		
		if (!analdealernum.equals("no_value")) {
			values.put("analdealernum", analdealernum);
		}else{
			values.put("analdealernum", "");
		}
		
		if (!analregion.equals("no_value")) {
			values.put("analregion", analregion);
		}else{
			values.put("analregion", "");
		}
		
		if (!analstartdate.equals("no_value")) {
			values.put("analstartdate", analstartdate);
		}else{
			values.put("analstartdate", "");
		}
		
		if (!analenddate.equals("no_value")) {
			values.put("analenddate", analenddate);
		}else{
			values.put("analenddate", "");
		}
		
		if (!ownername.equals("no_value")) {
			values.put("ownername", ownername);
		}else{
			values.put("ownername", "");
		}
		
		if (!ownerid.equals("no_value")) {
			values.put("ownerid", ownerid);
		}else{
			values.put("ownerid", "");
		}
		
		if (!creatorid.equals("no_value")) {
			values.put("creatorid", creatorid);
		}else{
			values.put("creatorid", "");
		}
		
		if (!modifierid.equals("no_value")) {
			values.put("modifierid", modifierid);
		}else{
			values.put("modifierid", "");
		}
		
		if (!createdtime.equals("no_value")) {
			values.put("createdtime", createdtime);
		}else{
			values.put("createdtime", "");
		}
		
		if (!modifiedtime.equals("no_value")) {
			values.put("modifiedtime", modifiedtime);
		}else{
			values.put("modifiedtime", "");
		}
		
		if (!isdeleted.equals("no_value")) {
			values.put("isdeleted", isdeleted);
		}else{
			values.put("isdeleted", "");
		}
		
		if (!arg_048.equals("no_value")) {
			values.put("arg_048", arg_048);
		}else{
			values.put("arg_048", "");
		}
		
		// Returns the row id of the new row, or -1 if the insert fails.
		long id = dbInstance.insert(DB_TABLENAME, null, values);
		
		return id;

	}

	/** 更新竞争对手信息 */
	public long update(String serverid,String analname,
			String analmarkoccu,
			String analpower,
			String analdealernum,
			String analregion,
			String analstartdate,
			String analenddate,
			String ownername,
			String ownerid,
			String creatorid,
			String modifierid,
			String createdtime,
			String modifiedtime,
			String isdeleted,
			String arg_048
			) {
		// Unlike insert, a no_value argument leaves its column out, so that column keeps its
		// stored value; passing no_value for everything but analname changes only analname.
		ContentValues values = new ContentValues();
		if (!analname.equals("no_value")) {
			values.put("analname", analname);
		}
		if (!analmarkoccu.equals("no_value")) {
			values.put("analmarkoccu", analmarkoccu);
		}
		
		if (!analpower.equals("no_value")) {
			values.put("analpower", analpower);
		}
		
		if (!analdealernum.equals("no_value")) {
			values.put("analdealernum", analdealernum);
		}
		
		if (!analregion.equals("no_value")) {
			values.put("analregion", analregion);
		}
		
		if (!analstartdate.equals("no_value")) {
			values.put("analstartdate", analstartdate);
		}
		
		if (!analenddate.equals("no_value")) {
			values.put("analenddate", analenddate);
		}
		
		if (!ownername.equals("no_value")) {
			values.put("ownername", ownername);
		}
		
		if (!ownerid.equals("no_value")) {
			values.put("ownerid", ownerid);
		}
		
		if (!creatorid.equals("no_value")) {
			values.put("creatorid", creatorid);
		}
		
		if (!modifierid.equals("no_value")) {
			values.put("modifierid", modifierid);
		}
		
		if (!createdtime.equals("no_value")) {
			values.put("createdtime", createdtime);
		}
		
		if (!modifiedtime.equals("no_value")) {
			values.put("modifiedtime", modifiedtime);
		}
		
		if (!isdeleted.equals("no_value")) {
			values.put("isdeleted", isdeleted);
		}
		
		if (!arg_048.equals("no_value")) {
			values.put("arg_048", arg_048);
		}

		// Changes the rows whose serverid equals the argument and returns how many changed,
		// widened to long; 0 means no row had that serverid. String.valueOf turns a null serverid
		// into the text null.
		return dbInstance.update(DB_TABLENAME, values,
				" serverid=? ", new String[]{String.valueOf(serverid)});
	}

	/** 取得竞争对手信息 */
	public ArrayList getAllCompetitor(String where, String[] whereArgs,
			String orderby) {
		// Values are typed per column: id is an Integer read with getInt, and every other entry is
		// a String, which is null where the column is NULL.
		ArrayList<HashMap<String, Object>> Competitorlist = new ArrayList<HashMap<String, Object>>();

		// where and whereArgs go to SQLite as the WHERE clause with ? placeholders, so null for
		// both returns every row; orderby is the ORDER BY text, and null means no ordering.
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid",
				"analname",
				"analmarkoccu",
				"analpower",
				"analdealernum",
				"analregion",
				"analstartdate",
				"analenddate",
				"ownername",
				"ownerid",
				"creatorid",
				"modifierid",
				"createdtime",
				"modifiedtime",
				"isdeleted",
				"arg_048" }, where,
				whereArgs, null, null, orderby);
		while (cursor.moveToNext()) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// getColumnIndex returns -1 for a column that is not in the result, so each name read
			// here must also appear in the projection above.
			item.put("id", cursor.getInt(cursor.getColumnIndex("id")));
			item.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			
			item.put("analname",
					cursor.getString(cursor.getColumnIndex("analname")));
			
			item.put("analmarkoccu",
					cursor.getString(cursor.getColumnIndex("analmarkoccu")));
			
			item.put("analpower",
					cursor.getString(cursor.getColumnIndex("analpower")));
			
			item.put("analdealernum",
					cursor.getString(cursor.getColumnIndex("analdealernum")));
			
			item.put("analregion",
					cursor.getString(cursor.getColumnIndex("analregion")));
			
			item.put("analstartdate",
					cursor.getString(cursor.getColumnIndex("analstartdate")));
			item.put("analenddate",
					cursor.getString(cursor.getColumnIndex("analenddate")));
			item.put("ownername",
					cursor.getString(cursor.getColumnIndex("ownername")));
			item.put("ownerid",
					cursor.getString(cursor.getColumnIndex("ownerid")));
			item.put("creatorid",
					cursor.getString(cursor.getColumnIndex("creatorid")));
			item.put("modifierid",
					cursor.getString(cursor.getColumnIndex("modifierid")));
			item.put("createdtime",
					cursor.getString(cursor.getColumnIndex("createdtime")));
			item.put("modifiedtime",
					cursor.getString(cursor.getColumnIndex("modifiedtime")));
			item.put("isdeleted",
					cursor.getString(cursor.getColumnIndex("isdeleted")));
			item.put("arg_048",
					cursor.getString(cursor.getColumnIndex("arg_048")));
			
			
			
			
			Competitorlist.add(item);
		}
		// The cursor is closed only after the loop finishes; the returned list does not depend on
		// it.
		cursor.close();

		return Competitorlist;
	}

	/** 删除竞争对手信息 */
	public void delete(String serverid) {
		// Removes every row whose serverid equals the argument; nothing is returned, so the caller
		// cannot tell whether a row matched.
		dbInstance.delete(DB_TABLENAME, "serverid=?",
				new String[]{String.valueOf(serverid)});
	}
	
	/** 按指定字段删除竞争对手信息 */
	public void customeDelete(String selectwhat,String valuewhat) {
		// 字段名无法绑定为参数，仅对值使用占位符
		dbInstance.delete(DB_TABLENAME, selectwhat+"=?",
				new String[]{String.valueOf(valuewhat)});
	}

	/**
	 * 类/文件描述：数据库连接助手类
	 * */
	class MyDBHelper extends SQLiteOpenHelper {

		/**
		 * The null third argument selects the default cursor factory.
		 */
		public MyDBHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * Runs only when the file is first created; it executes no SQL, so a new file gets no
		 * tables from here.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		/**
		 * Empty, so raising VERSION changes nothing in the stored schema.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
