/*
 * Tests FragmentVisit's visit list against a server on the loopback address. Visits are created,
 * started, finished or cancelled on the server through Remote before the list is pulled or synced.
 * Each test logs in through TestSupport, opens the fragment in a bare FragmentActivity with open,
 * then reads the sites shown on each row through Remote.sites. Site names carry a nanoTime tag, so
 * the assertions pick out only the visits made in that test.
 */
package com.calteRel.visits;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.star.FragmentVisit;
import com.calteRel.star.visit.Star_VisitAED;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentVisitTest {

	private Application app;
	/**
	 * Set by open and used afterwards to find the fragment's views and read the intents it starts.
	 */
	private FragmentActivity host;
	private FragmentVisit fragment;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
	}

	private ListView open() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new FragmentVisit();
		Bundle args = new Bundle();
		args.putString("looktype", "1");
		fragment.setArguments(args);
		// The list is looked up on the host, so the fragment's view must be attached before this
		// returns, hence executePendingTransactions.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return (ListView) host.findViewById(R.id.star_visit_xListView);
	}

	@Test
	public void pullToRefreshListsVisitsByModeAndOpensOne() throws Exception {
		TestSupport.login(app, "1", "张三", "1", "");
		ListView list = open();
		// The tag keeps this test's site names apart from any other visits the server holds.
		String tag = "FV" + System.nanoTime();
		String done = Remote.plan("1", "101", tag + "-done", "1");
		Remote.start("1", done);
		Remote.finish("1", done, "已下单");
		Remote.cancel("1", Remote.plan("1", "101", tag + "-cancelled", "1"));
		Remote.plan("1", "101", tag + "-open", "1");

		// The pull is started on the fragment directly. Advancing the main looper by two seconds
		// lets delayed posts run before polling.
		fragment.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The default mode lists only finished visits: the done one appears while the planned and
		// cancelled ones stay out.
		assertTrue(TestSupport.waitUntil(() -> Remote.sites(list).contains(tag + "-done")));
		assertFalse(Remote.sites(list).contains(tag + "-open"));
		assertFalse(Remote.sites(list).contains(tag + "-cancelled"));

		// Mode 1 switches the list to cancelled visits only.
		host.findViewById(R.id.star_visitmode1).performClick();
		assertTrue(Remote.sites(list).contains(tag + "-cancelled"));
		assertFalse(Remote.sites(list).contains(tag + "-done"));
		assertFalse(Remote.sites(list).contains(tag + "-open"));

		// Mode 3 shows finished visits again.
		host.findViewById(R.id.star_visitmode3).performClick();
		assertTrue(Remote.sites(list).contains(tag + "-done"));
		assertFalse(Remote.sites(list).contains(tag + "-cancelled"));

		int at = Remote.sites(list).indexOf(tag + "-done");
		// The row is found by its site's index, since rows and sites come from the same adapter in
		// the same order.
		Remote.rows(list).get(at).performClick();
		Intent look = shadowOf(host).getNextStartedActivity();
		assertEquals(Star_VisitAED.class.getName(), look.getComponent().getClassName());
		assertEquals("look", look.getStringExtra("operatemode"));
		assertEquals("FragmentVisit", look.getStringExtra("comefrom"));
		// The detail screen gets the server id returned when the visit was planned.
		assertEquals(done, look.getStringExtra("serverid"));
	}

	/** How many syncs the list has reported done. */
	private long synced() {
		// Robolectric records every broadcast the app has sent, so this count only grows over the
		// test and is compared with a snapshot.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> "getrefreshstate".equals(i.getAction())).count();
	}

	@Test
	public void aSecondPullBringsNoRowTwiceSoTheCustomersActivityCountStays() {
		TestSupport.login(app, "1", "张三", "1", "");
		open();
		CusCamDBHelper pairs = new CusCamDBHelper(app);
		pairs.openDatabase();
		// The loop body runs twice. The second pull fetches the same data, and the count of local
		// rows for customer 101 must stay at 1 rather than double.
		for (int pull = 0; pull < 2; pull++) {
			long before = synced();
			fragment.onRefresh();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// Waiting on the broadcast count, not on list rows, ties each check to the end of that
			// pull's sync.
			assertTrue(TestSupport.waitUntil(() -> synced() > before));
			assertEquals(1, pairs.getTotalCount("customerid='101'", null, null));
		}
	}

	@Test
	public void aManagersScopeMenuNarrowsTheListToHisOwnVisits() throws Exception {
		String tag = "FM" + System.nanoTime();
		// One finished visit for user 1 at customer 101 and one for user 2 at customer 103. The
		// manager logged in below sees both before narrowing.
		for (String[] visit : new String[][] { { "1", "101", tag + "-sales" }, { "2", "103", tag + "-manager" } }) {
			String id = Remote.plan(visit[0], visit[1], visit[2], "1");
			Remote.start(visit[0], id);
			Remote.finish(visit[0], id, "完成");
		}
		TestSupport.login(app, "2", "李四", "2", "");
		// Syncing through Remote fills the local tables before the fragment opens, so no pull is
		// needed.
		Remote.sync(app, "2");
		ListView list = open();
		assertTrue(TestSupport.waitUntil(() -> Remote.sites(list).contains(tag + "-sales")));
		assertTrue(Remote.sites(list).contains(tag + "-manager"));

		host.findViewById(R.id.visit_title).performClick();
		ListView scopes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.star_visit_xListView);
		// The first row of the scope popup narrows the list to the logged-in user's own visits.
		Remote.rows(scopes).get(0).findViewById(R.id.companyid).performClick();
		assertTrue(Remote.sites(list).contains(tag + "-manager"));
		assertFalse(Remote.sites(list).contains(tag + "-sales"));
	}

	@Test
	public void searchNarrowsServerListedVisitsToo() throws Exception {
		TestSupport.login(app, "1", "张三", "1", "");
		String tag = "FS" + System.nanoTime();
		for (String id : new String[] { Remote.plan("1", "101", tag + "-a", "1"), Remote.plan("1", "102", tag + "-b", "1") }) {
			Remote.start("1", id);
			Remote.finish("1", id, "完成");
		}
		Remote.sync(app, "1");
		ListView list = open();
		assertTrue(TestSupport.waitUntil(() -> Remote.sites(list).contains(tag + "-b")));
		assertTrue(Remote.sites(list).contains(tag + "-a"));

		((EditText) host.findViewById(R.id.visit_search1)).setText(tag + "-b");
		host.findViewById(R.id.visit_startsearch1).performClick();
		List<String> sites = Remote.sites(list);
		assertEquals(1, sites.size());
		assertEquals(tag + "-b", sites.get(0));
	}
}
