/*
 * Exercises the diary add and edit screen, its reply handler and two demo screens against the
 * server started in setUp, checking what lands in the local diary table, the result code the
 * screen finishes with, and the toasts or text it shows. Each test starts from a fresh database
 * and a login as user 1. addDiary is the shared path: it fills and saves a new diary and returns
 * the server id the row was stored under, which the edit test then reopens.
 */
package com.calteRel.remaining;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.DairyDBHelper;
import com.calteRel.rongyun.TestSingleChat;
import com.calteRel.star.Star_AddMaindoor;
import com.calteRel.star.SynTrueUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
		TestSupport.login(app, "1", "张三", "1", "");
	}

	/**
	 * comefrom picks the mode: "gotoadd" opens an empty form, while "gotosearch" with a server id
	 * as comeid loads that stored diary, as the edit test shows.
	 */
	private Star_AddMaindoor diary(String comefrom, String comeid) {
		Intent intent = new Intent(app, Star_AddMaindoor.class).putExtra("comefrom", comefrom).putExtra("comeid", comeid);
		return Robolectric.buildActivity(Star_AddMaindoor.class, intent).setup().get();
	}

	/**
	 * A null where reads every diary row; the edit test passes a serverid clause to read only its
	 * own row.
	 */
	private ArrayList<HashMap<String, Object>> rows(String where) {
		DairyDBHelper dairydh = new DairyDBHelper(app);
		dairydh.openDatabase();
		return dairydh.getAllDairy(where, null, null);
	}

	private String addDiary(String content) {
		Star_AddMaindoor add = diary("gotoadd", "");
		((EditText) add.findViewById(R.id.maindoor_starttime)).setText("2026-12-17 09:00");
		((EditText) add.findViewById(R.id.maindoor_endtime)).setText("2026-12-17 10:00");
		((EditText) add.findViewById(R.id.maindoor_content)).setText(content);
		add.findViewById(R.id.star_maindoor_save).performClick();
		// Saving waits on the server reply, so the row appears only later and the table is polled
		// until it does.
		assertTrue(TestSupport.waitUntil(() -> rows(null).size() > 0));
		// Idling the main looper lets work posted after the save run, so isFinishing and the
		// result code are settled before they are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(add.isFinishing());
		// 2301 marks an added diary; an edited one finishes with 2302 instead.
		assertEquals(2301, shadowOf(add).getResultCode());
		return "" + rows(null).get(0).get("serverid");
	}

	@Test
	public void addingADiaryStoresItUnderTheServersIdForTheLoggedInUser() {
		String serverid = addDiary("拜访养殖场");

		HashMap<String, Object> row = rows(null).get(0);
		assertFalse(serverid.isEmpty());
		assertEquals("1", row.get("mobilephone_userid"));
		assertEquals("2026-12-17 09:00", row.get("dairy_startdate"));
		assertEquals("拜访养殖场", row.get("dairy_content"));
	}

	@Test
	public void editingADiaryUnlocksThenSavesThroughTheServer() {
		String serverid = addDiary("旧内容");
		Star_AddMaindoor edit = diary("gotosearch", serverid);
		EditText content = (EditText) edit.findViewById(R.id.maindoor_content);
		Button save = (Button) edit.findViewById(R.id.star_maindoor_save);
		assertEquals("旧内容", content.getText().toString());
		assertFalse(content.isEnabled());

		// In search mode the first tap only unlocks the fields; the second tap submits them.
		save.performClick();
		assertTrue(content.isEnabled());
		content.setText("新内容");
		save.performClick();

		// Polls this diary's own row until the new content has been written back locally.
		assertTrue(TestSupport.waitUntil(() -> "新内容".equals(rows("serverid='" + serverid + "'").get(0).get("dairy_content"))));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2302, shadowOf(edit).getResultCode());
	}

	@Test
	public void anEmptyDiaryReplyShowsAToastInsteadOfCrashing() throws Exception {
		Star_AddMaindoor add = diary("gotoadd", "");
		// The reply handler is a private field, so reflection reaches it to feed a reply directly,
		// without any network call.
		java.lang.reflect.Field f = Star_AddMaindoor.class.getDeclaredField("getaddresult");
		f.setAccessible(true);
		Handler getaddresult = (Handler) f.get(add);
		// A message with what 2 and an empty string as obj is the empty reply; the handler must
		// show the parse-error toast and store nothing.
		getaddresult.handleMessage(Message.obtain(getaddresult, 2, ""));

		assertEquals("服务器数据解析错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(null).size());
	}

	@Test
	public void customerSyncDemoAsksTheServerForCustomers() {
		SynTrueUser demo = Robolectric.buildActivity(SynTrueUser.class).setup().get();
		demo.findViewById(R.id.star_synuser_plus).performClick();

		// The toast comes only after the server answers, so the test polls for it.
		assertTrue(TestSupport.waitUntil(() -> "已经同步完成".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void tokenDemoShowsTheUsersImToken() {
		TestSingleChat demo = Robolectric.buildActivity(TestSingleChat.class).setup().get();
		((EditText) demo.findViewById(R.id.username)).setText("sales");
		((EditText) demo.findViewById(R.id.password)).setText("123456");
		demo.findViewById(R.id.singlechat).performClick();

		TextView token = (TextView) demo.findViewById(R.id.gettoken);
		// The text is set only once the server returns the token for these credentials, hence the
		// polling.
		assertTrue(TestSupport.waitUntil(() -> "token is im-token-1".equals(token.getText().toString())));
	}
}
