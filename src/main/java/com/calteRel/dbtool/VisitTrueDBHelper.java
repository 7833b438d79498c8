/*
 * Keeps one SQLite table of visit records on Android, in the database andbase_star, behind insert,
 * query, update, delete and count methods that all go through the static dbInstance handle.
 * openDatabase must run before any method that touches the table, since each of them dereferences
 * dbInstance. Because that handle is static, one open serves every instance of this class until
 * closeDB clears it. Photo paths travel with their images: on insert or update a non-empty path is
 * read, shrunk and JPEG-encoded into base64 columns. On each query row the base64 is written back
 * to that path as a PNG if no file exists there, and rows come back as lists of maps keyed by
 * column name.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拜访记录数据库工具类
 * 
 */
public class VisitTrueDBHelper {

	/**
	 * Used only to build MyDBHelper in openDatabase; the constructor does no database work with
	 * it.
	 */
	@SuppressWarnings("unchecked")
	private Context context;
	/**
	 * Set only by openDatabase, and only while the shared handle is still null. An instance that
	 * found the database already open keeps this null, and closeDB on that instance then closes
	 * just dbInstance.
	 */
	private MyDBHelper myDBHelper;

	// 定义表
	public final static String DB_DBNAME = "andbase_star";
	/**
	 * Table read and written by every query, insert, update and delete in this class.
	 */
	public final static String DB_TABLENAME = "andbase_visitrecord";
	/**
	 * Schema version handed to SQLiteOpenHelper. Since onCreate and onUpgrade run no statements,
	 * raising it only updates the stored version number and alters no table.
	 */
	public final static int VERSION = 1;
	/**
	 * Static, so it is shared by every VisitTrueDBHelper in the process: whichever instance opens
	 * first supplies the handle, and closeDB on any instance closes it for all.
	 */
	public static SQLiteDatabase dbInstance;

	/**
	 * Opens or creates the file named DB_DBNAME with the default cursor factory (null). Its
	 * callbacks run no SQL, so this helper never creates andbase_visitrecord itself.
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
	/**
	 * Only stores the context; the database is not touched until openDatabase is called.
	 */
	public VisitTrueDBHelper(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库
	 */
	public void openDatabase() {
		// The null check keeps a single shared handle: a second instance calling this after the
		// first sees a non-null dbInstance, so it neither builds a helper nor reopens the file.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(this.context, DB_DBNAME, VERSION);
			// Opens or creates the file for writing; it throws SQLiteException if the file cannot
			// be opened that way.
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/**
	 * dm 关闭数据库
	 */
	public void closeDB() {
		// Closes the shared database and clears the static dbInstance, so a later openDatabase on
		// any instance reopens it.
		if (myDBHelper != null) {
			myDBHelper.close();
		}
		// The isOpen check skips a second close when myDBHelper.close has already closed this same
		// database object.
		if (dbInstance != null && dbInstance.isOpen()) {
			dbInstance.close();
		}
		dbInstance = null;
	}

	/**
	 * Inserts the ContentValues that each map holds under the key "values", all inside one
	 * transaction with CONFLICT_REPLACE, so a row clashing on a unique or primary key replaces the
	 * old row instead of failing. If any insert throws, the whole batch rolls back and the
	 * exception propagates. Otherwise the method returns true, and it also returns true for a null
	 * or empty list.
	 */
	public boolean insertbatchdata(ArrayList<HashMap<String, Object>> mylist) {
		boolean ret = true;
		if (mylist != null && mylist.size() > 0) {
			dbInstance.beginTransaction();
			try {
			for (int i = 0; i < mylist.size(); i++) {
				ContentValues cv = new ContentValues();
				cv = (ContentValues) mylist.get(i).get("values");
				dbInstance.insertWithOnConflict(DB_TABLENAME, null, cv,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Marking success here is what makes endTransaction commit. Reaching finally through
			// an exception skips this line, and every row of the batch is rolled back.
			dbInstance.setTransactionSuccessful();
			} finally {
				dbInstance.endTransaction();
			}
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * 逐条插入，遇到插入失败即停止并返回false
	 */
	public boolean insertbatch(ArrayList<HashMap<String, Object>> mylist) {
		// Unlike insertbatchdata this runs without a transaction, so rows inserted before a
		// failure stay. insert returns -1 on error: for a list of three where the second violates
		// a constraint, the first row stays stored, the third is never tried and the result is
		// false.
		boolean ret = true;
		if (mylist != null && mylist.size() > 0) {
			for (int i = 0; i < mylist.size(); i++) {
				ContentValues cv = (ContentValues) mylist.get(i).get("values");
				if (dbInstance.insert(DB_TABLENAME, null, cv) < 0) {
					ret = false;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * dm 插入一条拜访记录
	 * 
	 * @return 新记录的行号
	 */
	public long insert(String serverid, String ownerid, String ownername,
			String customerid, String contactid, String linkname, String type,
			String plantime, String site, String goal, String begintime,
			String endtime, String result, String resultdes, String purpose,
			String remark, String signphoto, String signphoto1,
			String createdtime, String status, String observerid,
			String observername, String obcontent, String obtime,
			String longitudes, String latitudes, String longitudes1,
			String latitudes1, String gpposition, String gpposition1,
			String oblist, String iscancel, String arg_048, String isfinished) {
		// isdelete is always written as "1" for a new record. The return value is the new row ID,
		// or -1 when SQLite rejects the insert.
		ContentValues cv = new ContentValues();
		cv.put("serverid", serverid);
		cv.put("ownerid", ownerid);
		cv.put("ownername", ownername);
		cv.put("customerid", customerid);
		cv.put("contactid", contactid);
		cv.put("linkname", linkname);
		cv.put("type", type);
		cv.put("plantime", plantime);
		cv.put("site", site);
		cv.put("goal", goal);
		cv.put("begintime", begintime);
		cv.put("endtime", endtime);
		cv.put("result", result);
		cv.put("resultdes", resultdes);
		cv.put("purpose", purpose);
		cv.put("remark", remark);
		cv.put("isdelete", "1");
		cv.put("signphoto", signphoto);
		cv.put("signphoto1", signphoto1);
		// signphoto and signphoto1 must be non-null, since length() is called on them. An empty
		// path puts no signphoto64, leaving that column to the table's default. A non-empty path
		// goes through fileToBlob, which yields "" for a path starting with /uploadapp/ or an
		// undecodable image, so the column then holds an empty string.
		if (signphoto.length() != 0 ) {
			  // fileToBlob never returns null, so toString here cannot throw and yields the same
			  // text.
			  String photo64=  fileToBlob(signphoto).toString();
			  cv.put("signphoto64", photo64);
		}
		if (signphoto1.length() != 0) {
			 String photo164=  fileToBlob(signphoto1).toString();
			 cv.put("signphoto164", photo164);
		}
		cv.put("createdtime", createdtime);
		cv.put("status", status);
		cv.put("observerid", observerid);
		cv.put("observername", observername);
		cv.put("obcontent", obcontent);
		cv.put("obtime", obtime);
		cv.put("longitude", longitudes);
		cv.put("latitude", latitudes);
		cv.put("longitude1", longitudes1);
		cv.put("latitude1", latitudes1);
		cv.put("gpposition", gpposition);
		cv.put("gpposition1", gpposition1);
		cv.put("oblist", oblist);
		cv.put("iscancel", iscancel);
		cv.put("arg_048", arg_048);
		cv.put("isfinished", isfinished);

		return dbInstance.insert(DB_TABLENAME, null, cv); // 执行插入操作
	}
	

	/**
	 * 插入，不写入isdelete和createdtime
	 */
	public long synall(String serverid, String ownerid, String ownername,
			String customerid, String contactid, String linkname, String type,
			String plantime, String site, String goal, String begintime,
			String endtime, String result, String resultdes, String purpose,
			String remark, String signphoto, String signphoto1, String status,
			String observerid, String observername, String obcontent,
			String obtime, String longitudes, String latitudes,
			String longitudes1, String latitudes1, String gpposition,
			String gpposition1, String oblist, String iscancel, String arg_048, String isfinished) {
		// Builds the same values as insert except that isdelete and createdtime are left out, so
		// rows created this way take the table's defaults for those two columns. Photo handling
		// and the non-null rule for both paths are the same; the result is the new row ID or -1.
		ContentValues cv = new ContentValues();
		cv.put("serverid", serverid);
		cv.put("ownerid", ownerid);
		cv.put("ownername", ownername);
		cv.put("customerid", customerid);
		cv.put("contactid", contactid);
		cv.put("linkname", linkname);
		cv.put("type", type);
		cv.put("plantime", plantime);
		cv.put("site", site);
		cv.put("goal", goal);
		cv.put("begintime", begintime);
		cv.put("endtime", endtime);
		cv.put("result", result);
		cv.put("resultdes", resultdes);
		cv.put("purpose", purpose);
		cv.put("remark", remark);
		cv.put("signphoto", signphoto);
		cv.put("signphoto1", signphoto1);
		if (signphoto.length() != 0 ) {
			  String photo64=  fileToBlob(signphoto).toString();
			  cv.put("signphoto64", photo64);
		}
		if (signphoto1.length() != 0) {
			 String photo164=  fileToBlob(signphoto1).toString();
			 cv.put("signphoto164", photo164);
		}
		cv.put("status", status);
		cv.put("observerid", observerid);
		cv.put("observername", observername);
		cv.put("obcontent", obcontent);
		cv.put("obtime", obtime);
		cv.put("longitude", longitudes);
		cv.put("latitude", latitudes);
		cv.put("longitude1", longitudes1);
		cv.put("latitude1", latitudes1);
		cv.put("gpposition", gpposition);
		cv.put("gpposition1", gpposition1);
		cv.put("oblist", oblist);
		cv.put("iscancel", iscancel);
		cv.put("arg_048", arg_048);
		cv.put("isfinished", isfinished);
		
		return dbInstance.insert(DB_TABLENAME, null, cv); // 执行插入操作
	}

	/**
	 * dm 按条件查询拜访记录
	 * 
	 * @param what 查询条件
	 * @param params 条件参数
	 * @param order 排序
	 * @return
	 */
	public ArrayList getAllVisit(String what, String[] params, String order) {
		// what is a raw WHERE clause whose ? marks are bound from params in order, and a null what
		// returns every row. order is an ORDER BY clause without the keyword, e.g. "id desc".
		ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();

		/**
		 * public Cursor query (String table, String[] columns, String
		 * selection, String[] selectionArgs, String groupBy, String having,
		 * String orderBy)
		 * 
		 **/
		Cursor cursor = dbInstance.query(
				DB_TABLENAME,
				new String[] { "id", "serverid", "ownerid", "ownername", "type",
						"customerid", "contactid", "linkname", "plantime",
						"begintime", "endtime", "goal", "longitude",
						"latitude", "result", "resultdes", "purpose",
						"signlocation", "signphoto", "signphoto1", "signphoto64", "signphoto164",
						"signtime", "kmjour", "referenceline", "vehicle",
						"remark", "isdelete", "createdtime", "modifiedtime",
						"creatorid", "modifierid", "site", "status",
						"observerid", "observername", "obcontent", "obtime",
						"longitude", "latitude", "longitude1", "latitude1",
						"gpposition", "gpposition1", "oblist", "iscancel","arg_048","isfinished" }, what, params, null,
				null, order);

		// Each row becomes a map from column name to string; getString returns numeric columns
		// such as id as text and SQL NULL as null. Every key read below appears in the projection,
		// so getColumnIndex finds each one. createdtime, modifiedtime and several other fetched
		// columns are not put into the map.
		while (cursor.moveToNext()) {
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("id", cursor.getString(cursor.getColumnIndex("id")));
			user.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			user.put("ownerid",
					cursor.getString(cursor.getColumnIndex("ownerid")));
			user.put("ownername",
					cursor.getString(cursor.getColumnIndex("ownername")));
			user.put("customerid",
					cursor.getString(cursor.getColumnIndex("customerid")));
			user.put("contactid",
					cursor.getString(cursor.getColumnIndex("contactid")));
			user.put("linkname",
					cursor.getString(cursor.getColumnIndex("linkname")));
			user.put("type", cursor.getString(cursor.getColumnIndex("type")));
			user.put("plantime",
					cursor.getString(cursor.getColumnIndex("plantime")));
			user.put("site", cursor.getString(cursor.getColumnIndex("site")));
			user.put("goal", cursor.getString(cursor.getColumnIndex("goal")));
			user.put("begintime",
					cursor.getString(cursor.getColumnIndex("begintime")));
			user.put("endtime",
					cursor.getString(cursor.getColumnIndex("endtime")));
			user.put("result",
					cursor.getString(cursor.getColumnIndex("result")));
			user.put("resultdes",
					cursor.getString(cursor.getColumnIndex("resultdes")));
			user.put("purpose",
					cursor.getString(cursor.getColumnIndex("purpose")));
			user.put("remark",
					cursor.getString(cursor.getColumnIndex("remark")));
			user.put("isdelete",
					cursor.getString(cursor.getColumnIndex("isdelete")));
			
			String g1 = cursor.getString(cursor.getColumnIndex("signphoto"));
			String g2 = cursor.getString(cursor.getColumnIndex("signphoto1"));
			user.put("signphoto", g1);
			user.put("signphoto1", g2);
			/*
			 * BLOB转换为文件
			 */
			String BlobToFile64 = cursor.getString(cursor.getColumnIndex("signphoto64"));
	        // Reading a row has a side effect. If the row holds base64 for a photo and no file
	        // exists at the stored path, the image is decoded and written there, so a photo
	        // removed from storage reappears on the next query. A null base64 column, or a file
	        // already present, leaves storage unchanged.
	        BlobTofile(g1 ,BlobToFile64);
	        
			String BlobToFile164 = cursor.getString(cursor.getColumnIndex("signphoto164"));
	        BlobTofile(g2 ,BlobToFile164);
			user.put("signlocation",
					cursor.getString(cursor.getColumnIndex("signlocation")));
			user.put("status",
					cursor.getString(cursor.getColumnIndex("status")));
			user.put("observerid",
					cursor.getString(cursor.getColumnIndex("observerid")));
			user.put("observername",
					cursor.getString(cursor.getColumnIndex("observername")));
			user.put("obcontent",
					cursor.getString(cursor.getColumnIndex("obcontent")));
			user.put("obtime",
					cursor.getString(cursor.getColumnIndex("obtime")));
			user.put("longitude",
					cursor.getString(cursor.getColumnIndex("longitude")));
			user.put("latitude",
					cursor.getString(cursor.getColumnIndex("latitude")));
			user.put("longitude1",
					cursor.getString(cursor.getColumnIndex("longitude1")));
			user.put("latitude1",
					cursor.getString(cursor.getColumnIndex("latitude1")));
			user.put("gpposition",
					cursor.getString(cursor.getColumnIndex("gpposition")));
			user.put("gpposition1",
					cursor.getString(cursor.getColumnIndex("gpposition1")));
			user.put("oblist",
					cursor.getString(cursor.getColumnIndex("oblist")));
			user.put("iscancel",
					cursor.getString(cursor.getColumnIndex("iscancel")));
			user.put("arg_048",
					cursor.getString(cursor.getColumnIndex("arg_048")));
			user.put("isfinished", cursor.getString(cursor
					.getColumnIndex("isfinished")));
			users.add(user);
		}
		cursor.close();
		// Returns an empty list, not null, when nothing matches.
		return users;
	}

	/**
	 * dm 按字段值查询拜访记录
	 * 
	 * @param what
	 *            字段名
	 * @param id
	 *            字段值
	 * @return
	 */
	public ArrayList getAUserByWhat(String what, String id) {
		// what is concatenated into the WHERE clause as a column name and only the value is bound,
		// so what must name a column of this table. id passes through String.valueOf, which turns
		// a null id into the text "null". Rows are then read exactly as in getAllVisit, including
		// the photo file restore.
		ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid", "ownerid", "ownername", "type", "customerid",
				"contactid", "linkname", "plantime", "begintime", "endtime",
				"goal", "longitude", "latitude", "result", "resultdes",
				"purpose", "signlocation", "signphoto", "signphoto1", "signphoto64", "signphoto164",
				"signtime", "kmjour", "referenceline", "vehicle", "remark",
				"isdelete", "createdtime", "modifiedtime", "creatorid",
				"modifierid", "site", "status", "observerid", "observername",
				"obcontent", "obtime", "longitude", "latitude", "longitude1",
				"latitude1", "gpposition", "gpposition1", "oblist", "iscancel","arg_048","isfinished" }, what
				+ "=?", new String[] { String.valueOf(id) }, null, null, null);
		while (cursor.moveToNext()) {
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("id", cursor.getString(cursor.getColumnIndex("id")));
			user.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			user.put("ownerid",
					cursor.getString(cursor.getColumnIndex("ownerid")));
			user.put("ownername",
					cursor.getString(cursor.getColumnIndex("ownername")));
			user.put("customerid",
					cursor.getString(cursor.getColumnIndex("customerid")));
			user.put("contactid",
					cursor.getString(cursor.getColumnIndex("contactid")));
			user.put("linkname",
					cursor.getString(cursor.getColumnIndex("linkname")));
			user.put("type", cursor.getString(cursor.getColumnIndex("type")));
			user.put("plantime",
					cursor.getString(cursor.getColumnIndex("plantime")));
			user.put("site", cursor.getString(cursor.getColumnIndex("site")));
			user.put("goal", cursor.getString(cursor.getColumnIndex("goal")));
			user.put("begintime",
					cursor.getString(cursor.getColumnIndex("begintime")));
			user.put("endtime",
					cursor.getString(cursor.getColumnIndex("endtime")));
			user.put("result",
					cursor.getString(cursor.getColumnIndex("result")));
			user.put("resultdes",
					cursor.getString(cursor.getColumnIndex("resultdes")));
			user.put("purpose",
					cursor.getString(cursor.getColumnIndex("purpose")));
			user.put("remark",
					cursor.getString(cursor.getColumnIndex("remark")));
			user.put("isdelete",
					cursor.getString(cursor.getColumnIndex("isdelete")));

			/*
			 * BLOB转换为文件
			 */
			String g1 = cursor.getString(cursor.getColumnIndex("signphoto"));
			String g2 = cursor.getString(cursor.getColumnIndex("signphoto1"));
			user.put("signphoto", g1);
			user.put("signphoto1", g2);
			String BlobToFile64 = cursor.getString(cursor.getColumnIndex("signphoto64"));
	        // Same restore-on-read as getAllVisit: the decoded photo is written to g1 or g2 only
	        // when that file is missing.
	        BlobTofile(g1 ,BlobToFile64);
			String BlobToFile164 = cursor.getString(cursor.getColumnIndex("signphoto164"));
	        BlobTofile(g2 ,BlobToFile164);
			
			user.put("signlocation",
					cursor.getString(cursor.getColumnIndex("signlocation")));
			user.put("status",
					cursor.getString(cursor.getColumnIndex("status")));
			user.put("observerid",
					cursor.getString(cursor.getColumnIndex("observerid")));
			user.put("observername",
					cursor.getString(cursor.getColumnIndex("observername")));
			user.put("obcontent",
					cursor.getString(cursor.getColumnIndex("obcontent")));
			user.put("obtime",
					cursor.getString(cursor.getColumnIndex("obtime")));
			user.put("longitude",
					cursor.getString(cursor.getColumnIndex("longitude")));
			user.put("latitude",
					cursor.getString(cursor.getColumnIndex("latitude")));
			user.put("longitude1",
					cursor.getString(cursor.getColumnIndex("longitude1")));
			user.put("latitude1",
					cursor.getString(cursor.getColumnIndex("latitude1")));
			user.put("gpposition",
					cursor.getString(cursor.getColumnIndex("gpposition")));
			user.put("gpposition1",
					cursor.getString(cursor.getColumnIndex("gpposition1")));
			user.put("oblist",
					cursor.getString(cursor.getColumnIndex("oblist")));
			user.put("iscancel",
					cursor.getString(cursor.getColumnIndex("iscancel")));
			user.put("arg_048",
					cursor.getString(cursor.getColumnIndex("arg_048")));
			user.put("isfinished", cursor.getString(cursor
					.getColumnIndex("isfinished")));

			users.add(user);
		}
		cursor.close();
		return users;
	}

	/**
	 * @param serverid
	 *            服务器的ID
	 * @return
	 */
	public ArrayList getAUserByServerid(String serverid) {
		// Behaves like getAUserByWhat with what set to "serverid". Several rows can come back if
		// serverid repeats in the table.
		ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = dbInstance.query(DB_TABLENAME, new String[] { "id",
				"serverid", "ownerid", "ownername", "type", "customerid",
				"contactid", "linkname", "plantime", "begintime", "endtime",
				"goal", "longitude", "latitude", "result", "resultdes",
				"purpose", "signlocation", "signphoto", "signphoto1", "signphoto64", "signphoto164",
				"signtime", "kmjour", "referenceline", "vehicle", "remark",
				"isdelete", "createdtime", "modifiedtime", "creatorid",
				"modifierid", "site", "status", "observerid", "observername",
				"obcontent", "obtime", "longitude", "latitude", "longitude1",
				"latitude1", "gpposition", "gpposition1", "oblist", "iscancel","arg_048","isfinished" },
				"serverid=?", new String[] { String.valueOf(serverid) }, null, null, null);

		while (cursor.moveToNext()) {
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("id", cursor.getString(cursor.getColumnIndex("id")));
			user.put("serverid",
					cursor.getString(cursor.getColumnIndex("serverid")));
			user.put("ownerid",
					cursor.getString(cursor.getColumnIndex("ownerid")));
			user.put("ownername",
					cursor.getString(cursor.getColumnIndex("ownername")));
			user.put("customerid",
					cursor.getString(cursor.getColumnIndex("customerid")));
			user.put("contactid",
					cursor.getString(cursor.getColumnIndex("contactid")));
			user.put("linkname",
					cursor.getString(cursor.getColumnIndex("linkname")));
			user.put("type", cursor.getString(cursor.getColumnIndex("type")));
			user.put("plantime",
					cursor.getString(cursor.getColumnIndex("plantime")));
			user.put("site", cursor.getString(cursor.getColumnIndex("site")));
			user.put("goal", cursor.getString(cursor.getColumnIndex("goal")));
			user.put("begintime",
					cursor.getString(cursor.getColumnIndex("begintime")));
			user.put("endtime",
					cursor.getString(cursor.getColumnIndex("endtime")));
			user.put("result",
					cursor.getString(cursor.getColumnIndex("result")));
			user.put("resultdes",
					cursor.getString(cursor.getColumnIndex("resultdes")));
			user.put("purpose",
					cursor.getString(cursor.getColumnIndex("purpose")));
			user.put("remark",
					cursor.getString(cursor.getColumnIndex("remark")));
			user.put("isdelete",
					cursor.getString(cursor.getColumnIndex("isdelete")));

			/*
			 * BLOB转换为文件
			 */
			String g1 = cursor.getString(cursor.getColumnIndex("signphoto"));
			String g2 = cursor.getString(cursor.getColumnIndex("signphoto1"));
			user.put("signphoto", g1);
			user.put("signphoto1", g2);
			String BlobToFile64 = cursor.getString(cursor.getColumnIndex("signphoto64"));
	        // Restores each missing photo file at g1 or g2 from its base64 column, as in the other
	        // queries.
	        BlobTofile(g1 ,BlobToFile64);
			String BlobToFile164 = cursor.getString(cursor.getColumnIndex("signphoto164"));
	        BlobTofile(g2 ,BlobToFile164);
	        
			user.put("signlocation",
					cursor.getString(cursor.getColumnIndex("signlocation")));
			user.put("status",
					cursor.getString(cursor.getColumnIndex("status")));
			user.put("observerid",
					cursor.getString(cursor.getColumnIndex("observerid")));
			user.put("observername",
					cursor.getString(cursor.getColumnIndex("observername")));
			user.put("obcontent",
					cursor.getString(cursor.getColumnIndex("obcontent")));
			user.put("obtime",
					cursor.getString(cursor.getColumnIndex("obtime")));
			user.put("longitude",
					cursor.getString(cursor.getColumnIndex("longitude")));
			user.put("latitude",
					cursor.getString(cursor.getColumnIndex("latitude")));
			user.put("longitude1",
					cursor.getString(cursor.getColumnIndex("longitude1")));
			user.put("latitude1",
					cursor.getString(cursor.getColumnIndex("latitude1")));
			user.put("gpposition",
					cursor.getString(cursor.getColumnIndex("gpposition")));
			user.put("gpposition1",
					cursor.getString(cursor.getColumnIndex("gpposition1")));
			user.put("oblist",
					cursor.getString(cursor.getColumnIndex("oblist")));
			user.put("iscancel",
					cursor.getString(cursor.getColumnIndex("iscancel")));
			user.put("arg_048",
					cursor.getString(cursor.getColumnIndex("arg_048")));
			user.put("isfinished", cursor.getString(cursor
					.getColumnIndex("isfinished")));

			users.add(user);
		}
		cursor.close();
		return users;
	}

	/**
	 * Counts rows matching the raw WHERE clause what, with params bound to its ? marks; a null
	 * what counts the whole table.
	 */
	public int getTotalCount(String what, String params[], String odr) {
		Cursor cursor = dbInstance.query(DB_TABLENAME,
				new String[] { "count(*)" }, what, params, null, null, null);
		// count(*) without GROUP BY yields exactly one row, so moveToNext lands on it and column 0
		// holds the total, 0 for an empty table.
		cursor.moveToNext();
		int num = cursor.getInt(0);
		cursor.close();
		return num;
	}

	/**
	 * 按条件删除历史数据，减少数据库的存储
	 * 
	 * @param string 删除条件
	 */
	public void deletenouse(String string) {
		// string is a raw WHERE clause with no bound arguments, so any values must be written into
		// it. A null string deletes every row of the table.
		dbInstance.delete(DB_TABLENAME, string, null);
	}

	/**
	 * 根据serverid删除记录
	 */
	public void delete(String serverid) {
		// Removes every row carrying this serverid; the number of deleted rows is not returned.
		dbInstance.delete(DB_TABLENAME, "serverid=?", new String[] { String.valueOf(serverid) });
	}

	public void deleteall() {
		// Only rows where serverid>0 is true are removed. Rows whose serverid is null stay,
		// because a comparison with NULL is never true.
		dbInstance.delete(DB_TABLENAME, "serverid>0", null);
	}
	public void deleteUndate(){}

	/*
	 * 更新信息，根据自己的id更新，但是对于一些字段不更新
	 */
	public long UpdateByid(String what, String id, String ownerid,
			String ownername, String customerid, String contactid,
			String linkname, String type, String plantime, String site,
			String goal, String begintime, String endtime, String result,
			String resultdes, String purpose, String remark, String signphoto,
			String signphoto1, String status, String observerid,
			String observername, String obcontent, String obtime,
			String longitudes, String latitudes, String longitudes1,
			String latitudes1, String gpposition, String gpposition1,
			String oblist, String iscancel, String arg_048, String isfinished) {
		// Updates the row whose id column equals id and returns the number of rows changed, 0 when
		// none matched. serverid and createdtime are not written, so they keep their stored
		// values, while isdelete is reset to "1".
		ContentValues cv = new ContentValues();
		cv.put("ownerid", ownerid);
		cv.put("ownername", ownername);
		cv.put("customerid", customerid);
		cv.put("contactid", contactid);
		cv.put("linkname", linkname);
		cv.put("type", type);
		cv.put("plantime", plantime);
		cv.put("site", site);
		cv.put("goal", goal);
		cv.put("begintime", begintime);
		cv.put("endtime", endtime);
		cv.put("result", result);
		cv.put("resultdes", resultdes);
		cv.put("purpose", purpose);
		cv.put("remark", remark);
		cv.put("isdelete", "1");
		/*
		 * BLOB更新
		 */
		cv.put("signphoto", signphoto);
		cv.put("signphoto1", signphoto1);
		// An empty path stores "" in signphoto but puts nothing into signphoto64, so the old
		// base64 stays in the row. A non-empty path replaces it with a freshly encoded image.
		if (signphoto.length() != 0 ) {
			  String photo64=  fileToBlob(signphoto).toString();
			  cv.put("signphoto64", photo64);
		}
		if (signphoto1.length() != 0) {
			 String photo164=  fileToBlob(signphoto1).toString();
			 cv.put("signphoto164", photo164);
		}
		cv.put("status", status);
		cv.put("observerid", observerid);
		cv.put("observername", observername);
		cv.put("obcontent", obcontent);
		cv.put("obtime", obtime);
		cv.put("longitude", longitudes);
		cv.put("latitude", latitudes);
		cv.put("longitude1", longitudes1);
		cv.put("latitude1", latitudes1);
		cv.put("gpposition", gpposition);
		cv.put("gpposition1", gpposition1);
		cv.put("oblist", oblist);
		cv.put("iscancel", iscancel);
		// arg_048 must be non-null because equals is called on it; the value "no_value" leaves the
		// stored column as it was.
		if (!arg_048.equals("no_value")) {// 如果有,执行更新，如果没有，不更新
			cv.put("arg_048", arg_048);
		}
		cv.put("isfinished", isfinished);

		return dbInstance
				.update(DB_TABLENAME, cv, "id=?", new String[] { String.valueOf(id) });
	}

	// 根据id更新，同时写入服务器ID
	public long UpdateByWhat(String what, String serverid, String ownerid,
			String ownername, String customerid, String contactid,
			String linkname, String type, String plantime, String site,
			String goal, String begintime, String endtime, String result,
			String resultdes, String purpose, String remark, String signphoto,
			String signphoto1, String status, String observerid,
			String observername, String obcontent, String obtime,
			String longitudes, String latitudes, String longitudes1,
			String latitudes1, String gpposition, String gpposition1,
			String oblist, String iscancel, String arg_048, String id, String isfinished) {
		// Same columns and rules as UpdateByid, plus serverid. The row is chosen by the id
		// argument, which comes after arg_048 in the parameter list, and not by serverid.
		ContentValues cv = new ContentValues();
		cv.put("ownerid", ownerid);
		cv.put("ownername", ownername);
		cv.put("customerid", customerid);
		cv.put("contactid", contactid);
		cv.put("linkname", linkname);
		cv.put("type", type);
		cv.put("plantime", plantime);
		cv.put("site", site);
		cv.put("goal", goal);
		cv.put("begintime", begintime);
		cv.put("endtime", endtime);
		cv.put("result", result);
		cv.put("resultdes", resultdes);
		cv.put("purpose", purpose);
		cv.put("remark", remark);
		cv.put("isdelete", "1");
		cv.put("signphoto", signphoto);
		cv.put("signphoto1", signphoto1);
		if (signphoto.length() != 0 ) {
			  String photo64=  fileToBlob(signphoto).toString();
			  cv.put("signphoto64", photo64);
		}
		if (signphoto1.length() != 0) {
			 String photo164=  fileToBlob(signphoto1).toString();
			 cv.put("signphoto164", photo164);
		}
		cv.put("status", status);
		cv.put("observerid", observerid);
		cv.put("observername", observername);
		cv.put("obcontent", obcontent);
		cv.put("obtime", obtime);
		cv.put("longitude", longitudes);
		cv.put("latitude", latitudes);
		cv.put("longitude1", longitudes1);
		cv.put("latitude1", latitudes1);
		cv.put("gpposition", gpposition);
		cv.put("gpposition1", gpposition1);
		cv.put("oblist", oblist);
		cv.put("iscancel", iscancel);
		if (!arg_048.equals("no_value")) {// 如果有,执行更新，如果没有，不更新
			cv.put("arg_048", arg_048);
		}
		cv.put("isfinished", isfinished);
		// After this update the row can be found by serverid, e.g. through getAUserByServerid,
		// delete or UpdateCancel.
		cv.put("serverid", serverid);
		return dbInstance
				.update(DB_TABLENAME, cv, "id=?", new String[] { String.valueOf(id) });
	}
	/*
	 * 更新观察附件
	 */
	public long UpdateObserve(String serverid, String ownerid,
			String observerid, String observername, String obcontent,
			String obtime, String oblist) {
		// Only oblist is written, on every row whose serverid matches; returns the number of rows
		// changed.
		ContentValues cv = new ContentValues();
		cv.put("oblist", oblist);
		return dbInstance
				.update(DB_TABLENAME, cv, "serverid=?", new String[] { String.valueOf(serverid) });
	}
	/*
	 * 更新取消状态, 根据ID
	 */
	public long UpdateCancelByID(String id, String iscancel,String remark) {
		// Sets iscancel and remark together on the row with this local id; any earlier remark is
		// overwritten.
		ContentValues cv = new ContentValues();
		cv.put("iscancel", iscancel);
		cv.put("remark", remark);
		return dbInstance
				.update(DB_TABLENAME, cv, "id=?", new String[] { String.valueOf(id) });
	}
	/*
	 * 更新取消状态,根据serverid
	 */
	public long UpdateCancel(String serverid, String iscancel, String remark){
		// Same as UpdateCancelByID but matched by serverid, so every row sharing that serverid is
		// changed.
		ContentValues cv = new ContentValues();
		cv.put("iscancel", iscancel);
		cv.put("remark", remark);
		return dbInstance.update(DB_TABLENAME, cv, "serverid=?", new String[] { String.valueOf(serverid) });
	}
	
	/********************************************
     photofile:文件名
     返回: base64String(压缩后的图片）
     文件转换为base64string
	 ********************************************/
	private String fileToBlob(String photofile) {//将文件转化为二进制数据, filename文件绝对路径
		
		// Starts as "" so every path that encodes nothing returns an empty string, never null.
		String  string = "";

	        // Paths starting with /uploadapp/ are not read from local storage and give "". For
	        // other paths, a missing or undecodable file makes createImageThumbnail return null
	        // and bitmapToBase64 return null, which also leaves "".
	        if (photofile != null && photofile.length() != 0 && !photofile.startsWith("/uploadapp/")) {//文件存在情况下,mobile内部就是绝对路径
	        	
	        	// 400 by 400 only sets the subsampling factor; the decoded image can still be
	        	// larger than that, see createImageThumbnail.
	        	Bitmap bitmap = createImageThumbnail(photofile, 400, 400);//压缩文件并得到bitmap
	        	String base64 = bitmapToBase64(bitmap);
	        	if (base64 != null) {
	        		string = base64;
	        	}
	        }

	        return string;
	}
	  
	 /**
	  * A null base64 string writes nothing; otherwise the file at fname is created only if it does
	  * not already exist.
	  */
	 private void BlobTofile(String fname, String b){
	        // 文件转存
	        if (b != null){          
	        	 fileExists(fname, b);
	        }
	 }
		 
	 private void fileExists(String file, String bm) {
		        // 文件不存在时由base64字符串生成文件
		        File f = new File(file);
		        // An existing file is never overwritten, even when its content differs from the
		        // stored base64.
		        if (!f.exists()) {
		        	// If the text does not decode to an image, stringtoBitmap returns null and
		        	// saveBitmap returns without creating any file.
		        	Bitmap bitmap = stringtoBitmap(bm); 
		        	saveBitmap(bitmap, file, f);
		        }
	 }
	
    /**
     * 将bitmap转换成base64字符串
     * @param bitmap
     * @return base64 字符串
     */
    public  String bitmapToBase64(Bitmap bitmap) {  
       
      //将Bitmap转换成字符串
      String string = null;  
      ByteArrayOutputStream bStream = null;
      // A null bitmap returns null, which fileToBlob turns into "". The stored bytes are JPEG at
      // quality 100. Base64.DEFAULT breaks the output into lines, which stringtoBitmap's decode
      // with the same flag accepts.
      if (bitmap != null) {
	      try {  
              bStream = new ByteArrayOutputStream();  
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);  
              bStream.flush();  
              bStream.close();  
              // toByteArray still returns the data after close, since closing a
              // ByteArrayOutputStream has no effect on its buffer.
              byte[] bytes = bStream.toByteArray();  
              string = Base64.encodeToString(bytes,Base64.DEFAULT);
          } catch (IOException e) {  
              e.printStackTrace();  
          } finally {  
	          try{  
	              if (bStream != null) {  
	                  bStream.flush();  
	                  bStream.close();  
	              }   
	          } catch (IOException e) {  
	              e.printStackTrace();  
	          }  
	      }
      }
	      return string;  
     }
    
    /*********************************************************************************************
     *  文件创建
     *********************************************************************************************/ 

	/**
	* 按设定尺寸缩小图片并解码
	* @param filePath 图片路径
	* @param height 设定的高度 px
	* @param width 设定的宽度 px
	*/
	public Bitmap createImageThumbnail(String filePath, int height, int width) {
		Bitmap bitmap = null;
		        // 获取这个图片的宽和高
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this decode fills only outHeight and outWidth and returns
		// no pixels.
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(filePath, options);
		int bitmapHeight = options.outHeight;
		int bitmapWidth = options.outWidth;
		// The factor is the smaller of the two integer ratios. A 3000 by 4000 image gives
		// 3000/400=7 and 4000/400=10, so 7. An image under 400 on either side gives 0, which means
		// no subsampling. A file that cannot be read also gives 0, and the second decode then
		// returns null.
		int be1=bitmapHeight/height;
		int be2=bitmapWidth/width;
		int be=be1>be2?be2:be1;
		options.inSampleSize =be;
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of the default
		// ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		// Returns null when the file is missing or is not a decodable image.
		bitmap = BitmapFactory.decodeFile(filePath, options);   
	     return bitmap;
	}
	
    public void saveBitmap(Bitmap bitmap, String photoFilePath, File f) {      
    	// A null bitmap writes nothing, so no empty file is left at the path.
    	if (bitmap == null) {
    		return;
    	}
    	try {         
        	// Creates or truncates the file at f and throws FileNotFoundException if its directory
        	// does not exist. Errors are only printed, so callers see no failure.
        	FileOutputStream out = new FileOutputStream(f);         
        	// PNG is lossless and ignores the quality argument, so the restored file is
        	// PNG-encoded even though the stored base64 holds JPEG bytes.
        	bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);         
        	out.flush();          
        	out.close(); 
        	} catch(FileNotFoundException e){          
        		e.printStackTrace();         
        	} 
    	catch(IOException e){         
        		e.printStackTrace();        
    	}
    }
	 
    public Bitmap stringtoBitmap(String string){
         //将字符串转换成Bitmap类型
         Bitmap bitmap=null;
         // Any exception, such as IllegalArgumentException for text that is not valid base64, is
         // caught and gives null. Bytes that are not an image also give null, from
         // decodeByteArray.
         try {
             byte[] bitmapArray;
                  bitmapArray = Base64.decode(string, Base64.DEFAULT);
                  bitmap = BitmapFactory.decodeByteArray(bitmapArray,
                                            0, bitmapArray.length);
         } catch (Exception e) {
        		 	e.printStackTrace();
         	}
         	return bitmap;
    	}	  
}
