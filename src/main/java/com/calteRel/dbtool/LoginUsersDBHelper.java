/*
 * Records accounts in the andbase_loginuser table of the andbase_star SQLite database.
 * openDatabase must run first to set the shared static connection. Then insert adds a user, the
 * update methods change sync times, the current flag, the password or the customer id by ownerid,
 * getAllLoginUsers reads rows back as column-keyed maps, and delete removes an owner's rows.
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
 * 登录用户数据库连接Helper类
 */
public class LoginUsersDBHelper {
	private Context context;
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_loginuser";
	public static final int VERSION = 1;
	/**
	 * Static and shared by all instances of this class; null until openDatabase is called, so data
	 * methods need that call first.
	 */
	public static SQLiteDatabase dbInstance = null;
	private MyDBHelper myDBHelper;

	class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * Leaves the schema alone, so the table must already exist.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

	public LoginUsersDBHelper(Context ct) {
		this.context = ct;
	}

	public void openDatabase() {
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	public long insert(String ownerid, String ownername, String account,String password, String rongyuntoken, String syndatatime, String syndictime,
			String iscurrent, String customerid) {
		ContentValues cv = new ContentValues();
		cv.put("ownerid", ownerid);
		cv.put("ownername", ownername);
		cv.put("account", account);
		cv.put("password", password);
		cv.put("rongyuntoken", rongyuntoken);
		cv.put("syndatatime", syndatatime);
		cv.put("syndictime", syndictime);
		cv.put("iscurrent", iscurrent);
		cv.put("customerid", customerid);
		// Yields the new row id, or -1 when the insert fails.
		return dbInstance.insert(DB_TABLENAME, null, cv);
	}

	public long update(String ownerid, String syndatatime,String syndictime, String iscurrent) {
		ContentValues cv = new ContentValues();
		// An argument equal to the empty string leaves its column untouched, so update("7", "",
		// "", "1") only sets iscurrent for owner 7; a null argument throws a NullPointerException.
		if (!syndatatime.equals("")) {
			cv.put("syndatatime", syndatatime);
		}
		if (!syndictime.equals("")) {
			cv.put("syndictime", syndictime);
		}
		if (!iscurrent.equals("")) {
			cv.put("iscurrent", iscurrent);
		}
		// With nothing to write, the database is not touched and 0 is returned, the same result as
		// an update that matched no row.
		if (cv.size() == 0) {
			return 0;
		}
		return dbInstance.update(DB_TABLENAME, cv, " ownerid=? ",new String[]{String.valueOf(ownerid)});
	}

	/**
	 * 修改用户密码
	 */
	public long update(String ownerid, String password) {
		ContentValues cv = new ContentValues();
		// The literal no_value marks a password that stays unchanged, and then 0 comes back
		// without a database call.
		if (!password.equals("no_value")) {
			cv.put("password", password);
		}
		if (cv.size() == 0) {
			return 0;
		}
		return dbInstance.update(DB_TABLENAME, cv, " ownerid=? ",new String[]{String.valueOf(ownerid)});
	}

	public long updatecustomerid(String ownerid, String customerid) {
		ContentValues cv = new ContentValues();
		cv.put("customerid", customerid);
		// Writes customerid on every row with this ownerid and returns how many rows changed.
		return dbInstance.update(DB_TABLENAME, cv, " ownerid=? ",new String[]{String.valueOf(ownerid)});
	}

	public long updatenowuser(String ownerid) {
		ContentValues cv = new ContentValues();
		cv.put("iscurrent", "0");
		// Sets iscurrent to "0" on every row of other owners; the given owner's own row is left as
		// it is.
		return dbInstance.update(DB_TABLENAME, cv, " ownerid!=? ",new String[]{String.valueOf(ownerid)});
	}

	public ArrayList getAllLoginUsers(String what,String[] value,String orderby){
		ArrayList arrList=new ArrayList();
		// The cursor is read row by row into maps holding id as an Integer and the nine other
		// columns as strings, then closed.
		Cursor cur=dbInstance.query(DB_TABLENAME, new String[]{"id","ownerid","ownername","account","password","rongyuntoken",
				"syndatatime","syndictime","iscurrent","customerid"}, what, value,null, null, orderby);
		while(cur.moveToNext()){
			HashMap hashMap=new HashMap();
			hashMap.put("id", cur.getInt(cur.getColumnIndex("id")));
			hashMap.put("ownerid", cur.getString(cur.getColumnIndex("ownerid")));
			hashMap.put("ownername", cur.getString(cur.getColumnIndex("ownername")));
			hashMap.put("account", cur.getString(cur.getColumnIndex("account")));
			hashMap.put("password", cur.getString(cur.getColumnIndex("password")));
			hashMap.put("rongyuntoken", cur.getString(cur.getColumnIndex("rongyuntoken")));
			hashMap.put("syndatatime", cur.getString(cur.getColumnIndex("syndatatime")));
			hashMap.put("syndictime", cur.getString(cur.getColumnIndex("syndictime")));
			hashMap.put("iscurrent", cur.getString(cur.getColumnIndex("iscurrent")));
			hashMap.put("customerid", cur.getString(cur.getColumnIndex("customerid")));
			arrList.add(hashMap);
		}
		cur.close();
		return arrList;
	}

	public void delete(String ownerid) {
		// Removes every row carrying this ownerid, not only the first one.
		dbInstance.delete(DB_TABLENAME, "ownerid=?",new String[]{ownerid});
	}
}
