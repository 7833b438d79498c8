/*
 * Maintains the andbase_sharedfunc table in the andbase_star file, recording for an owner and a
 * function code which other owners it is shared with. openDatabase must be called first to set the
 * static connection the other methods use. Rows are added with insert, have only their
 * shareownerids changed with update, and come back as maps from getAllSharedFunc.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedFuncDBHelper {

	public static final String DB_TABLENAME = "andbase_sharedfunc";
	public static final String DB_DBNAME = "andbase_star";
	public static final int VERSION = 1;
	public static SQLiteDatabase dbInstance;
	private MyDBHelper myDBHelper;
	private Context context;

	public SharedFuncDBHelper(Context mContext) {
		this.context = mContext;
	}

	public void openDatabase() {
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	class MyDBHelper extends SQLiteOpenHelper {
		public MyDBHelper(Context context, String database_name, int version) {
			super(context, database_name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public long insert(String ownerid,String shareownerids,String isshared,String funccode) {
		ContentValues values = new ContentValues();
		values.put("ownerid", ownerid);
		values.put("shareownerids", shareownerids);
		values.put("isshared", isshared);
		values.put("funccode", funccode);
		return dbInstance.insert(DB_TABLENAME, null, values);
	}
	
	/**
	 * Changes only shareownerids, on rows matching both ownerid and funccode, and returns the
	 * number of rows changed, 0 if none match; a null argument is bound as the text "null" through
	 * String.valueOf.
	 */
	public long update(String ownerid,String shareownerids,String funccode){
		ContentValues values = new ContentValues();
		values.put("shareownerids", shareownerids);
		return dbInstance.update(
				DB_TABLENAME,
				values,
				"ownerid=? and funccode=?",
				new String[]{String.valueOf(ownerid), String.valueOf(funccode)}); 
	}

	public ArrayList getAllSharedFunc(String whatitemid, String[] values,
			String orderby) {
		ArrayList list = new ArrayList();
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
						"ownerid","shareownerids","isshared","funccode"}, whatitemid, values, null,
				null, orderby);

		while (cursor.moveToNext()) {
			HashMap dataRow = new HashMap();
			// id is read with getInt, so here it is an Integer in the map, unlike the other
			// columns and unlike the string ids the other helpers return.
			dataRow.put("id",cursor.getInt(cursor.getColumnIndex("id")));
			dataRow.put("ownerid",cursor.getString(cursor.getColumnIndex("ownerid")));
			dataRow.put("shareownerids",cursor.getString(cursor.getColumnIndex("shareownerids")));
			dataRow.put("isshared",cursor.getString(cursor.getColumnIndex("isshared")));
			dataRow.put("funccode",cursor.getString(cursor.getColumnIndex("funccode")));
			list.add(dataRow);
		}

		cursor.close();
		return list;
	}

	public void deleteallbyownerid(String ownerid) {
		dbInstance.delete(DB_TABLENAME, "ownerid=?", new String[]{ownerid});
	}
	/**
	 * Deletes by funccode across all owners, not only one.
	 */
	public void delete(String funccode){
		dbInstance.delete(DB_TABLENAME, "funccode=?", new String[]{funccode});
	}
}
