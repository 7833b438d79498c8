/*
 * Tests how FragmentMainPage draws report replies as a table, a chart with a legend or a daily
 * card, depending on the logged-in job and the reply's rtype and txtype. It also checks the page's
 * default period dates. Private views and fields are reached by reflection through field and
 * setField. openMainPage hosts the fragment in a plain FragmentActivity kept in host, so
 * activities the page starts can be read from that activity. Some tests pass JSON straight to
 * DealChartJson; others choose spinner values, let the page query the local server, and wait for
 * rows to appear.
 */
package com.calteRel.summaries;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calteRel.TestSupport;
import com.calteRel.star.FragmentMainPage;
import com.calteRel.star.Star_GetBaobiao;
import com.calteRel.tools.GZipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportPageTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
	}

	/**
	 * Looks only at fields declared on the object's own class, not inherited ones. Any reflection
	 * failure is rethrown unchecked, so lambdas can call it.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void setField(Object o, String name, Object value) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private FragmentActivity host;

	/**
	 * Commits the fragment into the activity's content view, then runs pending transactions and
	 * queued looper work. When it returns, the page's views exist and its startup posts have run.
	 */
	FragmentMainPage openMainPage() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentMainPage page = new FragmentMainPage();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return page;
	}

	private FragmentMainPage pageFor(String job) {
		TestSupport.login(app, "u9", "测试员", job, "");
		return openMainPage();
	}

	/**
	 * Wraps a single report entry in a code 4000 reply. rest supplies the fields that differ, such
	 * as CHART, TABLE or CARD.
	 */
	private static String entry(String rtype, String txtype, String rest) {
		return "{\"code\":\"4000\",\"message\":\"ok\",\"data\":[{\"rtype\":\"" + rtype + "\",\"txtype\":\"" + txtype + "\",\"rname\":\"r\"," + rest + "}]}";
	}

	/**
	 * The second item has an empty number, which the legend is expected to show as 0.0.
	 */
	private static final String CHART = "\"url\":\"/chart/x.html\",\"items\":[{\"name\":\"猪料\",\"number\":\"12\",\"color\":\"#f00\"},{\"name\":\"鱼料\",\"number\":\"\",\"color\":\"#0f0\"}]";
	/**
	 * Four columns and two iteminfo customers; the table is expected to draw one row per customer.
	 */
	private static final String TABLE = "\"items2\":[{\"colnum\":4,\"qtynum\":\"30\",\"qtygpnum\":\"3\",\"column1\":\"40\",\"column2\":\"20\",\"column3\":\"20\",\"column4\":\"20\","
			+ "\"colname1\":\"客户\",\"colname2\":\"数量\",\"colname3\":\"赠包\",\"colname4\":\"毛利\",\"iteminfo\":[{\"cusname\":\"甲\",\"cardcode\":\"C1\",\"qty\":\"10\",\"qtygp\":\"1\",\"gp\":\"5\"},"
			+ "{\"cusname\":\"乙\",\"cardcode\":\"C2\",\"qty\":\"20\",\"qtygp\":\"2\",\"gp\":\"6\"}]}]";
	private static final String CARD = "\"items2\":[{\"titledesc\":\"日报\",\"titlevalue\":\"华东\",\"date\":\"2026.03.02\",\"yesterdayqtydesc\":\"昨日销量\",\"yesterdayqty\":\"7\","
			+ "\"yesterdaygivepackqtydesc\":\"a\",\"yesterdaygivepackqty\":\"0\",\"yesterdaydeliveryqtydesc\":\"b\",\"yesterdaydeliveryqty\":\"0\",\"monthdeliveryqtydesc\":\"c\","
			+ "\"monthdeliveryqty\":\"0\",\"lastmonthdeliveryqtydesc\":\"d\",\"lastmonthdeliveryqty\":\"0\"}]";

	private static boolean shown(Object page, String name) {
		return ((View) field(page, name)).getVisibility() == View.VISIBLE;
	}

	/**
	 * Reads the value text of one row in the first chart-data child's legend list.
	 */
	private static String legendValue(Object page, int row) {
		LinearLayout legend = (LinearLayout) ((LinearLayout) field(page, "chartframe_chart_data")).getChildAt(0).findViewById(com.calteRel.R.id.chart1detail_data1);
		return ((TextView) legend.getChildAt(row).findViewById(com.calteRel.R.id.data_value)).getText().toString();
	}

	@Test
	public void eachJobDrawsTheReplyAsTableChartOrDailyCard() {
		// For job 1, rtype 1 with txtype 4 draws a two-row table, and txtype 1 draws a chart even
		// when items is empty. The chart's relative url is then loaded under the server's /crm
		// base, and the legend shows 12 as 12.0 and the empty number as 0.0.
		FragmentMainPage salesman = pageFor("1");
		salesman.DealChartJson(entry("1", "4", TABLE));
		assertTrue(shown(salesman, "chartframe_datalist"));
		assertEquals(2, ((LinearLayout) field(salesman, "chartframe_datalist_data")).getChildCount());
		salesman.DealChartJson(entry("1", "1", "\"url\":\"/chart/x.html\",\"items\":[]"));
		assertTrue("an empty chart is drawn, empty", shown(salesman, "chartframe_chart") && !shown(salesman, "chartframe_datalist"));
		salesman.DealChartJson(entry("1", "1", CHART));
		assertTrue(shown(salesman, "chartframe_chart"));
		assertEquals("http://127.0.0.1:8090/crm/chart/x.html", shadowOf((WebView) field(salesman, "chartframe_chart_chart")).getLastLoadedUrl());
		assertEquals("12.0", legendValue(salesman, 0));
		assertEquals("0.0", legendValue(salesman, 1));

		// For job 4, rtype 6 draws a daily card whose title joins titledesc, titlevalue and date
		// with dashes.
		FragmentMainPage general = pageFor("4");
		general.DealChartJson(entry("6", "4", CARD));
		assertTrue(shown(general, "chartframe_datalist"));
		View card = ((LinearLayout) field(general, "chartframe_datalist_data")).getChildAt(0);
		assertEquals("日报-华东-2026.03.02", ((TextView) card.findViewById(com.calteRel.R.id.ribao_title)).getText().toString());

		// For job 5, the CARD body under rtype 3 lands in the list frame. A chart under rtype 1
		// with txtype 4 gets percent legend values, so 12 shows as 12.0%.
		FragmentMainPage president = pageFor("5");
		president.DealChartJson(entry("3", "1", CARD));
		assertTrue(shown(president, "chartframe_datalist"));
		president.DealChartJson(entry("1", "4", CHART));
		assertTrue(shown(president, "chartframe_chart"));
		assertEquals("12.0%", legendValue(president, 0));
	}

	/**
	 * Logs in a seeded account and fixes the page's calendar, so later default periods and period
	 * labels come from that fixed year rather than today.
	 */
	private FragmentMainPage pageOf(String account) throws Exception {
		SummaryJobsTest.loginAs(app, account);
		FragmentMainPage page = openMainPage();
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.set(2026, Calendar.DECEMBER, 17);
		setField(page, "cal", cal);
		return page;
	}

	/**
	 * Selects the adapter item equal to text, calls the listener by hand and idles the looper, so
	 * the selection's effects run before the next pick. It fails with the spinner's name if no
	 * item matches.
	 */
	private static void pick(Object page, String spinner, String text) {
		Spinner s = (Spinner) field(page, spinner);
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (text.equals(s.getAdapter().getItem(i))) {
				s.setSelection(i);
				s.getOnItemSelectedListener().onItemSelected(s, null, i, i);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(spinner + " has no " + text);
	}

	private static String text(Object page, String name) {
		return ((TextView) field(page, name)).getText().toString();
	}

	@Test
	public void aChosenReportIsComputedFromOrdersAndDrawnAsChartWithLegend() throws Exception {
		// Picks a boss report for one branch over a whole year. bt1 then asks the server, and the
		// wait ends once the chart data has children.
		final FragmentMainPage page = pageOf("boss");
		((View) field(page, "mainpage2_getchart")).performClick();
		pick(page, "mainpage2_spin_report", "客户销售占比");
		pick(page, "mainpage2_spin_member", "华东片区");
		pick(page, "mainpage2_spin_sapnumber", "华东分公司");
		pick(page, "mainpage2_spin_type", "年");
		pick(page, "mainpage2_spin_year", "2026");
		pick(page, "mainpage2_spin_season", "全年");
		((View) field(page, "mainpage2_bt1")).performClick();
		assertTrue(TestSupport.waitUntil(() -> ((LinearLayout) field(page, "chartframe_chart_data")).getChildCount() > 0));
		assertTrue(shown(page, "chartframe_chart") && !shown(page, "chartframe_datalist"));
		assertEquals("客户销售占比", text(page, "mainpage2_charttitle"));
		assertEquals("华东分公司2026年全年", text(page, "mainpage2_charttime"));
		assertEquals("单位:%", text(page, "mainpage2_chartmark"));
		LinearLayout legend = (LinearLayout) ((LinearLayout) field(page, "chartframe_chart_data")).getChildAt(0).findViewById(com.calteRel.R.id.chart1detail_data1);
		int row = 0;
		while (!((TextView) legend.getChildAt(row).findViewById(com.calteRel.R.id.data_name)).getText().toString().equals("杭州绿野养殖场")) {
			row++;
		}
		assertTrue(legendValue(page, row).endsWith("%"));
		// Fetches the chart page over HTTP from the local server to check that it carries the
		// report title with its period range and a customer name.
		String url = shadowOf((WebView) field(page, "chartframe_chart_chart")).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:8090/crm/chart?n="));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("客户销售占比（2026.01.01-2026.12.31）") && html.contains("杭州绿野养殖场"));
		}

		// the same report for a half year with no orders draws an empty legend, none of the figures before
		((View) field(page, "mainpage2_getchart")).performClick();
		pick(page, "mainpage2_spin_season", "上半年");
		((View) field(page, "mainpage2_bt1")).performClick();
		// Waits for the legend list itself to be empty, so the rows from the full-year chart must
		// have been removed.
		assertTrue(TestSupport.waitUntil(() -> ((LinearLayout) ((LinearLayout) field(page, "chartframe_chart_data")).getChildAt(0)
				.findViewById(com.calteRel.R.id.chart1detail_data1)).getChildCount() == 0));
		assertEquals("华东分公司2026年上半年", text(page, "mainpage2_charttime"));
	}

	@Test
	public void aTableRowOfTheDefaultPeriodOpensItsDetail() throws Exception {
		final FragmentMainPage page = pageOf("sales");
		((ViewPager) field(page, "advPager")).setCurrentItem(1);
		final LinearLayout rows = (LinearLayout) field(page, "chartframe_datalist_data");
		assertTrue(TestSupport.waitUntil(() -> rows.getChildCount() > 0));
		assertTrue(text(page, "mainpage2_charttime").endsWith("2026年全年"));
		LinearLayout row = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			LinearLayout cells = (LinearLayout) rows.getChildAt(i).findViewById(com.calteRel.R.id.baobiao_content);
			if (((TextView) cells.getChildAt(0)).getText().toString().equals("杭州绿野养殖场")) {
				row = cells;
			}
		}
		// Clicking the customer's row starts the detail activity from host. The detail is built
		// from that intent, and its second cell on each line must list both products.
		row.performClick();
		assertTrue(TestSupport.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null));
		Intent next = shadowOf(host).getNextStartedActivity();
		Star_GetBaobiao detail = Robolectric.buildActivity(Star_GetBaobiao.class, next).setup().get();
		LinearLayout lines = (LinearLayout) detail.findViewById(com.calteRel.R.id.baobiao_frame);
		assertTrue(lines.getChildCount() > 0);
		String products = "";
		for (int i = 0; i < lines.getChildCount(); i++) {
			products += ((TextView) ((LinearLayout) lines.getChildAt(i).findViewById(com.calteRel.R.id.baobiao_content)).getChildAt(1)).getText() + ",";
		}
		assertTrue(products, products.contains("乳猪配合饲料,") && products.contains("育肥猪饲料,"));
	}

	@Test
	public void laterSyncPagesComeBackToTheSyncHandler() throws Exception {
		FragmentMainPage page = pageOf("dealer");
		String first = GZipUtil.gzipbase("{\"code\":\"4000\",\"message\":\"ok\",\"data\":{\"page\":\"1\",\"list\":[]}}");
		Handler sync = (Handler) field(page, "gettokenrefresh");
		// A first sync page with an empty list is handed straight to the gettokenrefresh handler
		// as what 2. It must end with owner 4's sync time set and no activity started from host.
		sync.handleMessage(Message.obtain(sync, 2, first));
		assertTrue(TestSupport.waitUntil(() -> !"0".equals(SummaryJobsTest.one("select syndatatime from andbase_loginuser where ownerid='4'"))));
		assertNull(shadowOf(host).peekNextStartedActivity());
	}

	@Test
	public void defaultPeriodsFollowTheReportDefinition() {
		// Needs no host: only cal is set, and the default dates are read from it. year spans the
		// calendar year, month spans the calendar month and also stores a year-month label in
		// chart_time_total, and day is the single day.
		FragmentMainPage page = new FragmentMainPage();
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.set(2028, Calendar.FEBRUARY, 10);
		setField(page, "cal", cal);
		assertEquals("2028.01.01", page.SendDefaultStartTime("year"));
		assertEquals("2028.12.31", page.SendDefaultEndTime("year"));
		assertEquals("2028.02.01", page.SendDefaultStartTime("month"));
		assertEquals("2028.02.29", page.SendDefaultEndTime("month"));
		assertEquals("2028年02月", field(page, "chart_time_total"));
		assertEquals("2028.02.10", page.SendDefaultStartTime("day"));
		assertEquals("2028.02.10", page.SendDefaultEndTime("day"));
		// The month end comes from the actual month length: February of a leap year ends on the
		// 29th, February of a common year on the 28th, and a 30-day month on its 30th.
		cal.set(2027, Calendar.FEBRUARY, 1);
		assertEquals("2027.02.28", page.SendDefaultEndTime("month"));
		cal.set(2026, Calendar.APRIL, 30);
		assertEquals("2026.04.30", page.SendDefaultEndTime("month"));
	}
}
