/*
 * Wraps one table, andbase_orderitem, in the andbase_star SQLite file. openDatabase opens a single
 * writable connection and keeps it in a static field, and every insert, query, delete and count
 * method then works through that connection. Rows go in either one at a time from fifteen string
 * arguments or in batches of prepared ContentValues. They come back as a list of maps keyed by
 * column name, with every value read as a string.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderItemDBHelper {

	public static final String DB_TABLENAME = "andbase_orderitem";
	public static final String DB_DBNAME = "andbase_star";
	public static final int VERSION = 1;
	/**
	 * Static, so all instances of this class share the connection once any one of them has opened
	 * it; a non-null value makes later openDatabase calls do nothing.
	 */
	public static SQLiteDatabase dbInstance;
	private MyDBHelper myDBHelper;
	private Context context;

	public OrderItemDBHelper(Context mContext) {
		this.context = mContext;
	}

	/**
	 * Must run before any other method here, since each of them uses dbInstance without checking
	 * it for null.
	 */
	public void openDatabase() {
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/**
	 * onCreate and onUpgrade are empty, so opening the file neither creates nor migrates the
	 * table; it must already be present.
	 */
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

	/**
	 * Writes the ContentValues of every map in one transaction, replacing rows on conflict; the
	 * returned value is true for every input, including a null or empty list, whatever the inserts
	 * return.
	 */
	public boolean insertbatchdata(ArrayList<HashMap<String, Object>> list) {
		boolean result = true;
		ContentValues values;
		if (list != null && list.size() > 0) {
			dbInstance.beginTransaction();
			try {
			for (int i = 0; i < list.size(); i++) {
				values = new ContentValues();
				// Each map must hold a ContentValues under the key "values", otherwise the cast
				// throws ClassCastException.
				values = (ContentValues) list.get(i).get("values");
				dbInstance.insertWithOnConflict(DB_TABLENAME, null,
						values,ConflictAlgorithmUse);
			}
			dbInstance.setTransactionSuccessful();
			} finally {
				// Runs even when an insert throws; if setTransactionSuccessful was not reached,
				// endTransaction rolls the whole batch back.
				dbInstance.endTransaction();
			}
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * CONFLICT_REPLACE deletes any existing row that clashes on a unique or primary key and
	 * inserts the new one in its place.
	 */
	private static final int ConflictAlgorithmUse = SQLiteDatabase.CONFLICT_REPLACE;
	/**
	 * Inserts rows one by one without a transaction and stops at the first failure: for a list of
	 * three where the second insert fails, the first row stays written, the third is never tried
	 * and false is returned.
	 */
	public boolean insertbatch(ArrayList<HashMap<String, Object>> list) {
		boolean result = true;
		long first=0;
		ContentValues values;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				values = new ContentValues();
				values = (ContentValues) list.get(i).get("values");
				first = dbInstance.insert(DB_TABLENAME, null, values);
				if (first < 0) {
					result = false;
					break;
				}
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the row; all fifteen values are stored as
	 * given, nulls included.
	 */
	public long insert(String serverid,String itemcode,String itemname,String factor1,
			String factor2,String itemtaxprice,String itemprice,String itemfactoryprice,
			String itemdiscbase,String vatgroup,String whscode,String itemtotal,String feedid,
			String databaseName,String orderid) {
		ContentValues values = new ContentValues();
		values.put("serverid", serverid);
		values.put("itemcode", itemcode);
		values.put("itemname", itemname);
		values.put("factor1", factor1);
		values.put("factor2", factor2);
		values.put("itemtaxprice", itemtaxprice);
		values.put("itemprice", itemprice);
		values.put("itemfactoryprice", itemfactoryprice);
		values.put("itemdiscbase", itemdiscbase);
		values.put("vatgroup", vatgroup);
		values.put("whscode", whscode);
		values.put("itemtotal", itemtotal);
		values.put("feedid", feedid);
		values.put("databaseName", databaseName);
		values.put("orderid", orderid);
		return dbInstance.insert(DB_TABLENAME, null, values);
	}

	/**
	 * whatitemid and values are the selection clause and its arguments, and a null selection
	 * returns every row; each row becomes a HashMap from column name to string, so numeric columns
	 * such as id arrive as text.
	 */
	public ArrayList getAllOrderItem(String whatitemid, String[] values,
			String orderby) {
		ArrayList list = new ArrayList();
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
						"serverid","itemcode","itemname","factor1",
						"factor2","itemtaxprice","itemprice",
						"itemfactoryprice","itemdiscbase","vatgroup",
						"whscode","itemtotal","feedid",
						"databaseName","orderid" }, whatitemid, values, null,
				null, orderby);

		while (cursor.moveToNext()) {
			HashMap dataRow = new HashMap();
			dataRow.put("id",
					cursor.getString(cursor.getColumnIndex("id")));
			dataRow.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			dataRow.put("itemcode", 
					cursor.getString(cursor.getColumnIndex("itemcode")));
			dataRow.put("itemname", 
					cursor.getString(cursor.getColumnIndex("itemname")));
			dataRow.put("factor1", 
					cursor.getString(cursor.getColumnIndex("factor1")));
			dataRow.put("factor2", 
					cursor.getString(cursor.getColumnIndex("factor2")));
			dataRow.put("itemtaxprice", 
					cursor.getString(cursor.getColumnIndex("itemtaxprice")));
			dataRow.put("itemprice", 
					cursor.getString(cursor.getColumnIndex("itemprice")));
			dataRow.put("itemfactoryprice", 
					cursor.getString(cursor.getColumnIndex("itemfactoryprice")));
			dataRow.put("itemdiscbase", 
					cursor.getString(cursor.getColumnIndex("itemdiscbase")));
			dataRow.put("vatgroup", 
					cursor.getString(cursor.getColumnIndex("vatgroup")));
			dataRow.put("whscode", 
					cursor.getString(cursor.getColumnIndex("whscode")));
			dataRow.put("itemtotal", 
					cursor.getString(cursor.getColumnIndex("itemtotal")));
			dataRow.put("feedid", 
					cursor.getString(cursor.getColumnIndex("feedid")));
			dataRow.put("databaseName", 
					cursor.getString(cursor.getColumnIndex("databaseName")));
			dataRow.put("orderid", 
					cursor.getString(cursor.getColumnIndex("orderid")));
			list.add(dataRow);
		}

		cursor.close();
		return list;
	}

	public void delete(String serverid) {
		// String.valueOf turns a null serverid into the text "null", so a null argument matches
		// only rows holding that text.
		dbInstance.delete(DB_TABLENAME, "serverid=?", new String[]{String.valueOf(serverid)});
	}

	public void deleteall() {
		// Removes rows whose serverid is neither empty nor NULL, since NULL != '' is not true in
		// SQL; rows with a blank or missing serverid remain.
		dbInstance.delete(DB_TABLENAME, "serverid!=''", null);
	}

	public int getTotalCount(String whatitemid, String[] values, String orderby) {
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "count(*)" },
				whatitemid, values, null, null, orderby);
		// count(*) always yields exactly one row, so this move succeeds even when nothing matches
		// and the count is 0; orderby has no effect on that single row.
		cursor.moveToNext();
		int totalCount = cursor.getInt(0);
		cursor.close();
		return totalCount;
	}

}
