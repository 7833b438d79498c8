/*
 * Keeps rows of the andbase_summary table in the shared andbase_star SQLite file, each identified
 * by a serverid. openDatabase sets a static connection that every other method uses. Rows arrive
 * singly through insert or in batches through insertbatchdata or insertbatch, change through
 * update keyed on serverid, and are read back as lists of string maps. insert and update treat the
 * text "no_value" as an absent field: insert stores an empty string in its place, while update
 * leaves that column as it is.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryDBHelper {

	public static final String DB_TABLENAME = "andbase_summary";
	public static final String DB_DBNAME = "andbase_star";
	public static final int VERSION = 1;
	/**
	 * Static and shared by every instance of this class; once set, later openDatabase calls reuse
	 * it.
	 */
	public static SQLiteDatabase dbInstance;
	private MyDBHelper myDBHelper;
	private Context context;

	public SummaryDBHelper(Context mContext) {
		this.context = mContext;
	}

	/**
	 * Every other method uses dbInstance directly, so this must have run first; the empty onCreate
	 * and onUpgrade below mean the table must already exist in the file.
	 */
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

	/**
	 * Writes all batch entries in a single transaction, replacing any row that clashes on a unique
	 * key; the returned value is true for every input, including a null or empty list.
	 */
	public boolean insertbatchdata(ArrayList<HashMap<String, Object>> list) {
		boolean result = true;
		ContentValues values;
		if (list != null && list.size() > 0) {
			dbInstance.beginTransaction();
			try {
			for (int i = 0; i < list.size(); i++) {
				values = new ContentValues();
				// The map must store a ContentValues under "values", or the cast throws
				// ClassCastException.
				values = (ContentValues) list.get(i).get("values");
				dbInstance.insertWithOnConflict(DB_TABLENAME, null,
						values,ConflictAlgorithmUse);
			}
			dbInstance.setTransactionSuccessful();
			} finally {
				// If an insert throws before setTransactionSuccessful, this ends the transaction
				// with a rollback, so none of the batch is kept.
				dbInstance.endTransaction();
			}
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * With CONFLICT_REPLACE a clashing row is deleted and the new one written in its place.
	 */
	private static final int ConflictAlgorithmUse = SQLiteDatabase.CONFLICT_REPLACE;
	/**
	 * No transaction here: rows written before a failed insert stay, the loop stops at that
	 * failure, and false is returned.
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
				// insert signals failure with -1 instead of throwing.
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
	 * Every argument except serverid must be non-null because equals is called on it. For name
	 * "no_value" the name column gets "", while any other value, such as "Weekly", is stored
	 * unchanged; serverid is stored as given without the check.
	 */
	public long insert(String serverid,String name,String isdeleted,String type,
			String summary,String createdtime,String modifiedtime,String summarytime,
			String summaryweek,String ownerid,String ownername,String creatorid,
			String modifierid,String creatorname,String modifiername,String discusscount,
			String viewcount,String shareflag,String extraField) {
		ContentValues values = new ContentValues();
		values.put("serverid", serverid);
		if (!name.equals("no_value")){
			values.put("name", name);
		}else{
			values.put("name", "");
		}
		if (!isdeleted.equals("no_value")) {
			values.put("isdeleted", isdeleted);
		} else {
			values.put("isdeleted", "");
		}
		if (!type.equals("no_value")){
			values.put("type", type);
		}else{
			values.put("type", "");
		}
		if (!summary.equals("no_value")){
			values.put("summary", summary);
		}else{
			values.put("summary", "");
		}
		if (!createdtime.equals("no_value")){
			values.put("createdtime", createdtime);
		}else{
			values.put("createdtime", "");
		}
		if (!modifiedtime.equals("no_value")){
			values.put("modifiedtime", modifiedtime);
		}else{
			values.put("modifiedtime", "");
		}
		if (!summarytime.equals("no_value")){
			values.put("summarytime", summarytime);
		}else{
			values.put("summarytime", "");
		}
		if (!summaryweek.equals("no_value")){
			values.put("summaryweek", summaryweek);
		}else{
			values.put("summaryweek", "");
		}
		if (!ownerid.equals("no_value")){
			values.put("ownerid", ownerid);
		}else{
			values.put("ownerid", "");
		}
		if (!ownername.equals("no_value")){
			values.put("ownername", ownername);
		}else{
			values.put("ownername", "");
		}
		if (!creatorid.equals("no_value")){
			values.put("creatorid", creatorid);
		}else{
			values.put("creatorid", "");
		}
		if (!modifierid.equals("no_value")){
			values.put("modifierid", modifierid);
		}else{
			values.put("modifierid", "");
		}
		if (!creatorname.equals("no_value")){
			values.put("creatorname", creatorname);
		}else{
			values.put("creatorname", "");
		}
		if (!modifiername.equals("no_value")){
			values.put("modifiername", modifiername);
		}else{
			values.put("modifiername", "");
		}
		if (!discusscount.equals("no_value")){
			values.put("discusscount", discusscount);
		}else{
			values.put("discusscount", "");
		}
		if (!viewcount.equals("no_value")){
			values.put("viewcount", viewcount);
		}else{
			values.put("viewcount", "");
		}
		if (!shareflag.equals("no_value")){
			values.put("shareflag", shareflag);
		}else{
			values.put("shareflag", "");
		}
		if (!extraField.equals("no_value")){
			// extraField is written to the column arg_048, the same column getAllSummary reads
			// back.
			values.put("arg_048", extraField);
		}else{
			values.put("arg_048", "");
		}
		// Returns the new row id, or -1 if the insert fails.
		return dbInstance.insert(DB_TABLENAME, null, values);
	}

	/**
	 * Fills ContentValues only from arguments that are not "no_value", so "no_value" keeps the
	 * stored column value: with summary "Done" and all others "no_value", only summary changes.
	 * Arguments other than serverid must be non-null.
	 */
	public long update(String serverid,String name,String isdeleted,String type,
			String summary,String createdtime,String modifiedtime,String summarytime,
			String summaryweek,String ownerid,String ownername,String creatorid,
			String modifierid,String creatorname,String modifiername,String discusscount,
			String viewcount,String shareflag,String extraField){
		ContentValues values = new ContentValues();
		if (!name.equals("no_value")){
			values.put("name", name);
		}
		if (!isdeleted.equals("no_value")) {
			values.put("isdeleted", isdeleted);
		}
		if (!type.equals("no_value")){
			values.put("type", type);
		}
		if (!summary.equals("no_value")){
			values.put("summary", summary);
		}
		if (!createdtime.equals("no_value")){
			values.put("createdtime", createdtime);
		}
		if (!modifiedtime.equals("no_value")){
			values.put("modifiedtime", modifiedtime);
		}
		if (!summarytime.equals("no_value")){
			values.put("summarytime", summarytime);
		}
		if (!summaryweek.equals("no_value")){
			values.put("summaryweek", summaryweek);
		}
		if (!ownerid.equals("no_value")){
			values.put("ownerid", ownerid);
		}
		if (!ownername.equals("no_value")){
			values.put("ownername", ownername);
		}
		if (!creatorid.equals("no_value")){
			values.put("creatorid", creatorid);
		}
		if (!modifierid.equals("no_value")){
			values.put("modifierid", modifierid);
		}
		if (!creatorname.equals("no_value")){
			values.put("creatorname", creatorname);
		}
		if (!modifiername.equals("no_value")){
			values.put("modifiername", modifiername);
		}
		if (!discusscount.equals("no_value")){
			values.put("discusscount", discusscount);
		}
		if (!viewcount.equals("no_value")){
			values.put("viewcount", viewcount);
		}
		if (!shareflag.equals("no_value")){
			values.put("shareflag", shareflag);
		}
		if (!extraField.equals("no_value")){
			values.put("arg_048", extraField);
		}
		// Applies to every row with this serverid and returns how many rows changed; a null
		// serverid is bound as the text "null".
		return dbInstance.update(DB_TABLENAME, values, " serverid=? ",
				new String[]{String.valueOf(serverid)});
	}

	/**
	 * whatitemid and value are the selection clause and its arguments, null for all rows, and
	 * orderby becomes the ORDER BY clause; every column, id included, is read as a string.
	 */
	public ArrayList getAllSummary(String whatitemid, String[] value,
			String orderby) {
		ArrayList dataList = new ArrayList();
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id","serverid",
				"name","isdeleted","type","summary","createdtime",
				"modifiedtime","summarytime","summaryweek","ownerid",
				"ownername","creatorid","modifierid","creatorname",
				"modifiername","discusscount","viewcount","shareflag",
				"arg_048" }, whatitemid, value, null,
				null, orderby); 

		while (cursor.moveToNext()) {
			HashMap dataRow = new HashMap();
			dataRow.put("id",
					cursor.getString(cursor.getColumnIndex("id")));
			dataRow.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			dataRow.put("name", 
					cursor.getString(cursor.getColumnIndex("name")));
			dataRow.put("isdeleted", 
					cursor.getString(cursor.getColumnIndex("isdeleted")));
			dataRow.put("type", 
					cursor.getString(cursor.getColumnIndex("type")));
			dataRow.put("summary", 
					cursor.getString(cursor.getColumnIndex("summary")));
			dataRow.put("createdtime", 
					cursor.getString(cursor.getColumnIndex("createdtime")));
			dataRow.put("modifiedtime", 
					cursor.getString(cursor.getColumnIndex("modifiedtime")));
			dataRow.put("summarytime", 
					cursor.getString(cursor.getColumnIndex("summarytime")));
			dataRow.put("summaryweek", 
					cursor.getString(cursor.getColumnIndex("summaryweek")));
			dataRow.put("ownerid", 
					cursor.getString(cursor.getColumnIndex("ownerid")));
			dataRow.put("ownername", 
					cursor.getString(cursor.getColumnIndex("ownername")));
			dataRow.put("creatorid", 
					cursor.getString(cursor.getColumnIndex("creatorid")));
			dataRow.put("modifierid", 
					cursor.getString(cursor.getColumnIndex("modifierid")));
			dataRow.put("creatorname", 
					cursor.getString(cursor.getColumnIndex("creatorname")));
			dataRow.put("modifiername", 
					cursor.getString(cursor.getColumnIndex("modifiername")));
			dataRow.put("discusscount", 
					cursor.getString(cursor.getColumnIndex("discusscount")));
			dataRow.put("viewcount", 
					cursor.getString(cursor.getColumnIndex("viewcount")));
			dataRow.put("shareflag", 
					cursor.getString(cursor.getColumnIndex("shareflag")));
			dataRow.put("arg_048", 
					cursor.getString(cursor.getColumnIndex("arg_048")));
			dataList.add(dataRow);
		}

		cursor.close();
		return dataList;
	}

	public void delete(String serverid) {
		dbInstance.delete(DB_TABLENAME, "serverid=?", new String[]{String.valueOf(serverid)});
	}
	public void customeDelete(String selectwhat,String valuewhat) {
		// selectwhat is placed in the clause text as a column name, so it must name a column of
		// this table, and only valuewhat is bound; for "ownerid" and "7" the clause is ownerid=?
		// with argument "7".
		dbInstance.delete(DB_TABLENAME, selectwhat + "=?", new String[]{String.valueOf(valuewhat)});
	}
}
