/*
 * Robolectric tests drive the marketing-activity screens against the local server at the address
 * in URL. Each test starts from a fresh database and a synced dictionary, logs a user in, and
 * hosts the list fragment in a bare activity. The helpers read list rows through the adapter
 * instead of laid-out views, and open popups by clicking their anchor and taking the latest popup
 * window. They also follow started intents by building the target activity with Robolectric.
 * Picker results from SelectItemsList are handed back to StarMarketAED by hand with receiveResult.
 */
package com.calteRel.market;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.MarketDBHelper;
import com.calteRel.star.FragmentMarket;
import com.calteRel.star.SynDictionTable;
import com.calteRel.star.ToTargetMarketList;
import com.calteRel.star.market.SelectItemsList;
import com.calteRel.star.market.StarMarketAED;
import com.calteRel.tools.DesUtil;
import com.calteRel.tools.EncryptUtil;
import com.calteRel.tools.GZipUtil;
import com.calteRel.tools.network.NetUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	/**
	 * Endpoint for every JSON command in these tests; setUp and command() post to it as a plain
	 * form body.
	 */
	private static final String URL = "http://127.0.0.1:8090/crm/prointer/inter.action";
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The database is reset before the server starts and before the dictionary sync, so each
		// test begins with only the synced dictionary rows. Setup fails unless Syntable answers
		// syn_ok.
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
		String dict = NetUtils.responseFromServiceByPostNopic(URL, "{\"requestcommand\":\"sys_csynchdic\",\"userid\":\"1\",\"synchtime\":\"0\",\"page\":\"0\"}");
		assertEquals("syn_ok", new SynDictionTable().Syntable("", app, new Handler(Looper.getMainLooper()), dict, "1", "0"));
	}

	/**
	 * The looktype argument must be set before the fragment is added. executePendingTransactions
	 * runs the add at once, so getView() is already non-null when this returns.
	 */
	private FragmentMarket openList() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentMarket f = new FragmentMarket();
		Bundle args = new Bundle();
		args.putString("looktype", "2");
		f.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	/**
	 * Unwrapping a HeaderViewListAdapter makes index 0 the first data row rather than a header. A
	 * null convertView inflates a fresh row on every call, and a null result past the end is what
	 * stops the loop in texts().
	 */
	private static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return i < a.getCount() ? a.getView(i, null, list) : null;
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		// The next index is always the current list size, so rows 0, 1, 2 are read until row()
		// returns null.
		for (View v; (v = row(list, texts.size())) != null;) {
			texts.add(((TextView) v.findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static List<String> names(ListView list) {
		return texts(list, R.id.company);
	}

	/**
	 * The click must open the popup synchronously, because getLatestPopupWindow returns the most
	 * recent popup for the whole application.
	 */
	private static View popup(View anchor) {
		anchor.performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	private static void search(View root, String text) {
		((EditText) root.findViewById(R.id.market_search1)).setText(text);
		root.findViewById(R.id.market_startsearch1).performClick();
	}

	// the started-activity records are shared by all activities: skip the ones for other screens
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// One-slot array, because the lambda can only capture an effectively final local.
		Intent[] found = new Intent[1];
		assertTrue(TestSupport.waitUntil(() -> {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}));
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	/**
	 * Clicks the field, waits for the startActivityForResult aimed at SelectItemsList, and builds
	 * the picker from that same intent. It then ticks the given rows and confirms, and delivers
	 * the picker's result code and intent back to aed.
	 */
	private static void pick(StarMarketAED aed, int field, int... rows) {
		aed.findViewById(field).performClick();
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		assertTrue(TestSupport.waitUntil(() -> {
			for (ShadowActivity.IntentForResult r; (r = shadowOf(aed).getNextStartedActivityForResult()) != null;) {
				if (r.intent.getComponent().getClassName().equals(SelectItemsList.class.getName())) {
					found[0] = r;
					return true;
				}
			}
			return false;
		}));
		ShadowActivity.IntentForResult started = found[0];
		SelectItemsList select = Robolectric.buildActivity(SelectItemsList.class, started.intent).setup().get();
		ListView list = select.findViewById(R.id.market_items_xlist);
		// Each click toggles a checkbox, so listing the same row twice would untick it.
		for (int i : rows) {
			row(list, i).findViewById(R.id.checkbox_an_item).performClick();
		}
		select.findViewById(R.id.market_items_action).performClick();
		shadowOf(aed).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Responses are base64 gzip text, so they are unpacked before JSON parsing.
	 */
	private static JSONObject command(String json) throws Exception {
		return new JSONObject(GZipUtil.ungzipbase(NetUtils.responseFromServiceByPostNopic(URL, json)));
	}

	/**
	 * Writes a local activity row for owner "1". Positional arguments carry serverid, name, type,
	 * status, the first audit value, the created and modified times and the second audit value,
	 * and every other field is "no_value".
	 */
	private static void insertMarket(Application app, String serverid, String name, String type, String status, String auditstatus, String auditstatus2, String created, String modified) {
		MarketDBHelper dh = new MarketDBHelper(app);
		dh.openDatabase();
		String n = "no_value";
		dh.insert("1", serverid, name, type, n, status, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n, auditstatus, n, n, n, "1", created, modified,
				n, n, n, n, "张三", n, n, n, n, n, n, n, n, n, auditstatus2, n, n, n, n, n);
	}

	@Test
	public void theListSyncsAndIsSearchedFilteredSortedAndScoped() {
		TestSupport.login(app, "2", "李四", "2", "");
		insertMarket(app, "local1", "本地活动", "2", "0", "", "", "2026-11-01 10:00:00", "2026-12-10 10:00:00");
		FragmentMarket f = openList();
		View root = f.getView();
		ListView list = root.findViewById(R.id.xListView);
		f.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> names(list).contains("冬季饲料推广会")));
		assertEquals("执行中", texts(list, R.id.user_status).get(names(list).indexOf("冬季饲料推广会")));
		assertTrue(names(list).indexOf("冬季饲料推广会") < names(list).indexOf("本地活动"));

		// Confirming a sort entry reorders the list at once, without a refresh.
		popup(root.findViewById(R.id.market_sort)).findViewById(R.id.popup_hiddenuser_so_b2).performClick();
		assertTrue(names(list).indexOf("本地活动") < names(list).indexOf("冬季饲料推广会"));

		search(root, "推广");
		assertTrue(names(list).contains("冬季饲料推广会"));
		assertFalse(names(list).contains("本地活动"));
		search(root, "");
		assertTrue(names(list).contains("本地活动"));

		View screen = popup(root.findViewById(R.id.market_screen));
		row(screen.findViewById(R.id.market_screen1_xlist), 0).findViewById(R.id.checkbox_an_item).performClick();
		screen.findViewById(R.id.popup_market_rm1_ok).performClick();
		assertTrue(names(list).contains("冬季饲料推广会"));
		assertFalse(names(list).contains("本地活动"));

		View scope = popup(root.findViewById(R.id.market_title));
		row(scope.findViewById(R.id.star_visit_xListView), 0).findViewById(R.id.companyid).performClick();
		assertFalse(names(list).contains("冬季饲料推广会"));
		row(scope.findViewById(R.id.star_visit_xListView), 1).findViewById(R.id.companyid).performClick();
		assertTrue(names(list).contains("冬季饲料推广会"));
	}

	@Test
	public void anActivityIsAddedWithParticipantsOpenedAgainAndEdited() {
		TestSupport.login(app, "2", "李四", "2", "");
		FragmentMarket f = openList();
		ListView list = f.getView().findViewById(R.id.xListView);
		f.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> names(list).contains("冬季饲料推广会")));
		f.getView().findViewById(R.id.star_market_plus1).performClick();
		StarMarketAED add = next(f.getActivity(), StarMarketAED.class);
		fill(add, R.id.market_name, "春季新品发布会");
		fill(add, R.id.market_startdate, "2027-03-01");
		fill(add, R.id.market_enddate, "2027-03-02");
		fill(add, R.id.market_budgetexpense, "8000");
		pick(add, R.id.market_exparticipants, 0, 1);
		pick(add, R.id.market_partners, 0);
		// Picked names are shown joined by a comma in the order of the rows ticked.
		assertEquals("李四,张三", text(add, R.id.market_exparticipants));
		// Each add click appends one cost row, so the first one is child 0 of the frame.
		add.findViewById(R.id.market_cost_add).performClick();
		View cost = ((LinearLayout) add.findViewById(R.id.market_cost_frame)).getChildAt(0);
		((EditText) cost.findViewById(R.id.market_cost_project)).setText("场地费");
		((EditText) cost.findViewById(R.id.market_cost_money)).setText("3000");
		add.findViewById(R.id.market_submit).performClick();
		assertTrue(TestSupport.waitUntil(() -> add.isFinishing() && names(list).contains("春季新品发布会")));

		row(list, names(list).indexOf("春季新品发布会")).performClick();
		StarMarketAED look = next(f.getActivity(), StarMarketAED.class);
		assertEquals("春季新品发布会", text(look, R.id.market_name));
		assertEquals("2027-03-01", text(look, R.id.market_startdate));
		assertEquals("8000", text(look, R.id.market_budgetexpense));
		assertEquals("李四,张三", text(look, R.id.market_exparticipants));
		assertEquals("李四", text(look, R.id.market_partners));
		assertEquals("3000", text(look, R.id.market_cost_money));
		// An opened activity starts read-only; the action button at the next step is what unlocks
		// the fields.
		assertFalse(look.findViewById(R.id.market_name).isEnabled());

		look.findViewById(R.id.market_aed_action).performClick();
		fill(look, R.id.market_name, "春季新品推介会");
		pick(look, R.id.market_acparticipants, 1);
		// the picker opens with the earlier choice ticked, so adding one keeps it
		pick(look, R.id.market_partners, 1);
		assertEquals("李四,张三", text(look, R.id.market_partners));
		look.findViewById(R.id.market_submit).performClick();
		assertTrue(TestSupport.waitUntil(() -> look.isFinishing() && names(list).contains("春季新品推介会")));
		assertFalse(names(list).contains("春季新品发布会"));

		// The server id travels in the opening intent and keys the delete of the local row, so the
		// refresh has to fetch the edited activity back.
		String id = look.getIntent().getStringExtra("market_serverid");
		MarketDBHelper marketdh = new MarketDBHelper(app);
		marketdh.openDatabase();
		marketdh.delete(id);
		f.onRefresh();
		// Waits until the sync has written exactly one row with that server id, so no duplicate
		// copy appears.
		assertTrue(TestSupport.waitUntil(() -> marketdh.getAllMarket("serverid=?", new String[] {id}, null).size() == 1));
		row(list, names(list).indexOf("春季新品推介会")).performClick();
		StarMarketAED again = next(f.getActivity(), StarMarketAED.class);
		assertEquals("张三", text(again, R.id.market_acparticipants));
		// Expected participants are passed to the screen as a comma-separated id list.
		assertEquals("2,1", again.getIntent().getStringExtra("exparids"));
		assertEquals(1, ((LinearLayout) again.findViewById(R.id.market_cost_frame)).getChildCount());
	}

	@Test
	public void aCustomersActivitiesListOpensTheActivity() throws Exception {
		TestSupport.login(app, "1", "张三", "1", "");
		JSONObject saved = command("{\"requestcommand\":\"camp_addorupdate\",\"userid\":\"1\",\"ownerid\":\"1\",\"createtype\":\"1\",\"id\":\"\",\"name\":\"客户答谢会\","
				+ "\"type\":\"2\",\"status\":\"0\",\"startdate\":\"2027-01-05\",\"enddate\":\"2027-01-05\",\"exparids\":\"1\",\"costinfo\":[]}");
		String id = saved.getJSONObject("data").getString("id");
		String token = command("{\"requestcommand\":\"cust_getpotoperurl\",\"userid\":\"1\"}").getJSONObject("data").getString("token");
		String data = new DesUtil(EncryptUtil.md5("DES_KEY_PLACEHOLDER")).getEncString("{\"requestcommand\":\"cust_oper\",\"userid\":\"1\",\"token\":\"" + token + "\",\"id\":\"102\",\"method\":\"2\"}");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8090/crm/page/cust_oper/save").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The form body carries the encrypted command plus the new activity id, URL-encoded.
			out.write(("data=" + data + "&activityid=" + URLEncoder.encode(id, "UTF-8")).getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());

		FragmentMarket f = openList();
		f.onRefresh();
		CusCamDBHelper cuscam = new CusCamDBHelper(app);
		cuscam.openDatabase();
		assertTrue(TestSupport.waitUntil(() -> cuscam.getTotalCount("customerid='102'", null, null) == 1 && names(f.getView().findViewById(R.id.xListView)).contains("客户答谢会")));
		// The link for customer 101 is still counted exactly once after the sync.
		assertEquals(1, cuscam.getTotalCount("customerid='101'", null, null));

		// Built straight from an intent with a customerid extra, so it lists only activities
		// linked to customer 102.
		ToTargetMarketList target = Robolectric.buildActivity(ToTargetMarketList.class, new Intent(app, ToTargetMarketList.class).putExtra("customerid", "102")).setup().get();
		ListView list = target.findViewById(R.id.star_market_xListView);
		assertEquals(List.of("客户答谢会"), names(list));
		row(list, 0).performClick();
		StarMarketAED look = next(target, StarMarketAED.class);
		assertEquals("客户答谢会", text(look, R.id.market_name));
		assertEquals("2027-01-05", text(look, R.id.market_enddate));
	}

	@Test
	public void theStatusFilterHoldsForServerListedRowsAndOnSearch() {
		TestSupport.login(app, "1", "张三", "1", "");
		insertMarket(app, "local2", "草稿推广活动", "1", "0", "", "", "2026-11-01 10:00:00", "2026-11-01 10:00:00");
		FragmentMarket f = openList();
		View root = f.getView();
		ListView list = root.findViewById(R.id.xListView);
		f.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> names(list).contains("冬季饲料推广会")));
		View screen = popup(root.findViewById(R.id.market_screen));
		row(screen.findViewById(R.id.market_screen2_xlist), 0).findViewById(R.id.checkbox_an_item).performClick();
		screen.findViewById(R.id.popup_market_rm2_ok).performClick();
		assertTrue(names(list).contains("草稿推广活动"));
		assertFalse(names(list).contains("冬季饲料推广会"));
		search(root, "推广");
		assertTrue(names(list).contains("草稿推广活动"));
		assertFalse(names(list).contains("冬季饲料推广会"));
	}

	@Test
	public void auditLabelsPreferTheSecondAuditThenTheFirst() {
		TestSupport.login(app, "1", "张三", "1", "");
		CusCamDBHelper cuscam = new CusCamDBHelper(app);
		cuscam.openDatabase();
		String[][] rows = {{"a1", "1", "0", ""}, {"a2", "1", "1", ""}, {"a3", "1", "1", "0"}, {"a4", "3", "0", ""}, {"a5", "2", "1", ""}};
		for (int i = 0; i < rows.length; i++) {
			// Created times fall from 2026-11-09 for i=0 to 2026-11-05 for i=4, which fixes the
			// a1..a5 order. Each row is linked to customer c9, so the customer list shows all
			// five.
			insertMarket(app, rows[i][0], rows[i][0], "1", rows[i][1], rows[i][2], rows[i][3], "2026-11-0" + (9 - i) + " 10:00:00", "");
			cuscam.insert("c9", rows[i][0], "1");
		}
		List<String> expected = List.of("审核通过", "审核不通过", "审核通过", "费用结算通过", "执行中");
		ToTargetMarketList target = Robolectric.buildActivity(ToTargetMarketList.class, new Intent(app, ToTargetMarketList.class).putExtra("customerid", "c9")).setup().get();
		assertEquals(expected, texts(target.findViewById(R.id.star_market_xListView), R.id.user_status));

		FragmentMarket f = openList();
		ListView list = f.getView().findViewById(R.id.xListView);
		assertTrue(TestSupport.waitUntil(() -> names(list).contains("a1")));
		List<String> shown = texts(list, R.id.user_status);
		// In the main list the five rows must sit together, starting at a1, in the same order.
		assertEquals(expected, shown.subList(names(list).indexOf("a1"), names(list).indexOf("a1") + 5));
	}
}
