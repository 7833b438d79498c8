/*
 * Feeds hand-built server replies straight into the full sync and the dictionary sync and reads
 * the local tables back with SQL. reply wraps list entries in an envelope with code 4000 and
 * encodes it with GZipUtil.gzipbase, the form Syntable decodes; a string that cannot be decoded
 * makes both syncs return syn_fail and write nothing. The tests cover the rows each part of an
 * entry produces, replacement of a stored record by its serverid, and the main and item rows of a
 * dictionary.
 */
package com.calteRel.star;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calteRel.TestSupport;
import com.calteRel.dbtool.AllTableCreateDBHelper;
import com.calteRel.tools.GZipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
	}

	/**
	 * The parts are linked by id: contact m1 and order o1 point at customer c1, item i1 at order
	 * o1 and visit v1 at c1; the remaining parts are empty strings.
	 */
	private static String entry(String customerName) {
		return "{\"custjson\":{\"id\":\"c1\",\"name\":\"" + customerName + "\",\"ownerid\":\"u1\",\"isdelete\":\"1\",\"type\":\"1\","
				+ "\"tranid\":\"\",\"trancustomerid\":\"\",\"tranauditstatus\":\"\"},"
				+ "\"contactjson\":{\"id\":\"m1\",\"name\":\"张三\",\"companyid\":\"c1\",\"isdelete\":\"1\"},"
				+ "\"orderjson\":{\"id\":\"o1\",\"ordername\":\"SO001\",\"customerid\":\"c1\",\"isdelete\":\"1\"},"
				+ "\"orderitems\":{\"id\":\"i1\",\"itemname\":\"饲料\",\"orderid\":\"o1\"},"
				+ "\"visitjson\":{\"id\":\"v1\",\"customerid\":\"c1\",\"ownerid\":\"u1\",\"isdelete\":\"1\",\"signphoto\":\"\",\"signphoto1\":\"\"},"
				+ "\"accountjson\":\"\",\"campaignsjson\":\"\",\"competitorjson\":\"\",\"summaryjson\":\"\"}";
	}

	private static String reply(String entries) {
		return GZipUtil.gzipbase("{\"code\":\"4000\",\"message\":\"ok\",\"data\":{\"page\":\"0\",\"list\":[" + entries + "]}}");
	}

	/**
	 * Returns the first column of the first row, or null when nothing matches; the cursor is
	 * closed either way.
	 */
	private static String one(String sql) {
		Cursor c = AllTableCreateDBHelper.dbInstance.rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void syncWritesCustomerContactOrderAndVisitRows() {
		String result = new SynAllTable().Syntable("", app, new Handler(Looper.getMainLooper()), reply(entry("养殖场")), "u1", "0");

		assertEquals("syn_ok", result);
		assertEquals("养殖场", one("select name from andbase_customer where serverid='c1'"));
		assertEquals("c1", one("select companyid from andbase_communication where serverid='m1'"));
		assertEquals("SO001", one("select ordername from andbase_order where serverid='o1'"));
		assertEquals("o1", one("select orderid from andbase_orderitem where serverid='i1'"));
		assertEquals("c1", one("select customerid from andbase_visitrecord where serverid='v1'"));
	}

	@Test
	public void aStoredRecordIsReplacedByServerid() {
		SynAllTable syn = new SynAllTable();
		Handler handler = new Handler(Looper.getMainLooper());
		syn.Syntable("", app, handler, reply(entry("旧名")), "u1", "0");
		// The second pass sends the same serverid c1 with a new name and a later synch time; a
		// count of 1 shows the row was replaced, not added.
		syn.Syntable("", app, handler, reply(entry("新名")), "u1", "20260101000000");

		assertEquals("1", one("select count(*) from andbase_customer where serverid='c1'"));
		assertEquals("新名", one("select name from andbase_customer where serverid='c1'"));
	}

	@Test
	public void aReplyThatCannotBeDecodedFails() {
		Handler handler = new Handler(Looper.getMainLooper());
		assertEquals("syn_fail", new SynAllTable().Syntable("", app, handler, "not base64 gzip", "u1", "0"));
		assertEquals("syn_fail", new SynDictionTable().Syntable("", app, handler, "not base64 gzip", "u1", "0"));
		// The failed full sync leaves the customer table empty.
		assertEquals("0", one("select count(*) from andbase_customer"));
	}

	@Test
	public void dictionarySyncWritesMainAndItemRows() {
		// One dictionary with abbr ctype and one item whose dicid 1 points back at it and whose
		// value is 1.
		String res = GZipUtil.gzipbase("{\"code\":\"4000\",\"message\":\"ok\",\"data\":{\"page\":\"0\",\"list\":[{\"id\":\"1\",\"name\":\"客户类型\","
				+ "\"abbr\":\"ctype\",\"type\":\"1\",\"state\":\"1\",\"desc\":\"\",\"item\":[{\"id\":\"11\",\"dicid\":\"1\",\"dicpid\":\"0\","
				+ "\"name\":\"经销商\",\"value\":\"1\",\"state\":\"1\",\"seq\":1}]}]}}");

		assertEquals("syn_ok", new SynDictionTable().Syntable("", app, new Handler(Looper.getMainLooper()), res, "u1", "0"));
		assertEquals("ctype", one("select dic_abbr from andbase_dictionmain where serverid='1'"));
		assertEquals("经销商", one("select dic_name from andbase_dictionitem where dicid='1' and dic_value='1'"));
	}
}
