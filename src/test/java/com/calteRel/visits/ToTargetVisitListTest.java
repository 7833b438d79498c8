/*
 * Tests ToTargetVisitList, which lists finished visits for one customer or one of its contacts.
 * finished builds such visits on a server on the loopback address through Remote, and open builds
 * the intent that scopes the list. The test checks which sites each list shows and the request it
 * starts when a row is tapped. It also checks that the list re-reads once that request returns
 * with refreshlist set.
 */
package com.calteRel.visits;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.star.ToTargetVisitList;
import com.calteRel.star.visit.Star_VisitAED;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToTargetVisitListTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
		TestSupport.login(app, "1", "张三", "1", "");
	}

	/**
	 * Plans with goal "1", then starts and finishes the visit for user 1, so the list counts it as
	 * finished.
	 */
	private String finished(String customerid, String contactid, String site) throws Exception {
		String id = Remote.plan("1", customerid, contactid, site, "1");
		Remote.start("1", id);
		Remote.finish("1", id, "完成");
		return id;
	}

	/**
	 * An empty contactid asks for the whole customer's visits; a contact id limits the list to
	 * that contact.
	 */
	private static Intent open(String contactid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToTargetVisitList.class);
		intent.putExtra("customername", "杭州绿野养殖场");
		intent.putExtra("customerid", "101");
		intent.putExtra("comefrom", "customer");
		intent.putExtra("contactid", contactid);
		return intent;
	}

	@Test
	public void aCustomersAndAContactsFinishedVisitsAreListedAndOpened() throws Exception {
		String tag = "TT" + System.nanoTime();
		// Only this visit is tied to contact 201, and its id is kept to match the detail request
		// below.
		String withContact = finished("101", "201", tag + "-contact");
		finished("101", "", tag + "-customer");
		finished("102", "", tag + "-other");
		// Planned but never started, so it must not appear in either list.
		Remote.plan("1", "101", tag + "-open", "1");
		Remote.sync(app, "1");

		// The list fills while the activity is created, from rows the sync above stored locally.
		ToTargetVisitList customer = Robolectric.buildActivity(ToTargetVisitList.class, open("")).setup().get();
		ListView list = (ListView) customer.findViewById(R.id.star_visit_xListView);
		List<String> sites = Remote.sites(list);
		assertTrue(sites.contains(tag + "-contact"));
		assertTrue(sites.contains(tag + "-customer"));
		assertFalse(sites.contains(tag + "-other"));
		assertFalse(sites.contains(tag + "-open"));

		// The contact's list keeps the visit with contact 201 and drops the one made for the
		// customer alone.
		ToTargetVisitList contact = Robolectric.buildActivity(ToTargetVisitList.class, open("201")).setup().get();
		ListView contactList = (ListView) contact.findViewById(R.id.star_visit_xListView);
		assertTrue(Remote.sites(contactList).contains(tag + "-contact"));
		assertFalse(Remote.sites(contactList).contains(tag + "-customer"));

		Remote.rows(list).get(Remote.sites(list).indexOf(tag + "-contact")).performClick();
		// The row starts the detail screen for a result, with request code 1991, so the list can
		// learn whether to reload.
		ShadowActivity.IntentForResult look = shadowOf(customer).getNextStartedActivityForResult();
		assertEquals(1991, look.requestCode);
		assertEquals(Star_VisitAED.class.getName(), look.intent.getComponent().getClassName());
		assertEquals("ToTargetVisitList", look.intent.getStringExtra("comefrom"));
		assertEquals(withContact, look.intent.getStringExtra("serverid"));

		// A visit finished after the list opened only shows once the result below triggers a
		// reload.
		finished("101", "", tag + "-later");
		Remote.sync(app, "1");
		// Returning with refreshlist set to "refresh" under request code 1991 makes the list
		// re-read, picking up the new visit.
		shadowOf(customer).receiveResult(look.intent, 1991, new Intent().putExtra("refreshlist", "refresh"));
		assertTrue(Remote.sites(list).contains(tag + "-later"));
	}
}
