/*
 * Stores notification messages for signed-in users in the andbase_notification table of the
 * andbase_star SQLite file. It inserts messages, changes their read status, runs filtered queries
 * and counts, and deletes rows. Every method works through the static dbInstance, so openDatabase
 * must run once before any other call, and all instances then share that one handle. The inner
 * helper creates no table, so the table must already exist in the file or every call fails.
 */
package com.calteRel.dbtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationDBHelper {
    private Context                   context;
    /**
     * Static, so one handle serves every instance of this class. It is null until openDatabase
     * runs, and this class has no method that closes it.
     */
    public static SQLiteDatabase      dbInstance;
    public static final int           VERSION       = 1;
    public static final String        DB_DBNAME     = "andbase_star";
    public static final String        DB_TABLENAME  = "andbase_notification"; // 通知消息表

    private MyDBHelper myDBHelper;

    public NotificationDBHelper(Context context)
    {
        super();
        this.context = context;
    }

    public void openDatabase()
    {
        // Only the first caller opens the file. Later instances reuse the handle and keep
        // myDBHelper null.
        if (dbInstance == null)
        {
            myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
            dbInstance = myDBHelper.getWritableDatabase();
        }
    }

    // 插入一条记录
    /**
     * 
     * @param messagetitle 消息标题
     * @param MessageContent 消息内容
     * @param ownerid 登入用户ID
     * @param getcreatetime 创建时间
     * @param messagetype 消息类型
     * @param starttime 开始时间
     * @param endtime 结束时间
     * @return
     */
    public long insert(String messagetitle, String MessageContent, String ownerid,String getcreatetime,String messagetype, String starttime, String endtime)
    {
        

        ContentValues values = new ContentValues();
        values.put("ownerid", ownerid);
        values.put("messagetitle", messagetitle);
        values.put("messagecontent", MessageContent);
        values.put("createdtime", getcreatetime);
        values.put("starttime", starttime);
        values.put("endtime", endtime);
        // New messages always start unread, stored as the text "0". The two update methods later
        // change this value.
        values.put("readstatus", "0");
        values.put("messagetype", messagetype);
        return dbInstance.insert(DB_TABLENAME, null, values);
    }
    
    // 更新指定消息的阅读状态
    public long update(String message_id,String readstatus, String username)
    {
        ContentValues values = new ContentValues();
        values.put("readstatus", readstatus);
        // Matching on both id and ownerid means a message changes only for its own user. The
        // result is the number of rows changed, or 0 when nothing matches. String.valueOf on a
        // null argument binds the text "null", not SQL NULL.
        long affectedCount = dbInstance.update(DB_TABLENAME, values, "id=? and ownerid=?", new String[] {String.valueOf(message_id), String.valueOf(username)});
        return affectedCount;
    }

    // 按条件查询数据
    public ArrayList getAllNotification(String where, String[] args, String order)
    {

        ArrayList list = new ArrayList();
        // where may hold ? placeholders, filled in order from args. A null where returns every
        // row, and a null order leaves row order to SQLite.
        Cursor cur = dbInstance.query(DB_TABLENAME, new String[]{"id", "ownerid", "messagetitle", "messagecontent", "createdtime", "starttime", "endtime", "readstatus", "messagetype"}, where, args, null, null, order);

        while (cur.moveToNext())
        {
            HashMap temp = new HashMap();
            // id is read with getInt, so this map holds an Integer here while the other fields are
            // Strings. A NULL column comes back as null.
            temp.put("id", cur.getInt(cur.getColumnIndex("id")));
            temp.put("ownerid", cur.getString(cur.getColumnIndex("ownerid")));
            temp.put("messagetitle", cur.getString(cur.getColumnIndex("messagetitle")));
            temp.put("messagecontent", cur.getString(cur.getColumnIndex("messagecontent")));
            temp.put("createdtime", cur.getString(cur.getColumnIndex("createdtime")));
            temp.put("starttime", cur.getString(cur.getColumnIndex("starttime")));
            temp.put("endtime", cur.getString(cur.getColumnIndex("endtime")));
            temp.put("readstatus", cur.getString(cur.getColumnIndex("readstatus")));
            temp.put("messagetype", cur.getString(cur.getColumnIndex("messagetype")));
            list.add(temp);

        }
        cur.close();
        return list;

    }
    
    // 标记指定消息为已读
    public long update(String _id,String username)
    {
        ContentValues values = new ContentValues();
        // Uses the same filter as the other update overload but always writes "1". For example,
        // message id 5 with owner u1 marks only that one row as read.
        values.put("readstatus", "1");
        long affectedCount = dbInstance.update(DB_TABLENAME, values, "id=? and ownerid=?", new String[] {String.valueOf(_id), String.valueOf(username)});
        return affectedCount;
    }
    
    // 按传入的条件语句删除数据
    public void deletenouse(String bywhat)
    {

        // bywhat is used as raw SQL with no bound arguments. A null value deletes every row in the
        // table.
        dbInstance.delete(DB_TABLENAME, bywhat, null);
    }

    // 按id删除数据
    public void delete(String id)
    {
        // Matches on id alone, so the row is removed whichever owner it belongs to.
        dbInstance.delete(DB_TABLENAME, "id=?", new String[] {id});
    }
    // 删除指定用户的全部数据
    public void deleteall(String username)
    {
        // Removes every message of that owner. String.valueOf turns a null name into the text
        // "null".
        dbInstance.delete(DB_TABLENAME, "ownerid = ?", new String[] {String.valueOf(username)});
    }

    /**
     * 
     * @param where 查询语句，无 送 null
     * @param args 无 送 null
     * @param order 排序语句，sql 排序语句 "" 为不排序，"usercode desc" 为用员代码降序排列
     * @return
     */
    public int getTotalCount(String where, String[] args, String order)
    {

        String _sql = "count(*)"; // 返回记录的条数
        Cursor cur = dbInstance.query(DB_TABLENAME, new String[] {_sql}, where, args, null, null, order);
        // count(*) without grouping always yields exactly one row, so this move lands on it, and a
        // filter that matches nothing returns 0.
        cur.moveToNext();
        int length = cur.getInt(0);
        cur.close();
        return length;
    }

    /**
     * onCreate and onUpgrade do nothing, so opening never builds or changes the table. Raising
     * VERSION would only run the empty onUpgrade and record the new number.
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

}
