/*
 * Wraps one SQLite table of market records for an Android app. openDatabase must run first: it
 * builds the nested SQLiteOpenHelper and stores the writable handle in the static dbInstance.
 * Every data method reads that one handle, so all instances in the process share it. The methods
 * offer two batch inserts, a single-row insert, an update keyed by serverid, a filtered query that
 * returns rows as maps, and a delete by serverid. The single-row insert and update take one string
 * per column and treat the marker "no_value" specially: insert writes an empty string for it,
 * while update leaves that column out.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketDBHelper {

	/**
	 * Table that every insert, update, query and delete in this class targets.
	 */
	public static final String DB_TABLENAME = "andbase_marketlist";
	/**
	 * Database file name handed to MyDBHelper; SQLiteOpenHelper opens or creates a file of this
	 * name in the app's database directory.
	 */
	public static final String DB_DBNAME = "andbase_star";
	/**
	 * Only set by the instance whose openDatabase call actually opened the database; in other
	 * instances it stays null.
	 */
	private MyDBHelper myDBHelper;
	private Context context;
	/**
	 * Static, so it is shared by every MarketDBHelper in the process and stays null until the
	 * first openDatabase call; every data method dereferences it, so calling one before
	 * openDatabase throws NullPointerException.
	 */
	public static SQLiteDatabase dbInstance;
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in the file and calls
	 * onUpgrade when this number is higher.
	 */
	public static final int VERSION = 1; // 数据库版本号

	/**
	 * Only keeps the context; no database work happens until openDatabase.
	 */
	public MarketDBHelper(Context context) {
		this.context = context;
		
	}

	/**
	 * Lazy open: because dbInstance is static, a second instance calling this finds it already set
	 * and reuses the existing handle instead of opening another.
	 */
	public void openDatabase() {
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			// getWritableDatabase creates the file on first use and then calls
			// MyDBHelper.onCreate, which runs no SQL, so the table must already exist in the file
			// for the data methods to work.
			dbInstance = myDBHelper.getWritableDatabase();

		}
	}

	/**
	 * Each map in the list must hold a ContentValues under the key "values"; those values become
	 * one row, and the whole list is written inside a single transaction. The row ids returned by
	 * the inserts are not checked, so the method returns true on every normal exit, including for
	 * a null or empty list; failures show up only as exceptions.
	 */
	public boolean insertbatchdata(ArrayList<HashMap<String, Object>> itemlist) {

		boolean isAllTrue = true;
		ContentValues cont;
		HashMap<String, Object> item;
		if (null != itemlist && itemlist.size() > 0) {

			// Starting the transaction here means the batch either commits as a whole or rolls
			// back as a whole.
			dbInstance.beginTransaction();
			try {
			for (int k = 0; k < itemlist.size(); k++) {

				cont = new ContentValues();
				item = itemlist.get(k);

				// The cast takes the row's column values from the "values" entry; entries with any
				// other key in the map are ignored.
				cont = (ContentValues) item.get("values");

				// CONFLICT_REPLACE means a row that clashes with an existing row on a unique or
				// primary key replaces that row instead of failing.
				dbInstance.insertWithOnConflict(DB_TABLENAME, null, cont,
						SQLiteDatabase.CONFLICT_REPLACE);
			}

			// Reached only if no insert threw; without this call, endTransaction rolls back every
			// row of the batch.
			dbInstance.setTransactionSuccessful();
			} finally {
				// In finally so the transaction is always closed, committing when marked
				// successful and rolling back otherwise, even when an insert throws.
				dbInstance.endTransaction();
			}
		}

		return isAllTrue;
	}

	/**
	 * Inserts the "values" ContentValues of each map one by one with no transaction and no
	 * conflict handling. It stops at the first failed insert and returns false; rows already
	 * written stay in the table. Example: for three items where the second insert fails, the first
	 * row is kept, the third is never tried, and the result is false.
	 */
	public boolean insertbatch(ArrayList<HashMap<String, Object>> itemlist) {

		boolean isAllTrue = true;
		long res = 0;
		ContentValues cont;
		HashMap<String, Object> item;
		if (null != itemlist && itemlist.size() > 0) {

			for (int k = 0; k < itemlist.size(); k++) {

				cont = new ContentValues();
				item = itemlist.get(k);

				cont = (ContentValues) item.get("values");

				res = dbInstance.insert(DB_TABLENAME, null, cont);

				// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so a
				// negative id is the only failure signal checked here.
				if (res < 0) {
					isAllTrue = false;
					break;
				}
			}
		}

		return isAllTrue;
	}

	/**
	 * Builds one row from one string argument per column and inserts it, returning the new row id
	 * or -1 on failure. Every argument except ownerid and serverid is tested with equals, so those
	 * must be non-null or a NullPointerException is thrown before anything is written.
	 */
	public long insert(String ownerid, String serverid, String name, String type, String othertype, String status, String startdate,
			String enddate, String budgetexpense, String actualexpense, String expectedsales, String actualsales, String expectedeffect,
			String expectedorderrate, String actualorderrate, String exorderbegindate, String exorderenddate, String initiator,
			String head, String area, String location, String remark, String newcustomcount, String auditstatus, String auditremark,
			String auditdate, String auditman, String isdeleted, String createdtime, String modifiedtime, String creatorid, String creatorname,
			String modifierid, String modifiername, String ownername, String partners, String version, String exparticipants,String acparticipants,
			String acparcustomeramount, String exparamount, String acparamount, String prorequestid, String feesrequestid, String auditstatus2, String auditremark2, 
			String auditdate2, String auditman2,String urls,String arg_048) {

		ContentValues values = new ContentValues();

		// ownerid and serverid are stored without the marker test, so a "no_value" here would be
		// saved literally.
		values.put("ownerid", ownerid);
		values.put("serverid", serverid);
		// Each column follows the same rule: the marker becomes an empty string, anything else is
		// stored as given. For example, name "no_value" stores "" and name "Spring fair" stores
		// "Spring fair".
		if (!name.equals("no_value"))
			values.put("name", name);
		else
			values.put("name", "");

		if (!type.equals("no_value"))
			values.put("type", type);
		else
			values.put("type", "");
		
		if (!othertype.equals("no_value"))
			values.put("othertype", othertype);
		else
			values.put("othertype", "");

		if (!status.equals("no_value"))
			values.put("status", status);
		else
			values.put("status", "");

		if (!startdate.equals("no_value"))
			values.put("startdate", startdate);
		else
			values.put("startdate", "");

		if (!enddate.equals("no_value"))
			values.put("enddate", enddate);
		else
			values.put("enddate", "");

		if (!budgetexpense.equals("no_value"))
			values.put("budgetexpense", budgetexpense);
		else
			values.put("budgetexpense", "");

		if (!actualexpense.equals("no_value"))
			values.put("actualexpense", actualexpense);
		else
			values.put("actualexpense", "");

		if (!expectedsales.equals("no_value"))
			values.put("expectedsales", expectedsales);
		else
			values.put("expectedsales", "");

		if (!actualsales.equals("no_value"))
			values.put("actualsales", actualsales);
		else
			values.put("actualsales", "");

		if (!expectedeffect.equals("no_value"))
			values.put("expectedeffect", expectedeffect);
		else
			values.put("expectedeffect", "");

		if (!expectedorderrate.equals("no_value"))
			values.put("expectedorderrate", expectedorderrate);
		else
			values.put("expectedorderrate", "");

		if (!actualorderrate.equals("no_value"))
			values.put("actualorderrate", actualorderrate);
		else
			values.put("actualorderrate", "");

		if (!exorderbegindate.equals("no_value"))
			values.put("exorderbegindate", exorderbegindate);
		else
			values.put("exorderbegindate", "");

		if (!exorderenddate.equals("no_value"))
			values.put("exorderenddate", exorderenddate);
		else
			values.put("exorderenddate", "");

		if (!initiator.equals("no_value"))
			values.put("initiator", initiator);
		else
			values.put("initiator", "");

		if (!head.equals("no_value"))
			values.put("head", head);
		else
			values.put("head", "");

		if (!area.equals("no_value"))
			values.put("area", area);
		else
			values.put("area", "");

		if (!location.equals("no_value"))
			values.put("location", location);
		else
			values.put("location", "");

		if (!remark.equals("no_value"))
			values.put("remark", remark);
		else
			values.put("remark", "");

		if (!newcustomcount.equals("no_value"))
			values.put("newcustomcount", newcustomcount);
		else
			values.put("newcustomcount", "");

		if (!auditstatus.equals("no_value"))
			values.put("auditstatus", auditstatus);
		else
			values.put("auditstatus", "");

		if (!auditremark.equals("no_value"))
			values.put("auditremark", auditremark);
		else
			values.put("auditremark", "");

		if (!auditdate.equals("no_value"))
			values.put("auditdate", auditdate);
		else
			values.put("auditdate", "");

		if (!auditman.equals("no_value"))
			values.put("auditman", auditman);
		else
			values.put("auditman", "");

		if (!isdeleted.equals("no_value"))
			values.put("isdeleted", isdeleted);
		else
			values.put("isdeleted", "");

		if (!createdtime.equals("no_value"))
			values.put("createdtime", createdtime);
		else
			values.put("createdtime", "");

		if (!modifiedtime.equals("no_value"))
			values.put("modifiedtime", modifiedtime);
		else
			values.put("modifiedtime", "");

		if (!creatorid.equals("no_value"))
			values.put("creatorid", creatorid);
		else
			values.put("creatorid", "");

		if (!creatorname.equals("no_value"))
			values.put("creatorname", creatorname);
		else
			values.put("creatorname", "");
		
		if (!modifierid.equals("no_value"))
			values.put("modifierid", modifierid);
		else
			values.put("modifierid", "");
		
		if (!modifiername.equals("no_value"))
			values.put("modifiername", modifiername);
		else
			values.put("modifiername", "");
		
		if (!ownername.equals("no_value"))
			values.put("ownername", ownername);
		else
			values.put("ownername", "");
		
		if (!partners.equals("no_value"))
			values.put("partners", partners);
		else
			values.put("partners", "");
		
		if (!version.equals("no_value"))
			values.put("version", version);
		else
			values.put("version", "");
		
		if (!exparticipants.equals("no_value"))
			values.put("exparticipants", exparticipants);
		else
			values.put("exparticipants", "");

		if (!acparticipants.equals("no_value"))
			values.put("acparticipants", acparticipants);
		else
			values.put("acparticipants", "");

		if (!acparcustomeramount.equals("no_value"))
			values.put("acparcustomeramount", acparcustomeramount);
		else
			values.put("acparcustomeramount", "");

		if (!exparamount.equals("no_value"))
			values.put("exparamount", exparamount);
		else
			values.put("exparamount", "");

		if (!acparamount.equals("no_value"))
			values.put("acparamount", acparamount);
		else
			values.put("acparamount", "");
		
		if (!prorequestid.equals("no_value"))
			values.put("prorequestid", prorequestid);
		else
			values.put("prorequestid", "");
		
		if (!feesrequestid.equals("no_value"))
			values.put("feesrequestid", feesrequestid);
		else
			values.put("feesrequestid", "");
		
		if (!auditstatus2.equals("no_value"))
			values.put("auditstatus2", auditstatus2);
		else
			values.put("auditstatus2", "");
		
		if (!auditremark2.equals("no_value"))
			values.put("auditremark2", auditremark2);
		else
			values.put("auditremark2", "");
		
		if (!auditdate2.equals("no_value"))
			values.put("auditdate2", auditdate2);
		else
			values.put("auditdate2", "");
		
		if (!auditman2.equals("no_value"))
			values.put("auditman2", auditman2);
		else
			values.put("auditman2", "");
		
		if (!urls.equals("no_value"))
			values.put("urls", urls);
		else
			values.put("urls", "");
		
		if (!arg_048.equals("no_value"))
			values.put("arg_048", arg_048);
		else
			values.put("arg_048", "");
		
		// Plain insert with no conflict clause; if the table rejects the row, the result is -1
		// rather than an exception.
		return dbInstance.insert(DB_TABLENAME, null, values);
	}

	/**
	 * Changes the rows whose serverid matches the first argument, writing only the columns whose
	 * argument is not "no_value"; marked columns keep their stored values, unlike insert, which
	 * blanks them. There is no ownerid parameter, and serverid is used only as the key, so neither
	 * column is changed here. The result is the number of rows changed.
	 */
	public long update(String serverid, String name, String type, String othertype, String status, String startdate, String enddate,
			String budgetexpense, String actualexpense, String expectedsales, String actualsales, String expectedeffect,
			String expectedorderrate, String actualorderrate, String exorderbegindate, String exorderenddate, String initiator,
			String head, String area, String location, String remark, String newcustomcount, String auditstatus, String auditremark,
			String auditdate, String auditman, String isdeleted, String createdtime, String modifiedtime, String creatorid, String creatorname,
			String modifierid, String modifiername, String ownername, String partners, String version, String exparticipants,String acparticipants,
			String acparcustomeramount, String exparamount, String acparamount ,String prorequestid,String feesrequestid,String auditstatus2, String auditremark2,
			String auditdate2, String auditman2,String urls,String arg_048) {

		ContentValues values = new ContentValues();

		// Example: update("42", "no_value", "B", ...) sets type to "B" on rows with serverid "42"
		// and leaves their name untouched.
		if (!name.equals("no_value"))
			values.put("name", name);

		if (!type.equals("no_value"))
			values.put("type", type);
		
		if (!othertype.equals("no_value"))
			values.put("othertype", othertype);

		if (!status.equals("no_value"))
			values.put("status", status);

		if (!startdate.equals("no_value"))
			values.put("startdate", startdate);

		if (!enddate.equals("no_value"))
			values.put("enddate", enddate);

		if (!budgetexpense.equals("no_value"))
			values.put("budgetexpense", budgetexpense);

		if (!actualexpense.equals("no_value"))
			values.put("actualexpense", actualexpense);

		if (!expectedsales.equals("no_value"))
			values.put("expectedsales", expectedsales);

		if (!actualsales.equals("no_value"))
			values.put("actualsales", actualsales);

		if (!expectedeffect.equals("no_value"))
			values.put("expectedeffect", expectedeffect);

		if (!expectedorderrate.equals("no_value"))
			values.put("expectedorderrate", expectedorderrate);

		if (!actualorderrate.equals("no_value"))
			values.put("actualorderrate", actualorderrate);

		if (!exorderbegindate.equals("no_value"))
			values.put("exorderbegindate", exorderbegindate);

		if (!exorderenddate.equals("no_value"))
			values.put("exorderenddate", exorderenddate);

		if (!initiator.equals("no_value"))
			values.put("initiator", initiator);

		if (!head.equals("no_value"))
			values.put("head", head);

		if (!area.equals("no_value"))
			values.put("area", area);

		if (!location.equals("no_value"))
			values.put("location", location);

		if (!remark.equals("no_value"))
			values.put("remark", remark);

		if (!newcustomcount.equals("no_value"))
			values.put("newcustomcount", newcustomcount);

		if (!auditstatus.equals("no_value"))
			values.put("auditstatus", auditstatus);

		if (!auditremark.equals("no_value"))
			values.put("auditremark", auditremark);

		if (!auditdate.equals("no_value"))
			values.put("auditdate", auditdate);

		if (!auditman.equals("no_value"))
			values.put("auditman", auditman);

		if (!isdeleted.equals("no_value"))
			values.put("isdeleted", isdeleted);

		if (!createdtime.equals("no_value"))
			values.put("createdtime", createdtime);

		if (!modifiedtime.equals("no_value"))
			values.put("modifiedtime", modifiedtime);

		if (!creatorid.equals("no_value"))
			values.put("creatorid", creatorid);

		if (!creatorname.equals("no_value"))
			values.put("creatorname", creatorname);
		
		if (!modifierid.equals("no_value"))
			values.put("modifierid", modifierid);
		
		if (!modifiername.equals("no_value"))
			values.put("modifiername", modifiername);
		
		if (!ownername.equals("no_value"))
			values.put("ownername", ownername);
		
		if (!partners.equals("no_value"))
			values.put("partners", partners);
		
		if (!version.equals("no_value"))
			values.put("version", version);
		
		if (!exparticipants.equals("no_value"))
			values.put("exparticipants", exparticipants);
		
		if (!acparticipants.equals("no_value"))
			values.put("acparticipants", acparticipants);
		
		if (!acparcustomeramount.equals("no_value"))
			values.put("acparcustomeramount", acparcustomeramount);

		if (!exparamount.equals("no_value"))
			values.put("exparamount", exparamount);

		if (!acparamount.equals("no_value"))
			values.put("acparamount", acparamount);
		
		if (!prorequestid.equals("no_value"))
			values.put("prorequestid", prorequestid);
		
		if (!feesrequestid.equals("no_value"))
			values.put("feesrequestid", feesrequestid);
		
		if (!auditstatus2.equals("no_value"))
			values.put("auditstatus2", auditstatus2);
		
		if (!auditremark2.equals("no_value"))
			values.put("auditremark2", auditremark2);
		
		if (!auditdate2.equals("no_value"))
			values.put("auditdate2", auditdate2);
		
		if (!auditman2.equals("no_value"))
			values.put("auditman2", auditman2);
		
		if (!urls.equals("no_value"))
			values.put("urls", urls);
		
		// Last column of the set; the column list here matches insert and getAllMarket except that
		// ownerid and serverid are absent.
		if (!arg_048.equals("no_value"))
			values.put("arg_048", arg_048);

		// String.valueOf on a null serverid gives the text "null", so such a call matches only
		// rows whose serverid is that literal string. A count of 0 means no row had the id.
		return dbInstance.update(DB_TABLENAME, values, " serverid=? ",
				new String[] { String.valueOf(serverid) });
	}
	 
	/**
	 * Runs a query over the table with a caller-supplied selection and order, and turns each row
	 * into a HashMap keyed by column name. A null where returns every row, agrs fills the ?
	 * placeholders in where, and sortby is the ORDER BY clause; null leaves the order to SQLite.
	 */
	public ArrayList getAllMarket(String where,String[] agrs,String sortby) {
		ArrayList  list = new ArrayList();
		Cursor cur = dbInstance.query(DB_TABLENAME,
				new String[] { "id", "ownerid", "serverid" ,"name", "type","othertype","status", "startdate", "enddate",
				"budgetexpense", "actualexpense", "expectedsales", "actualsales", "expectedeffect",
				"expectedorderrate", "actualorderrate", "exorderbegindate", "exorderenddate", "initiator",
				"head", "area", "location", "remark", "newcustomcount", "auditstatus", "auditremark",
				"auditdate", "auditman", "isdeleted", "createdtime", "modifiedtime", "creatorid", "creatorname",
				"modifierid", "modifiername", "ownername", "partners", "version", "exparticipants","acparticipants",
				"acparcustomeramount", "exparamount", "acparamount", "prorequestid", "feesrequestid", "auditstatus2", "auditremark2", 
				"auditdate2", "auditman2","urls","arg_048" },where, agrs, null, null, sortby);
		// moveToNext returns false at once on an empty result, so no matches yield an empty list,
		// never null.
		while (cur.moveToNext()) {
			HashMap item = new HashMap();

			// id is the only column read as an int, so it comes back as an Integer. Every other
			// value is a String, and a SQL NULL comes back as null.
			item.put("id", cur.getInt(cur.getColumnIndex("id")));
			item.put("ownerid", cur.getString(cur.getColumnIndex("ownerid")));
			item.put("serverid", cur.getString(cur.getColumnIndex("serverid")));
			item.put("name", cur.getString(cur.getColumnIndex("name")));
			item.put("type", cur.getString(cur.getColumnIndex("type")));
			item.put("othertype", cur.getString(cur.getColumnIndex("othertype")));
			item.put("status", cur.getString(cur.getColumnIndex("status")));
			item.put("startdate", cur.getString(cur.getColumnIndex("startdate")));
			item.put("enddate", cur.getString(cur.getColumnIndex("enddate")));
			item.put("budgetexpense", cur.getString(cur.getColumnIndex("budgetexpense")));
			item.put("actualexpense", cur.getString(cur.getColumnIndex("actualexpense")));
			item.put("expectedsales", cur.getString(cur.getColumnIndex("expectedsales")));
			item.put("actualsales", cur.getString(cur.getColumnIndex("actualsales")));
			item.put("expectedeffect", cur.getString(cur.getColumnIndex("expectedeffect")));
			item.put("expectedorderrate", cur.getString(cur.getColumnIndex("expectedorderrate")));
			item.put("actualorderrate", cur.getString(cur.getColumnIndex("actualorderrate")));
			item.put("exorderbegindate", cur.getString(cur.getColumnIndex("exorderbegindate")));
			item.put("exorderenddate", cur.getString(cur.getColumnIndex("exorderenddate")));
			item.put("initiator", cur.getString(cur.getColumnIndex("initiator")));
			item.put("head", cur.getString(cur.getColumnIndex("head")));
			item.put("area", cur.getString(cur.getColumnIndex("area")));
			item.put("location", cur.getString(cur.getColumnIndex("location")));
			item.put("remark", cur.getString(cur.getColumnIndex("remark")));
			item.put("newcustomcount", cur.getString(cur.getColumnIndex("newcustomcount")));
			item.put("auditstatus", cur.getString(cur.getColumnIndex("auditstatus")));
			item.put("auditremark", cur.getString(cur.getColumnIndex("auditremark")));
			item.put("auditdate", cur.getString(cur.getColumnIndex("auditdate")));
			item.put("auditman", cur.getString(cur.getColumnIndex("auditman")));
			item.put("isdeleted", cur.getString(cur.getColumnIndex("isdeleted")));
			item.put("createdtime", cur.getString(cur.getColumnIndex("createdtime")));
			item.put("modifiedtime", cur.getString(cur.getColumnIndex("modifiedtime")));
			item.put("creatorid", cur.getString(cur.getColumnIndex("creatorid")));
			item.put("creatorname", cur.getString(cur.getColumnIndex("creatorname")));
			item.put("modifierid", cur.getString(cur.getColumnIndex("modifierid")));
			item.put("modifiername", cur.getString(cur.getColumnIndex("modifiername")));
			item.put("ownername", cur.getString(cur.getColumnIndex("ownername")));
			item.put("partners", cur.getString(cur.getColumnIndex("partners")));
			item.put("version", cur.getString(cur.getColumnIndex("version")));
			item.put("exparticipants", cur.getString(cur.getColumnIndex("exparticipants")));
			item.put("acparticipants", cur.getString(cur.getColumnIndex("acparticipants")));
			item.put("acparcustomeramount", cur.getString(cur.getColumnIndex("acparcustomeramount")));
			item.put("exparamount", cur.getString(cur.getColumnIndex("exparamount")));
			item.put("acparamount", cur.getString(cur.getColumnIndex("acparamount")));
			item.put("prorequestid", cur.getString(cur.getColumnIndex("prorequestid")));
			item.put("feesrequestid", cur.getString(cur.getColumnIndex("feesrequestid")));
			item.put("auditstatus2", cur.getString(cur.getColumnIndex("auditstatus2")));
			item.put("auditremark2", cur.getString(cur.getColumnIndex("auditremark2")));
			item.put("auditdate2", cur.getString(cur.getColumnIndex("auditdate2")));
			item.put("auditman2", cur.getString(cur.getColumnIndex("auditman2")));
			item.put("urls", cur.getString(cur.getColumnIndex("urls")));
			item.put("arg_048", cur.getString(cur.getColumnIndex("arg_048")));
			
			

			list.add(item);

		}
		// Closed after the loop, once every row has been copied into maps, so the returned list
		// does not depend on the cursor.
		cur.close();

		return list;
	}

	/**
	 * Removes every row with this serverid; the number of deleted rows from SQLiteDatabase.delete
	 * is not returned, so callers cannot tell whether anything matched.
	 */
	public void delete(String serverid) {
		dbInstance.delete(DB_TABLENAME, "serverid" + "=?",
				new String[] { String.valueOf(serverid) });
	}

	/**
	 * Inner class used only by openDatabase; the null passed as cursor factory makes SQLite use
	 * its default cursors.
	 */
	class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context context, String name, int version) {

			super(context, name, null, version);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file is first created; its body is
		 * empty, so no table is created here.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		/**
		 * Called when VERSION is higher than the version stored in the file; its body is empty, so
		 * the stored schema stays unchanged and only the version number is updated.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
