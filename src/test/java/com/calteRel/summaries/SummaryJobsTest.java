/*
 * Tests the summary screens end to end against a server on the loopback address, driving
 * FragmentSummary, Star_Summary and Star_Summary_Look through their real views. Each test logs in,
 * either through loginAs or not at all, then opens the list with host. It pulls or writes
 * summaries and checks what the adapter renders or what lands in the local tables. Helpers like
 * open, rowText and pickDate stand in for a user's taps. The private fields they read through
 * ReportPageTest.field tie these tests to the fragment's field names, so renaming those fields
 * breaks the tests.
 */
package com.calteRel.summaries;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.AllTableCreateDBHelper;
import com.calteRel.star.FragmentSummary;
import com.calteRel.star.Star_Summary;
import com.calteRel.star.Star_Summary_Look;
import com.calteRel.star.SynDictionTable;
import com.calteRel.tools.Base64;
import com.calteRel.tools.network.NetUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.database.Cursor;

import static com.calteRel.summaries.ReportPageTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SummaryJobsTest {

	/**
	 * Every request here is posted to this endpoint: by call, by loginAs and by the
	 * SynDictionTable sync it starts.
	 */
	static final String URL = "http://127.0.0.1:8090/crm/prointer/inter.action";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
	}

	static JSONObject call(String json) throws Exception {
		// Server replies come back encoded, so the raw text goes through Base64.decode and then
		// Base64.ungzipbase before it is parsed as JSON.
		return new JSONObject(Base64.ungzipbase(Base64.decode(NetUtils.responseFromServiceByPostNopic(URL, json))));
	}

	/** Logs in at the stand-in server and stores what the login keeps: the login row, job and the report preferences, and the dictionaries. */
	static void loginAs(Context ctx, String account) throws Exception {
		// The fields read from this login reply (userid, username, job, customerid and the three
		// report settings) must all be present, or getString throws and the test fails here.
		JSONObject data = call("{\"requestcommand\":\"sys_login\",\"account\":\"" + account + "\",\"password\":\"123456\"}").getJSONObject("data");
		TestSupport.login(ctx, data.getString("userid"), data.getString("username"), data.getString("job"), data.getString("customerid"));
		// commit writes synchronously, so these report settings are already stored when loginAs
		// returns and a fragment is opened.
		ctx.getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE).edit().putString("allchartname", data.getString("allchartname"))
				.putString("posigroup", data.getString("posigroup")).putString("positiondim", data.getString("positiondim")).commit();
		// A synchtime of "0" and page "0" ask for the whole dictionary from the start. The raw
		// reply is handed unparsed to SynDictionTable, which stores it locally.
		String dic = NetUtils.responseFromServiceByPostNopic(URL, "{\"requestcommand\":\"sys_csynchdic\",\"userid\":\"" + data.getString("userid") + "\",\"synchtime\":\"0\",\"page\":\"0\"}");
		new SynDictionTable().Syntable(URL, ctx, new Handler(Looper.getMainLooper()), dic, data.getString("userid"), "0");
	}

	/**
	 * Returns the first column of the first row, or null when the query matches nothing. The
	 * finally block closes the cursor even if getString throws.
	 */
	static String one(String sql) {
		Cursor c = AllTableCreateDBHelper.dbInstance.rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The holder array hands back the host activity as well, which open needs to read the intents
	 * the fragment starts.
	 */
	static <T extends Fragment> T host(T fragment, FragmentActivity[] holder) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("looktype", "1");
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running pending transactions at once makes the fragment build its view before the caller
		// calls getView on it.
		host.getSupportFragmentManager().executePendingTransactions();
		// Idling the main looper runs whatever the fragment posted while starting up, so the first
		// assertions see a settled list.
		shadowOf(Looper.getMainLooper()).idle();
		holder[0] = host;
		return fragment;
	}

	static <A extends Activity> A open(Class<A> cls, Activity from) {
		// getNextStartedActivity takes the intent off Robolectric's queue. Calling open twice for
		// one start fails on the second call.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Building the activity from the captured intent keeps the extras the caller put on it.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static int rows(FragmentSummary list) {
		// Counts the rows the list's own adapter reports, not the ListView's children, so rows not
		// yet laid out still count.
		return ((BaseAdapter) field(list, "myadapter")).getCount();
	}

	private static String rowText(FragmentSummary list, int row, int id) {
		BaseAdapter adapter = (BaseAdapter) field(list, "myadapter");
		// A null convertView makes the adapter inflate a fresh row each call, so the text read is
		// what the adapter binds for that position now.
		return ((TextView) adapter.getView(row, null, (ListView) list.getView().findViewById(R.id.xListView)).findViewById(id)).getText().toString();
	}

	private static void pickDate(int year, int month, int day) {
		// Must follow a click that shows a DatePickerDialog. Only the most recent dialog is used.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		// Pressing the positive button fires the dialog's date listener; updateDate alone does
		// not. Months are zero-based here, as in DatePickerDialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listIsSyncedSearchedFilteredAndScoped() throws Exception {
		loginAs(app, "manager");
		final FragmentSummary list = host(new FragmentSummary(), new FragmentActivity[1]);
		// Right after login only the dictionary is synced, so the list starts empty until the pull
		// below.
		assertEquals(0, rows(list));
		list.onRefresh();
		// The pull runs off the main thread, hence the polling wait instead of a direct assertion.
		assertTrue(TestSupport.waitUntil(() -> rows(list) > 0));
		View root = list.getView();
		((EditText) root.findViewById(R.id.summary_search1)).setText("第二周");
		// The search applies on the button click, not on each keystroke.
		root.findViewById(R.id.summary_startsearch1).performClick();
		assertEquals(1, rows(list));
		assertEquals("十二月第二周周报", rowText(list, 0, R.id.summary_listitem_title));
		assertEquals("2026-12 第二周", rowText(list, 0, R.id.summary_listitem_time));
		assertEquals("周报", rowText(list, 0, R.id.summary_listitem_unit));
		((EditText) root.findViewById(R.id.summary_search1)).setText("年终");
		root.findViewById(R.id.summary_startsearch1).performClick();
		assertEquals(0, rows(list));
		((EditText) root.findViewById(R.id.summary_search1)).setText("");
		// Clearing the text and searching again restores the full list before the filter checks
		// below.
		root.findViewById(R.id.summary_startsearch1).performClick();

		View screen = (View) field(list, "popup_summary_screen");
		ListView types = (ListView) screen.findViewById(R.id.summary_screen1_xlist);
		// Position 1 of the type filter's adapter is expected to carry the monthly label; the
		// assertion below pins that order.
		CheckBox monthly = (CheckBox) ((BaseAdapter) field(list, "myadapter1")).getView(1, null, types).findViewById(R.id.checkbox_an_item);
		assertEquals("月报", monthly.getText().toString());
		monthly.setChecked(true);
		screen.findViewById(R.id.popup_summary_rm1_ok).performClick();
		assertEquals("only 月报", 0, rows(list));
		// The monthly box is unchecked without pressing its OK again, ahead of the second filter.
		monthly.setChecked(false);
		ListView discussed = (ListView) screen.findViewById(R.id.summary_screen2_xlist);
		((CheckBox) ((BaseAdapter) field(list, "myadapter2")).getView(0, null, discussed).findViewById(R.id.checkbox_an_item)).setChecked(true);
		screen.findViewById(R.id.popup_summary_rm2_ok).performClick();
		// Checking the first entry of the second filter list and confirming leaves exactly one
		// row.
		assertEquals("commented by me", 1, rows(list));

		((View) field(list, "popup_summary_sort")).findViewById(R.id.popup_hiddenuser_so_b2).performClick();
		// The second sort button is expected to set the order clause to newest summarytime first.
		assertEquals("summarytime desc", field(list, "selectorderbyog"));

		ListView scope = (ListView) ((View) field(list, "popup_summary_menu1")).findViewById(R.id.star_visit_xListView);
		View self = ((BaseAdapter) field(list, "mycompany")).getView(0, null, scope).findViewById(R.id.companyid);
		assertEquals("自己", ((TextView) self).getText().toString());
		// Clicking the first scope row (the "self" entry) limits the list to the manager's own
		// summaries, and the manager has none.
		self.performClick();
		assertEquals("manager's own summaries only", 0, rows(list));
	}

	@Test
	public void aPullWithNoCurrentLoginAsksTheServerAndTellsItsRefusal() {
		FragmentSummary list = host(new FragmentSummary(), new FragmentActivity[1]);
		// No login was made in this test, so the pull is expected to fail and show the
		// sync-failure toast.
		list.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> "同步数据失败".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aWeeklySummaryIsWrittenListedAndEditedKeepingItsWeek() throws Exception {
		loginAs(app, "sales");
		FragmentActivity[] host = new FragmentActivity[1];
		final FragmentSummary list = host(new FragmentSummary(), host);
		// The plus button opens a popup menu; its weekly entry starts Star_Summary, which open
		// captures from the host.
		list.getView().findViewById(R.id.star_summary_plus1).performClick();
		((View) field(list, "popup_summary_menu2")).findViewById(R.id.summary_add_week).performClick();
		Star_Summary form = open(Star_Summary.class, host[0]);
		((EditText) form.findViewById(R.id.summary_all_title)).setText("十二月第三周周报");
		form.findViewById(R.id.summary_all_time).performClick();
		// Zero-based month 11 is December. With weeks starting Monday, 1–6 December 2026 is week 1
		// and 7–13 is week 2, so the 16th falls in week 3.
		pickDate(2026, 11, 16);
		((EditText) form.findViewById(R.id.summary_all_content)).setText("开发新客户两家。");
		form.findViewById(R.id.summary_submit).performClick();
		// Submitting finishes the form once the save is done, and the list then refreshes itself
		// to one row without another pull.
		assertTrue(TestSupport.waitUntil(form::isFinishing));
		assertTrue(TestSupport.waitUntil(() -> rows(list) == 1));
		assertEquals("十二月第三周周报", rowText(list, 0, R.id.summary_listitem_title));
		// The list shows the week as the year-month, a space and the week label. The detail screen
		// below shows the same text without the space.
		assertEquals("2026-12 第三周", rowText(list, 0, R.id.summary_listitem_time));

		((BaseAdapter) field(list, "myadapter")).getView(0, null, (ListView) list.getView().findViewById(R.id.xListView)).performClick();
		// Tapping a fresh row view still reaches the list's click handling, which starts the
		// detail screen from the host.
		Star_Summary_Look look = open(Star_Summary_Look.class, host[0]);
		assertEquals("2026-12第三周", ((EditText) look.findViewById(R.id.summary_all_time)).getText().toString());
		look.findViewById(R.id.summary_all_action).performClick();
		// The edit action on the detail screen starts Star_Summary from that screen, not from the
		// host.
		Star_Summary edit = open(Star_Summary.class, look);
		((EditText) edit.findViewById(R.id.summary_all_content)).setText("开发新客户三家。");
		edit.findViewById(R.id.summary_submit).performClick();
		assertTrue(TestSupport.waitUntil(edit::isFinishing));
		// Both queries read the first row only. That is enough here because this test wrote a
		// single summary.
		assertEquals("开发新客户三家。", one("select summary from andbase_summary"));
		// Editing only the content must leave the stored week at 3, the week picked when the
		// summary was written.
		assertEquals("3", one("select summaryweek from andbase_summary"));
		assertTrue(TestSupport.waitUntil(() -> "开发新客户三家。".equals(rowText(list, 0, R.id.summary_listitem_content))));
	}

	@Test
	public void anotherUsersSummaryIsViewedAndCommented() throws Exception {
		loginAs(app, "manager");
		FragmentActivity[] host = new FragmentActivity[1];
		final FragmentSummary list = host(new FragmentSummary(), host);
		list.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> rows(list) > 0));
		int row = 0;
		// Scans the pulled rows for the second-week summary's title. The order of rows is not
		// fixed by the test.
		while (!rowText(list, row, R.id.summary_listitem_title).equals("十二月第二周周报")) {
			row++;
		}
		((BaseAdapter) field(list, "myadapter")).getView(row, null, (ListView) list.getView().findViewById(R.id.xListView)).performClick();
		Star_Summary_Look look = open(Star_Summary_Look.class, host[0]);
		assertEquals("拜访客户三家，跟进绿野养殖场订单。", ((EditText) look.findViewById(R.id.summary_all_content)).getText().toString());
		final LinearLayout comments = (LinearLayout) look.findViewById(R.id.summary_discuss_frame);
		// Comments already synced for this summary are counted first, so the new one is checked by
		// position.
		final int before = comments.getChildCount();
		assertTrue(before > 0);
		look.findViewById(R.id.summary_discuss).performClick();
		// The discuss button fills this popup field; its content box and submit button are used
		// directly.
		View pop = (View) field(look, "discuss_view");
		((EditText) pop.findViewById(R.id.summary_discuss_content)).setText("月底前完成开户。");
		pop.findViewById(R.id.summary_discuss_submit).performClick();
		// The new comment is appended after the existing ones, at index before.
		assertTrue(TestSupport.waitUntil(() -> comments.getChildCount() == before + 1));
		assertEquals("月底前完成开户。", ((TextView) comments.getChildAt(before).findViewById(R.id.discuss_item_content)).getText().toString());
		// The comment is also stored locally, with the creator name taken from the manager's
		// login.
		assertEquals("李四", one("select creatorname from andbase_summery_dis where content='月底前完成开户。'"));
	}

	@Test
	public void theWeekListFollowsTheMonthWithMondayFirst() {
		// Opens the add form directly for a weekly summary, with an empty server id, so no list or
		// login is needed.
		Intent add = new Intent(app, Star_Summary.class).putExtra("dowhat", "add").putExtra("serverid", "").putExtra("whattype", "周报");
		Star_Summary form = Robolectric.buildActivity(Star_Summary.class, add).setup().get();
		Spinner weeks = (Spinner) form.findViewById(R.id.summary_all_timedetail);
		// Each case is year, zero-based month, day, expected week count and expected week. For
		// example, 31 March 2026: March starts on a Sunday, so week 1 is that day alone, and 30–31
		// make week 6 of 6.
		int[][] cases = {{2026, 2, 31, 6, 6}, {2026, 5, 15, 5, 3}, {2027, 1, 10, 4, 2}};
		for (int[] c : cases) {
			form.findViewById(R.id.summary_all_time).performClick();
			// Re-picking a date on the same form rebuilds the week list for the new month each
			// time.
			pickDate(c[0], c[1], c[2]);
			assertEquals(c[3], weeks.getAdapter().getCount());
			// The spinner is zero-based, so week n sits at position n minus 1, while put_week
			// holds the week number itself.
			assertEquals(c[4] - 1, weeks.getSelectedItemPosition());
			assertEquals(c[4], field(form, "put_week"));
		}
	}
}
