/*
 * Robolectric tests of the customer list fragment FragmentSynHiddenUsers. They cover syncing,
 * adding through the server page, refusal of a blank name, search, filters, sort, call and
 * message, the scope menu for the manager and boss accounts, and how share rows limit what is
 * listed. open only hosts the fragment, so each test logs in first and may change the share table
 * before the fragment exists. sync refreshes and waits for a new getrefreshstate broadcast.
 */
package com.calteRel.customers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.star.FragmentSynHiddenUsers;
import com.calteRel.webviews.Star_Customer_WebBroser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {
	private Application app;
	private FragmentActivity host;
	private FragmentSynHiddenUsers fragment;
	private View list;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Takes no account and does not sync, so anything written to the database before this call is
	 * in place when the fragment first loads.
	 */
	private void open() {
		fragment = new FragmentSynHiddenUsers();
		host = Flows.host(fragment);
		list = fragment.getView();
	}

	private void sync() {
		// The count is taken first, so the wait only ends on a broadcast sent after this refresh.
		int before = Flows.broadcasts("getrefreshstate");
		fragment.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> Flows.broadcasts("getrefreshstate") > before));
	}

	private List<String> names() {
		return Flows.texts(list, R.id.company);
	}

	/**
	 * Checks a synced row, then adds 温州新苗养殖场 with customertype 2 through the page. The page must
	 * finish itself before its result is handed to the host, after which the new row is polled
	 * for.
	 */
	@Test
	public void syncedListGetsACustomerAddedThroughTheServersPage() throws Exception {
		Flows.login(app, "sales");
		open();
		sync();
		assertTrue(names().contains("南京丰收经销部"));

		list.findViewById(R.id.star_hiddenuser_plus1).performClick();
		Intent add = Flows.next(host);
		assertEquals(Star_Customer_WebBroser.class.getName(), add.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(Star_Customer_WebBroser.class, add).setup().get();
		WebView web = (WebView) page.findViewById(R.id.customer_web);
		assertTrue(Flows.savePage(web, "name", "温州新苗养殖场", "customertype", "2").contains("新增客户"));

		assertTrue(page.isFinishing());
		shadowOf(host).receiveResult(add, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertTrue(TestSupport.waitUntil(() -> names().contains("温州新苗养殖场")));
	}

	/**
	 * Two syncs in a row must leave exactly one CusCamDBHelper row for customer 101, so a repeated
	 * pull does not store the same row again.
	 */
	@Test
	public void aSecondPullKeepsTheCustomersActivityCount() throws Exception {
		Flows.login(app, "sales");
		open();
		sync();
		sync();
		CusCamDBHelper pairs = new CusCamDBHelper(app);
		pairs.openDatabase();
		assertEquals(1, pairs.getTotalCount("customerid='101'", null, null));
	}

	/**
	 * A blank name leaves the add page unfinished, and the list is unchanged after another sync.
	 * When the server answers the post without a redirect, savePage ends the page on the form's
	 * own action URL.
	 */
	@Test
	public void aCustomerWithoutANameIsRefusedAndTheFormStays() throws Exception {
		Flows.login(app, "sales");
		open();
		sync();
		List<String> before = names();
		list.findViewById(R.id.star_hiddenuser_plus1).performClick();
		Activity page = Robolectric.buildActivity(Star_Customer_WebBroser.class, Flows.next(host)).setup().get();
		Flows.savePage((WebView) page.findViewById(R.id.customer_web), "name", " ", "customertype", "2");
		assertFalse(page.isFinishing());
		sync();
		assertEquals(before, names());
	}

	@Test
	public void searchFilterSortCallAndMessage() throws Exception {
		Flows.login(app, "sales");
		open();
		sync();

		((EditText) list.findViewById(R.id.hidden_search1)).setText("南京");
		list.findViewById(R.id.hidden_startsearch1).performClick();
		// Searching for 南京 lists exactly the one matching customer.
		assertEquals(Arrays.asList("南京丰收经销部"), names());
		((EditText) list.findViewById(R.id.hidden_search1)).setText("");
		list.findViewById(R.id.hidden_startsearch1).performClick();

		// The same popup view serves both filter groups, and each tap toggles a checkbox whose
		// state Flows keeps across taps.
		View screen = Flows.popup(list.findViewById(R.id.true_screen));
		Flows.tap(screen, R.id.hidden_screen1_xlist, R.id.checkbox_an_item, "养殖场");
		screen.findViewById(R.id.popup_hiddenuser_rm1_ok).performClick();
		assertTrue(names().contains("杭州绿野养殖场"));
		assertFalse(names().contains("南京丰收经销部"));
		Flows.tap(screen, R.id.hidden_screen1_xlist, R.id.checkbox_an_item, "养殖场");
		Flows.tap(screen, R.id.hidden_screen2_xlist, R.id.checkbox_an_item, "潜在客户");
		screen.findViewById(R.id.popup_hiddenuser_rm2_ok).performClick();
		assertTrue(names().contains("南京丰收经销部"));
		assertFalse(names().contains("杭州绿野养殖场"));
		// 潜在客户 is toggled back and confirmed, so the sort below runs on the unfiltered list.
		Flows.tap(screen, R.id.hidden_screen2_xlist, R.id.checkbox_an_item, "潜在客户");
		screen.findViewById(R.id.popup_hiddenuser_rm2_ok).performClick();

		Flows.popup(list.findViewById(R.id.true_sort)).findViewById(R.id.popup_hiddenuser_so_b1).performClick();
		List<String> byCreation = names();
		// Sort option one puts 南京丰收经销部 before 杭州绿野养殖场. The failure message prints the order that
		// was found.
		assertTrue(byCreation.toString(), byCreation.indexOf("南京丰收经销部") < byCreation.indexOf("杭州绿野养殖场"));
		Flows.popup(list.findViewById(R.id.true_sort)).findViewById(R.id.popup_hiddenuser_so_b3).performClick();
		// Option three is only required to keep every row.
		assertEquals(byCreation.size(), names().size());

		View row = Flows.row(list, R.id.company, "南京丰收经销部");
		row.findViewById(R.id.user_call).performClick();
		Intent call = Flows.next(host);
		// The call button starts ACTION_CALL with the customer's number, not a dial screen.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());
		row.findViewById(R.id.user_mail).performClick();
		assertEquals("sms:13900000002", Flows.next(host).getDataString());
	}

	/**
	 * Under 自己, neither 张三 in the username column nor 杭州绿野养殖场 is listed. Under 自己及下属, the customer
	 * comes back.
	 */
	@Test
	public void scopeMenuOfAManagerShowsOwnRowsOrAlsoTheSubordinates() throws Exception {
		Flows.login(app, "manager");
		open();
		sync();
		assertTrue(names().contains("杭州绿野养殖场"));

		Flows.tap(Flows.popup(list.findViewById(R.id.hidden_title)), R.id.star_visit_xListView, R.id.companyid, "自己");
		assertFalse(Flows.texts(list, R.id.username).contains("张三"));
		assertFalse(names().contains("杭州绿野养殖场"));
		Flows.tap(Flows.popup(list.findViewById(R.id.hidden_title)), R.id.star_visit_xListView, R.id.companyid, "自己及下属");
		assertTrue(names().contains("杭州绿野养殖场"));
	}

	/**
	 * Runs as boss. A branch picked from the scope menu must hold through a sync. The waitUntil
	 * result is not asserted here, so a branch that never appears fails at the tap with its
	 * AssertionError. 苏北分公司 empties the list, a sync keeps it empty, and 华东分公司 brings 杭州绿野养殖场
	 * back.
	 */
	@Test
	public void branchChosenFromTheMenuStaysAfterASync() throws Exception {
		Flows.login(app, "boss");
		open();
		sync();
		assertTrue(names().contains("杭州绿野养殖场"));
		View menu = Flows.popup(list.findViewById(R.id.hidden_title));
		TestSupport.waitUntil(() -> Flows.texts(menu, R.id.star_visit_xListView, R.id.companyid).contains("苏北分公司"));

		Flows.tap(menu, R.id.star_visit_xListView, R.id.companyid, "苏北分公司");
		assertTrue(names().isEmpty());
		sync();
		assertTrue(names().isEmpty());
		Flows.tap(Flows.popup(list.findViewById(R.id.hidden_title)), R.id.star_visit_xListView, R.id.companyid, "华东分公司");
		assertTrue(names().contains("杭州绿野养殖场"));
	}

	/**
	 * Removes the ALLUNSHARE share row and updates the user's BHCUSTOMER row before the fragment
	 * exists, so only that type share limits the list. 南京丰收经销部, listed under 潜在客户 in the filter
	 * test, stays. 杭州绿野养殖场, whose card shows 已成交, is gone.
	 */
	@Test
	public void typeSharesWithoutTheAllUnshareRowLimitPotentialAndActualCustomersApart() throws Exception {
		String userid = Flows.login(app, "sales");
		SharedFuncDBHelper shares = new SharedFuncDBHelper(app);
		shares.openDatabase();
		shares.delete("ALLUNSHARE");
		shares.update(userid, "'9'", "BHCUSTOMER");
		open();
		sync();

		assertTrue(names().contains("南京丰收经销部"));
		assertFalse(names().contains("杭州绿野养殖场"));
	}
}
