/*
 * Keeps customer account-opening records in the andbase_openaccount table of the andbase_star
 * SQLite file. It provides single and batch inserts, queries into maps, audit-status updates,
 * deletes by server id and counts. All methods use the static dbInstance, so openDatabase must
 * come first, and closeDB ends access for every instance of this class until openDatabase runs
 * again. Batch callers pass a list of maps, each holding a ContentValues under the key "values".
 * The inner helper creates no schema, so the table must already exist.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenAccountDBHelper {

    private Context                   context;
    /**
     * Shared by every instance of this class. It is a separate handle from those held by
     * NotificationDBHelper and OrderDBHelper, even though all of them open the same file.
     */
    public static SQLiteDatabase      dbInstance;
    public static final int           VERSION       = 1;
    public static final String        DB_DBNAME     = "andbase_star";
    public static final String        DB_TABLENAME  = "andbase_openaccount"; // 开户信息
    private MyDBHelper myDBHelper;

    public OpenAccountDBHelper(Context context)
    {
        super();
        this.context = context;
    }

    public void openDatabase()
    {
        // Returns at once if any instance has already opened the handle, so repeated calls open
        // nothing new.
        if (dbInstance == null)
        {
            myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
            dbInstance = myDBHelper.getWritableDatabase();
        }
    }

    public void closeDB()
    {
        // myDBHelper is set only on the instance whose openDatabase actually opened the file. The
        // static handle is closed and cleared so that a later openDatabase opens the file again.
        if (dbInstance != null)
        {
            dbInstance.close();
            dbInstance = null;
        }
        if (myDBHelper != null)
        {
            myDBHelper.close();
        }

    }

    /**
     * onCreate and onUpgrade are empty, so this helper only opens the file at VERSION 1 and never
     * builds or alters the table.
     */
    class MyDBHelper extends SQLiteOpenHelper {

        public MyDBHelper(Context context, String name, int version)
        {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

        }

    }

    // 在一个事务中批量写入，冲突时替换已有记录
    public boolean insertbatchdata(ArrayList<HashMap<String, Object>> al)
    {
        boolean flag = true;
        // A null or empty list writes nothing and still returns true.
        if (al != null)
        {
            if (al.size() > 0)
            {
                // One transaction wraps every row, so the batch is applied all or nothing. If any
                // insert throws, endTransaction runs without the success mark and every row from
                // this call is rolled back.
                dbInstance.beginTransaction();
                try
                {

                for (int i = 0; i < al.size(); i++)
                {
                    ContentValues cv = new ContentValues();
                    // Each map must carry a ContentValues under the key "values"; any other type
                    // stored there throws ClassCastException.
                    cv = (ContentValues) al.get(i).get("values");
                    // CONFLICT_REPLACE removes any existing row that clashes with the new one on a
                    // unique or primary key before inserting. Resending a record therefore
                    // overwrites it instead of failing. The returned row id is ignored, so
                    // failures surface only as exceptions.
                    dbInstance.insertWithOnConflict("andbase_openaccount", null,cv,SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Must be the last step inside try. Without it, endTransaction discards all rows
                // written above.
                dbInstance.setTransactionSuccessful();
                }
                finally
                {
                    dbInstance.endTransaction();
                }
                // flag is never changed here, so a batch that completes always returns true.
                return flag;
            }
        }
        return true;
    }
    
    // 逐条写入，遇到失败即停止并返回 false
    public boolean insertbatch(ArrayList<HashMap<String, Object>> al)
    {
        boolean flag = true;
        if (al != null)
        {
            if (al.size() > 0)
            {
                // No transaction is used here, so each row commits on its own. For example, if the
                // second of three rows fails, the first stays stored, the third is never tried,
                // and the method returns false.
                for (int i = 0; i < al.size(); i++)
                {
                    ContentValues cv = new ContentValues();
                    cv = (ContentValues) al.get(i).get("values");
                    // insert reports a failed row as -1 instead of throwing, which is what the
                    // check below relies on.
                    long rowid_temp = dbInstance.insert("andbase_openaccount", null, cv);
                    if (rowid_temp < 0)
                    {
                        flag = false;
                        break;
                    }
                }
                return flag;
            }
        }
        return true;
    }

    /**
     * Each parameter goes into the column of the same name, except modifedtime; the local id
     * column is not set. Returns the new row id, or -1 when the insert fails.
     */
    public long insert(String serverid, String ownerid, String ownername, String customerid,String idcard,
            String address, String zipcode, String phone, String birthdate, String fax, String education, String hobby, String family,
            String breedingtype, String breedingscale, String marketamount, String monthsale, String mainbrand, String isexclusivesale,
            String pricepolicy, String dealmode, String creditstatus, String opendate, String createdtime, String modifedtime,
            String remark, String auditstatus, String auditremark, String auditdate, String auditman, String requestid,
            String creatorid, String modifierid,String creatorname,String modifiername, String istechnicalfarm)
    {

        ContentValues values = new ContentValues();
        values.put("serverid", serverid);// 服务器上主表ID
        values.put("ownerid", ownerid);
        values.put("ownername", ownername);
        values.put("customerid", customerid);
        values.put("idcard", idcard);// 身份证
        values.put("address", address);// 地址
        values.put("zipcode", zipcode);// 邮编
        values.put("phone", phone);// 电话
        values.put("birthdate", birthdate);// 生日
        values.put("fax", fax);// 传真
        values.put("education", education);// 学历
        values.put("hobby", hobby);// 兴趣爱好
        values.put("family", family);// 家庭成员
        values.put("breedingtype", breedingtype);// 养殖类型
        values.put("breedingscale", breedingscale);// 养殖规模
        values.put("marketamount", marketamount);// 市场存栏量
        values.put("monthsale", monthsale);// 月销量
        values.put("mainbrand", mainbrand);// 主营品牌
        values.put("isexclusivesale", isexclusivesale);// 是否唯一性销售
        values.put("pricepolicy", pricepolicy);// 价格政策
        values.put("dealmode", dealmode);// 交易方式
        values.put("creditstatus", creditstatus);// 信用状态
        values.put("opendate", opendate);// 开户日期
        values.put("createdtime", createdtime);
        // The parameter spelled modifedtime fills the column modifiedtime, which is the name
        // getAllOpenAccount reads back.
        values.put("modifiedtime", modifedtime);
        values.put("remark", remark);// 备注
        values.put("auditstatus", auditstatus);// 审核状态
        values.put("auditremark", auditremark);// 审核备注
        values.put("auditdate", auditdate);// 审核日期
        values.put("auditman", auditman);// 审核人
        values.put("requestid", requestid);// 请求ID
        values.put("creatorid", creatorid);// 创建人ID
        values.put("modifierid", modifierid);
        values.put("creatorname", creatorname);// 创建人名称
        values.put("modifiername", modifiername);
        values.put("istechnicalfarm", istechnicalfarm);
        return dbInstance.insert(DB_TABLENAME, null, values);
    }

    /**
     * 
     * @param where
     *            查询语句 无 送 null
     * @param args
     *            无 送 null
     * @param order
     *            排序语句，sql 排序语句 "" 不排序，"roleid desc" 为用角色ID降序
     * @return
     */
    public ArrayList getAllOpenAccount(String where, String[] args, String order)
    {

        ArrayList list = new ArrayList();
        // Every listed column must exist in the table, or the query throws. where may hold ?
        // placeholders filled in order from args.
        Cursor cur = dbInstance.query(DB_TABLENAME, new String[]
        { "id", "serverid", "ownerid", "ownername", "customerid", "idcard", "address","zipcode","phone", "birthdate", "fax","education","hobby","family","breedingtype", 
        	"breedingscale","marketamount","monthsale","mainbrand","isexclusivesale","pricepolicy","dealmode","creditstatus","opendate","createdtime","modifiedtime",
        	"remark","auditstatus","auditremark","auditdate","auditman","requestid","creatorid","modifierid","creatorname","modifiername","istechnicalfarm"  }, where, args, null, null,
                order);
        // Each row becomes one HashMap keyed by column name. The list keeps cursor order and is
        // empty when nothing matches.
        while (cur.moveToNext())
        {
            HashMap temp = new HashMap();
            // Unlike the notification helper, id is read with getString, so callers receive it as
            // text. NULL columns become null values in the map.
            temp.put("id", cur.getString(cur.getColumnIndex("id")));
            temp.put("serverid", cur.getString(cur.getColumnIndex("serverid")));
            temp.put("ownerid", cur.getString(cur.getColumnIndex("ownerid")));
            temp.put("ownername", cur.getString(cur.getColumnIndex("ownername")));
            temp.put("customerid", cur.getString(cur.getColumnIndex("customerid")));
            temp.put("idcard", cur.getString(cur.getColumnIndex("idcard")));
            temp.put("address", cur.getString(cur.getColumnIndex("address")));
            temp.put("zipcode", cur.getString(cur.getColumnIndex("zipcode")));
            temp.put("phone", cur.getString(cur.getColumnIndex("phone")));
            temp.put("birthdate", cur.getString(cur.getColumnIndex("birthdate")));
            temp.put("fax", cur.getString(cur.getColumnIndex("fax")));
            temp.put("education", cur.getString(cur.getColumnIndex("education")));
            temp.put("hobby", cur.getString(cur.getColumnIndex("hobby")));
            temp.put("family", cur.getString(cur.getColumnIndex("family")));
            temp.put("breedingtype", cur.getString(cur.getColumnIndex("breedingtype")));
            temp.put("breedingscale", cur.getString(cur.getColumnIndex("breedingscale")));
            temp.put("marketamount", cur.getString(cur.getColumnIndex("marketamount")));
            temp.put("monthsale", cur.getString(cur.getColumnIndex("monthsale")));
            temp.put("mainbrand", cur.getString(cur.getColumnIndex("mainbrand")));
            temp.put("isexclusivesale", cur.getString(cur.getColumnIndex("isexclusivesale")));
            temp.put("pricepolicy", cur.getString(cur.getColumnIndex("pricepolicy")));
            temp.put("dealmode", cur.getString(cur.getColumnIndex("dealmode")));
            temp.put("creditstatus", cur.getString(cur.getColumnIndex("creditstatus")));
            temp.put("opendate", cur.getString(cur.getColumnIndex("opendate")));
            temp.put("createdtime", cur.getString(cur.getColumnIndex("createdtime")));
            temp.put("modifiedtime", cur.getString(cur.getColumnIndex("modifiedtime")));
            temp.put("remark", cur.getString(cur.getColumnIndex("remark")));
            temp.put("auditstatus", cur.getString(cur.getColumnIndex("auditstatus")));
            temp.put("auditremark", cur.getString(cur.getColumnIndex("auditremark")));
            temp.put("auditdate", cur.getString(cur.getColumnIndex("auditdate")));
            temp.put("auditman", cur.getString(cur.getColumnIndex("auditman")));
            temp.put("requestid", cur.getString(cur.getColumnIndex("requestid")));
            temp.put("creatorid", cur.getString(cur.getColumnIndex("creatorid")));
            temp.put("modifierid", cur.getString(cur.getColumnIndex("modifierid")));
            temp.put("creatorname", cur.getString(cur.getColumnIndex("creatorname")));
            temp.put("modifiername", cur.getString(cur.getColumnIndex("modifiername")));
            temp.put("istechnicalfarm", cur.getString(cur.getColumnIndex("istechnicalfarm")));
            list.add(temp);
        }
        cur.close();
        return list;
    }

    /**
     * Filters on serverid, not the local id, and sets only auditstatus. Returns the number of rows
     * changed, or 0 when that server id is absent.
     */
    public long update(String openaccountid,String status){

        ContentValues values = new ContentValues();
        values.put("auditstatus", status);
        // String.valueOf turns a null argument into the text "null", which matches only a row
        // whose serverid is that text.
        long affectedCount = dbInstance.update(DB_TABLENAME, values, "serverid=?", new String[] {String.valueOf(openaccountid)});
        return affectedCount;
    }
    
    public void delete(String serverid)
    {
        // Removes every local row with that serverid, so any duplicates of one server record go
        // together.
        dbInstance.delete(DB_TABLENAME, "serverid=?", new String[] {String.valueOf(serverid)});
    }
    
    /**
     * 
     * @param where
     *            查询语句，无 送 null
     * @param args
     *            无 送 null
     * @param order
     *            排序语句，sql 排序语句 "" 不排序，"usercode desc" 对用员代码降序排列
     * @return
     */
    public int getTotalCount(String where, String[] args, String order)
    {

        String _sql = "count(*)"; // 返回记录的条数
        Cursor cur = dbInstance.query(DB_TABLENAME, new String[]
        { _sql }, where, args, null, null, order);
        // count(*) always returns exactly one row, so this move lands on it; an empty match gives
        // 0.
        cur.moveToNext();
        int length = cur.getInt(0);
        cur.close();
        return length;
    }
    

}
