/*
 * Creates and opens the app's local SQLite database through an inner SQLiteOpenHelper subclass,
 * building each table from a CREATE TABLE statement assembled in a StringBuffer. openDatabase
 * builds the helper and asks it for a writable database, which makes the framework call onCreate
 * for a new file, or onUpgrade when VERSION is higher than the version stored in the file;
 * onUpgrade drops tables and then reruns onCreate. The opened handle is kept in the static
 * dbInstance, so every instance shares it, while the helper needed to close it is kept per
 * instance. Each CreateTable_ method puts a fresh buffer in the shared tableCreate field and
 * returns it, and onCreate runs them one after another, each in its own try block.
 */
package com.calteRel.dbtool;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Callers run openDatabase before touching dbInstance, and run close on the same instance that
 * opened it, since only that instance holds the helper.
 */
public class AllTableCreateDBHelper {
	/**
	 * Passed to SQLiteOpenHelper as the database file name, so the file lives in the app's private
	 * databases directory under this name.
	 */
	public static final String DB_DBNAME = "andbase_star";
	/**
	 * The table-name constants are spliced unquoted into CREATE and DROP statements, so each value
	 * must be a valid SQLite identifier. Renaming one only affects new files or upgrades; an
	 * existing file keeps the table under its old name.
	 */
	public static final String DB_TABLENAME_COMMUNICATION = "andbase_communication";
	public static final String DB_TABLENAME_CUSTOMER = "andbase_customer";
	public static final String DB_TABLENAME_VISITRECORD = "andbase_visitrecord";
	public static final String DB_TABLENAME_ORDER = "andbase_order";
	/**
	 * Despite its name, this constant is the table that CreateTable_Dairy creates.
	 */
	public static final String DB_TABLENAME_DICTIONARY = "andbase_dairy";
	public static final String DB_TABLENAME_NOTIFICATION = "andbase_notification";
	public static final String DB_TABLENAME_OPENACCOUNT = "andbase_openaccount";
	public static final String DB_TABLENAME_DictionMain = "andbase_dictionmain";
	public static final String DB_TABLENAME_DictionItem = "andbase_dictionitem";
	 public static final String DB_TABLENAME_LoginUser = "andbase_loginuser";
	public static final String DB_TABLENAME_ORDERITEM = "andbase_orderitem";
	public static final String DB_TABLENAME_SharedFunc = "andbase_sharedfunc";
	public static final String DB_TABLENAME_functionlist = "andbase_functionlist";
	public static final String DB_TABLENAME_marketlist = "andbase_marketlist";
	public static final String DB_TABLENAME_costdetail = "andbase_costdetail";
	public static final String DB_TABLENAME_competitor = "andbase_competitor";
	public static final String DB_TABLENAME_summary = "andbase_summary";
	public static final String DB_TABLENAME_summary_dis = "andbase_summery_dis";
	public static final String DB_TABLENAME_TRUEVISIT = "andbase_truevisit";
	public static final String DB_TABLENAME_TRANSCUS = "andbase_transcus";
	public static final String DB_TABLENAME_cus_market = "andbase_cus_market";
	/**
	 * The schema version stored in the file; raising it is the only thing that makes the framework
	 * run onUpgrade on an existing database.
	 */
	public static final int VERSION = 1;
	/**
	 * Shared by every instance. It stays null until the first openDatabase call on any instance,
	 * and later calls skip opening until close resets it.
	 */
	public static SQLiteDatabase dbInstance = null;
	/**
	 * Used only to construct the helper in openDatabase.
	 */
	private Context context;
	/**
	 * Also read by onUpgrade to rerun onCreate. That works because openDatabase assigns this field
	 * before getWritableDatabase can trigger the upgrade.
	 */
	private MyDBHelper myDBHelper;
	/**
	 * Scratch buffer shared by all CreateTable_ methods: each one replaces it with a new buffer,
	 * so the returned statement must be used before the next CreateTable_ call overwrites the
	 * field.
	 */
	private StringBuffer tableCreate;

	public AllTableCreateDBHelper(final Context c) {
		this.context = c;
	}

	/**
	 * While any instance has an open handle this is a no-op, so a second instance never builds its
	 * own helper. Errors from getWritableDatabase, such as a file that cannot be opened for
	 * writing, are not caught and reach the caller.
	 */
	public void openDatabase() {
		if (dbInstance == null) {
			// Must stay before the next line: getWritableDatabase may call onUpgrade, which reads
			// myDBHelper and would find it null if the order were swapped.
			this.myDBHelper = new MyDBHelper(this.context, DB_DBNAME, VERSION);
			// The first call on a new file runs onCreate; with VERSION at 1, an existing file
			// opens without running either callback.
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes only if openDatabase built the helper on this same instance, because myDBHelper is
	 * only assigned there. Closing the helper also clears dbInstance so a later open reopens.
	 */
	public void close() {

		if (myDBHelper != null) {
			myDBHelper.close();
			dbInstance = null;
		}
	}

	/**
	 * A non-static inner class, so its methods read and write the outer instance's tableCreate and
	 * myDBHelper fields.
	 */
	class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context context, String name, int version) {
			// Null selects the default cursor factory.
			super(context, name, null, version);
		}

		/**
		 * The framework calls this once, when the file has no stored version yet, inside its own
		 * transaction.
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			// Each statement has its own try block, so one failed CREATE is logged and the
			// remaining tables are still built. Because the exception is caught, the transaction
			// still commits and version 1 is recorded, so onCreate will not run again on that
			// file.
			try {
				db.execSQL(CreateTable_Communication().toString());
			} catch (SQLException e) {
				e.printStackTrace();
				Log.i("System.out", "create table communication failed");
			}
			try {
				db.execSQL(CreateTable_Customer().toString());
			} catch (SQLException e) {
				e.printStackTrace();
				Log.i("System.out", "create table customer failed");
			}
			try {
				db.execSQL(CreateTable_VisitRecord().toString());
			} catch (SQLException e) {
				e.printStackTrace();
				Log.i("System.out", "create table visitrecord failed");
			}
			// From here on the blocks catch Exception rather than only SQLException, which also
			// covers runtime errors thrown while building the statement.
			try {
				db.execSQL(CreateTable_Order().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table orderrecord failed");
			}
			try {
				db.execSQL(CreateTable_OrderItem().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table orderitemrecord failed");
			}
			try {
				db.execSQL(CreateTable_Dairy().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table dairy failed");
			}
			try {
				db.execSQL(CreateTable_Notification().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table notification failed");
			}
			try {
				db.execSQL(CreateTable_OpenAccount().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table openaccount failed");
			}

			try {
				db.execSQL(CreateTable_DictionMain().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table dictionMain failed");
			}
			try {
				db.execSQL(CreateTable_DictionItem().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table dictionItem failed");
			}
			try {
				db.execSQL(CreateTable_LoginUser().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table loginuser failed");
			}
			try {
				db.execSQL(CreateTable_SharedFunc().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table sharedfunc failed");
			}
			try {
				db.execSQL(CreateTable_Funclist().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table functionlist failed");
			}
			try {
				db.execSQL(CreateTable_MarketList().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table MarketList failed");
			}

			try {
				db.execSQL(CreateTable_CostDetail().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table costdetail failed");
			}
			try {
				db.execSQL(CreateTable_competitor().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table competitor failed");
			}

			try {
				db.execSQL(CreateTable_summary().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table summary failed");
			}
			try {
				db.execSQL(CreateTable_summary_dis().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table summary_dis failed");
			}

			try {
				db.execSQL(CreateTable_transcus().toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("System.out", "create table trans_cus failed");
			}

			// This block prints the stack trace but writes no log message.
			try {
				db.execSQL(CreateTable_Cus_Market().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Runs only when the stored version is lower than VERSION. The drops are not wrapped in
		 * try blocks: an exception from one aborts the upgrade, and the framework rolls back its
		 * transaction.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// "if exists" makes each drop harmless when the table is absent, for example when an
			// earlier onCreate step failed.
			String sql1 = "drop table if exists " + DB_TABLENAME_COMMUNICATION;
			String sql2 = "drop table if exists " + DB_TABLENAME_CUSTOMER;
			String sql3 = "drop table if exists " + DB_TABLENAME_VISITRECORD;
			String sql4 = "drop table if exists " + DB_TABLENAME_ORDER;
			String sql5 = "drop table if exists " + DB_TABLENAME_ORDERITEM;
			String sql6 = "drop table if exists " + DB_TABLENAME_NOTIFICATION;
			String sql7 = "drop table if exists " + DB_TABLENAME_OPENACCOUNT;
			String sql8 = "drop table if exists " + DB_TABLENAME_DictionMain;
			String sql9 = "drop table if exists " + DB_TABLENAME_DictionItem;
			String sql10 = "drop table if exists " + DB_TABLENAME_LoginUser;
			String sql11 = "drop table if exists " + DB_TABLENAME_SharedFunc;
			String sql12 = "drop table if exists " + DB_TABLENAME_functionlist;
			String sql13 = "drop table if exists " + DB_TABLENAME_marketlist;
			String sql14 = "drop table if exists " + DB_TABLENAME_costdetail;
			String sql15 = "drop table if exists " + DB_TABLENAME_competitor;
			String sql16 = "drop table if exists " + DB_TABLENAME_summary;
			String sql17 = "drop table if exists " + DB_TABLENAME_summary_dis;
			String sql18 = "drop table if exists " + DB_TABLENAME_TRANSCUS;
			String sql19 = "drop table if exists " + DB_TABLENAME_cus_market;

			db.execSQL(sql1);
			db.execSQL(sql2);
			db.execSQL(sql3);
			db.execSQL(sql4);
			db.execSQL(sql5);
			db.execSQL(sql6);
			db.execSQL(sql7);
			db.execSQL(sql8);
			db.execSQL(sql9);
			db.execSQL(sql10);
			db.execSQL(sql11);
			db.execSQL(sql12);
			db.execSQL(sql13);
			db.execSQL(sql14);
			db.execSQL(sql15);
			db.execSQL(sql16);
			db.execSQL(sql17);
			db.execSQL(sql18);
			db.execSQL(sql19);

			// Calls onCreate through the outer field, which during openDatabase is this same
			// helper. Since every CREATE uses "if not exists", any table still present keeps its
			// rows and its old column set.
			myDBHelper.onCreate(db);
		}

		/**
		 * Produces a statement such as "create table if not exists andbase_communication (id
		 * integer primary key autoincrement,serverid text,...,arg_050 text)". Every column but the
		 * last ends with a comma; a comma before ")" would be a syntax error that onCreate only
		 * logs. AUTOINCREMENT stops SQLite from reusing the id of a deleted row.
		 */
		public StringBuffer CreateTable_Communication() {
			// A new buffer per call, so this statement does not get appended to the one built
			// before it.
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_COMMUNICATION).append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,").append("companyid text,")
					.append("name text,").append("mobile text,").append("phone text,")
					.append("sex text,").append("birthday text,")
					.append("job text,").append("role text,")
					.append("importantdate text,").append("hobby text,")
					.append("address text,").append("weixinno text,")
					.append("openid text,").append("weixinimg text,")
					.append("weixinname text,").append("qqno text,")
					.append("email text,").append("remark text,")
					.append("idaddress text,")
					.append("retailsaleaddress text,")
					.append("lovername text,").append("loverbirth text,")
					.append("loveid text,").append("lovermobile text,")
					.append("economic text,").append("sapno text,")
					.append("ownerid text,").append("ownername text,")
					.append("isdelete text,").append("createdtime text,")
					.append("modifiedtime text,").append("creatorid text,")
					.append("modifierid text,").append("ismain text,")
					.append("arg_048 text,").append("arg_049 text,")
					.append("arg_050 text")

					.append(")");
			return tableCreate;
		}

		/**
		 * Every column except id is declared text, including numeric-looking ones such as
		 * longitude, latitude and the amount columns. SQL comparisons and ORDER BY on them are
		 * therefore string-based: for example, "10" sorts before "9".
		 */
		public StringBuffer CreateTable_Customer() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists")
					.append(" ")
					.append(DB_TABLENAME_CUSTOMER)
					.append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,")
					.append("ownerid text,")
					.append("ownername text,")
					.append("type text,")
					.append("name text,")
					.append("parentcompany text,")
					.append("activityid text,")
					.append("linkman text,")
					.append("email text,")
					.append("phone text,")
					.append("fax text,")
					.append("mobilephone text,")
					.append("source text,")
					.append("status text,")
					.append("zipcode text,")
					.append("cardtype text,")
					.append("cardnum text,")
					.append("province text,")
					.append("city text,")
					.append("county text,")
					.append("address text,")
					.append("longitude text,")
					.append("latitude text,")
					.append("remark text,")
					.append("dealerlevel text,")
					.append("purchaseintention text,")
					.append("demand text,")
					.append("saptype text,")
					.append("sapnum text,")
					.append("currentcy text,")
					.append("groupnum text,")
					.append("phone1 text,")
					.append("phone2 text,")
					.append("partnertype text,")
					.append("invoicediscount text,")
					.append("customertype text,")
					.append("sapcompanyid text,")
					.append("sapregionid text,")
					.append("isdelete text,")
					.append("createdtime text,")
					.append("createdid text,")
					.append("modifiertime text,")
					.append("modifierid text,")

					.append("version text,")
					.append("stockamount text,")
					.append("mpigamount text,")
					.append("mreserveamount text,")
					.append("mbreedamount text,")
					.append("fpigamount text,")
					.append("freserveamount text,")
					.append("fbreedamount text,")
					.append("ppigamount text,")
					.append("pp1amount text,")
					.append("pp2amount text,")
					.append("pp3amount text,")
					.append("pp4amount text,")
					.append("pp5amount text,")
					.append("pigtype text,")
					.append("farmarea text,")
					.append("nonbuilding text,")
					.append("estimatemoney text,")
					.append("feedtype text,")
					.append("farmremark text,")
					.append("breedingtype text,")
					.append("accountid text,")
					.append("opentime text,")
					.append("arg_048 text,").append("arg_049 text,")
					.append("arg_050 text")

					.append(")");
			return tableCreate;
		}

		/**
		 * Unlike most tables, two columns follow arg_050 here, so arg_050 needs its trailing comma
		 * and signphoto64 closes the list.
		 */
		public StringBuffer CreateTable_VisitRecord() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_VISITRECORD).append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,")
					.append("ownerid text,")
					.append("ownername text,")
					.append("type text,")
					.append("customerid text,")
					.append("contactid text,")
					.append("linkname text,")
					.append("plantime text,")
					.append("begintime text,")
					.append("endtime text,")
					.append("goal text,")
					.append("longitude text,")
					.append("latitude text,")
					.append("gpposition text,")
					.append("gpposition1 text,")
					.append("longitude1 text,")
					.append("latitude1 text,")
					.append("result text,")
					.append("resultdes text,")
					.append("purpose text,")
					.append("signlocation text,")
					.append("signphoto text,")
					.append("signphoto1 text,")
					.append("signtime text,")
					.append("kmjour text,")
					.append("referenceline text,")
					.append("vehicle text,")
					.append("remark text,")
					.append("isdelete text,")
					.append("createdtime text,")
					.append("modifiedtime text,")
					.append("creatorid text,")
					.append("modifierid text,")
					.append("site text,")
					.append("status text,")
					.append("observerid text,")
					.append("observername text,")
					.append("obcontent text,")
					.append("obtime text,")
					.append("oblist text,")
					.append("iscancel text,")
					.append("isfinished text,")
					.append("arg_048 text,").append("arg_049 text,")
					.append("arg_050 text,").append("signphoto164 text,")
					.append("signphoto64 text")
					.append(")");
			return tableCreate;
		}

		/**
		 * factPayment is written in mixed case, but SQLite identifiers are case-insensitive, so
		 * queries using factpayment reach the same column.
		 */
		public StringBuffer CreateTable_Order() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_ORDER).append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,")
					.append("ownerid text,")
					.append("ownername text,")
					.append("sapcompanyid text,")
					.append("sapregionid text,")
					.append("activity text,")
					.append("paytype text,")
					.append("factPayment text,")
					.append("payables text,")
					.append("status text,").append("receive text,")
					.append("productid text,").append("ordertime text,")
					.append("num text,").append("price text,")
					.append("discountprice text,").append("remark text,")
					.append("type text,").append("userid text,")
					.append("isdelete text,").append("createtime text,")
					.append("docdate text,").append("createdid text,")
					.append("modifiedtime text,").append("ordername text,")
					.append("modifierid text,").append("taxprice text,")
					.append("factoryprice text,").append("discbase text,")
					.append("vatgroup text,").append("customerid text,")
					.append("contactid text,").append("doctotal text,")

					.append("version text,")

					.append("arg_048 text,").append("arg_049 text,")
					.append("arg_050 text")
					.append(")");
			return tableCreate;
		}

		/**
		 * This table has no arg_048 to arg_050 columns; orderid is the last column and carries no
		 * comma.
		 */
		public StringBuffer CreateTable_OrderItem() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_ORDERITEM).append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,")
					.append("itemcode text,")
					.append("itemname text,")
					.append("factor1 text,")
					.append("factor2 text,")

					.append("itemtaxprice text,")
					.append("itemprice text,")
					.append("itemfactoryprice text,")
					.append("itemdiscbase text,")
					.append("vatgroup text,")
					.append("whscode text,").append("itemtotal text,")
					.append("feedid text,")
					.append("databaseName text,").append("orderid text")

					.append(")");
			return tableCreate;
		}

		/**
		 * Columns carry a dairy_ prefix except id, serverid and mobilephone_userid.
		 */
		public StringBuffer CreateTable_Dairy() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_DICTIONARY).append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,")
					.append("mobilephone_userid text,")
					.append("dairy_startdate text,")
					.append("dairy_enddate text,").append("dairy_content text,")
					.append("dairy_createtime text")
					.append(")");
			return tableCreate;
		}

		/**
		 * Has no serverid column, unlike most tables here, so rows cannot be matched to server
		 * records by that field.
		 */
		public StringBuffer CreateTable_Notification() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_NOTIFICATION).append(" (")
					.append("id integer primary key autoincrement,")
					.append("ownerid text,").append("messagetitle text,")
					.append("messagecontent text,").append("createdtime text,")
					.append("starttime text,").append("endtime text,")
					.append("messagetype text,")
					.append("readstatus text")
					.append(")");
			return tableCreate;
		}

		/**
		 * A long, single-table layout; istechnicalfarm is the last column and has no trailing
		 * comma.
		 */
		public StringBuffer CreateTable_OpenAccount() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_OPENACCOUNT).append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,").append("ownerid text,")
					.append("ownername text,").append("customerid text,")
					.append("idcard text,").append("address text,")
					.append("zipcode text,").append("phone text,")
					.append("birthdate text,").append("fax text,")
					.append("education text,").append("hobby text,")
					.append("family text,").append("breedingtype text,")
					.append("breedingscale text,")
					.append("marketamount text,").append("monthsale text,")
					.append("mainbrand text,").append("isexclusivesale text,")
					.append("pricepolicy text,").append("dealmode text,")
					.append("creditstatus text,").append("opendate text,")
					.append("createdtime text,").append("modifiedtime text,")
					.append("remark text,").append("auditstatus text,")
					.append("auditremark text,").append("auditdate text,")
					.append("auditman text,").append("requestid text,")
					.append("creatorid text,").append("modifierid text,")
					.append("creatorname text,").append("modifiername text,")
					.append("istechnicalfarm text")
					.append(")");
			return tableCreate;
		}

		/**
		 * Columns share the dic_ prefix with the item table, except id and serverid.
		 */
		public StringBuffer CreateTable_DictionMain() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_DictionMain).append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,").append("dic_name text,")
					.append("dic_abbr text,").append("dic_type text,")
					.append("dic_state text,").append("dic_desc text")
					.append(")");
			return tableCreate;
		}

		/**
		 * Holds dicid and dicpid as plain text; no foreign key ties them to any other table.
		 */
		public StringBuffer CreateTable_DictionItem() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_DictionItem).append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,").append("dicid text,")
					.append("dicpid text,").append("dic_name text,")
					.append("dic_value text,").append("dic_state text,")
					.append("dic_seq text")
					.append(")");
			return tableCreate;
		}

		/**
		 * iscurrent is plain text, so any flag convention for it is kept by the code that writes
		 * rows, not by the schema.
		 */
		public StringBuffer CreateTable_LoginUser() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_LoginUser).append(" (")
					.append("id integer primary key autoincrement,")
					.append("ownerid text,").append("ownername text,")
					.append("account text,").append("password text,")
					.append("rongyuntoken text,")
					.append("syndatatime text,").append("syndictime text,")
					.append("iscurrent text,").append("customerid text")
					.append(")");
			return tableCreate;
		}

		/**
		 * Holds an ownerid, a funccode and a text column of shared owner ids; the schema places no
		 * limit on its format.
		 */
		public StringBuffer CreateTable_SharedFunc() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_SharedFunc).append(" (")
					.append("id integer primary key autoincrement,")
					.append("ownerid text,").append("shareownerids text,")
					.append("isshared text,")
					.append("funccode text").append(")");
			return tableCreate;
		}

		/**
		 * Only id is typed integer; funcseq is text, so ordering by it is lexical, as with the
		 * customer amounts.
		 */
		public StringBuffer CreateTable_Funclist() {
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists").append(" ")
					.append(DB_TABLENAME_functionlist).append(" (")
					.append("id integer primary key autoincrement,")
					.append("ownerid text,").append("permission text,")
					.append("funcname text,").append("funcseq text,")
					.append("funccode text,").append("position text")
					.append(")");
			return tableCreate;
		}

		// 营销活动主表
		public StringBuffer CreateTable_MarketList() {
			// Closes with " )"; SQLite ignores the space. auditstatus2 to auditman2 are separate
			// columns from auditstatus to auditman, not aliases.
			tableCreate = new StringBuffer();
			tableCreate
					.append("create table if not exists")
					.append(" ")
					.append(DB_TABLENAME_marketlist)
					.append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,")
					.append("ownerid text,")
					.append("name text,")
					.append("type text,")
					.append("othertype text,")
					.append("status text,")
					.append("startdate text,")
					.append("enddate text,")
					.append("budgetexpense text,")
					.append("actualexpense text,")
					.append("expectedsales text,")
					.append("actualsales text,")
					.append("expectedeffect text,")
					.append("expectedorderrate text,")
					.append("actualorderrate text,")
					.append("exorderbegindate text,")
					.append("exorderenddate text,").append("initiator text,")
					.append("head text,").append("area text,")
					.append("location text,")
					.append("remark text,")
					.append("newcustomcount text,")
					.append("auditstatus text,")
					.append("auditremark text,")
					.append("auditdate text,")
					.append("auditman text,")
					.append("isdeleted text,")
					.append("createdtime text,")
					.append("modifiedtime text,")

					.append("creatorid text,")
					.append("creatorname text,")
					.append("modifierid text,")
					.append("modifiername text,")
					.append("ownername text,")

					.append("partners text,")
					.append("version text,") // 版本号

					.append("exparticipants text,")
					.append("acparticipants text,")
					.append("acparcustomeramount text,").append("exparamount text,")
					.append("acparamount text,").append("prorequestid text,")
					.append("feesrequestid text,")
					.append("auditstatus2 text,")
					.append("auditremark2 text,")
					.append("auditdate2 text,").append("auditman2 text,")

					.append("urls text,")

					.append("arg_048 text,")
					.append("arg_049 text,")
					.append("arg_050 text").append(" )");
			return tableCreate;
		}

		// 营销活动费用明细表
		public StringBuffer CreateTable_CostDetail() {
			// money is stored as text, so summing it in SQL relies on SQLite's implicit conversion
			// of each value to a number.
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists")
					.append(" ")
					.append(DB_TABLENAME_costdetail)
					.append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,").append("marketid text,")
					.append("costproject text,").append("money text,")
					.append("remark text").append(" )");
			return tableCreate;
		}

		// 竞品分析
		public StringBuffer CreateTable_competitor() {
			// Ends with the shared arg_048 to arg_050 columns, like several other tables.
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists")
					.append(" ")
					.append(DB_TABLENAME_competitor)
					.append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,")
					.append("analname text,")
					.append("analmarkoccu text,")
					.append("analpower text,")
					.append("analdealernum text,")
					.append("analregion text,")
					.append("analstartdate text,")
					.append("analenddate text,")
					.append("ownername text,")
					.append("ownerid text,")
					.append("creatorid text,").append("modifierid text,")
					.append("createdtime text,")
					.append("modifiedtime text,").append("isdeleted text,")
					.append("arg_048 text,").append("arg_049 text,")
					.append("arg_050 text").append(" )");
			return tableCreate;
		}

		// 工作总结
		public StringBuffer CreateTable_summary() {
			// One column is also named summary; SQLite accepts a column named like the table
			// because the two occupy different namespaces.
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists")
					.append(" ")
					.append(DB_TABLENAME_summary)
					.append(" (")
					.append("id integer primary key autoincrement,")
					.append("serverid text,")
					.append("name text,")
					.append("isdeleted text,")
					.append("type text,")
					.append("summary text,")
					.append("createdtime text,")
					.append("modifiedtime text,")
					.append("summarytime text,")
					.append("summaryweek text,")
					.append("ownerid text,")
					.append("ownername text,").append("creatorid text,")
					.append("modifierid text,").append("creatorname text,")
					.append("modifiername text,")
					.append("discusscount text,").append("viewcount text,")
					.append("shareflag text,").append("arg_048 text,")
					.append("arg_049 text,").append("arg_050 text").append(" )");
			return tableCreate;
		}

		// 工作总结点评
		public StringBuffer CreateTable_summary_dis() {
			// The table is created under the constant's value, so queries must use
			// DB_TABLENAME_summary_dis rather than a name typed by hand.
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists")
					.append(" ")
					.append(DB_TABLENAME_summary_dis)
					.append(" (")
					.append("id integer primary key autoincrement,")
					.append("summaryid text,").append("serverid text,")
					.append("creatorname text,").append("isdeleted text,")
					.append("createdtime text,").append("content text,")
					.append("creatorid text").append(" )");
			return tableCreate;
		}

		// 转客户审批表
		public StringBuffer CreateTable_transcus() {
			// No space between the table name and "("; SQLite parses it the same as the other
			// statements.
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists")
					.append(" ")
					.append(DB_TABLENAME_TRANSCUS)
					.append("(")
					.append("id integer primary key autoincrement,")
					.append("serverid text,")
					.append("customerid text,")
					.append("auditstatus text").append(")");
			return tableCreate;
		}

		// 客户关联的营销活动
		public StringBuffer CreateTable_Cus_Market() {
			// A link table holding only customerid, marketid and type as text, with no uniqueness
			// rule, so the same pair can be inserted more than once.
			tableCreate = new StringBuffer();
			tableCreate.append("create table if not exists")
					.append(" ")
					.append(DB_TABLENAME_cus_market)
					.append("(")
					.append("id integer primary key autoincrement,")
					.append("customerid text,").append("marketid text,")
					.append("type text").append(")");
			return tableCreate;
		}

	}
}
