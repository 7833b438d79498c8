/*
 * Wraps one Android SQLite database file and its customer table. Callers get single and bulk
 * inserts, filtered or ordered reads, a row count, and updates and deletes keyed on the serverid
 * column. Every data method goes through the static dbInstance handle, so openDatabase must run
 * before any of them, and after closeDB they need another open. Reads turn each cursor row into a
 * HashMap from column name to text value and collect those maps in an ArrayList; writes go the
 * other way through ContentValues. The inner SQLiteOpenHelper subclass opens the file and runs no
 * schema SQL of its own.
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
 * Instances share one open database through the static handle, so opening it from one instance
 * makes it visible to every other instance in the process.
 */
public class CustomerDBHelper {
	/**
	 * Kept only so openDatabase can build the helper later; the constructor itself does no
	 * database work.
	 */
	private Context context;

	/**
	 * Set by openDatabase only on the instance that actually opens the file, and closed by closeDB
	 * on that same instance.
	 */
	private MyDBHelper myDBHelper;

	/**
	 * Shared by all instances. It stays non-null from a successful open until closeDB sets it
	 * back to null.
	 */
	public static SQLiteDatabase dbInstance;

	/**
	 * File name handed to the helper; SQLiteOpenHelper resolves it inside the app's private
	 * database directory.
	 */
	public static final String DB_DBNAME = "andbase_star";
	/**
	 * Schema version passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade on the
	 * next open.
	 */
	public static final int VERSION = 1;
	/**
	 * Table that every query, insert, update and delete in this class works on.
	 */
	public static final String DB_TABLENAME = "andbase_customer";

	/**
	 * Stores the context only; callers still have to call openDatabase before using any data
	 * method.
	 */
	public CustomerDBHelper(Context context) {
		this.context = context;
	}

	/**
	 * Opens the database lazily, at most once while dbInstance stays set.
	 */
	public void openDatabase() {
		// A second call, from this or another instance, finds the handle non-null and returns
		// without creating a helper.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(this.context, DB_DBNAME, VERSION);
			// getWritableDatabase opens or creates the file and may run onCreate or onUpgrade
			// first; the same handle then serves both the reads and the writes below.
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes the helper this instance created, and with it the database that helper opened, then
	 * clears the shared handle; data methods need a new openDatabase call after this.
	 */
	public void closeDB() {
		this.myDBHelper.close();
		// Clearing the field is what lets openDatabase pass its null check again and reopen the
		// file.
		dbInstance = null;
	}

	/**
	 * Non-static inner class with no state of its own; it supplies the create and upgrade
	 * callbacks that SQLiteOpenHelper requires.
	 */
	class MyDBHelper extends SQLiteOpenHelper {
		public MyDBHelper(Context context, String name, int version) {
			// A null cursor factory makes the database use the platform's default cursor type.
			super(context, name, null, version);
		}

		/**
		 * Runs only when the file is first created; it executes no SQL, so the table the methods
		 * below use is not created by this callback.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		/**
		 * Called when VERSION is higher than the version stored in the file; it leaves the
		 * existing schema as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	/**
	 * Bulk insert inside one transaction. Each map must hold a ContentValues under the key
	 * "values", whose keys are column names. With CONFLICT_REPLACE, a row that collides with an
	 * existing one on a unique or primary key replaces it instead of failing. Returns true for a
	 * null list, an empty list or a fully processed list; a thrown exception propagates after the
	 * transaction ends.
	 */
	public boolean insertbatchdata(ArrayList<HashMap<String, Object>> itemList) {
		// A null or empty list skips the transaction entirely.
		if (itemList != null && itemList.size() > 0) {
			// Opening the transaction before the loop lets SQLite write every row of the batch in
			// one commit instead of one commit per insert.
			dbInstance.beginTransaction();
			try {
			for (int i = 0; i < itemList.size(); i++) {
				ContentValues firstDatas = new ContentValues();
				// The cast needs the stored object to be a ContentValues. Anything else throws
				// ClassCastException, which leaves the loop before setTransactionSuccessful, so
				// every insert already made in this batch is rolled back.
				firstDatas = (ContentValues) itemList.get(i).get("values");

				// Example: if the table already holds a row with the same key as item 2, that old
				// row is deleted and item 2 is inserted in its place. Columns absent from item 2's
				// ContentValues then take their defaults, not the old row's values.
				dbInstance
						.insertWithOnConflict(
								DB_TABLENAME,
								null,
								firstDatas,
								SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Reached only if no insert threw; without this call, endTransaction would roll the
			// whole batch back.
			dbInstance.setTransactionSuccessful();// 首先将此事务标为成功
			} finally {
				// Running in finally makes the transaction end even when an insert throws; it
				// commits only when setTransactionSuccessful ran.
				dbInstance.endTransaction();// 提交事务
			}
		}
		// The per-row results of insertWithOnConflict do not feed into this value.
		return true;
	}

	/**
	 * Bulk insert without a transaction, so each insert commits on its own and the loop stops at
	 * the first row SQLite rejects. Example with three maps where the second violates a
	 * constraint: the first row stays written, the second insert returns -1, the third is never
	 * tried, and the method returns false. Null or empty input returns true with nothing written.
	 */
	public boolean insertbatch(ArrayList<HashMap<String, Object>> itemList) {
		if (itemList != null && itemList.size() > 0) {
			// Stays true unless some insert reports failure.
			boolean resultSign = true;
			for (int i = 0; i < itemList.size(); i++) {
				ContentValues firstDatas = new ContentValues();

				// Same "values" key and ContentValues cast as insertbatchdata.
				firstDatas = (ContentValues) itemList.get(i).get("values");

				// SQLiteDatabase.insert reports a rejected row by returning -1 rather than
				// throwing.
				long returnRes = dbInstance.insert(DB_TABLENAME, null,
						firstDatas);
				// Only a negative row id counts as failure; any row id of zero or more lets the
				// loop move on to the next map.
				if (returnRes < 0) {
					resultSign = false;
					break;
				}
			}

			return resultSign;
		} else {
			// Null or empty input writes nothing and still reports success.
			return true;
		}
	}

	/**
	 * Inserts one customer row built from the arguments, each stored under the column of the same
	 * name. Returns the new row id, or -1 if SQLite rejects the row. All values go in as text, so
	 * numeric-looking fields such as the amounts or coordinates keep whatever string the caller
	 * passed, and a null argument stores SQL NULL. The id column is not set here.
	 */
	public long insert(String serverid, String ownerid, String ownername,
			String type, String name, String parentcompany, String activityid,
			String linkman, String email, String phone, String fax,
			String mobilephone, String source, String status, String zipcode,
			String cardtype, String cardnum, String province, String city,
			String county, String address, String longitude, String latitude,
			String remark, String dealerlevel, String purchaseintention,
			String demand, String saptype, String sapnum, String currentcy,
			String groupnum, String phone1, String phone2,
			String partnertype, String invoicediscount, String customertype,
			String sapcompanyid, String sapregionid, String isdelete,
			String createdtime, String createdid, String modifiertime,
			String modifierid, String version, String stockamount,
			String mpigamount, String mreserveamount, String mbreedamount,
			String fpigamount, String freserveamount, String fbreedamount,
			String ppigamount, String pp1amount, String pp2amount,
			String pp3amount, String pp4amount, String pp5amount,
			String pigtype, String farmarea, String nonbuilding,
			String estimatemoney, String feedtype, String farmremark,
			String breedingtype, String accountid, String opentime,
			String arg_048) {

		// Each key here must name an existing column of the table; an unknown key makes the insert
		// fail and return -1.
		ContentValues firstDatas = new ContentValues();
		firstDatas.put("serverid", serverid);
		firstDatas.put("ownerid", ownerid);
		firstDatas.put("ownername", ownername);
		firstDatas.put("type", type);
		firstDatas.put("name", name);
		firstDatas.put("parentcompany", parentcompany);
		firstDatas.put("activityid", activityid);
		firstDatas.put("linkman", linkman);
		firstDatas.put("email", email);
		firstDatas.put("phone", phone);
		firstDatas.put("fax", fax);
		firstDatas.put("mobilephone", mobilephone);
		firstDatas.put("source", source);
		firstDatas.put("status", status);
		firstDatas.put("zipcode", zipcode);
		firstDatas.put("cardtype", cardtype);
		firstDatas.put("cardnum", cardnum);
		firstDatas.put("province", province);
		firstDatas.put("city", city);
		firstDatas.put("county", county);
		firstDatas.put("address", address);
		firstDatas.put("longitude", longitude);
		firstDatas.put("latitude", latitude);
		firstDatas.put("remark", remark);
		firstDatas.put("dealerlevel", dealerlevel);
		firstDatas.put("purchaseintention", purchaseintention);
		firstDatas.put("demand", demand);
		firstDatas.put("saptype", saptype);
		firstDatas.put("sapnum", sapnum);
		firstDatas.put("currentcy", currentcy);
		firstDatas.put("groupnum", groupnum);
		firstDatas.put("phone1", phone1);
		firstDatas.put("phone2", phone2);
		firstDatas.put("partnertype", partnertype);
		firstDatas.put("invoicediscount", invoicediscount);
		firstDatas.put("customertype", customertype);
		firstDatas.put("sapcompanyid", sapcompanyid);
		firstDatas.put("sapregionid", sapregionid);
		firstDatas.put("isdelete", isdelete);
		firstDatas.put("createdtime", createdtime);
		firstDatas.put("createdid", createdid);
		firstDatas.put("modifiertime", modifiertime);
		firstDatas.put("modifierid", modifierid);
		firstDatas.put("version", version);
		firstDatas.put("stockamount", stockamount);
		firstDatas.put("mpigamount", mpigamount);
		firstDatas.put("mreserveamount", mreserveamount);
		firstDatas.put("mbreedamount", mbreedamount);
		firstDatas.put("fpigamount", fpigamount);
		firstDatas.put("freserveamount", freserveamount);
		firstDatas.put("fbreedamount", fbreedamount);
		firstDatas.put("ppigamount", ppigamount);
		firstDatas.put("pp1amount", pp1amount);
		firstDatas.put("pp2amount", pp2amount);
		firstDatas.put("pp3amount", pp3amount);
		firstDatas.put("pp4amount", pp4amount);
		firstDatas.put("pp5amount", pp5amount);
		firstDatas.put("pigtype", pigtype);
		firstDatas.put("farmarea", farmarea);
		firstDatas.put("nonbuilding", nonbuilding);
		firstDatas.put("estimatemoney", estimatemoney);
		firstDatas.put("feedtype", feedtype);
		firstDatas.put("farmremark", farmremark);
		firstDatas.put("breedingtype", breedingtype);
		firstDatas.put("accountid", accountid);
		firstDatas.put("opentime", opentime);
		firstDatas.put("arg_048", arg_048);

		// A null nullColumnHack is enough because this ContentValues is never empty.
		return dbInstance.insert(DB_TABLENAME, null, firstDatas);
	}

	/**
	 * Reads every row in the order given by orderby, which is an ORDER BY clause without the
	 * keywords, such as "name ASC"; null leaves the order to SQLite. Returns one HashMap per row
	 * from column name to value read as a string, or an empty list when the table has no rows. SQL
	 * NULL comes back as a null entry, and numbers come back as text, so an id of 7 becomes "7".
	 */
	public ArrayList getAllCustomer(String orderby) {
		ArrayList itemList = new ArrayList();
		// The projection names id plus every column that insert writes; a name the table lacks
		// makes query throw before any row is read.
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid", "ownerid", "ownername", "type", "name",
				"parentcompany", "activityid", "linkman", "email", "phone",
				"fax", "mobilephone", "source", "status", "zipcode",
				"cardtype", "cardnum", "province", "city", "county", "address",
				"longitude", "latitude", "remark", "dealerlevel",
				"purchaseintention", "demand", "saptype", "sapnum",
				"currentcy", "groupnum", "phone1", "phone2",
				"partnertype", "invoicediscount", "customertype",
				"sapcompanyid", "sapregionid", "isdelete",
				"createdtime", "createdid", "modifiertime", "modifierid",
				"version", "stockamount", "mpigamount", "mreserveamount",
				"mbreedamount", "fpigamount", "freserveamount", "fbreedamount",
				"ppigamount", "pp1amount", "pp2amount", "pp3amount",
				"pp4amount", "pp5amount", "pigtype", "farmarea", "nonbuilding",
				"estimatemoney", "feedtype", "farmremark", "breedingtype",
				"accountid", "opentime", "arg_048" }, null, null, null,
				null, orderby);
		// The cursor starts before the first row, and moveToNext returns false past the last one,
		// so an empty result skips the loop.
		while (cursor.moveToNext()) {
			HashMap item = new HashMap();
			// Each value is looked up by column name rather than by position, so the map keys do
			// not depend on the order of the projection.
			item.put("id", cursor.getString(cursor.getColumnIndex("id")));
			item.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			item.put("ownerid",
					cursor.getString(cursor.getColumnIndex("ownerid")));
			item.put("ownername",
					cursor.getString(cursor.getColumnIndex("ownername")));
			item.put("type", cursor.getString(cursor.getColumnIndex("type")));
			item.put("name", cursor.getString(cursor.getColumnIndex("name")));
			item.put("parentcompany", cursor.getString(cursor.getColumnIndex("parentcompany")));
			item.put("activityid", cursor.getString(cursor.getColumnIndex("activityid")));
			item.put("linkman", cursor.getString(cursor.getColumnIndex("linkman")));
			item.put("email", cursor.getString(cursor.getColumnIndex("email")));
			item.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
			item.put("fax", cursor.getString(cursor.getColumnIndex("fax")));
			item.put("mobilephone", cursor.getString(cursor.getColumnIndex("mobilephone")));
			item.put("source", cursor.getString(cursor.getColumnIndex("source")));
			item.put("status", cursor.getString(cursor.getColumnIndex("status")));
			item.put("zipcode", cursor.getString(cursor.getColumnIndex("zipcode")));
			item.put("cardtype", cursor.getString(cursor.getColumnIndex("cardtype")));
			item.put("cardnum", cursor.getString(cursor.getColumnIndex("cardnum")));
			item.put("province", cursor.getString(cursor.getColumnIndex("province")));
			item.put("city", cursor.getString(cursor.getColumnIndex("city")));
			item.put("county", cursor.getString(cursor.getColumnIndex("county")));
			item.put("address", cursor.getString(cursor.getColumnIndex("address")));
			item.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
			item.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
			item.put("remark", cursor.getString(cursor.getColumnIndex("remark")));
			item.put("dealerlevel", cursor.getString(cursor.getColumnIndex("dealerlevel")));
			item.put("purchaseintention", cursor.getString(cursor.getColumnIndex("purchaseintention")));
			item.put("demand", cursor.getString(cursor.getColumnIndex("demand")));
			item.put("saptype", cursor.getString(cursor.getColumnIndex("saptype")));
			item.put("sapnum", cursor.getString(cursor.getColumnIndex("sapnum")));
			item.put("currentcy", cursor.getString(cursor.getColumnIndex("currentcy")));
			item.put("groupnum", cursor.getString(cursor.getColumnIndex("groupnum")));
			item.put("phone1", cursor.getString(cursor.getColumnIndex("phone1")));
			item.put("phone2", cursor.getString(cursor.getColumnIndex("phone2")));
			item.put("partnertype", cursor.getString(cursor.getColumnIndex("partnertype")));
			item.put("invoicediscount", cursor.getString(cursor.getColumnIndex("invoicediscount")));
			item.put("customertype", cursor.getString(cursor.getColumnIndex("customertype")));
			item.put("sapcompanyid", cursor.getString(cursor.getColumnIndex("sapcompanyid")));
			item.put("sapregionid", cursor.getString(cursor.getColumnIndex("sapregionid")));
			item.put("isdelete", cursor.getString(cursor.getColumnIndex("isdelete")));
			item.put("createdtime", cursor.getString(cursor.getColumnIndex("createdtime")));
			item.put("createdid", cursor.getString(cursor.getColumnIndex("createdid")));
			item.put("modifiertime", cursor.getString(cursor.getColumnIndex("modifiertime")));
			item.put("modifierid", cursor.getString(cursor.getColumnIndex("modifierid")));
			item.put("version", cursor.getString(cursor.getColumnIndex("version")));
			item.put("stockamount", cursor.getString(cursor.getColumnIndex("stockamount")));
			item.put("mpigamount", cursor.getString(cursor.getColumnIndex("mpigamount")));
			item.put("mreserveamount", cursor.getString(cursor.getColumnIndex("mreserveamount")));
			item.put("mbreedamount", cursor.getString(cursor.getColumnIndex("mbreedamount")));
			item.put("fpigamount", cursor.getString(cursor.getColumnIndex("fpigamount")));
			item.put("freserveamount", cursor.getString(cursor.getColumnIndex("freserveamount")));
			item.put("fbreedamount", cursor.getString(cursor.getColumnIndex("fbreedamount")));
			item.put("ppigamount", cursor.getString(cursor.getColumnIndex("ppigamount")));
			item.put("pp1amount", cursor.getString(cursor.getColumnIndex("pp1amount")));
			item.put("pp2amount", cursor.getString(cursor.getColumnIndex("pp2amount")));
			item.put("pp3amount", cursor.getString(cursor.getColumnIndex("pp3amount")));
			item.put("pp4amount", cursor.getString(cursor.getColumnIndex("pp4amount")));
			item.put("pp5amount", cursor.getString(cursor.getColumnIndex("pp5amount")));
			item.put("pigtype", cursor.getString(cursor.getColumnIndex("pigtype")));
			item.put("farmarea", cursor.getString(cursor.getColumnIndex("farmarea")));
			item.put("nonbuilding", cursor.getString(cursor.getColumnIndex("nonbuilding")));
			item.put("estimatemoney", cursor.getString(cursor.getColumnIndex("estimatemoney")));
			item.put("feedtype", cursor.getString(cursor.getColumnIndex("feedtype")));
			item.put("farmremark", cursor.getString(cursor.getColumnIndex("farmremark")));
			item.put("breedingtype", cursor.getString(cursor.getColumnIndex("breedingtype")));
			item.put("accountid", cursor.getString(cursor.getColumnIndex("accountid")));
			item.put("opentime", cursor.getString(cursor.getColumnIndex("opentime")));
			item.put("arg_048", cursor.getString(cursor.getColumnIndex("arg_048")));
			itemList.add(item);
		}
		// Closing releases the cursor's window; the maps already built hold their own strings and
		// stay usable.
		cursor.close();

		return itemList;
	}

	/**
	 * Same row-to-map conversion as getAllCustomer, limited to rows where the column named by what
	 * equals which. The two are joined as raw SQL text, so which must be written as a SQL literal.
	 * For example, what "ownerid" and which "'42'" give ownerid='42', while an unquoted 42
	 * compares as a number.
	 */
	public ArrayList getAllCustomerByWhat(String what, String which,
			String orderby) {
		ArrayList itemList = new ArrayList();
		// The WHERE clause is the concatenated string itself, and no selection arguments are
		// bound.
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid", "ownerid", "ownername", "type", "name",
				"parentcompany", "activityid", "linkman", "email", "phone",
				"fax", "mobilephone", "source", "status", "zipcode",
				"cardtype", "cardnum", "province", "city", "county", "address",
				"longitude", "latitude", "remark", "dealerlevel",
				"purchaseintention", "demand", "saptype", "sapnum",
				"currentcy", "groupnum", "phone1", "phone2",
				"partnertype", "invoicediscount", "customertype",
				"sapcompanyid", "sapregionid", "isdelete",
				"createdtime", "createdid", "modifiertime", "modifierid",
				"version", "stockamount", "mpigamount", "mreserveamount",
				"mbreedamount", "fpigamount", "freserveamount", "fbreedamount",
				"ppigamount", "pp1amount", "pp2amount", "pp3amount",
				"pp4amount", "pp5amount", "pigtype", "farmarea", "nonbuilding",
				"estimatemoney", "feedtype", "farmremark", "breedingtype",
				"accountid", "opentime", "arg_048" }, what + "=" + which,
				null, null, null, orderby);
		// Same per-row copy as in getAllCustomer; an empty match returns an empty list.
		while (cursor.moveToNext()) {
			HashMap item = new HashMap();
			item.put("id", cursor.getString(cursor.getColumnIndex("id")));
			item.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			item.put("ownerid",
					cursor.getString(cursor.getColumnIndex("ownerid")));
			item.put("ownername",
					cursor.getString(cursor.getColumnIndex("ownername")));
			item.put("type", cursor.getString(cursor.getColumnIndex("type")));
			item.put("name", cursor.getString(cursor.getColumnIndex("name")));
			item.put("parentcompany", cursor.getString(cursor.getColumnIndex("parentcompany")));
			item.put("activityid", cursor.getString(cursor.getColumnIndex("activityid")));
			item.put("linkman", cursor.getString(cursor.getColumnIndex("linkman")));
			item.put("email", cursor.getString(cursor.getColumnIndex("email")));
			item.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
			item.put("fax", cursor.getString(cursor.getColumnIndex("fax")));
			item.put("mobilephone", cursor.getString(cursor.getColumnIndex("mobilephone")));
			item.put("source", cursor.getString(cursor.getColumnIndex("source")));
			item.put("status", cursor.getString(cursor.getColumnIndex("status")));
			item.put("zipcode", cursor.getString(cursor.getColumnIndex("zipcode")));
			item.put("cardtype", cursor.getString(cursor.getColumnIndex("cardtype")));
			item.put("cardnum", cursor.getString(cursor.getColumnIndex("cardnum")));
			item.put("province", cursor.getString(cursor.getColumnIndex("province")));
			item.put("city", cursor.getString(cursor.getColumnIndex("city")));
			item.put("county", cursor.getString(cursor.getColumnIndex("county")));
			item.put("address", cursor.getString(cursor.getColumnIndex("address")));
			item.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
			item.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
			item.put("remark", cursor.getString(cursor.getColumnIndex("remark")));
			item.put("dealerlevel", cursor.getString(cursor.getColumnIndex("dealerlevel")));
			item.put("purchaseintention", cursor.getString(cursor.getColumnIndex("purchaseintention")));
			item.put("demand", cursor.getString(cursor.getColumnIndex("demand")));
			item.put("saptype", cursor.getString(cursor.getColumnIndex("saptype")));
			item.put("sapnum", cursor.getString(cursor.getColumnIndex("sapnum")));
			item.put("currentcy", cursor.getString(cursor.getColumnIndex("currentcy")));
			item.put("groupnum", cursor.getString(cursor.getColumnIndex("groupnum")));
			item.put("phone1", cursor.getString(cursor.getColumnIndex("phone1")));
			item.put("phone2", cursor.getString(cursor.getColumnIndex("phone2")));
			item.put("partnertype", cursor.getString(cursor.getColumnIndex("partnertype")));
			item.put("invoicediscount", cursor.getString(cursor.getColumnIndex("invoicediscount")));
			item.put("customertype", cursor.getString(cursor.getColumnIndex("customertype")));
			item.put("sapcompanyid", cursor.getString(cursor.getColumnIndex("sapcompanyid")));
			item.put("sapregionid", cursor.getString(cursor.getColumnIndex("sapregionid")));
			item.put("isdelete", cursor.getString(cursor.getColumnIndex("isdelete")));
			item.put("createdtime", cursor.getString(cursor.getColumnIndex("createdtime")));
			item.put("createdid", cursor.getString(cursor.getColumnIndex("createdid")));
			item.put("modifiertime", cursor.getString(cursor.getColumnIndex("modifiertime")));
			item.put("modifierid", cursor.getString(cursor.getColumnIndex("modifierid")));
			item.put("version", cursor.getString(cursor.getColumnIndex("version")));
			item.put("stockamount", cursor.getString(cursor.getColumnIndex("stockamount")));
			item.put("mpigamount", cursor.getString(cursor.getColumnIndex("mpigamount")));
			item.put("mreserveamount", cursor.getString(cursor.getColumnIndex("mreserveamount")));
			item.put("mbreedamount", cursor.getString(cursor.getColumnIndex("mbreedamount")));
			item.put("fpigamount", cursor.getString(cursor.getColumnIndex("fpigamount")));
			item.put("freserveamount", cursor.getString(cursor.getColumnIndex("freserveamount")));
			item.put("fbreedamount", cursor.getString(cursor.getColumnIndex("fbreedamount")));
			item.put("ppigamount", cursor.getString(cursor.getColumnIndex("ppigamount")));
			item.put("pp1amount", cursor.getString(cursor.getColumnIndex("pp1amount")));
			item.put("pp2amount", cursor.getString(cursor.getColumnIndex("pp2amount")));
			item.put("pp3amount", cursor.getString(cursor.getColumnIndex("pp3amount")));
			item.put("pp4amount", cursor.getString(cursor.getColumnIndex("pp4amount")));
			item.put("pp5amount", cursor.getString(cursor.getColumnIndex("pp5amount")));
			item.put("pigtype", cursor.getString(cursor.getColumnIndex("pigtype")));
			item.put("farmarea", cursor.getString(cursor.getColumnIndex("farmarea")));
			item.put("nonbuilding", cursor.getString(cursor.getColumnIndex("nonbuilding")));
			item.put("estimatemoney", cursor.getString(cursor.getColumnIndex("estimatemoney")));
			item.put("feedtype", cursor.getString(cursor.getColumnIndex("feedtype")));
			item.put("farmremark", cursor.getString(cursor.getColumnIndex("farmremark")));
			item.put("breedingtype", cursor.getString(cursor.getColumnIndex("breedingtype")));
			item.put("accountid", cursor.getString(cursor.getColumnIndex("accountid")));
			item.put("opentime", cursor.getString(cursor.getColumnIndex("opentime")));
			item.put("arg_048", cursor.getString(cursor.getColumnIndex("arg_048")));

			itemList.add(item);
		}
		cursor.close();

		return itemList;
	}

	/**
	 * Like getAllCustomerByWhat, except that what is a full WHERE clause without the keyword and
	 * which supplies the values for its ? placeholders in order. Example: what "ownerid=? AND
	 * status=?" with which {"7", "1"} selects rows whose ownerid and status equal those bound
	 * values. A null what returns every row, and which must hold one entry per placeholder.
	 */
	public ArrayList getAllCustomerByWhatplus(String what, String[] which,
			String orderby) {
		ArrayList itemList = new ArrayList();
		// The clause and values go to query separately, so SQLite binds each value in which to its
		// placeholder.
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid", "ownerid", "ownername", "type", "name",
				"parentcompany", "activityid", "linkman", "email", "phone",
				"fax", "mobilephone", "source", "status", "zipcode",
				"cardtype", "cardnum", "province", "city", "county", "address",
				"longitude", "latitude", "remark", "dealerlevel",
				"purchaseintention", "demand", "saptype", "sapnum",
				"currentcy", "groupnum", "phone1", "phone2",
				"partnertype", "invoicediscount", "customertype",
				"sapcompanyid", "sapregionid", "isdelete",
				"createdtime", "createdid", "modifiertime", "modifierid",
				"version", "stockamount", "mpigamount", "mreserveamount",
				"mbreedamount", "fpigamount", "freserveamount", "fbreedamount",
				"ppigamount", "pp1amount", "pp2amount", "pp3amount",
				"pp4amount", "pp5amount", "pigtype", "farmarea", "nonbuilding",
				"estimatemoney", "feedtype", "farmremark", "breedingtype",
				"accountid", "opentime", "arg_048" }, what, which, null,
				null, orderby);
		while (cursor.moveToNext()) {
			HashMap item = new HashMap();
			item.put("id", cursor.getString(cursor.getColumnIndex("id")));
			item.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			item.put("ownerid",
					cursor.getString(cursor.getColumnIndex("ownerid")));
			item.put("ownername",
					cursor.getString(cursor.getColumnIndex("ownername")));
			item.put("type", cursor.getString(cursor.getColumnIndex("type")));
			item.put("name", cursor.getString(cursor.getColumnIndex("name")));
			item.put("parentcompany", cursor.getString(cursor.getColumnIndex("parentcompany")));
			item.put("activityid", cursor.getString(cursor.getColumnIndex("activityid")));
			item.put("linkman", cursor.getString(cursor.getColumnIndex("linkman")));
			item.put("email", cursor.getString(cursor.getColumnIndex("email")));
			item.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
			item.put("fax", cursor.getString(cursor.getColumnIndex("fax")));
			item.put("mobilephone", cursor.getString(cursor.getColumnIndex("mobilephone")));
			item.put("source", cursor.getString(cursor.getColumnIndex("source")));
			item.put("status", cursor.getString(cursor.getColumnIndex("status")));
			item.put("zipcode", cursor.getString(cursor.getColumnIndex("zipcode")));
			item.put("cardtype", cursor.getString(cursor.getColumnIndex("cardtype")));
			item.put("cardnum", cursor.getString(cursor.getColumnIndex("cardnum")));
			item.put("province", cursor.getString(cursor.getColumnIndex("province")));
			item.put("city", cursor.getString(cursor.getColumnIndex("city")));
			item.put("county", cursor.getString(cursor.getColumnIndex("county")));
			item.put("address", cursor.getString(cursor.getColumnIndex("address")));
			item.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
			item.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
			item.put("remark", cursor.getString(cursor.getColumnIndex("remark")));
			item.put("dealerlevel", cursor.getString(cursor.getColumnIndex("dealerlevel")));
			item.put("purchaseintention", cursor.getString(cursor.getColumnIndex("purchaseintention")));
			item.put("demand", cursor.getString(cursor.getColumnIndex("demand")));
			item.put("saptype", cursor.getString(cursor.getColumnIndex("saptype")));
			item.put("sapnum", cursor.getString(cursor.getColumnIndex("sapnum")));
			item.put("currentcy", cursor.getString(cursor.getColumnIndex("currentcy")));
			item.put("groupnum", cursor.getString(cursor.getColumnIndex("groupnum")));
			item.put("phone1", cursor.getString(cursor.getColumnIndex("phone1")));
			item.put("phone2", cursor.getString(cursor.getColumnIndex("phone2")));
			item.put("partnertype", cursor.getString(cursor.getColumnIndex("partnertype")));
			item.put("invoicediscount", cursor.getString(cursor.getColumnIndex("invoicediscount")));
			item.put("customertype", cursor.getString(cursor.getColumnIndex("customertype")));
			item.put("sapcompanyid", cursor.getString(cursor.getColumnIndex("sapcompanyid")));
			item.put("sapregionid", cursor.getString(cursor.getColumnIndex("sapregionid")));
			item.put("isdelete", cursor.getString(cursor.getColumnIndex("isdelete")));
			item.put("createdtime", cursor.getString(cursor.getColumnIndex("createdtime")));
			item.put("createdid", cursor.getString(cursor.getColumnIndex("createdid")));
			item.put("modifiertime", cursor.getString(cursor.getColumnIndex("modifiertime")));
			item.put("modifierid", cursor.getString(cursor.getColumnIndex("modifierid")));
			item.put("version", cursor.getString(cursor.getColumnIndex("version")));
			item.put("stockamount", cursor.getString(cursor.getColumnIndex("stockamount")));
			item.put("mpigamount", cursor.getString(cursor.getColumnIndex("mpigamount")));
			item.put("mreserveamount", cursor.getString(cursor.getColumnIndex("mreserveamount")));
			item.put("mbreedamount", cursor.getString(cursor.getColumnIndex("mbreedamount")));
			item.put("fpigamount", cursor.getString(cursor.getColumnIndex("fpigamount")));
			item.put("freserveamount", cursor.getString(cursor.getColumnIndex("freserveamount")));
			item.put("fbreedamount", cursor.getString(cursor.getColumnIndex("fbreedamount")));
			item.put("ppigamount", cursor.getString(cursor.getColumnIndex("ppigamount")));
			item.put("pp1amount", cursor.getString(cursor.getColumnIndex("pp1amount")));
			item.put("pp2amount", cursor.getString(cursor.getColumnIndex("pp2amount")));
			item.put("pp3amount", cursor.getString(cursor.getColumnIndex("pp3amount")));
			item.put("pp4amount", cursor.getString(cursor.getColumnIndex("pp4amount")));
			item.put("pp5amount", cursor.getString(cursor.getColumnIndex("pp5amount")));
			item.put("pigtype", cursor.getString(cursor.getColumnIndex("pigtype")));
			item.put("farmarea", cursor.getString(cursor.getColumnIndex("farmarea")));
			item.put("nonbuilding", cursor.getString(cursor.getColumnIndex("nonbuilding")));
			item.put("estimatemoney", cursor.getString(cursor.getColumnIndex("estimatemoney")));
			item.put("feedtype", cursor.getString(cursor.getColumnIndex("feedtype")));
			item.put("farmremark", cursor.getString(cursor.getColumnIndex("farmremark")));
			item.put("breedingtype", cursor.getString(cursor.getColumnIndex("breedingtype")));
			item.put("accountid", cursor.getString(cursor.getColumnIndex("accountid")));
			item.put("opentime", cursor.getString(cursor.getColumnIndex("opentime")));
			item.put("arg_048", cursor.getString(cursor.getColumnIndex("arg_048")));
			itemList.add(item);
		}
		cursor.close();

		return itemList;
	}

	/**
	 * Counts the rows that match the same kind of clause and placeholder values that
	 * getAllCustomerByWhatplus takes, so a caller can pair the two for a total. The orderby
	 * argument is passed through but has no effect on a single aggregate row.
	 */
	public int getTotalCount(String what, String[] which, String orderby) {
		int totalCount = 0;
		// count(*) without GROUP BY yields exactly one row, holding 0 when nothing matches.
		Cursor cursor = dbInstance.query(DB_TABLENAME,
				new String[] { "count(*)" }, what, which, null, null, orderby);
		// Moves onto that single row so that column 0 can be read.
		cursor.moveToNext();
		// Column 0 is the only column in the projection.
		totalCount = cursor.getInt(0);
		cursor.close();
		return totalCount;
	}

	/**
	 * Same query, orderby meaning and row conversion as getAllCustomer.
	 */
	public ArrayList getAllCustomerOrderBy(String orderby) {
		ArrayList itemList = new ArrayList();
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid", "ownerid", "ownername", "type", "name",
				"parentcompany", "activityid", "linkman", "email", "phone",
				"fax", "mobilephone", "source", "status", "zipcode",
				"cardtype", "cardnum", "province", "city", "county", "address",
				"longitude", "latitude", "remark", "dealerlevel",
				"purchaseintention", "demand", "saptype", "sapnum",
				"currentcy", "groupnum", "phone1", "phone2",
				"partnertype", "invoicediscount", "customertype",
				"sapcompanyid", "sapregionid", "isdelete",
				"createdtime", "createdid", "modifiertime", "modifierid",
				"version", "stockamount", "mpigamount", "mreserveamount",
				"mbreedamount", "fpigamount", "freserveamount", "fbreedamount",
				"ppigamount", "pp1amount", "pp2amount", "pp3amount",
				"pp4amount", "pp5amount", "pigtype", "farmarea", "nonbuilding",
				"estimatemoney", "feedtype", "farmremark", "breedingtype",
				"accountid", "opentime", "arg_048" }, null, null, null,
				null, orderby);
		while (cursor.moveToNext()) {
			HashMap item = new HashMap();
			item.put("id", cursor.getString(cursor.getColumnIndex("id")));
			item.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			item.put("ownerid",
					cursor.getString(cursor.getColumnIndex("ownerid")));
			item.put("ownername",
					cursor.getString(cursor.getColumnIndex("ownername")));
			item.put("type", cursor.getString(cursor.getColumnIndex("type")));
			item.put("name", cursor.getString(cursor.getColumnIndex("name")));
			item.put("parentcompany", cursor.getString(cursor.getColumnIndex("parentcompany")));
			item.put("activityid", cursor.getString(cursor.getColumnIndex("activityid")));
			item.put("linkman", cursor.getString(cursor.getColumnIndex("linkman")));
			item.put("email", cursor.getString(cursor.getColumnIndex("email")));
			item.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
			item.put("fax", cursor.getString(cursor.getColumnIndex("fax")));
			item.put("mobilephone", cursor.getString(cursor.getColumnIndex("mobilephone")));
			item.put("source", cursor.getString(cursor.getColumnIndex("source")));
			item.put("status", cursor.getString(cursor.getColumnIndex("status")));
			item.put("zipcode", cursor.getString(cursor.getColumnIndex("zipcode")));
			item.put("cardtype", cursor.getString(cursor.getColumnIndex("cardtype")));
			item.put("cardnum", cursor.getString(cursor.getColumnIndex("cardnum")));
			item.put("province", cursor.getString(cursor.getColumnIndex("province")));
			item.put("city", cursor.getString(cursor.getColumnIndex("city")));
			item.put("county", cursor.getString(cursor.getColumnIndex("county")));
			item.put("address", cursor.getString(cursor.getColumnIndex("address")));
			item.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
			item.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
			item.put("remark", cursor.getString(cursor.getColumnIndex("remark")));
			item.put("dealerlevel", cursor.getString(cursor.getColumnIndex("dealerlevel")));
			item.put("purchaseintention", cursor.getString(cursor.getColumnIndex("purchaseintention")));
			item.put("demand", cursor.getString(cursor.getColumnIndex("demand")));
			item.put("saptype", cursor.getString(cursor.getColumnIndex("saptype")));
			item.put("sapnum", cursor.getString(cursor.getColumnIndex("sapnum")));
			item.put("currentcy", cursor.getString(cursor.getColumnIndex("currentcy")));
			item.put("groupnum", cursor.getString(cursor.getColumnIndex("groupnum")));
			item.put("phone1", cursor.getString(cursor.getColumnIndex("phone1")));
			item.put("phone2", cursor.getString(cursor.getColumnIndex("phone2")));
			item.put("partnertype", cursor.getString(cursor.getColumnIndex("partnertype")));
			item.put("invoicediscount", cursor.getString(cursor.getColumnIndex("invoicediscount")));
			item.put("customertype", cursor.getString(cursor.getColumnIndex("customertype")));
			item.put("sapcompanyid", cursor.getString(cursor.getColumnIndex("sapcompanyid")));
			item.put("sapregionid", cursor.getString(cursor.getColumnIndex("sapregionid")));
			item.put("isdelete", cursor.getString(cursor.getColumnIndex("isdelete")));
			item.put("createdtime", cursor.getString(cursor.getColumnIndex("createdtime")));
			item.put("createdid", cursor.getString(cursor.getColumnIndex("createdid")));
			item.put("modifiertime", cursor.getString(cursor.getColumnIndex("modifiertime")));
			item.put("modifierid", cursor.getString(cursor.getColumnIndex("modifierid")));
			item.put("version", cursor.getString(cursor.getColumnIndex("version")));
			item.put("stockamount", cursor.getString(cursor.getColumnIndex("stockamount")));
			item.put("mpigamount", cursor.getString(cursor.getColumnIndex("mpigamount")));
			item.put("mreserveamount", cursor.getString(cursor.getColumnIndex("mreserveamount")));
			item.put("mbreedamount", cursor.getString(cursor.getColumnIndex("mbreedamount")));
			item.put("fpigamount", cursor.getString(cursor.getColumnIndex("fpigamount")));
			item.put("freserveamount", cursor.getString(cursor.getColumnIndex("freserveamount")));
			item.put("fbreedamount", cursor.getString(cursor.getColumnIndex("fbreedamount")));
			item.put("ppigamount", cursor.getString(cursor.getColumnIndex("ppigamount")));
			item.put("pp1amount", cursor.getString(cursor.getColumnIndex("pp1amount")));
			item.put("pp2amount", cursor.getString(cursor.getColumnIndex("pp2amount")));
			item.put("pp3amount", cursor.getString(cursor.getColumnIndex("pp3amount")));
			item.put("pp4amount", cursor.getString(cursor.getColumnIndex("pp4amount")));
			item.put("pp5amount", cursor.getString(cursor.getColumnIndex("pp5amount")));
			item.put("pigtype", cursor.getString(cursor.getColumnIndex("pigtype")));
			item.put("farmarea", cursor.getString(cursor.getColumnIndex("farmarea")));
			item.put("nonbuilding", cursor.getString(cursor.getColumnIndex("nonbuilding")));
			item.put("estimatemoney", cursor.getString(cursor.getColumnIndex("estimatemoney")));
			item.put("feedtype", cursor.getString(cursor.getColumnIndex("feedtype")));
			item.put("farmremark", cursor.getString(cursor.getColumnIndex("farmremark")));
			item.put("breedingtype", cursor.getString(cursor.getColumnIndex("breedingtype")));
			item.put("accountid", cursor.getString(cursor.getColumnIndex("accountid")));
			item.put("opentime", cursor.getString(cursor.getColumnIndex("opentime")));
			item.put("arg_048", cursor.getString(cursor.getColumnIndex("arg_048")));

			itemList.add(item);
		}
		cursor.close();

		return itemList;
	}

	/**
	 * Sets status on the rows matched by serverid, not by the local id column. Returns how many
	 * rows changed, 0 when no serverid matches. String.valueOf on a null id yields the text
	 * "null", so such a call matches only a serverid stored as that text.
	 */
	public long update(String id, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);

		// The id is bound as a placeholder value, so it needs no quoting.
		return dbInstance.update(DB_TABLENAME, values, "serverid=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Changes ownerid and ownername together in one UPDATE, so both columns change at once on each
	 * row whose serverid equals id; returns the changed-row count.
	 */
	public long updateownerid(String id, String ownerid,String ownername) {
		ContentValues values = new ContentValues();
		values.put("ownerid", ownerid);
		values.put("ownername", ownername);

		return dbInstance.update(DB_TABLENAME, values, "serverid=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Deletes the rows whose serverid equals id.
	 */
	public void delete(String id) {

		// The row count that SQLiteDatabase.delete returns is not passed back to the caller.
		dbInstance.delete(DB_TABLENAME, "serverid=?",
				new String[] { String.valueOf(id) });
	}

}
