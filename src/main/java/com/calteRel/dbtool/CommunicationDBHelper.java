/*
 * Wraps one SQLite table, andbase_communication, of 37 text columns behind a single writable
 * connection kept in a static field, so every instance of the class works through the same handle.
 * openDatabase must run before any insert, query, delete or count, because those methods use
 * dbInstance directly. closeDB releases the connection and clears the field, so a later
 * openDatabase reopens it. Rows go in as separate column values or as lists of maps carrying
 * ContentValues. They come out as lists of string maps keyed by column name.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunicationDBHelper {
	/**
	 * These name the database file and the table every statement targets. VERSION goes to the
	 * helper, so raising it would call the empty onUpgrade and run no migration.
	 */
	public static final String DB_DBNAME = "andbase_star";
	public static final String DB_TABLENAME = "andbase_communication";
	public static final int VERSION = 1;
	private Context context = null;
	private MyDBHelper myDBHelper;

	/**
	 * The connection is static, so all instances share it, and null means closed. The insert,
	 * query, delete and count methods dereference it without a null check.
	 */
	public static SQLiteDatabase dbInstance = null;

	public CommunicationDBHelper(Context context) {
		this.context = context;
	}

	/**
	 * Opens lazily: if another instance already opened the shared connection, this one reuses it
	 * and leaves its own myDBHelper null.
	 */
	public void openDatabase() {
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	/**
	 * Clearing the static field lets a later openDatabase reopen, but it also closes the
	 * connection for every other instance sharing it.
	 */
	public void closeDB() {
		if (dbInstance != null) {
			dbInstance.close();
			dbInstance = null;
		}
		if (myDBHelper != null) {
			myDBHelper.close();
		}
	}

	/**
	 * onCreate and onUpgrade do nothing, so opening a new database file creates no table and a
	 * version change migrates nothing.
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
	 * 批量修改但不删除
	 */
	public boolean insertbatchdata(ArrayList<HashMap<String, Object>> valueList) {
		boolean success = true;
		if (valueList != null && valueList.size() > 0) {
			// The whole batch runs in one transaction. setTransactionSuccessful runs unless
			// something in the loop throws, and endTransaction in finally then commits, or rolls
			// back every row if an exception skipped that call.
			dbInstance.beginTransaction();
			try {
				for (int i = 0; i < valueList.size(); i++) {
					ContentValues values = new ContentValues();
					// Each map must hold a ContentValues under the key "values"; any other type
					// there throws ClassCastException.
					values = (ContentValues) valueList.get(i).get("values");

					// With CONFLICT_REPLACE, a row that clashes on a unique key deletes the old
					// row before the new one goes in.
					long reno = dbInstance.insertWithOnConflict(DB_TABLENAME, null,
							values, SQLiteDatabase.CONFLICT_REPLACE);
				}
				dbInstance.setTransactionSuccessful();
			} finally {
				dbInstance.endTransaction();
			}
		}
		// The returned row ids are never checked, so the result is true whenever the method
		// returns.
		return success;
	}

	/**
	 * 批量插入
	 */
	public boolean insertbatch(ArrayList<HashMap<String, Object>> valueList) {
		boolean success = true;
		if (valueList != null && valueList.size() > 0) {
			// There is no transaction, so each row commits on its own. The first insert that
			// returns -1 stops the loop with false, and rows already written stay. Example: with
			// three maps where the second fails, row one remains, row three is never tried, and
			// false is returned. A null or empty list returns true.
			for (int i = 0; i < valueList.size(); i++) {
				ContentValues values = new ContentValues();
				values = (ContentValues) valueList.get(i).get("values");
				long reno = dbInstance.insert(DB_TABLENAME, null, values);
				if (reno >= 0) {
					success = true;
				} else {
					success = false;
					break;
				}
			}
		}
		return success;
	}

	public long insert(String serverid, String companyid, String name,
			String mobile, String phone, String sex, String birthday,
			String job, String role, String importantdate, String hobby,
			String address, String weixinno, String openid, String weixinimg,
			String weixinname, String qqno, String email, String remark,
			String idaddress, String retailsaleaddress, String lovername,
			String loverbirth, String loveid, String lovermobile,
			String economic, String sapno, String ownerid, String ownername,
			String isdelete, String createdtime, String modifiedtime,
			String creatorid, String modifierid, String ismain, String arg_048) {
		// Builds one row from 36 named columns; id is not set here. Returns the new row id, or -1
		// when SQLite rejects the row.
		ContentValues values = new ContentValues();
		values.put("serverid", serverid);
		values.put("companyid", companyid);
		values.put("name", name);
		values.put("mobile", mobile);
		values.put("phone", phone);
		values.put("sex", sex);
		values.put("birthday", birthday);
		values.put("job", job);
		values.put("role", role);
		values.put("importantdate", importantdate);
		values.put("hobby", hobby);
		values.put("address", address);
		values.put("weixinno", weixinno);
		values.put("openid", openid);
		values.put("weixinimg", weixinimg);
		values.put("weixinname", weixinname);
		values.put("qqno", qqno);
		values.put("email", email);
		values.put("remark", remark);
		values.put("idaddress", idaddress);
		values.put("retailsaleaddress", retailsaleaddress);
		values.put("lovername", lovername);
		values.put("loverbirth", loverbirth);
		values.put("loveid", loveid);
		values.put("lovermobile", lovermobile);
		values.put("economic", economic);
		values.put("sapno", sapno);
		values.put("ownerid", ownerid);
		values.put("ownername", ownername);
		values.put("isdelete", isdelete);
		values.put("createdtime", createdtime);
		values.put("modifiedtime", modifiedtime);
		values.put("creatorid", creatorid);
		values.put("modifierid", modifierid);
		values.put("ismain", ismain);
		values.put("arg_048", arg_048);

		return dbInstance.insert(DB_TABLENAME, null, values);
	}

	public ArrayList getAllCommunication(String selection,
			String[] selectionArgs, String orderby) {

		ArrayList returnlist = new ArrayList();

		// The projection names id plus the 36 columns written by insert, so every getColumnIndex
		// below finds its column.
		String[] columns = new String[] { "id", "serverid", "companyid", "name",
				"mobile", "phone", "sex", "birthday", "job", "role",
				"importantdate", "hobby", "address", "weixinno", "openid",
				"weixinimg", "weixinname", "qqno", "email", "remark",
				"idaddress", "retailsaleaddress", "lovername", "loverbirth",
				"loveid", "lovermobile", "economic", "sapno", "ownerid",
				"ownername", "isdelete", "createdtime", "modifiedtime",
				"creatorid", "modifierid", "ismain", "arg_048" };

		// A null selection returns all rows. selectionArgs fill the ? placeholders in selection,
		// and orderby is an ORDER BY clause without the keywords.
		Cursor cursor = dbInstance.query(DB_TABLENAME, columns, selection,
				selectionArgs, null, null, orderby);

		// Each row becomes a map of 37 string values keyed by column name. getString renders
		// numeric columns as text and SQL NULL as null.
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String serverid = cursor.getString(cursor
					.getColumnIndex("serverid"));
			String companyid = cursor.getString(cursor
					.getColumnIndex("companyid"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String sex = cursor.getString(cursor.getColumnIndex("sex"));
			String birthday = cursor.getString(cursor
					.getColumnIndex("birthday"));
			String job = cursor.getString(cursor.getColumnIndex("job"));
			String role = cursor.getString(cursor.getColumnIndex("role"));
			String importantdate = cursor.getString(cursor
					.getColumnIndex("importantdate"));
			String hobby = cursor.getString(cursor.getColumnIndex("hobby"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			String weixinno = cursor.getString(cursor
					.getColumnIndex("weixinno"));
			String openid = cursor.getString(cursor.getColumnIndex("openid"));
			String weixinimg = cursor.getString(cursor
					.getColumnIndex("weixinimg"));
			String weixinname = cursor.getString(cursor
					.getColumnIndex("weixinname"));
			String qqno = cursor.getString(cursor.getColumnIndex("qqno"));
			String email = cursor.getString(cursor.getColumnIndex("email"));
			String remark = cursor.getString(cursor.getColumnIndex("remark"));
			String idaddress = cursor.getString(cursor
					.getColumnIndex("idaddress"));
			String retailsaleaddress = cursor.getString(cursor
					.getColumnIndex("retailsaleaddress"));
			String lovername = cursor.getString(cursor
					.getColumnIndex("lovername"));
			String loverbirth = cursor.getString(cursor
					.getColumnIndex("loverbirth"));
			String loveid = cursor.getString(cursor.getColumnIndex("loveid"));
			String lovermobile = cursor.getString(cursor
					.getColumnIndex("lovermobile"));
			String economic = cursor.getString(cursor
					.getColumnIndex("economic"));
			String sapno = cursor.getString(cursor.getColumnIndex("sapno"));
			String ownerid = cursor.getString(cursor.getColumnIndex("ownerid"));
			String ownername = cursor.getString(cursor
					.getColumnIndex("ownername"));
			String isdelete = cursor.getString(cursor
					.getColumnIndex("isdelete"));
			String createdtime = cursor.getString(cursor
					.getColumnIndex("createdtime"));
			String modifiedtime = cursor.getString(cursor
					.getColumnIndex("modifiedtime"));
			String creatorid = cursor.getString(cursor
					.getColumnIndex("creatorid"));
			String modifierid = cursor.getString(cursor
					.getColumnIndex("modifierid"));
			String ismain = cursor.getString(cursor.getColumnIndex("ismain"));
			String arg_048 = cursor.getString(cursor.getColumnIndex("arg_048"));

			map.put("id", id);
			map.put("serverid", serverid);
			map.put("companyid", companyid);
			map.put("name", name);
			map.put("mobile", mobile);
			map.put("phone", phone);
			map.put("sex", sex);
			map.put("birthday", birthday);
			map.put("job", job);
			map.put("role", role);
			map.put("importantdate", importantdate);
			map.put("hobby", hobby);
			map.put("address", address);
			map.put("weixinno", weixinno);
			map.put("openid", openid);
			map.put("weixinimg", weixinimg);
			map.put("weixinname", weixinname);
			map.put("qqno", qqno);
			map.put("email", email);
			map.put("remark", remark);
			map.put("idaddress", idaddress);
			map.put("retailsaleaddress", retailsaleaddress);
			map.put("lovername", lovername);
			map.put("loverbirth", loverbirth);
			map.put("loveid", loveid);
			map.put("lovermobile", lovermobile);
			map.put("economic", economic);
			map.put("sapno", sapno);
			map.put("ownerid", ownerid);
			map.put("ownername", ownername);
			map.put("isdelete", isdelete);
			map.put("createdtime", createdtime);
			map.put("modifiedtime", modifiedtime);
			map.put("creatorid", creatorid);
			map.put("modifierid", modifierid);
			map.put("ismain", ismain);
			map.put("arg_048", arg_048);

			returnlist.add(map);

		}
		// The cursor is closed only after the loop completes. The maps hold their own strings, so
		// the list stays usable afterwards.
		cursor.close();
		return returnlist;
	}

	/**
	 * A null serverid passes through String.valueOf as the text "null", so it matches only rows
	 * holding that text, not rows with SQL NULL.
	 */
	public void delete(String serverid) {
		// bound argument instead of string concatenation
		dbInstance.delete(DB_TABLENAME, "serverid=?",
				new String[] { String.valueOf(serverid) });
	}

	public int getTotalCount(String selection, String[] selectionArgs,
			String orderby) {
		// count(*) without GROUP BY always yields exactly one row, so moveToNext succeeds and
		// getInt(0) is the count, 0 when nothing matches. orderby has no effect on that single
		// row.
		String[] columns = new String[] { "count(*)" };
		Cursor cursor = dbInstance.query(DB_TABLENAME, columns, selection,
				selectionArgs, null, null, orderby);

		cursor.moveToNext();
		int totalcount = cursor.getInt(0);
		cursor.close();
		return totalcount;
	}

}
