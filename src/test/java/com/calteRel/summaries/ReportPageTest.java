package com.calteRel.summaries;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteRel.TestSupport;
import com.calteRel.star.FragmentMainPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportPageTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
	}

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

	static FragmentMainPage openMainPage() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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

	private static String entry(String rtype, String txtype, String rest) {
		return "{\"code\":\"4000\",\"message\":\"ok\",\"data\":[{\"rtype\":\"" + rtype + "\",\"txtype\":\"" + txtype + "\",\"rname\":\"r\"," + rest + "}]}";
	}

	private static final String CHART = "\"url\":\"/chart/x.html\",\"items\":[{\"name\":\"猪料\",\"number\":\"12\",\"color\":\"#f00\"},{\"name\":\"鱼料\",\"number\":\"\",\"color\":\"#0f0\"}]";
	private static final String TABLE = "\"items2\":[{\"colnum\":4,\"qtynum\":\"30\",\"qtygpnum\":\"3\",\"column1\":\"40\",\"column2\":\"20\",\"column3\":\"20\",\"column4\":\"20\","
			+ "\"colname1\":\"客户\",\"colname2\":\"数量\",\"colname3\":\"赠包\",\"colname4\":\"毛利\",\"iteminfo\":[{\"cusname\":\"甲\",\"cardcode\":\"C1\",\"qty\":\"10\",\"qtygp\":\"1\",\"gp\":\"5\"},"
			+ "{\"cusname\":\"乙\",\"cardcode\":\"C2\",\"qty\":\"20\",\"qtygp\":\"2\",\"gp\":\"6\"}]}]";
	private static final String CARD = "\"items2\":[{\"titledesc\":\"日报\",\"titlevalue\":\"华东\",\"date\":\"2026.03.02\",\"yesterdayqtydesc\":\"昨日销量\",\"yesterdayqty\":\"7\","
			+ "\"yesterdaygivepackqtydesc\":\"a\",\"yesterdaygivepackqty\":\"0\",\"yesterdaydeliveryqtydesc\":\"b\",\"yesterdaydeliveryqty\":\"0\",\"monthdeliveryqtydesc\":\"c\","
			+ "\"monthdeliveryqty\":\"0\",\"lastmonthdeliveryqtydesc\":\"d\",\"lastmonthdeliveryqty\":\"0\"}]";

	private static boolean shown(Object page, String name) {
		return ((View) field(page, name)).getVisibility() == View.VISIBLE;
	}

	private static String legendValue(Object page, int row) {
		LinearLayout legend = (LinearLayout) ((LinearLayout) field(page, "chartframe_chart_data")).getChildAt(0).findViewById(com.calteRel.R.id.chart1detail_data1);
		return ((TextView) legend.getChildAt(row).findViewById(com.calteRel.R.id.data_value)).getText().toString();
	}

	@Test
	public void eachJobDrawsTheReplyAsTableChartOrDailyCard() {
		FragmentMainPage salesman = pageFor("1");
		salesman.DealChartJson(entry("1", "4", TABLE));
		assertTrue(shown(salesman, "chartframe_datalist"));
		assertEquals(2, ((LinearLayout) field(salesman, "chartframe_datalist_data")).getChildCount());
		salesman.DealChartJson(entry("1", "1", "\"url\":\"/chart/x.html\",\"items\":[]"));
		assertTrue("an empty chart keeps the table", shown(salesman, "chartframe_datalist"));
		salesman.DealChartJson(entry("1", "1", CHART));
		assertTrue(shown(salesman, "chartframe_chart"));
		assertEquals("http://127.0.0.1:8090/crm/chart/x.html", shadowOf((WebView) field(salesman, "chartframe_chart_chart")).getLastLoadedUrl());
		assertEquals("12.0", legendValue(salesman, 0));
		assertEquals("0.0", legendValue(salesman, 1));

		FragmentMainPage general = pageFor("4");
		general.DealChartJson(entry("6", "4", CARD));
		assertTrue(shown(general, "chartframe_datalist"));
		View card = ((LinearLayout) field(general, "chartframe_datalist_data")).getChildAt(0);
		assertEquals("日报-华东-2026.03.02", ((TextView) card.findViewById(com.calteRel.R.id.ribao_title)).getText().toString());

		FragmentMainPage president = pageFor("5");
		president.DealChartJson(entry("3", "1", CARD));
		assertTrue(shown(president, "chartframe_datalist"));
		president.DealChartJson(entry("1", "4", CHART));
		assertTrue(shown(president, "chartframe_chart"));
		assertEquals("12.0%", legendValue(president, 0));
	}

	@Test
	public void defaultPeriodsFollowTheReportDefinition() {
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
		cal.set(2027, Calendar.FEBRUARY, 1);
		assertEquals("2027.02.28", page.SendDefaultEndTime("month"));
		cal.set(2026, Calendar.APRIL, 30);
		assertEquals("2026.04.30", page.SendDefaultEndTime("month"));
	}
}
