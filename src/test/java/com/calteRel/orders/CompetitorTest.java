/*
 * Robolectric tests cover the competitor list fragment, its web add and edit screens, its filters,
 * and owner sharing. Setup gives each test a fresh FragmentCompetitor in a host activity.
 * Competitors saved through the server page come back to the host as an activity result, then are
 * fetched and listed with their share and strength columns.
 */
package com.calteRel.orders;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.AllTableCreateDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.star.FragmentCompetitor;
import com.calteRel.webviews.Star_Competitor_WebBroser;
import com.calteRel.webviews.Star_Competitor_WebBroser_Edit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompetitorTest {

	private Application app;
	private FragmentCompetitor fragment;
	private FragmentActivity host;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Screens.start(app);
		fragment = new FragmentCompetitor();
		host = Screens.host(fragment);
	}

	private List<String> names() {
		return Screens.column(fragment, R.id.summary_listitem_title);
	}

	private void sync() {
		fragment.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> names().contains("华丰饲料")));
	}

	@Test
	public void aCompetitorAddedOnThePageIsFetchedAndListed() throws Exception {
		sync();
		assertTrue(Screens.column(fragment, R.id.summary_listitem_time).contains("竞争力:中"));

		fragment.getView().findViewById(R.id.star_competitor_plus1).performClick();
		IntentForResult started = Screens.started(host, Star_Competitor_WebBroser.class);
		assertEquals("1", started.intent.getStringExtra("method"));
		Star_Competitor_WebBroser web = Screens.open(started, Star_Competitor_WebBroser.class);
		assertEquals("新建竞争对手", ((TextView) web.findViewById(R.id.order_title)).getText().toString());
		assertEquals(View.INVISIBLE, web.findViewById(R.id.browseredit2).getVisibility());
		String form = Screens.page(web);
		assertTrue(form.contains("新增竞争对手"));
		Screens.save(web, form, "analname=3&analmarkoccu=8%25&analpower=3&analregion=2");
		assertEquals(7705, shadowOf(web).getResultCode());
		Screens.returnTo(host, started, web);

		assertTrue(TestSupport.waitUntil(() -> names().contains("金谷农业")));
		int row = names().indexOf("金谷农业");
		assertEquals("市场占有率:8%", Screens.column(fragment, R.id.summary_listitem_content).get(row));
		assertEquals("竞争力:弱", Screens.column(fragment, R.id.summary_listitem_time).get(row));

		Screens.tapRow(fragment, row);
		IntentForResult opened = Screens.started(host, Star_Competitor_WebBroser_Edit.class);
		assertEquals(shadowOf(web).getResultIntent().getStringExtra("id"), opened.intent.getStringExtra("dataid"));
		String page = Screens.page(Screens.open(opened, Star_Competitor_WebBroser_Edit.class));
		assertTrue(page.contains("查看竞争对手") && page.contains("金谷农业"));
	}

	@Test
	public void aCompetitorOpensAndIsEdited() throws Exception {
		sync();
		Screens.tapRow(fragment, names().indexOf("华丰饲料"));
		IntentForResult started = Screens.started(host, Star_Competitor_WebBroser_Edit.class);
		assertEquals("701", started.intent.getStringExtra("dataid"));
		Star_Competitor_WebBroser_Edit web = Screens.open(started, Star_Competitor_WebBroser_Edit.class);
		assertEquals("查看竞争对手", ((TextView) web.findViewById(R.id.order_title)).getText().toString());
		assertTrue(Screens.page(web).contains("查看竞争对手"));
		String viewUrl = shadowOf(Screens.web(web)).getLastLoadedUrl();

		Button edit = (Button) web.findViewById(R.id.browseredit2);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		assertTrue(TestSupport.waitUntil(() -> !viewUrl.equals(shadowOf(Screens.web(web)).getLastLoadedUrl())));
		assertEquals("编辑竞争对手", ((TextView) web.findViewById(R.id.order_title)).getText().toString());
		String form = Screens.page(web);
		assertTrue(form.contains("编辑竞争对手"));
		Screens.save(web, form, "analname=1&analmarkoccu=20%25&analpower=1&analregion=1");
		Screens.returnTo(host, started, web);

		assertTrue(TestSupport.waitUntil(() -> Screens.column(fragment, R.id.summary_listitem_time).contains("竞争力:强")));
		assertEquals("市场占有率:20%", Screens.column(fragment, R.id.summary_listitem_content).get(names().indexOf("华丰饲料")));
	}

	@Test
	public void aSyncClearsTheNameAndRegionFiltersAlongWithTheirBoxes() {
		sync();
		fragment.getView().findViewById(R.id.competitor_screen).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		ListView regions = (ListView) popup.findViewById(R.id.competitor_screen3_xlist);
		CheckBox south = (CheckBox) Screens.adapter(regions).getView(1, null, regions).findViewById(R.id.checkbox_an_item);
		south.setChecked(true);
		popup.findViewById(R.id.popup_competitor_rm1_ok).performClick();
		assertFalse(names().contains("华丰饲料"));

		sync();
		assertFalse(((CheckBox) Screens.adapter(regions).getView(1, null, regions).findViewById(R.id.checkbox_an_item)).isChecked());
	}

	@Test
	public void sharedOwnerListsAreQuotedIntoTheQuery() {
		AllTableCreateDBHelper.dbInstance.execSQL("insert into andbase_competitor (serverid, analname, ownerid, isdeleted, createdtime) values ('c1', '1', 'u2', '1', '1')");
		AllTableCreateDBHelper.dbInstance.execSQL("insert into andbase_competitor (serverid, analname, ownerid, isdeleted, createdtime) values ('c2', '2', 'u3', '1', '2')");
		SharedFuncDBHelper shares = new SharedFuncDBHelper(app);
		shares.openDatabase();
		shares.insert("1", "u2", "no", app.getString(R.string.funccode_allunshare));
		shares.insert("1", "'u9'", "yes", app.getString(R.string.funccode_DUEL));

		fragment = new FragmentCompetitor();
		host = Screens.host(fragment);
		assertEquals(Arrays.asList("华丰饲料"), names());
	}
}
