/*
 * Drives the visit task screen, Star_VisitWorks, under Robolectric. One person is picked as
 * principal and another as assistant, then a customer, a time and a goal are set, and submitting
 * should leave one local visit row per person. setUp resets the database, starts the test server,
 * logs in user "2" and calls Remote.sync before building the screen, and each test works on that
 * one screen. Each picker screen is built from the intent the task screen started, and its result
 * is handed back with receiveResult on that same intent.
 */
package com.calteRel.visits;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.star.visit.Star_SelectCustomer_Works;
import com.calteRel.star.visit.Star_VisitWorks;
import com.calteRel.star.visit.Star_VisitWorks_SelectItemsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitWorksTest {

	private Application app;
	private Star_VisitWorks works;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
		TestSupport.login(app, "2", "李四", "2", "");
		Remote.sync(app, "2");
		works = Robolectric.buildActivity(Star_VisitWorks.class).setup().get();
	}

	/**
	 * Waits until the activity has started another, since a click may start it later. The one-slot
	 * array lets the lambda store the intent it found.
	 */
	private Intent next(Activity activity) {
		Intent[] next = new Intent[1];
		assertTrue(TestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
		return next[0];
	}

	/** Picks one person in the people list the task screen opens for the field. */
	private void pickPerson(int field, String name, String staleList) {
		works.findViewById(field).performClick();
		Intent open = next(works);
		// A stale list is put on a copy of the intent. The original stays the one the result is
		// matched to, while the people screen shows the given list.
		Intent shown = staleList == null ? open : new Intent(open).putExtra("items_list", staleList);
		Star_VisitWorks_SelectItemsList people = Robolectric.buildActivity(Star_VisitWorks_SelectItemsList.class, shown).setup().get();
		// Ticks each row whose checkbox label equals name. A name no row shows leaves nothing
		// ticked.
		for (View row : Remote.rows((ListView) people.findViewById(R.id.market_items_xlist))) {
			CheckBox box = (CheckBox) row.findViewById(R.id.checkbox_an_item);
			if (box.getText().toString().equals(name)) {
				box.performClick();
			}
		}
		people.findViewById(R.id.market_items_action).performClick();
		shadowOf(works).receiveResult(open, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
	}

	private void pickCustomerAndTime() {
		works.findViewById(R.id.visit_works_sub_customer).performClick();
		Intent open = next(works);
		Star_SelectCustomer_Works customers = Robolectric.buildActivity(Star_SelectCustomer_Works.class, open).setup().get();
		((EditText) customers.findViewById(R.id.star_visit_getcustomer_search1)).setText("宁波");
		customers.findViewById(R.id.star_visit_getcustomer_startsearch1).performClick();
		TestSupport.waitUntil(() -> true);
		ListView list = (ListView) customers.findViewById(R.id.star_visit_getcustomer_xListView);
		// The filter 宁波 must leave exactly one customer, which the first test expects as 宁波海港饲料店
		// with id 103.
		assertEquals(1, Remote.rows(list).size());
		Remote.rows(list).get(0).performClick();
		shadowOf(works).receiveResult(open, shadowOf(customers).getResultCode(), shadowOf(customers).getResultIntent());

		works.findViewById(R.id.visit_works_sub_plantime).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 11 is December, so with 9:00 the stored plantime is '2026-12-22 09:00'. Goal
		// position 1 below is stored as "1".
		date.updateDate(2026, 11, 22);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> true);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((Spinner) works.findViewById(R.id.visit_works_sub_goal)).setSelection(1);
		TestSupport.waitUntil(() -> true);
	}

	@Test
	public void aTaskMakesAVisitForThePrincipalAndEachAssistant() {
		// 张三 is the principal and the logged-in 李四 is the assistant.
		pickPerson(R.id.visit_works_sub_whodo, "张三", null);
		pickPerson(R.id.visit_works_sub_whohelpdo, "李四", null);
		pickCustomerAndTime();
		assertEquals("宁波海港饲料店", ((EditText) works.findViewById(R.id.visit_works_sub_customer)).getText().toString());
		works.findViewById(R.id.visit_works_sub_submit).performClick();
		assertTrue(TestSupport.waitUntil(works::isFinishing));

		VisitTrueDBHelper visitdh = new VisitTrueDBHelper(app);
		visitdh.openDatabase();
		// Sorted by ownerid so the principal's row comes first. Both rows share customer 103 and
		// the plan time, and a row made from a task has type "2".
		ArrayList<HashMap<String, Object>> rows = visitdh.getAllVisit("customerid='103' and plantime='2026-12-22 09:00'", null, "ownerid");
		assertEquals(2, rows.size());
		assertEquals("张三", rows.get(0).get("ownername"));
		assertEquals("李四", rows.get(1).get("ownername"));
		assertEquals("2", rows.get(0).get("type"));
		assertEquals("1", rows.get(0).get("goal"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "visit_refresh".equals(i.getAction())));
	}

	@Test
	public void aRefusedTaskCanBeSentAgain() {
		// the list was fetched before that person left
		pickPerson(R.id.visit_works_sub_whodo, "离职人员", "{\"code\":\"4000\",\"message\":\"\",\"data\":[{\"id\":\"99\",\"name\":\"离职人员\"}]}");
		pickCustomerAndTime();
		works.findViewById(R.id.visit_works_sub_submit).performClick();
		// The server refuses owner 99. The submit button is enabled again and the screen stays
		// open, so the task can be sent once more.
		assertTrue(TestSupport.waitUntil(() -> "负责人不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(works.findViewById(R.id.visit_works_sub_submit).isEnabled());
		assertFalse(works.isFinishing());
	}
}
