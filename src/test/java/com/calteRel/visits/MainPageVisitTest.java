/*
 * Tests the visit tab of FragmentMainPage, the third page of its ViewPager, against a server on
 * the loopback address. setUp logs in user 1; each test then plans visits through Remote, syncs
 * them and opens the page with open. It checks which sites the list shows after filtering,
 * searching, a reload broadcast, a second login, or taps on the plus menu. latestPopup reads
 * whichever popup window the app showed last.
 */
package com.calteRel.visits;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.star.FragmentMainPage;
import com.calteRel.star.Star_Login;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.star.visit.Star_VisitWorks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPageVisitTest {

	private Application app;
	private FragmentActivity host;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
		TestSupport.login(app, "1", "张三", "1", "");
	}

	private ListView open() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentMainPage page = new FragmentMainPage();
		page.setArguments(new Bundle());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		((ViewPager) host.findViewById(R.id.mainpage_pager)).setCurrentItem(2);
		TestSupport.waitUntil(() -> true);
		return (ListView) host.findViewById(R.id.mainpage3_xListView);
	}

	private View latestPopup() {
		// Only the most recent popup is returned, so call it right after the tap that shows the
		// wanted one.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	@Test
	public void visitPlansAreListedFilteredAndSearched() throws Exception {
		String tag = "MP" + System.nanoTime();
		Remote.plan("1", "101", tag + "-goal1", "1");
		Remote.plan("1", "102", tag + "-goal3", "3");
		String done = Remote.plan("1", "101", tag + "-done", "3");
		Remote.start("1", done);
		Remote.finish("1", done, "完成");
		Remote.cancel("1", Remote.plan("1", "101", tag + "-cancelled", "3"));
		Remote.sync(app, "1");
		ListView list = open();
		// The page lists planned visits: the two unstarted plans show, and the finished and
		// cancelled ones do not.
		assertTrue(TestSupport.waitUntil(() -> Remote.sites(list).contains(tag + "-goal3")));
		assertTrue(Remote.sites(list).contains(tag + "-goal1"));
		assertFalse(Remote.sites(list).contains(tag + "-done"));
		assertFalse(Remote.sites(list).contains(tag + "-cancelled"));

		host.findViewById(R.id.mainpage3_screen).performClick();
		View filter = latestPopup();
		filter.findViewById(R.id.pop_visitmain_goal).performClick();
		// Every row of the goal filter is built, and only the box with the matching label is
		// ticked; the assertions tie that label to the goal-3 plan.
		for (View row : Remote.rows((ListView) filter.findViewById(R.id.visit_screen2_xlist))) {
			CheckBox box = (CheckBox) row.findViewById(R.id.checkbox_an_item);
			if (box.getText().toString().equals("技术服务")) {
				box.performClick();
			}
		}
		filter.findViewById(R.id.popup_visit_rm2_ok).performClick();
		assertTrue(Remote.sites(list).contains(tag + "-goal3"));
		assertFalse(Remote.sites(list).contains(tag + "-goal1"));

		((EditText) host.findViewById(R.id.star_mainpage3_search1)).setText("南京");
		// The search applies on top of the goal filter, and the goal-1 plan stays hidden.
		host.findViewById(R.id.star_mainpage3_startsearch1).performClick();
		assertTrue(Remote.sites(list).contains(tag + "-goal3"));
		assertFalse(Remote.sites(list).contains(tag + "-goal1"));

		// a reload (after a visit is saved) drops search and filters alike
		app.sendBroadcast(new Intent("visit_refresh").putExtra("NeedRefreshed", "true"));
		assertTrue(TestSupport.waitUntil(() -> Remote.sites(list).contains(tag + "-goal1")));
		assertTrue(Remote.sites(list).contains(tag + "-goal3"));
	}

	private static void loginOnScreen(String account) {
		// Logs in through the real login screen and waits for it to finish, so the app's own
		// post-login steps run as well.
		Star_Login screen = Robolectric.buildActivity(Star_Login.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText(account);
		((EditText) screen.findViewById(R.id.password)).setText("123456");
		screen.findViewById(R.id.login_btn).performClick();
		assertTrue(TestSupport.waitUntil(screen::isFinishing));
	}

	@Test
	public void afterAnotherLoginOnlyTheNewUsersShareRulesStand() throws Exception {
		String tag = "SH" + System.nanoTime();
		Remote.plan("2", "103", tag + "-manager", "1");
		Remote.plan("1", "101", tag + "-sales", "1");
		// Two logins are made in turn with a sync after each. The manager's rows are stored
		// locally first, then the sales user's.
		loginOnScreen("manager");
		Remote.sync(app, "2");
		loginOnScreen("sales");
		Remote.sync(app, "1");
		ListView list = open();
		assertTrue(TestSupport.waitUntil(() -> Remote.sites(list).contains(tag + "-sales")));
		// After the second login only the sales user's plan is listed, though the manager's synced
		// rows were stored first.
		assertFalse(Remote.sites(list).contains(tag + "-manager"));
	}

	@Test
	public void plusOpensAPlanOrAVisitTask() {
		open();
		// Each tap on plus shows a new popup, and latestPopup picks that one up.
		host.findViewById(R.id.star_mainpage3_plus1).performClick();
		latestPopup().findViewById(R.id.visit_add_plan).performClick();
		Intent plan = shadowOf(host).getNextStartedActivity();
		assertEquals(Star_VisitAED.class.getName(), plan.getComponent().getClassName());
		assertEquals("add", plan.getStringExtra("operatemode"));
		// The plan editor opens in add mode and is told it was started from the main page.
		assertEquals("FragmentMainDoor", plan.getStringExtra("comefrom"));

		host.findViewById(R.id.star_mainpage3_plus1).performClick();
		latestPopup().findViewById(R.id.visit_add_works).performClick();
		assertEquals(Star_VisitWorks.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
