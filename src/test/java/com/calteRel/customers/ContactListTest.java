/*
 * Robolectric tests that drive the contact list fragment FragmentCommunication against the local
 * server that Flows.login starts. Each test logs in under an account, hosts the fragment in a bare
 * FragmentActivity, refreshes it and then acts on the list's rows. Robolectric does not launch the
 * screens the list starts. Each test takes the started Intent from Flows.next, builds the target
 * activity with it, and hands that activity's result back to the host with receiveResult. Web
 * forms are submitted through Flows.savePage, which posts to the server and then ends the page in
 * the screen's WebViewClient.
 */
package com.calteRel.customers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.star.FragmentCommunication;
import com.calteRel.star.ToTargetVisitList;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.webviews.Star_Communi_WebBroser;
import com.calteRel.webviews.Star_Communi_WebBroser_Edit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
	private Application app;
	/**
	 * Activity the fragment is attached to; the list's started Intents are read from it and screen
	 * results are delivered back to it.
	 */
	private FragmentActivity host;
	/**
	 * Root view of the fragment, searched for the list, its buttons and the anchors of its popups.
	 */
	private View list;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Flows.login resets the database and reloads share rows and the dictionary, so each call
	 * starts from server data. The wait needs at least one getrefreshstate broadcast and at least
	 * one listed row, and its result is asserted so a refresh that never lands fails here.
	 */
	private void open(String account) throws Exception {
		Flows.login(app, account);
		FragmentCommunication fragment = new FragmentCommunication();
		host = Flows.host(fragment);
		list = fragment.getView();
		fragment.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> Flows.broadcasts("getrefreshstate") > 0 && !names().isEmpty()));
	}

	/**
	 * Company column of every row, read through Flows.texts, which binds each row again from the
	 * adapter so the result follows the adapter's current data.
	 */
	private List<String> names() {
		return Flows.texts(list, R.id.communi_company);
	}

	/**
	 * The cast fails if the id names a view that is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Adds a contact for company 102 through the server page and checks that its card shows that
	 * company. It then opens 陈明's card and checks that the visit-list and add-visit intents carry
	 * contact 201 and customer 101. Last, it edits that contact and waits for the new job to reach
	 * the local contacts table.
	 */
	@Test
	public void contactAddedThroughThePageShowsAndOneOpensForEditing() throws Exception {
		open("sales");
		assertTrue(names().contains("陈明"));

		list.findViewById(R.id.star_communi_plus1).performClick();
		Intent adding = Flows.next(host);
		Activity add = Robolectric.buildActivity(Star_Communi_WebBroser.class, adding).setup().get();
		// The assertion checks the form HTML that savePage fetched and returns, not the server's
		// reply to the post.
		assertTrue(Flows.savePage((WebView) add.findViewById(R.id.customer_web), "companyid", "102", "name", "周杰", "mobile", "13700000009").contains("新增联系人"));
		// Delivers the add screen's result code and data to the host against the Intent that
		// started it, so the fragment's result handling runs as it would on return.
		shadowOf(host).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(TestSupport.waitUntil(() -> names().contains("周杰")));
		Flows.row(list, R.id.communi_company, "周杰").performClick();
		// The customer name on the new contact's card is the one company 102 has, the companyid
		// posted with the form.
		Activity added = Robolectric.buildActivity(Star_Communi_WebBroser_Edit.class, Flows.next(host)).setup().get();
		assertEquals("南京丰收经销部", text(added, R.id.star_customer_name));

		Flows.row(list, R.id.communi_company, "陈明").performClick();
		Intent opening = Flows.next(host);
		assertEquals(Star_Communi_WebBroser_Edit.class.getName(), opening.getComponent().getClassName());
		Activity card = Robolectric.buildActivity(Star_Communi_WebBroser_Edit.class, opening).setup().get();
		assertEquals("杭州绿野养殖场", text(card, R.id.star_customer_name));
		// Flows.get fetches the URL the card's WebView last loaded, so the text is checked in the
		// page the server serves.
		assertTrue(Flows.get(shadowOf((WebView) card.findViewById(R.id.customer_web)).getLastLoadedUrl()).contains("查看联系人"));
		card.findViewById(R.id.star_customer_visitcount).performClick();
		// Screens started from the card are read from the card's own shadow, not from the host.
		Intent visits = shadowOf(card).getNextStartedActivity();
		assertEquals(ToTargetVisitList.class.getName(), visits.getComponent().getClassName());
		assertEquals("201", visits.getStringExtra("contactid"));
		card.findViewById(R.id.star_addvisit).performClick();
		Intent visit = shadowOf(card).getNextStartedActivity();
		assertEquals(Star_VisitAED.class.getName(), visit.getComponent().getClassName());
		assertEquals("fromcommuni", visit.getStringExtra("operatemode"));
		assertEquals("101", visit.getStringExtra("customerid"));

		// A second card is built from the same opening Intent, and its result is later delivered
		// to the host against that Intent.
		Activity edit = Robolectric.buildActivity(Star_Communi_WebBroser_Edit.class, opening).setup().get();
		edit.findViewById(R.id.star_customer_detail_plan_edit1).performClick();
		// Waits for the header to show the edit title before the form is saved.
		assertTrue(TestSupport.waitUntil(() -> text(edit, R.id.star_customer_detail_cusname).equals("编辑联系人")));
		Flows.savePage((WebView) edit.findViewById(R.id.customer_web), "companyid", "101", "name", "陈明", "job", "总经理");
		shadowOf(host).receiveResult(opening, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		CommunicationDBHelper contacts = new CommunicationDBHelper(app);
		contacts.openDatabase();
		// The job is polled because it is written after the result has been handled; get(0) takes
		// the first row stored under server id 201.
		assertTrue(TestSupport.waitUntil(() -> "总经理".equals(((Map<?, ?>) contacts.getAllCommunication("serverid='201'", null, null).get(0)).get("job"))));
	}

	/**
	 * Runs search, both filter groups, sort, and the row's call and message buttons on the sales
	 * account's list. Clearing the text and searching again brings back the full list before the
	 * filters run.
	 */
	@Test
	public void searchFilterSortCallAndMessage() throws Exception {
		open("sales");
		((EditText) list.findViewById(R.id.communi_search1)).setText("陈");
		list.findViewById(R.id.communi_startsearch1).performClick();
		assertEquals(Arrays.asList("陈明"), names());
		((EditText) list.findViewById(R.id.communi_search1)).setText("");
		list.findViewById(R.id.communi_startsearch1).performClick();

		// The same popup view is kept for both filter groups. Flows keeps each row view it binds,
		// so a checkbox tapped here keeps its state across later taps.
		View screen = Flows.popup(list.findViewById(R.id.communi_screen));
		// The tap toggles the dealer type checkbox. After OK, 刘强 stays and 陈明 is gone.
		Flows.tap(screen, R.id.hidden_screen1_xlist, R.id.checkbox_an_item, "经销商");
		screen.findViewById(R.id.popup_hiddenuser_rm1_ok).performClick();
		assertTrue(names().contains("刘强"));
		assertFalse(names().contains("陈明"));
		// The dealer type is toggled back, and 正式客户 is toggled in the second group. After the
		// second OK, only 陈明 is listed.
		Flows.tap(screen, R.id.hidden_screen1_xlist, R.id.checkbox_an_item, "经销商");
		Flows.tap(screen, R.id.hidden_screen2_xlist, R.id.checkbox_an_item, "正式客户");
		screen.findViewById(R.id.popup_hiddenuser_rm2_ok).performClick();
		assertEquals(Arrays.asList("陈明"), names());

		// The third sort option must keep the single filtered row, so sorting works on the
		// filtered rows.
		Flows.popup(list.findViewById(R.id.communi_sort)).findViewById(R.id.popup_hiddenuser_so_b3).performClick();
		assertEquals(Arrays.asList("陈明"), names());

		View row = Flows.row(list, R.id.communi_company, "陈明");
		row.findViewById(R.id.communi_phone).performClick();
		// The phone and message buttons start intents whose data carries the same mobile number,
		// under the tel: and sms: schemes.
		assertEquals("tel:13900000001", Flows.next(host).getDataString());
		row.findViewById(R.id.communi_mail).performClick();
		assertEquals("sms:13900000001", Flows.next(host).getDataString());
	}

	/**
	 * Runs as manager. Unchecking the dealer type and pressing OK drops 陈明. The type is then
	 * checked again without pressing OK. Picking 自己及下属 from the scope menu lists 陈明 and 刘强, so the
	 * reload follows the checkboxes as they stand. Under 自己, 陈明 is not listed.
	 */
	@Test
	public void scopeMenuDropsACustomerTypeUncheckedInTheScreen() throws Exception {
		open("manager");
		View screen = Flows.popup(list.findViewById(R.id.communi_screen));
		Flows.tap(screen, R.id.hidden_screen1_xlist, R.id.checkbox_an_item, "经销商");
		screen.findViewById(R.id.popup_hiddenuser_rm1_ok).performClick();
		assertFalse(names().contains("陈明"));
		Flows.tap(screen, R.id.hidden_screen1_xlist, R.id.checkbox_an_item, "经销商");

		// Tapping the title opens the scope popup, whose entries are rows of star_visit_xListView
		// matched on their companyid text.
		Flows.tap(Flows.popup(list.findViewById(R.id.communi_title)), R.id.star_visit_xListView, R.id.companyid, "自己及下属");
		assertTrue(names().contains("陈明"));
		assertTrue(names().contains("刘强"));
		Flows.tap(Flows.popup(list.findViewById(R.id.communi_title)), R.id.star_visit_xListView, R.id.companyid, "自己");
		assertFalse(names().contains("陈明"));
	}
}
