/*
 * Robolectric tests of the start flow: splash, login, the root menu's tab bar, the account popup,
 * pushed notices, the more-menu entries, shortcut positions and the password screen. Every test
 * begins on a fresh database with the local server running. Most tests reach the root menu through
 * login, which types the credentials, clicks and waits for either a finish or a new toast;
 * rootMenu then builds Star_RootMenu from the intent that login started. Results are checked in
 * the app's SQLite tables through one, in shared preferences and in views. settle runs between
 * steps so work that background replies post to the main looper reaches the UI.
 */
package com.calteRel.start;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calteRel.Manifest;
import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.AllTableCreateDBHelper;
import com.calteRel.dbtool.FunctionDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.NotificationDBHelper;
import com.calteRel.star.Activity_About;
import com.calteRel.star.FragmentBuyOnline;
import com.calteRel.star.FragmentCheck;
import com.calteRel.star.FragmentCompetitor;
import com.calteRel.star.FragmentMainPage;
import com.calteRel.star.FragmentMarket;
import com.calteRel.star.FragmentMoreMenu;
import com.calteRel.star.FragmentShenqing;
import com.calteRel.star.FragmentSummary;
import com.calteRel.star.ListAdapter;
import com.calteRel.star.NotificationDetail;
import com.calteRel.star.Star_Change_Password;
import com.calteRel.star.Star_Fragment_Container;
import com.calteRel.star.Star_Login;
import com.calteRel.star.Star_RootMenu;
import com.calteRel.star.Star_SetShortCut_new;
import com.calteRel.star.Star_WelCome;
import com.calteRel.tools.GZipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
	}

	/**
	 * Returns column 0 of the first row as a string, or null when the query returns no rows. The
	 * finally block closes the cursor even if reading fails. Selects that join columns with || let
	 * a single call check several columns at once.
	 */
	private static String one(String sql) {
		Cursor c = AllTableCreateDBHelper.dbInstance.rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The toast count is taken before the click, so the wait ends on a toast from this attempt
	 * rather than an earlier one. A successful login finishes the screen; a refused one shows a
	 * toast and the screen stays.
	 */
	private Star_Login login(String account, String password) {
		final Star_Login screen = Robolectric.buildActivity(Star_Login.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText(account);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		final int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.login_btn).performClick();
		TestSupport.waitUntil(() -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return screen;
	}

	/**
	 * Expects the login with 123456 to succeed, because it builds the root menu from the intent
	 * the login screen started.
	 */
	private ActivityController<Star_RootMenu> rootMenu(String account) {
		Intent started = shadowOf(login(account, "123456")).getNextStartedActivity();
		ActivityController<Star_RootMenu> root = Robolectric.buildActivity(Star_RootMenu.class, started).setup();
		settle();
		return root;
	}

	/**
	 * Each round calls TestSupport.waitUntil with a condition that is already true, then idles the
	 * main looper for 100 ms. Ten rounds give 1 s of looper time.
	 */
	private static void settle() {
		for (int i = 0; i < 10; i++) {
			TestSupport.waitUntil(() -> true);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * The fragment currently in the fragment_container slot. The tests use it to tell which tab or
	 * container screen is showing.
	 */
	private static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static String tabText(Star_RootMenu root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the positive button of the latest alert dialog, then settles. It expects an entry to
	 * have just shown a dialog.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void loginWritesTheSessionAndOpensTheRootMenu() {
		Star_Login screen = login("sales", "123456");

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Star_RootMenu.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("job"));
		assertTrue(screen.isFinishing());
		// The pipe-joined row shows the values a first login must store: sync time 0, an empty
		// customer id and iscurrent set to 1.
		assertEquals("1|张三|sales|123456|im-token-1|0||1", one("select ownerid||'|'||ownername||'|'||account||'|'||password||'|'"
				+ "||rongyuntoken||'|'||syndatatime||'|'||customerid||'|'||iscurrent from andbase_loginuser"));
		// Nine function rows are stored for the owner. The three with a non-empty position are the
		// bar shortcuts, and their codes are joined in position order.
		assertEquals("9", one("select count(*) from andbase_functionlist where ownerid='1'"));
		assertEquals("ALL_CUSTOMER,BHCONTACT,BHVISITRECORD", one("select group_concat(funccode) from (select funccode from"
				+ " andbase_functionlist where ownerid='1' and position!='' order by position)"));
		assertEquals("no", one("select isshared from andbase_sharedfunc where ownerid='1' and funccode='ALLUNSHARE'"));
		assertEquals("9", one("select count(*) from andbase_sharedfunc where ownerid='1'"));
		assertEquals("1", app.getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE).getString("job", ""));
		assertTrue(app.getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE).getString("allchartname", "").contains("客户销售明细"));
		assertTrue(app.getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE).getString("positiondim", "").contains("华东片区"));
	}

	@Test
	public void refusedLoginsAreToldAndTheScreenStays() {
		// An empty password is refused with its own toast. A wrong password gets a different
		// toast, keeps the screen open and stores no loginuser row.
		Star_Login empty = login("sales", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());

		Star_Login wrong = login("sales", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertFalse(wrong.isFinishing());
		assertEquals("0", one("select count(*) from andbase_loginuser"));
	}

	@Test
	public void loggingInAgainKeepsOneCurrentRowTheSyncTimeAndTheChosenPositions() {
		login("sales", "123456");
		LoginUsersDBHelper logindh = new LoginUsersDBHelper(app);
		// Changes made while logged in as owner 1: a new sync time, and ALL_CUSTOMER's shortcut
		// position handed to ORDER as position 2.
		logindh.update("1", "20261201080000", "", "");
		FunctionDBHelper funcdh = new FunctionDBHelper(app);
		funcdh.updateposition("1", "ALL_CUSTOMER", "");
		funcdh.updateposition("1", "ORDER", "2");

		// Logging in as another account moves iscurrent to owner 2, so exactly one row is marked
		// current.
		login("manager", "123456");
		assertEquals("2", one("select group_concat(ownerid) from andbase_loginuser where iscurrent='1'"));

		// Coming back as owner 1 must reuse the existing row rather than insert a second one. It
		// must also keep the sync time and the position chosen earlier, with the function count
		// still nine.
		login("sales", "123456");
		assertEquals("1", one("select group_concat(ownerid) from andbase_loginuser where iscurrent='1'"));
		assertEquals("1", one("select count(*) from andbase_loginuser where ownerid='1'"));
		assertEquals("20261201080000", one("select syndatatime from andbase_loginuser where ownerid='1'"));
		assertEquals("ORDER", one("select funccode from andbase_functionlist where ownerid='1' and position='2'"));
		assertEquals("9", one("select count(*) from andbase_functionlist where ownerid='1'"));
	}

	@Test
	public void theBarComesFromTheUsersFunctionsAndEachTabOpensItsFragment() {
		// The dealer's tab labels 2 to 4 come from its functions. Tab 4 hosts FragmentBuyOnline,
		// tab 5 the more menu, and tab 1 brings back the main page.
		Star_RootMenu root = rootMenu("dealer").get();

		assertEquals("客户", tabText(root, R.id.user_root_tx2));
		assertEquals("联系人", tabText(root, R.id.user_root_tx3));
		assertEquals("订单", tabText(root, R.id.user_root_tx4));
		assertTrue(shown(root) instanceof FragmentMainPage);
		root.findViewById(R.id.user_root_ib4).performClick();
		settle();
		assertTrue(shown(root) instanceof FragmentBuyOnline);
		root.findViewById(R.id.user_root_ib5).performClick();
		settle();
		assertTrue(shown(root) instanceof FragmentMoreMenu);
		root.findViewById(R.id.user_root_ib1).performClick();
		settle();
		assertTrue(shown(root) instanceof FragmentMainPage);
	}

	@Test
	public void logoutFromTheAccountPopupOpensLogin() {
		Star_RootMenu root = rootMenu("sales").get();

		root.findViewById(R.id.myaccount).performClick();
		// The account button opens a popup window, which is read from the application shadow.
		// Logout asks for confirmation before it starts login and finishes the root menu.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("用户名 : 张三", ((TextView) popup.findViewById(R.id.myaccount_name)).getText().toString());
		popup.findViewById(R.id.myaccount_logout).performClick();
		confirm();

		assertEquals(Star_Login.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
		assertTrue(root.isFinishing());
	}

	@Test
	public void aPushedNoticeIsStoredOnceNotifiedListedAndMarkedRead() {
		ActivityController<Star_RootMenu> controller = rootMenu("sales");
		// After a full pause, stop, restart and resume cycle, every registered receiver must still
		// require the app's own broadcast permission.
		controller.pause().stop().restart().start().resume();
		Star_RootMenu root = controller.get();
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			assertEquals("only the app's own broadcasts reach it", Manifest.permission.BROADCAST, receiver.broadcastPermission);
		}

		// One code 4000 system message must produce one stored unread notice, one system
		// notification and one row in the root menu's notice list.
		RongIMClient.deliver(io.rong.imlib.model.Message.obtain("system", Conversation.ConversationType.SYSTEM, TextMessage.obtain(
				"{\"code\":\"4000\",\"data\":[{\"starttime\":\"2026-12-17 09:00\",\"endtime\":\"2026-12-31 18:00\",\"title\":\"年终盘点\",\"txtmessage\":\"核对客户资料\"}]}")));
		settle();

		assertEquals("1|年终盘点|SystemMessage|0", one("select count(*)||'|'||messagetitle||'|'||messagetype||'|'||readstatus"
				+ " from andbase_notification where ownerid='1'"));
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		ListView list = (ListView) root.findViewById(R.id.star_noti_xListView);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the count is read from the
		// wrapped adapter to leave header rows out.
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// Clicking the row shows the detail panel and changes the notice's readstatus from 0 to 1.
		row.performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.star_noti_detail).getVisibility());
		assertEquals("1", one("select readstatus from andbase_notification where ownerid='1'"));
	}

	@Test
	public void eachMoreMenuEntryOpensItsScreenOrDoesItsJob() {
		ActivityController<Star_RootMenu> controller = rootMenu("sales");
		Star_RootMenu root = controller.get();
		// Gives the delete-all entry a stored notice to remove.
		new NotificationDBHelper(app).insert("旧通知", "内容", "1", "2026-12-01 09:00", "SystemMessage", "2026-12-01 09:00", "");
		root.findViewById(R.id.user_root_ib5).performClick();
		settle();

		// LinkedHashMap keeps the click order. Each label maps either to the fragment that
		// Star_Fragment_Container should host or to the activity the entry starts.
		Map<String, Class<?>> opens = new LinkedHashMap<>();
		opens.put("签到", FragmentCheck.class);
		opens.put("订单", FragmentBuyOnline.class);
		opens.put("市场活动", FragmentMarket.class);
		opens.put("工作总结", FragmentSummary.class);
		opens.put("竞争对手", FragmentCompetitor.class);
		opens.put("申请", FragmentShenqing.class);
		opens.put("设置", Star_SetShortCut_new.class);
		opens.put("修改密码", Star_Change_Password.class);
		opens.put("关于", Activity_About.class);
		Map<String, TextView> entries = new HashMap<>();
		LinearLayout more = (LinearLayout) root.findViewById(R.id.more_funclist_layout);
		for (int i = 0; i < more.getChildCount(); i++) {
			TextView name = (TextView) more.getChildAt(i).findViewById(R.id.function_name);
			if (name != null) {
				entries.put(name.getText().toString(), name);
			}
		}
		// Twelve labelled entries: the nine checked in the loop plus the three action entries used
		// after it.
		assertEquals(12, entries.size());
		for (Map.Entry<String, Class<?>> e : opens.entrySet()) {
			entries.get(e.getKey()).performClick();
			Intent started = shadowOf(root).getNextStartedActivity();
			// A fragment target arrives as a container activity, which is built from the intent;
			// the fragment it shows is then compared. Activity targets are compared by the
			// intent's class name alone.
			if (Fragment.class.isAssignableFrom(e.getValue())) {
				Star_Fragment_Container container = Robolectric.buildActivity(Star_Fragment_Container.class, started).setup().get();
				settle();
				assertEquals(e.getKey(), e.getValue(), shown(container).getClass());
			} else {
				assertEquals(e.getKey(), e.getValue().getName(), started.getComponent().getClassName());
			}
		}

		// After confirmation, dictionary sync must leave 14 rows in andbase_dictionmain; the wait
		// polls for that count.
		entries.get("同步字典").performClick();
		confirm();
		TestSupport.waitUntil(() -> "14".equals(one("select count(*) from andbase_dictionmain")));
		assertEquals("14", one("select count(*) from andbase_dictionmain"));

		entries.get("删除所有通知和预警提醒").performClick();
		confirm();
		assertEquals("0", one("select count(*) from andbase_notification"));

		// the user leaves the app before the sync's reply arrives
		entries.get("同步数据").performClick();
		// The root menu is destroyed right after the click, and the sync must still complete. The
		// owner's sync time must move off 0, and at least two customers must be stored.
		controller.pause().stop().destroy();
		TestSupport.waitUntil(() -> !"0".equals(one("select syndatatime from andbase_loginuser where ownerid='1'")));
		assertTrue(Integer.parseInt(one("select count(*) from andbase_customer")) >= 2);
	}

	@Test
	public void theMoreMenuKeepsItsFixedEntriesWhenNoFunctionIsLeft() {
		// For an owner with no functions, the more menu must hold only its seven fixed children.
		TestSupport.login(app, "9", "无功能", "1", "");
		ActivityController<Star_RootMenu> controller = Robolectric.buildActivity(Star_RootMenu.class).setup();
		controller.get().findViewById(R.id.user_root_ib5).performClick();
		settle();

		assertEquals(7, ((ViewGroup) controller.get().findViewById(R.id.more_funclist_layout)).getChildCount());
	}

	@Test
	public void aShortcutTakesItsPositionFromItsHolderAndTheBarIsRebuiltInPlace() {
		Star_RootMenu root = rootMenu("sales").get();
		// The shortcut settings list shows eight rows. Row 4 takes the second item of its choice
		// dialog, which the checks read as position 2 going to ORDER.
		Star_SetShortCut_new settings = Robolectric.buildActivity(Star_SetShortCut_new.class).setup().get();
		LinearLayout rows = (LinearLayout) settings.findViewById(R.id.setshortcut_list);
		assertEquals(8, rows.getChildCount());
		rows.getChildAt(4).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();

		// The previous holder ALL_CUSTOMER loses its position, and the open root menu's tab 2 is
		// relabelled. The fragment container still holds one child, and the row shows its new
		// position.
		assertEquals("ORDER", one("select group_concat(funccode) from andbase_functionlist where ownerid='1' and position='2'"));
		assertEquals("", one("select position from andbase_functionlist where ownerid='1' and funccode='ALL_CUSTOMER'"));
		assertEquals("订单", tabText(root, R.id.user_root_tx2));
		assertEquals(1, ((ViewGroup) root.findViewById(R.id.fragment_container)).getChildCount());
		assertEquals("位置2", ((TextView) rows.getChildAt(4).findViewById(R.id.shortcut_position)).getText().toString());
	}

	@Test
	public void theSplashOpensLoginOnceAndSeedsTheDictionaryOnce() {
		// The first splash must start login exactly once, so a second getNextStartedActivity is
		// null. The dictionary item count must not grow during a further settle.
		Star_WelCome first = Robolectric.buildActivity(Star_WelCome.class).setup().get();
		settle();
		TestSupport.waitUntil(() -> first.isFinishing());
		String seeded = one("select count(*) from andbase_dictionitem");
		settle();

		assertEquals(seeded, one("select count(*) from andbase_dictionitem"));
		assertEquals(Star_Login.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(first).getNextStartedActivity());

		// A second splash on the already-seeded database must also start login just once, even
		// after five settle rounds.
		Star_WelCome again = Robolectric.buildActivity(Star_WelCome.class).setup().get();
		for (int i = 0; i < 5; i++) {
			settle();
		}
		assertEquals(Star_Login.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aBareSuccessReplyStillStoresTheNewPassword() throws Exception {
		TestSupport.login(app, "1", "张三", "1", "");
		Star_Change_Password screen = Robolectric.buildActivity(Star_Change_Password.class).setup().get();
		// sentpassword is set by reflection, and a different value is then typed into the confirm
		// field. A bare code 4000 reply, sent as what 2 to the gettoken1 handler in the compressed
		// form it reads, must store the sent value.
		Field sent = Star_Change_Password.class.getDeclaredField("sentpassword");
		sent.setAccessible(true);
		sent.set(screen, "abcdef");
		// typed after the request went out: the server took the password that was sent
		((EditText) screen.findViewById(R.id.star_change_password_new2)).setText("abcdefg");
		Field f = Star_Change_Password.class.getDeclaredField("gettoken1");
		f.setAccessible(true);
		Handler handler = (Handler) f.get(screen);
		handler.sendMessage(Message.obtain(handler, 2, GZipUtil.gzipbase("{\"code\":\"4000\"}")));
		settle();

		assertEquals("abcdef", one("select password from andbase_loginuser where ownerid='1'"));
	}

	@Test
	public void thePasswordScreenHasASubmitRowToTap() {
		// Submitting 123456 as the old and both new passwords must end in the success toast.
		// waitUntil's boolean result is what gets asserted.
		TestSupport.login(app, "4", "赵六", "7", "101");
		Star_Change_Password screen = Robolectric.buildActivity(Star_Change_Password.class).setup().get();
		settle();
		View submit = screen.findViewById(R.id.star_change_password_submit);
		assertTrue(submit.isShown() && submit.getHeight() > 0);
		assertEquals("提交", ((TextView) submit.findViewById(R.id.change_password_submit_size)).getText().toString());
		for (int id : new int[] {R.id.star_change_password_old, R.id.star_change_password_new1, R.id.star_change_password_new2}) {
			((EditText) screen.findViewById(id)).setText("123456");
		}
		submit.performClick();
		assertTrue(TestSupport.waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aTickerRowOpensItsNotice() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<>();
		HashMap<String, Object> row = new HashMap<>();
		// The id is stored as the Integer 7, but the started intent must carry notiid as the
		// string "7".
		row.put("id", 7);
		row.put("messagetype", "SystemMessage");
		row.put("messagecontent", "年终盘点");
		list.add(row);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new ListAdapter(host, list).getView(0, null, null).performClick();

		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(NotificationDetail.class.getName(), started.getComponent().getClassName());
		assertEquals("7", started.getStringExtra("notiid"));
	}
}
