/*
 * Robolectric tests of two screens started with hand-built Intents instead of from a list:
 * CustomerToCommuniList, which lists one customer's contacts, and Star_Customer_Detail. Before
 * either screen opens, setUp logs in as sales and runs a full table sync with sync time 0 and page
 * 0, so the local tables hold the server's data.
 */
package com.calteRel.customers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.star.CustomerToCommuniList;
import com.calteRel.star.Star_Customer_Detail;
import com.calteRel.star.SynAllTable;
import com.calteRel.tools.network.NetUtils;
import com.calteRel.webviews.Star_Communi_WebBroser_Edit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerContactsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The login also resets the database, so the sync below writes into empty tables.
		String userid = Flows.login(app, "sales");
		String reply = NetUtils.responseFromServiceByPostNopic(Flows.SERVER + "/crm/prointer/inter.action",
				"{\"requestcommand\":\"sys_csynch\",\"userid\":\"" + userid + "\",\"synchtime\":\"0\",\"page\":\"0\"}");
		// The sys_csynch reply is passed straight to SynAllTable.Syntable, and setup fails unless
		// it reports syn_ok.
		assertEquals("syn_ok", new SynAllTable().Syntable("", app, new Handler(Looper.getMainLooper()), reply, userid, "0"));
	}

	/**
	 * Opens the contacts of customer 101, edits 陈明 from that list, and waits for the new hobby to
	 * reach the contacts table.
	 */
	@Test
	public void customersContactsOpenForEditingAndComeBackChanged() throws Exception {
		// The screen gets the customer through the companyid and companyname extras, and the title
		// check shows the name comes from companyname.
		Intent intent = new Intent(app, CustomerToCommuniList.class);
		intent.putExtra("companyid", "101");
		intent.putExtra("companyname", "杭州绿野养殖场");
		CustomerToCommuniList contacts = Robolectric.buildActivity(CustomerToCommuniList.class, intent).setup().get();
		assertEquals("杭州绿野养殖场", ((TextView) contacts.findViewById(R.id.communi_title)).getText().toString());
		// An activity has no fragment root, so rows are looked up under the window's decor view.
		assertTrue(Flows.texts(contacts.getWindow().getDecorView(), R.id.communi_company).contains("陈明"));

		Flows.row(contacts.getWindow().getDecorView(), R.id.communi_company, "陈明").performClick();
		Intent opening = Flows.next(contacts);
		assertEquals(Star_Communi_WebBroser_Edit.class.getName(), opening.getComponent().getClassName());
		// The comefrom extra tells the edit screen that it was opened from this customer's list.
		assertEquals("customertolist", opening.getStringExtra("comefrom"));
		Activity card = Robolectric.buildActivity(Star_Communi_WebBroser_Edit.class, opening).setup().get();
		card.findViewById(R.id.star_customer_detail_plan_edit1).performClick();
		assertTrue(TestSupport.waitUntil(() -> ((TextView) card.findViewById(R.id.star_customer_detail_cusname)).getText().toString().equals("编辑联系人")));
		Flows.savePage((WebView) card.findViewById(R.id.customer_web), "companyid", "101", "name", "陈明", "hobby", "钓鱼");
		// The result is delivered to the contacts screen, which started the card.
		shadowOf(contacts).receiveResult(opening, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

		CommunicationDBHelper db = new CommunicationDBHelper(app);
		db.openDatabase();
		// The hobby is polled in the first row stored under server id 201.
		assertTrue(TestSupport.waitUntil(() -> "钓鱼".equals(((Map<?, ?>) db.getAllCommunication("serverid='201'", null, null).get(0)).get("hobby"))));
	}

	/**
	 * Opens the detail screen for listid 101 and checks the customer name, its contact and the
	 * contact count. Pressing back sets result code 1330 with refreshlist set to refresh.
	 */
	@Test
	public void detailShowsTheCustomerWithItsOwnContact() {
		Intent intent = new Intent(app, Star_Customer_Detail.class);
		intent.putExtra("listid", "101");
		Star_Customer_Detail detail = Robolectric.buildActivity(Star_Customer_Detail.class, intent).setup().get();
		assertEquals("杭州绿野养殖场", ((TextView) detail.findViewById(R.id.star_customer_detail_cusname)).getText().toString());
		assertEquals("陈明", ((TextView) detail.findViewById(R.id.star_customer_name)).getText().toString());
		assertEquals("1", ((TextView) detail.findViewById(R.id.star_customer_contactcount)).getText().toString());

		detail.findViewById(R.id.star_customer_detail_back).performClick();
		assertEquals(1330, shadowOf(detail).getResultCode());
		assertEquals("refresh", shadowOf(detail).getResultIntent().getStringExtra("refreshlist"));
	}
}
