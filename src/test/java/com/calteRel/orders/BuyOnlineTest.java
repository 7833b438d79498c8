/*
 * Robolectric tests exercise the online-order list fragment together with its web-page order
 * screens, through the Screens helpers. Orders reach the list either by syncing from the server or
 * by being written straight into andbase_order with order(). New and edited orders are saved
 * through the server's page inside the web activity, then returned to the host as an activity
 * result so that the fragment fetches, stores and lists them. The filter popup's checkbox lists,
 * the search box and the owner-scope menu are checked against known rows.
 */
package com.calteRel.orders;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.AllTableCreateDBHelper;
import com.calteRel.star.FragmentBuyOnline;
import com.calteRel.webviews.Star_Order_WebBroser;
import com.calteRel.webviews.Star_Order_WebBroser_Edit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyOnlineTest {

	private Application app;
	private FragmentBuyOnline fragment;
	private FragmentActivity host;
	/**
	 * Static, so the count carries on across test instances. Each newOrder takes the next second,
	 * for example 1 gives "2026-12-17 08:00:01", so every new order has its own time.
	 */
	private static int added;
	/**
	 * Time of the latest order made by newOrder; tests find its row by this value in times().
	 */
	private String ordertime;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Screens.start(app);
		fragment = new FragmentBuyOnline();
	}

	private List<String> times() {
		return Screens.column(fragment, R.id.buyonline_time);
	}

	private void sync() {
		fragment.onRefresh();
		// Sync counts as done once a known server order's time shows up in the list.
		assertTrue(TestSupport.waitUntil(() -> times().contains("2026-12-16 09:30:00")));
	}

	private View popup() {
		fragment.getView().findViewById(R.id.buyonline_screen).performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/**
	 * Builds a fresh row view for the position. Ticking its checkbox still reaches the filter
	 * state, as the tests that confirm afterwards show.
	 */
	private static CheckBox box(View popup, int list, int position) {
		ListView l = (ListView) popup.findViewById(list);
		return (CheckBox) Screens.adapter(l).getView(position, null, l).findViewById(R.id.checkbox_an_item);
	}

	private static void order(String ordertime, String status, String receive, String type) {
		// The one string fills serverid, ordername suffix, ordertime and createtime, so a row can
		// be found in times() by that same string.
		AllTableCreateDBHelper.dbInstance.execSQL("insert into andbase_order (serverid, ownerid, ownername, ordername, ordertime, status, receive, type, isdelete, createtime) values ('"
				+ ordertime + "', '1', '张三', 'DD" + ordertime + "', '" + ordertime + "', '" + status + "', '" + receive + "', '" + type + "', '1', '" + ordertime + "')");
	}

	private static void search(View root, String text) {
		((EditText) root.findViewById(R.id.buyonline_search1)).setText(text);
		root.findViewById(R.id.buyonline_startsearch1).performClick();
	}

	/** New order through the server's page; returns the order's number. */
	private String newOrder(String status) throws Exception {
		// Creates an order through the web page with items P003 x3 and P001 x2. The save result
		// carries code 1701 and the new order number in its "id" extra. The method returns only
		// once the order's time appears in the list.
		ordertime = String.format("2026-12-17 08:00:%02d", ++added);
		fragment.getView().findViewById(R.id.star_buyonline_plus1).performClick();
		IntentForResult started = Screens.started(host, Star_Order_WebBroser.class);
		Star_Order_WebBroser web = Screens.open(started, Star_Order_WebBroser.class);
		assertEquals("新建订单", ((TextView) web.findViewById(R.id.order_title)).getText().toString());
		assertEquals(View.INVISIBLE, web.findViewById(R.id.browseredit2).getVisibility());
		String form = Screens.page(web);
		assertTrue(form.contains("新增订单"));
		// The space in the time becomes "+" for the form encoding of the posted query.
		Screens.save(web, form, "customerid=102&type=1&status=" + status + "&ordertime=" + ordertime.replace(" ", "+") + "&itemcode_0=P003&factor1_0=3&itemcode_1=P001&factor1_1=2");
		Screens.returnTo(host, started, web);
		String number = shadowOf(web).getResultIntent().getStringExtra("id");
		assertEquals(1701, shadowOf(web).getResultCode());
		assertTrue(TestSupport.waitUntil(() -> times().contains(ordertime)));
		return number;
	}

	private static String one(String sql) {
		android.database.Cursor c = AllTableCreateDBHelper.dbInstance.rawQuery(sql, null);
		try {
			// First column of the first row, or null when the query matches nothing; the cursor is
			// closed in either case.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void syncListsTheOrdersAndSearchFindsThemByItemAndCustomer() {
		host = Screens.host(fragment);
		sync();
		List<String> customers = Screens.column(fragment, R.id.buyonline_company);
		assertTrue(customers.containsAll(Arrays.asList("杭州绿野养殖场", "南京丰收经销部")));
		assertTrue(Screens.column(fragment, R.id.buyonline_user_status).containsAll(Arrays.asList("已完成", "已提交")));
		assertFalse(times().contains("2026-12-01 11:00:00"));

		search(fragment.getView(), "母猪");
		assertEquals(Collections.singleton("南京丰收经销部"), new HashSet<String>(Screens.column(fragment, R.id.buyonline_company)));
		search(fragment.getView(), "绿野");
		assertEquals(Collections.singleton("杭州绿野养殖场"), new HashSet<String>(Screens.column(fragment, R.id.buyonline_company)));
		search(fragment.getView(), "");
		assertTrue(Screens.column(fragment, R.id.buyonline_company).size() >= 2);
	}

	@Test
	public void aManagerNarrowsTheListToHisOwnOrders() {
		// Login rows are cleared first, so user 2 is the only logged-in user.
		AllTableCreateDBHelper.dbInstance.execSQL("delete from andbase_loginuser");
		TestSupport.login(app, "2", "李四", "2", "");
		host = Screens.host(fragment);
		sync();
		assertTrue(times().contains("2026-12-01 11:00:00"));

		fragment.getView().findViewById(R.id.buyonline_title).performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.star_visit_xListView);
		Screens.adapter(menu).getView(0, null, menu).findViewById(R.id.companyid).performClick();
		// Scope menu row 0 narrows the list to this user's own order, and row 1 brings the wider
		// list back.
		assertEquals(Arrays.asList("2026-12-01 11:00:00"), times());
		Screens.adapter(menu).getView(1, null, menu).findViewById(R.id.companyid).performClick();
		assertTrue(times().contains("2026-12-16 09:30:00"));
	}

	@Test
	public void aDictionaryRefreshFillsTheFiltersAndClearsTheirConditions() {
		order("A", "1", "0", "1");
		order("B", "3", "0", "2");
		AllTableCreateDBHelper.dbInstance.execSQL("delete from andbase_dictionitem");
		AllTableCreateDBHelper.dbInstance.execSQL("delete from andbase_dictionmain");
		host = Screens.host(fragment);
		View popup = popup();
		assertNull(((ListView) popup.findViewById(R.id.buyonline_screen1_xlist)).getAdapter());

		Screens.dictionaries(app);
		app.sendBroadcast(new Intent("changescreen").putExtra("DicRefresh", "true"));
		app.sendBroadcast(new Intent("changescreen1").putExtra("DicRefresh", "true"));
		TestSupport.waitUntil(() -> ((ListView) popup.findViewById(R.id.buyonline_screen3_xlist)).getAdapter() != null);
		assertEquals(7, Screens.adapter(popup.findViewById(R.id.buyonline_screen1_xlist)).getCount());
		assertEquals("新建", box(popup, R.id.buyonline_screen1_xlist, 0).getText().toString());
		box(popup, R.id.buyonline_screen1_xlist, 1).setChecked(true);
		box(popup, R.id.buyonline_screen3_xlist, 0).setChecked(true);
		popup.findViewById(R.id.popup_buyonline_rm1_ok).performClick();
		// Status entry 1 plus type entry 0 match only A, which has status "1" and type "1".
		assertEquals(Arrays.asList("A"), times());

		app.sendBroadcast(new Intent("changescreen").putExtra("DicRefresh", "true"));
		app.sendBroadcast(new Intent("changescreen1").putExtra("DicRefresh", "true"));
		TestSupport.waitUntil(() -> !box(popup, R.id.buyonline_screen1_xlist, 1).isChecked());
		search(fragment.getView(), "");
		// With no filter left, both rows are listed and B comes before A.
		assertEquals(Arrays.asList("B", "A"), times());
	}

	@Test
	public void aNewOrderSavedOnThePageIsFetchedStoredAndListed() throws Exception {
		host = Screens.host(fragment);
		sync();
		String number = newOrder("0");

		String serverid = one("select serverid from andbase_order where ordername='" + number + "'");
		assertEquals("1", one("select count(*) from andbase_order where ordername='" + number + "'"));
		assertEquals("2", one("select count(*) from andbase_orderitem where orderid='" + serverid + "'"));
		// The stored quantity is 5, the sum of the two item quantities 3 and 2.
		assertEquals("5", one("select num from andbase_order where ordername='" + number + "'"));
		assertEquals("南京丰收经销部", Screens.column(fragment, R.id.buyonline_company).get(times().indexOf(ordertime)));
	}

	@Test
	public void anOrderWhoseStatusAllowsItOpensAndIsEdited() throws Exception {
		host = Screens.host(fragment);
		String number = newOrder("5");

		Screens.tapRow(fragment, times().indexOf(ordertime));
		IntentForResult started = Screens.started(host, Star_Order_WebBroser_Edit.class);
		assertEquals(number, started.intent.getStringExtra("dataid"));
		assertEquals("1", started.intent.getStringExtra("canbuild"));
		Star_Order_WebBroser_Edit web = Screens.open(started, Star_Order_WebBroser_Edit.class);
		assertTrue(Screens.page(web).contains("查看订单"));
		String viewUrl = shadowOf(Screens.web(web)).getLastLoadedUrl();

		Button edit = (Button) web.findViewById(R.id.browseredit2);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		assertTrue(TestSupport.waitUntil(() -> !viewUrl.equals(shadowOf(Screens.web(web)).getLastLoadedUrl())));
		assertEquals("编辑订单", ((TextView) web.findViewById(R.id.order_title)).getText().toString());
		String form = Screens.page(web);
		assertTrue(form.contains("编辑订单"));
		Screens.save(web, form, "status=5&itemcode_0=P003&factor1_0=7");
		Screens.returnTo(host, started, web);

		assertTrue(TestSupport.waitUntil(() -> "7".equals(one("select num from andbase_order where ordername='" + number + "'"))));
		assertEquals("770", one("select doctotal from andbase_order where ordername='" + number + "'"));
	}

	@Test
	public void onlyStatusesFourAndFiveMayBeEdited() {
		for (int status = 0; status <= 6; status++) {
			order("2026-01-0" + (status + 1), String.valueOf(status), "0", "1");
		}
		host = Screens.host(fragment);
		for (int status = 0; status <= 6; status++) {
			Screens.tapRow(fragment, times().indexOf("2026-01-0" + (status + 1)));
			IntentForResult started = Screens.started(host, Star_Order_WebBroser_Edit.class);
			String canbuild = started.intent.getStringExtra("canbuild");
			assertEquals("status " + status, status == 4 || status == 5 ? "1" : "0", canbuild);
			if (status == 3 || status == 4) {
				Star_Order_WebBroser_Edit web = Screens.open(started, Star_Order_WebBroser_Edit.class);
				assertEquals(status == 4 ? View.VISIBLE : View.INVISIBLE, web.findViewById(R.id.browseredit2).getVisibility());
			}
		}
	}

	@Test
	public void statusAndFinishedFiltersSelectTheirOrders() {
		order("A", "1", "0", "1");
		order("B", "6", "0", "1");
		order("C", "3", "1", "1");
		order("D", "4", "0", "1");
		order("E", "3", "0", "1");
		host = Screens.host(fragment);
		View popup = popup();
		Button ok = (Button) popup.findViewById(R.id.popup_buyonline_rm1_ok);

		CheckBox checked = box(popup, R.id.buyonline_screen1_xlist, 3);
		checked.setChecked(true);
		ok.performClick();
		assertEquals(Arrays.asList("E", "C"), times());

		CheckBox finished = box(popup, R.id.buyonline_screen4_xlist, 1);
		finished.setChecked(true);
		ok.performClick();
		assertEquals(Arrays.asList("C"), times());

		checked.setChecked(false);
		ok.performClick();
		assertEquals(Arrays.asList("C", "B"), times());

		CheckBox open = box(popup, R.id.buyonline_screen4_xlist, 0);
		finished.setChecked(false);
		open.setChecked(true);
		ok.performClick();
		assertEquals(Arrays.asList("E", "D", "A"), times());

		finished.setChecked(true);
		ok.performClick();
		assertEquals(5, times().size());
	}

	@Test
	public void recycledFilterRowsShowTheirOwnTicks() {
		order("X", "0", "0", "1");
		order("Y", "1", "0", "1");
		host = Screens.host(fragment);
		View popup = popup();
		ListView list = (ListView) popup.findViewById(R.id.buyonline_screen1_xlist);
		View row = Screens.adapter(list).getView(0, null, list);
		((CheckBox) row.findViewById(R.id.checkbox_an_item)).setChecked(true);

		assertFalse(((CheckBox) Screens.adapter(list).getView(1, row, list).findViewById(R.id.checkbox_an_item)).isChecked());
		assertTrue(((CheckBox) Screens.adapter(list).getView(0, row, list).findViewById(R.id.checkbox_an_item)).isChecked());
		popup.findViewById(R.id.popup_buyonline_rm1_ok).performClick();
		assertEquals(Arrays.asList("X"), times());
	}

	@Test
	public void aSyncClearsTheTypeFilterAlongWithItsBoxes() {
		host = Screens.host(fragment);
		sync();
		View popup = popup();
		box(popup, R.id.buyonline_screen3_xlist, 1).setChecked(true);
		popup.findViewById(R.id.popup_buyonline_rm1_ok).performClick();
		assertEquals(0, times().size());

		sync();
		assertFalse(box(popup, R.id.buyonline_screen3_xlist, 1).isChecked());
	}
}
