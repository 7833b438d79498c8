/*
 * Robolectric tests of the customer card opened from the FragmentSynHiddenUsers list. They cover
 * what the card shows and what its buttons start, editing through the server page, opening an
 * account, and transferring a customer to another owner. Each test logs in through Flows, hosts
 * the fragment and waits for a sync. Rows are opened with tap, which takes the started Intent from
 * the host and builds the screen by hand. Results from those screens are handed back to the host
 * with receiveResult, and the outcome is polled in the local tables, toasts or dialogs.
 */
package com.calteRel.customers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.star.CustomerToCommuniList;
import com.calteRel.star.FragmentSynHiddenUsers;
import com.calteRel.star.ToTargetVisitList;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.webviews.Star_Customer_WebBroser;
import com.calteRel.webviews.Star_Customer_WebBroser_Edit;
import com.calteRel.webviews.Star_communi_addaccount;
import com.calteRel.webviews.Star_communi_changeaccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerCardTest {
	private Application app;
	private FragmentActivity host;
	private View list;
	/**
	 * Intent of the screen tap last opened, kept so that screen's result can be delivered to the
	 * host against it.
	 */
	private Intent started;
	/**
	 * Kept so that sync can refresh the same fragment again after open.
	 */
	private FragmentSynHiddenUsers fragment;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Each call logs in again, which resets the database, and replaces fragment, host and list.
	 * This lets one test switch accounts partway through.
	 */
	private void open(String account) throws Exception {
		Flows.login(app, account);
		fragment = new FragmentSynHiddenUsers();
		host = Flows.host(fragment);
		list = fragment.getView();
		sync();
	}

	private void sync() {
		// The count is taken before refreshing, and the wait is for it to grow. A later sync
		// therefore waits for its own broadcast instead of being satisfied by one from an earlier
		// sync.
		int before = Flows.broadcasts("getrefreshstate");
		fragment.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> Flows.broadcasts("getrefreshstate") > before));
	}

	/** Taps the customer's row and starts the screen the list opens, as the system would. */
	private <T extends Activity> T tap(String name, Class<T> screen) {
		Flows.row(list, R.id.company, name).performClick();
		started = Flows.next(host);
		// Fails before building anything if the row started a different screen than expected.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Checks the header fields of 杭州绿野养殖场's card and the intents its buttons start, all keyed on
	 * customer 101. It then edits 南京丰收经销部 through the page and waits for the new remark to reach
	 * server id 102's local row.
	 */
	@Test
	public void cardShowsTheCustomerAndEditsItInThePage() throws Exception {
		open("sales");
		Star_Customer_WebBroser_Edit card = tap("杭州绿野养殖场", Star_Customer_WebBroser_Edit.class);
		assertEquals("养殖场", text(card, R.id.star_customer_companytype));
		assertEquals("状态：已成交", text(card, R.id.star_customer_status));
		assertEquals("联系人:1", text(card, R.id.star_customer_contactcount));
		assertEquals("市场活动:1", text(card, R.id.star_customer_market));
		// Fetches the URL the card's WebView last loaded and checks the served page's text.
		assertTrue(Flows.get(shadowOf((WebView) card.findViewById(R.id.customer_web)).getLastLoadedUrl()).contains("查看客户"));
		card.findViewById(R.id.star_customer_visitcount).performClick();
		Intent visits = shadowOf(card).getNextStartedActivity();
		assertEquals(ToTargetVisitList.class.getName(), visits.getComponent().getClassName());
		assertEquals("101", visits.getStringExtra("customerid"));
		card.findViewById(R.id.star_customer_contactcount).performClick();
		Intent contacts = shadowOf(card).getNextStartedActivity();
		assertEquals(CustomerToCommuniList.class.getName(), contacts.getComponent().getClassName());
		assertEquals("101", contacts.getStringExtra("companyid"));
		card.findViewById(R.id.star_addvisit).performClick();
		Intent visit = shadowOf(card).getNextStartedActivity();
		assertEquals(Star_VisitAED.class.getName(), visit.getComponent().getClassName());
		assertEquals("fromcustomer", visit.getStringExtra("operatemode"));
		assertEquals("101", visit.getStringExtra("customerid"));

		// started now holds this card's Intent, and the result below is delivered to the host
		// against it.
		Star_Customer_WebBroser_Edit potential = tap("南京丰收经销部", Star_Customer_WebBroser_Edit.class);
		potential.findViewById(R.id.star_customer_detail_plan_edit1).performClick();
		assertTrue(TestSupport.waitUntil(() -> text(potential, R.id.star_customer_detail_cusname).equals("编辑客户")));
		// savePage returns the fetched form HTML, which is checked for the edit title.
		assertTrue(Flows.savePage((WebView) potential.findViewById(R.id.customer_web), "name", "南京丰收经销部", "remark", "月底回访").contains("编辑客户"));
		shadowOf(host).receiveResult(started, shadowOf(potential).getResultCode(), shadowOf(potential).getResultIntent());
		CustomerDBHelper customers = new CustomerDBHelper(app);
		customers.openDatabase();
		// The remark is polled in the first row that getAllCustomerByWhatplus returns for server
		// id 102.
		assertTrue(TestSupport.waitUntil(() -> "月底回访".equals(((java.util.Map<?, ?>) customers.getAllCustomerByWhatplus("serverid='102'", null, null).get(0)).get("remark"))));
	}

	/**
	 * A customer added through the page shows an 开户 button on its card. The button starts the
	 * account page with method 4. Saving that page raises a toast. After the next sync, a newly
	 * opened card shows the button INVISIBLE.
	 */
	@Test
	public void openingAnAccountIsToldToTheListAndHidesTheButtonOnceSynced() throws Exception {
		open("sales");
		list.findViewById(R.id.star_hiddenuser_plus1).performClick();
		Intent adding = Flows.next(host);
		Activity add = Robolectric.buildActivity(Star_Customer_WebBroser.class, adding).setup().get();
		Flows.savePage((WebView) add.findViewById(R.id.customer_web), "name", "嘉兴开户养殖场");
		shadowOf(host).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// The new customer's row is polled because it appears only after the add screen's result
		// is handled.
		assertTrue(TestSupport.waitUntil(() -> Flows.texts(list, R.id.company).contains("嘉兴开户养殖场")));

		Star_Customer_WebBroser_Edit card = tap("嘉兴开户养殖场", Star_Customer_WebBroser_Edit.class);
		Button account = (Button) card.findViewById(R.id.add_newaccount);
		assertEquals("开户", account.getText().toString());
		account.performClick();
		// Read from the card, because the card starts the account page.
		Intent intent = Flows.next(card);
		assertEquals("4", intent.getStringExtra("method"));
		Activity page = Robolectric.buildActivity(Star_communi_addaccount.class, intent).setup().get();
		assertTrue(Flows.savePage((WebView) page.findViewById(R.id.customer_web), "idcard", "330402199001010022", "phone", "0573-88881234").contains("客户开户"));
		assertTrue(TestSupport.waitUntil(() -> "开户申请已提交".equals(ShadowToast.getTextOfLatestToast())));

		// Syncs again before reopening. The hidden button is expected only on a card opened after
		// this sync.
		sync();
		Star_Customer_WebBroser_Edit again = tap("嘉兴开户养殖场", Star_Customer_WebBroser_Edit.class);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.add_newaccount).getVisibility());
	}

	/**
	 * Runs as manager. The card of 宁波海港饲料店 offers 移交, which starts the transfer page with method
	 * 7. Saving that page with new owner 3 finishes the page and raises a toast. Tapping the old
	 * row then shows a dialog, and its positive button removes the row. Under the boss account,
	 * the customer's card opens and still offers 移交.
	 */
	@Test
	public void aTransferredCustomerLeavesTheOldOwnersListAndOpensForTheNewOwner() throws Exception {
		open("manager");
		Star_Customer_WebBroser_Edit card = tap("宁波海港饲料店", Star_Customer_WebBroser_Edit.class);
		Button transfer = (Button) card.findViewById(R.id.add_newaccount);
		assertEquals("移交", transfer.getText().toString());
		transfer.performClick();
		Intent intent = Flows.next(card);
		assertEquals("7", intent.getStringExtra("method"));
		Activity page = Robolectric.buildActivity(Star_communi_changeaccount.class, intent).setup().get();
		assertTrue(Flows.savePage((WebView) page.findViewById(R.id.customer_web), "nownerid", "3", "remark", "调岗").contains("客户移交"));
		// The transfer page finishes itself once the save returns, with no result delivered to the
		// host.
		assertTrue(page.isFinishing());
		assertTrue(TestSupport.waitUntil(() -> "客户已移交".equals(ShadowToast.getTextOfLatestToast())));

		// The row is still listed from the sync before the transfer, and tapping it now raises the
		// dialog instead of opening a card.
		Flows.row(list, R.id.company, "宁波海港饲料店").performClick();
		// The dialog is polled together with its message, so an unrelated dialog does not satisfy
		// the wait.
		assertTrue(TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "此客户已经被移交，将从列表被删除".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		AlertDialog moved = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		moved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitUntil(() -> !Flows.texts(list, R.id.company).contains("宁波海港饲料店")));

		// Logs in again as boss, which resets the database and hosts a new fragment before the row
		// is opened.
		open("boss");
		Star_Customer_WebBroser_Edit own = tap("宁波海港饲料店", Star_Customer_WebBroser_Edit.class);
		assertEquals("移交", ((Button) own.findViewById(R.id.add_newaccount)).getText().toString());
	}
}
