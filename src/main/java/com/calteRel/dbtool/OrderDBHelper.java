/*
 * Caches order rows in the andbase_order table of the andbase_star SQLite file. It provides batch
 * and single inserts, queries into maps, counts, and deletes by server id or of every row with a
 * non-empty server id. openDatabase opens the static dbInstance, which every instance then shares;
 * no method here closes it. Batch callers pass maps that each hold a ContentValues under "values":
 * the transactional batch replaces clashing rows, and the plain batch stops at the first failed
 * insert. No schema is created here, so the table must already exist.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDBHelper {
    private Context                   context;
    /**
     * One handle per class, not per object. It is null until some instance calls openDatabase, and
     * any other method called before then throws NullPointerException.
     */
    public static SQLiteDatabase      dbInstance;
    public static final int           VERSION       = 1;
    public static final String        DB_DBNAME     = "andbase_star";
    public static final String        DB_TABLENAME  = "andbase_order"; 
    private MyDBHelper myDBHelper;

    public OrderDBHelper(Context context)
    {
        super();
        this.context = context;
    }

    public void openDatabase()
    {
        // Only the first caller opens the file; other instances reuse the handle and leave
        // myDBHelper null.
        if (dbInstance == null)
        {
            myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
            dbInstance = myDBHelper.getWritableDatabase();
        }
    }

   

    /**
     * onCreate and onUpgrade are empty, so opening never creates or migrates andbase_order.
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
        // A null or empty list skips the transaction and returns true.
        boolean flag = true;
        if (al != null)
        {
            if (al.size() > 0)
            {
                // All rows share one transaction. An exception from any insert skips
                // setTransactionSuccessful, and endTransaction then rolls back the whole batch.
                dbInstance.beginTransaction();
                try
                {

                for (int i = 0; i < al.size(); i++)
                {
                    ContentValues cv = new ContentValues();
                    // Each map must hold a ContentValues under "values"; any other type there
                    // throws ClassCastException.
                    cv = (ContentValues) al.get(i).get("values");
                    // CONFLICT_REPLACE deletes an existing row that clashes on a unique or primary
                    // key and then inserts the new one. The returned row id is not checked.
                    dbInstance.insertWithOnConflict(DB_TABLENAME, null,cv,SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Marks the batch for commit. It must come after the loop so that a partial batch
                // is never kept.
                dbInstance.setTransactionSuccessful();
                }
                finally
                {
                    dbInstance.endTransaction();
                }
                // flag never changes, so reaching this line always returns true.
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
                // Without a transaction, rows commit one at a time. If the second of three fails,
                // the first remains, the third is skipped, and false is returned.
                for (int i = 0; i < al.size(); i++)
                {
                    ContentValues cv = new ContentValues();
                    cv = (ContentValues) al.get(i).get("values");
                    // insert returns -1 on failure instead of throwing, which lets the loop below
                    // stop cleanly.
                    long rowid_temp = dbInstance.insert(DB_TABLENAME, null, cv);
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
     * Each parameter is stored under the column of the same name, and the local id is left to the
     * table. Returns the new row id, or -1 if the insert fails.
     */
    public long insert(String serverid, String ownerid, String ownername, String sapcompanyid,String sapregionid,
            String activity, String paytype, String factPayment, String payables, String status, String receive,
            String productid, String ordertime, String num, String price, String discountprice, String remark,
            String type, String userid, String isdelete, String createtime, String docdate, String createdid,String modifiedtime,
            String ordername, String modifierid, String taxprice, String factoryprice,
            String discbase, String vatgroup,String customerid, String contactid, String doctotal, String version,String arg_048)
    {

        ContentValues values = new ContentValues();
        values.put("serverid", serverid);// 服务器上主表ID
        values.put("ownerid", ownerid);
        values.put("ownername", ownername);
        values.put("sapcompanyid", sapcompanyid);
        values.put("sapregionid", sapregionid);
        values.put("activity", activity);
        values.put("paytype", paytype);// 付款方式
        values.put("factPayment", factPayment);// 实付金额
        values.put("payables", payables);// 欠款金额
        values.put("status", status);// 状态
        values.put("receive", receive);// 领取
        values.put("productid", productid);// 产品ID
        values.put("ordertime", ordertime);// 下单时间
        values.put("num", num);// 数量
        values.put("price", price);// 单价原价
        values.put("discountprice", discountprice);// 折扣价
        values.put("remark", remark);// 备注
        values.put("type", type);// 类型
        values.put("userid", userid);// 用户ID
        values.put("isdelete", isdelete);// 是否删除
        values.put("createtime", createtime);// 创建时间
        values.put("docdate", docdate);// 单据日期
        values.put("createdid", createdid);// 创建人
        values.put("modifiedtime", modifiedtime);
        values.put("ordername", ordername);// 产品名
        values.put("modifierid", modifierid);
        values.put("taxprice", taxprice);// 含税价
        values.put("factoryprice", factoryprice);// 出厂价
        values.put("discbase", discbase);// 折扣基础
        values.put("vatgroup", vatgroup);// 税组
        values.put("customerid", customerid);// 客户ID
        values.put("contactid", contactid);// 联系人
        values.put("doctotal", doctotal);// 单据总额
        values.put("version", version);// 版本号
        // arg_048 is stored and read back under this same name with no conversion.
        values.put("arg_048", arg_048);
        return dbInstance.insert(DB_TABLENAME, null, values);
    }

    /**
     * 
     * @param where 查询语句 无 送 null
     * @param args 无 送 null
     * @param order  排序语句，sql 排序语句 "" 不排序，"roleid desc" 为用角色ID降序
     * @return
     */
    public ArrayList getAllOrder(String where, String[] args, String order)
    {

        ArrayList list = new ArrayList();
        // The column list must match the table, or the query throws. where may use ? placeholders
        // filled in order from args, and null where returns all rows.
        Cursor cur = dbInstance.query(DB_TABLENAME, new String[]
        { "id", "serverid", "ownerid", "ownername", "sapcompanyid","sapregionid","activity","paytype","factPayment", "payables","status",
        		"receive","productid","ordertime","num","price","discountprice","remark","type","userid","isdelete","createtime","docdate","createdid",
        		"modifiedtime","ordername","modifierid","taxprice","factoryprice","discbase","vatgroup","customerid","contactid","doctotal","version",
        		"arg_048"}, where, args, null, null,order);
        // Each row becomes a HashMap keyed by column name, kept in cursor order. The list is empty
        // when nothing matches.
        while (cur.moveToNext())
        {
            HashMap temp = new HashMap();
            // Every field, id included, is read with getString, so numbers arrive as text and NULL
            // columns as null.
            temp.put("id", cur.getString(cur.getColumnIndex("id")));
            temp.put("serverid", cur.getString(cur.getColumnIndex("serverid")));
            temp.put("ownerid", cur.getString(cur.getColumnIndex("ownerid")));
            temp.put("ownername", cur.getString(cur.getColumnIndex("ownername")));
            temp.put("sapcompanyid", cur.getString(cur.getColumnIndex("sapcompanyid")));
            temp.put("sapregionid", cur.getString(cur.getColumnIndex("sapregionid")));
            temp.put("activity", cur.getString(cur.getColumnIndex("activity")));
            temp.put("paytype", cur.getString(cur.getColumnIndex("paytype")));
            temp.put("factPayment", cur.getString(cur.getColumnIndex("factPayment")));
            temp.put("payables", cur.getString(cur.getColumnIndex("payables")));
            temp.put("status", cur.getString(cur.getColumnIndex("status")));
            temp.put("receive", cur.getString(cur.getColumnIndex("receive")));
            temp.put("productid", cur.getString(cur.getColumnIndex("productid")));
            temp.put("ordertime", cur.getString(cur.getColumnIndex("ordertime")));
            temp.put("num", cur.getString(cur.getColumnIndex("num")));
            temp.put("price", cur.getString(cur.getColumnIndex("price")));
            temp.put("discountprice", cur.getString(cur.getColumnIndex("discountprice")));
            temp.put("remark", cur.getString(cur.getColumnIndex("remark")));
            temp.put("type", cur.getString(cur.getColumnIndex("type")));
            temp.put("userid", cur.getString(cur.getColumnIndex("userid")));
            temp.put("isdelete", cur.getString(cur.getColumnIndex("isdelete")));
            temp.put("createtime", cur.getString(cur.getColumnIndex("createtime")));
            temp.put("docdate", cur.getString(cur.getColumnIndex("docdate")));
            temp.put("createdid", cur.getString(cur.getColumnIndex("createdid")));
            temp.put("modifiedtime", cur.getString(cur.getColumnIndex("modifiedtime")));
            temp.put("ordername", cur.getString(cur.getColumnIndex("ordername")));
            temp.put("modifierid", cur.getString(cur.getColumnIndex("modifierid")));
            temp.put("taxprice", cur.getString(cur.getColumnIndex("taxprice")));
            temp.put("factoryprice", cur.getString(cur.getColumnIndex("factoryprice")));
            temp.put("discbase", cur.getString(cur.getColumnIndex("discbase")));
            temp.put("vatgroup", cur.getString(cur.getColumnIndex("vatgroup")));
            temp.put("customerid", cur.getString(cur.getColumnIndex("customerid")));
            temp.put("contactid", cur.getString(cur.getColumnIndex("contactid")));
            temp.put("doctotal", cur.getString(cur.getColumnIndex("doctotal")));
            temp.put("version", cur.getString(cur.getColumnIndex("version")));
            temp.put("arg_048", cur.getString(cur.getColumnIndex("arg_048")));
            list.add(temp);
        }
        cur.close();
        return list;
    }
    
    /**
     * 
     * @param where 查询语句，无 送 null
     * @param args 无 送 null
     * @param order  排序语句，sql 排序语句 "" 不排序，"usercode desc" 对用员代码降序排列 
     * @return
     */
    public int getTotalCount(String where, String[] args, String order) {
        // count(*) makes the query return the number of matching rows instead of the rows
        // themselves.
        String _sql = "count(*)"; //返回记录的条数
        Cursor cur = dbInstance.query(DB_TABLENAME, new String[] { _sql }, where, args,null, null, order);
        // An ungrouped count always returns one row, so this move succeeds and a filter with no
        // matches yields 0.
        cur.moveToNext();
        int length = cur.getInt(0);
        cur.close();
        return length;
    }
    
    public void delete(String serverid)
    {
        // Deletes every local row with that serverid; String.valueOf makes a null argument match
        // only the text "null".
        dbInstance.delete(DB_TABLENAME, "serverid=?", new String[] {String.valueOf(serverid)});
    }
    
    public void deleteall()
    {
        // The fixed filter deletes only rows with a non-empty serverid. NULL != '' evaluates to
        // NULL in SQL and does not match, so rows with serverid "12", "" and NULL leave the last
        // two behind.
        dbInstance.delete(DB_TABLENAME, "serverid!=''", null);
    }
}
