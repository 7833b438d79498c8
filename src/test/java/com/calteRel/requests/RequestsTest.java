/*
 * Drives the request forms opened from the request list fragment through to what the server
 * stores: leave, expense, a reimbursement that attaches an earlier expense, a sales memo with a
 * picked customer, and the refusals each form gives on missing fields. A tap on a list row yields
 * an Intent for the shared form screen, which either serves the form itself or, for leave,
 * forwards to the leave screen. Stored requests are read back from the server's static state by
 * reflection and found by a reason text made unique with System.nanoTime(), so rows stored by
 * other tests cannot match.
 */
package com.calteRel.requests;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.star.FragmentShenqing;
import com.calteRel.star.Star_Shenqing_Frame;
import com.calteRel.star.Star_Shenqing_Frame_bxList;
import com.calteRel.star.Star_Shenqing_qingjia;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
		TestSupport.login(app, "1", "张三", "1", "");
	}

	/** The stand-in server's stored rows of one table. */
	static JsonArray serverRows(String table) throws Exception {
		// The server keeps its tables in a static JsonObject named state, one JsonArray per table;
		// the class is loaded by name and the field read by reflection.
		Field f = Class.forName("stubserver.StubServer").getDeclaredField("state");
		f.setAccessible(true);
		JsonObject state = (JsonObject) f.get(null);
		// A table with no rows yet is absent, so an empty array lets callers count from zero.
		return state.has(table) ? state.getAsJsonArray(table) : new JsonArray();
	}

	private static JsonObject storedRequest(String reason) throws Exception {
		JsonObject found = null;
		// Scans every row and keeps the last match, so a repeated reason would yield the newest
		// row; the assertion fails the test when none matches.
		for (JsonElement e : serverRows("requests")) {
			if (e.getAsJsonObject().get("reason").getAsString().equals(reason)) {
				found = e.getAsJsonObject();
			}
		}
		assertNotNull("no request stored with reason " + reason, found);
		return found;
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** FragmentShenqing as the container shows it; a tap on one of its rows gives the Intent it starts. */
	private static Intent tapRow(int rowId) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentShenqing fragment = new FragmentShenqing();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The click only records the started screen; getNextStartedActivity hands back that Intent
		// and takes it off the host's queue.
		fragment.getView().findViewById(rowId).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	private static Star_Shenqing_Frame open(int rowId) {
		// The row's Intent carries what selects the request kind, which shows in the differing
		// titles and stored type codes.
		return Robolectric.buildActivity(Star_Shenqing_Frame.class, tapRow(rowId)).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void submitAndWait(Activity a, int submitId) {
		a.findViewById(submitId).performClick();
		// The form finishes only once its submission is done, so waiting for isFinishing lets the
		// server rows be read afterwards.
		assertTrue(TestSupport.waitUntil(a::isFinishing));
	}

	private static String refusal(Activity form, int submitId) {
		form.findViewById(submitId).performClick();
		// Validation shows its message in an alert dialog during the click, so the latest dialog
		// holds this form's refusal.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void leaveIsFiledThroughTheLeaveForm() throws Exception {
		String reason = "看病 " + System.nanoTime();
		Star_Shenqing_Frame frame = open(R.id.shenqing_qingjia);
		// For leave, the frame does not show a form itself: it starts the leave screen and
		// finishes.
		Intent next = shadowOf(frame).getNextStartedActivity();
		assertEquals(Star_Shenqing_qingjia.class.getName(), next.getComponent().getClassName());
		assertTrue(frame.isFinishing());

		Star_Shenqing_qingjia form = Robolectric.buildActivity(Star_Shenqing_qingjia.class, next).setup().get();
		form.findViewById(R.id.shenqing_qingjia_starttime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 is the twelfth month, which the field then
		// shows as 12.
		picker.updateDate(2026, 11, 21);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's date callback write into the field before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-12-21", ((TextView) form.findViewById(R.id.shenqing_qingjia_starttime)).getText().toString());
		type(form, R.id.shenqing_qingjia_endtime, "2026-12-22");
		// The end half-day button sets the morning suffix stored with endtime; starttime carries
		// the same suffix without any tap, as the assertions show.
		form.findViewById(R.id.shenqing_qingjia_endAM).performClick();
		((Spinner) form.findViewById(R.id.shenqing_qingjia_type)).setSelection(1);
		type(form, R.id.shenqing_qingjia_yuanyin, reason);
		submitAndWait(form, R.id.shenqing_qingjia_submit);

		JsonObject r = storedRequest(reason);
		// Leave is stored with type 4; the expense, reimbursement and sales memo tests expect 5, 6
		// and 1.
		assertEquals("4", s(r, "type"));
		assertEquals("1", s(r, "userid"));
		assertEquals("2026-12-21 上午", s(r, "starttime"));
		assertEquals("2026-12-22 上午", s(r, "endtime"));
		assertEquals("病假", s(r, "leavetype"));
	}

	@Test
	public void aReimbursementAttachesAnEarlierExpenseRequest() throws Exception {
		String purpose = "参展 " + System.nanoTime();
		Star_Shenqing_Frame expense = open(R.id.shenqing_feiyong);
		assertEquals("费用申请", ((TextView) expense.findViewById(R.id.shenqing_frame_title)).getText().toString());
		type(expense, R.id.shenqing_amount, "500");
		type(expense, R.id.shenqing_reason, purpose);
		submitAndWait(expense, R.id.shenqing_frame_submit);
		JsonObject request = storedRequest(purpose);
		assertEquals("5", s(request, "type"));
		assertEquals("500", s(request, "amount"));

		Star_Shenqing_Frame claim = open(R.id.shenqing_baoxiao);
		// The picker screen is started asynchronously, so the test polls for its Intent instead of
		// reading it once.
		claim.findViewById(R.id.shenqing_bxlist).performClick();
		AtomicReference<Intent> pick = new AtomicReference<Intent>();
		assertTrue(TestSupport.waitUntil(() -> {
			pick.set(shadowOf(claim).getNextStartedActivity());
			return pick.get() != null;
		}));
		Star_Shenqing_Frame_bxList list = Robolectric.buildActivity(Star_Shenqing_Frame_bxList.class, pick.get()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.market_items_xlist);
		ListAdapter adapter = rows.getAdapter();
		String picked = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Items are matched by the end of items_name, which carries the unique purpose text;
			// clicking the row's checkbox marks it for the action button.
			if (item instanceof HashMap && ("" + ((HashMap<?, ?>) item).get("items_name")).endsWith(purpose)) {
				((CheckBox) adapter.getView(i, null, rows).findViewById(R.id.checkbox_an_item)).performClick();
				picked = "" + ((HashMap<?, ?>) item).get("items_name");
			}
		}
		assertNotNull("the expense request is not offered", picked);
		// The action button sets the picker's result; receiveResult then hands it to the claim
		// form the way Android would, and the form shows the picked name.
		list.findViewById(R.id.market_items_action).performClick();
		ShadowActivity picker = shadowOf(list);
		shadowOf(claim).receiveResult(pick.get(), picker.getResultCode(), picker.getResultIntent());
		assertEquals(picked, ((TextView) claim.findViewById(R.id.shenqing_bxlist)).getText().toString());

		String claimReason = "报销 " + purpose;
		type(claim, R.id.shenqing_amount, "480");
		type(claim, R.id.shenqing_reason, claimReason);
		submitAndWait(claim, R.id.shenqing_frame_submit);
		JsonObject stored = storedRequest(claimReason);
		assertEquals("6", s(stored, "type"));
		// bxids holds the server id of the attached expense request, linking the claim to it.
		assertEquals(s(request, "id"), s(stored, "bxids"));
	}

	@Test
	public void aSalesMemoCarriesTheCustomerPickedForIt() throws Exception {
		String content = "年底返利 " + System.nanoTime();
		Star_Shenqing_Frame memo = open(R.id.shenqing_xiaoshouqiancheng);
		memo.findViewById(R.id.shenqing_customer).performClick();
		Intent pick = shadowOf(memo).getNextStartedActivity();
		assertEquals("Star_Shenqing_Frame", pick.getStringExtra("comefrom"));
		// Star_SelectCustomer answers with the request code as its result code
		Intent picked = new Intent().putExtra("customerid", "101").putExtra("customername", "东方养殖场");
		shadowOf(memo).receiveResult(pick, pick.getIntExtra("requestcode", 0), picked);
		type(memo, R.id.shenqing_reason, content);
		submitAndWait(memo, R.id.shenqing_frame_submit);

		JsonObject r = storedRequest(content);
		assertEquals("1", s(r, "type"));
		assertEquals("101", s(r, "customerid"));
		assertEquals("东方养殖场", s(r, "customername"));
	}

	@Test
	public void eachFormRefusesItsEmptyRequiredFields() throws Exception {
		int before = serverRows("requests").size();
		// Each refusal uses a fresh form opened from the list, so one form's dialog cannot answer
		// for another.
		assertEquals("还未选择客户", refusal(open(R.id.shenqing_xiaoshouqiancheng), R.id.shenqing_frame_submit));
		assertEquals("还未选择客户", refusal(open(R.id.shenqing_zhangjia), R.id.shenqing_frame_submit));
		assertEquals("还未填写申请金额", refusal(open(R.id.shenqing_feiyong), R.id.shenqing_frame_submit));
		assertEquals("还未选择申请单", refusal(open(R.id.shenqing_baoxiao), R.id.shenqing_frame_submit));

		// The promotion form is filled in except for its end date, so that is the field it
		// refuses.
		Star_Shenqing_Frame promotion = open(R.id.shenqing_cuxiao);
		type(promotion, R.id.shenqing_customer, "东方养殖场");
		type(promotion, R.id.shenqing_starttime, "2026-12-20");
		type(promotion, R.id.shenqing_amount, "3000");
		type(promotion, R.id.shenqing_reason, "买十送一");
		assertEquals("还未填写结束日期", refusal(promotion, R.id.shenqing_frame_submit));

		// The leave screen is built without an Intent; with both dates set but no reason, the
		// reason is what it refuses.
		Star_Shenqing_qingjia leave = Robolectric.buildActivity(Star_Shenqing_qingjia.class).setup().get();
		type(leave, R.id.shenqing_qingjia_starttime, "2026-12-21");
		type(leave, R.id.shenqing_qingjia_endtime, "2026-12-22");
		assertEquals("还未填写请假原因", refusal(leave, R.id.shenqing_qingjia_submit));

		// No refused submit reached the server and neither form finished, so a refusal leaves the
		// user on the form.
		assertEquals(before, serverRows("requests").size());
		assertFalse(promotion.isFinishing() || leave.isFinishing());
	}
}
