/*
 * Drives the visit planning and detail screen, Star_VisitAED, under Robolectric. It uses real
 * clicks, pickers and child screens, then checks what the screen hands back to its opener and the
 * rows it leaves in the local visit table. setUp resets the database, starts the test server, logs
 * in user "1" and calls Remote.sync. Each test then reads rows back by serverid through the opened
 * VisitTrueDBHelper. A child screen is built from the intent the visit screen started and used as
 * a person would. Its result is fed back with receiveResult on that same intent, which is how the
 * visit screen learns what was picked or photographed.
 */
package com.calteRel.visits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calteRel.Camera.TakePicture;
import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.star.Star_SelectCustomer;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.star.visit.Star_VisitPic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitAEDTest {

	private Application app;
	/**
	 * Opened in setUp and read by row, so the tests check the table the screen writes to rather
	 * than what the screen displays.
	 */
	private VisitTrueDBHelper visitdh;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Reset before login and sync so that a row left by an earlier test cannot match the
		// plantime and serverid queries below.
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
		TestSupport.login(app, "1", "张三", "1", "");
		Remote.sync(app, "1");
		visitdh = new VisitTrueDBHelper(app);
		visitdh.openDatabase();
		// a phone with its storage mounted and the photo folder Star_WelCome makes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "anyoudic").mkdirs();
	}

	/**
	 * Extras come in key and value pairs: open("look", "FragmentVisit", "serverid", "7") adds
	 * serverid=7. An odd count throws ArrayIndexOutOfBoundsException when extras[i + 1] is read.
	 */
	private static Intent open(String operatemode, String comefrom, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Star_VisitAED.class);
		intent.putExtra("operatemode", operatemode);
		intent.putExtra("comefrom", comefrom);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/**
	 * Gives the first visit row with that serverid, or null when there is none. Callers call get
	 * on the result, so they need the row to exist.
	 */
	private HashMap<String, Object> row(String serverid) {
		ArrayList<HashMap<String, Object>> rows = visitdh.getAllVisit("serverid=?", new String[] { serverid }, null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Takes the photo through TakePicture as the user does and hands its result back to the visit screen. */
	private void takePhoto(Activity visit, int comemark) {
		// The click that led here must have started TakePicture. This intent is also the one the
		// visit screen's result is matched against below.
		Intent take = shadowOf(visit).getNextStartedActivity();
		assertEquals(TakePicture.class.getName(), take.getComponent().getClassName());
		TakePicture camera = Robolectric.buildActivity(TakePicture.class, take).setup().get();
		camera.findViewById(R.id.star_camera_takepic).performClick();
		Intent shot = shadowOf(camera).getNextStartedActivity();
		// The camera's reply is faked with an 8 by 8 bitmap under the key "data", and TakePicture
		// must show it before OK is pressed.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, data);
		assertNotNull(((ImageView) camera.findViewById(R.id.star_camera_pic)).getDrawable());
		camera.findViewById(R.id.star_camera_ok).performClick();
		// TakePicture answers with the code the test expects for this photo: 6403 after the visit
		// start button and 6404 after the end button.
		assertEquals(comemark, shadowOf(camera).getResultCode());
		shadowOf(visit).receiveResult(take, comemark, shadowOf(camera).getResultIntent());
	}

	@Test
	public void planAVisitThenStartAndFinishIt() {
		// Add mode with empty customerid and contactid, so the customer field starts blank and has
		// to be picked.
		Star_VisitAED add = Robolectric.buildActivity(Star_VisitAED.class, open("add", "FragmentMainDoor", "customerid", "", "contactid", "")).setup().get();
		add.findViewById(R.id.star_visit_edit_plan_customer).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(6401, pick.getIntExtra("requestcode", 0));
		Star_SelectCustomer picker = Robolectric.buildActivity(Star_SelectCustomer.class, pick).setup().get();
		((EditText) picker.findViewById(R.id.star_visit_getcustomer_search1)).setText("绿野");
		picker.findViewById(R.id.star_visit_getcustomer_startsearch1).performClick();
		ListView customers = (ListView) picker.findViewById(R.id.star_visit_getcustomer_xListView);
		assertEquals(1, Remote.rows(customers).size());
		// 全部客户 empties the box and drops its filter too
		picker.findViewById(R.id.star_visit_getcustomer_mode1).performClick();
		assertEquals(2, Remote.rows(customers).size());
		((EditText) picker.findViewById(R.id.star_visit_getcustomer_search1)).setText("绿野");
		picker.findViewById(R.id.star_visit_getcustomer_startsearch1).performClick();
		TestSupport.waitUntil(() -> true);
		Remote.rows(customers).get(0).performClick();
		// Tapping the row ends the picker with its result. Handing that to the visit screen fills
		// in the customer name and that customer's contact.
		shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("杭州绿野养殖场", ((EditText) add.findViewById(R.id.star_visit_edit_plan_customer)).getText().toString());
		assertEquals("陈明", ((EditText) add.findViewById(R.id.star_visit_edit_plan_communi)).getText().toString());

		add.findViewById(R.id.star_visit_edit_plan_visittime).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 is December. With 10:30 below, the stored
		// plantime is '2026-12-20 10:30'.
		date.updateDate(2026, 11, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> true);
		// Confirming the date opens the time picker, so the latest dialog is now that one.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> true);
		((Spinner) add.findViewById(R.id.star_visit_edit_plan_visitgoal)).setSelection(2);
		TestSupport.waitUntil(() -> true);
		add.findViewById(R.id.star_visit_edit_plan_save).performClick();
		// Finishing may come later than the click, so the test waits for it.
		assertTrue(TestSupport.waitUntil(add::isFinishing));

		// In add mode opened from FragmentMainDoor, the screen answers 1993 with action=refresh
		// and also broadcasts visit_refresh.
		assertEquals(1993, shadowOf(add).getResultCode());
		assertEquals("refresh", shadowOf(add).getResultIntent().getStringExtra("action"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "visit_refresh".equals(i.getAction())));
		ArrayList<HashMap<String, Object>> planned = visitdh.getAllVisit("plantime='2026-12-20 10:30'", null, null);
		assertEquals(1, planned.size());
		String serverid = "" + planned.get(0).get("serverid");
		// 101 and 201 are the ids of the customer and contact picked above, whose names the fields
		// showed.
		assertEquals("101", planned.get(0).get("customerid"));
		assertEquals("201", planned.get(0).get("contactid"));
		assertEquals("2", planned.get(0).get("goal"));

		Star_VisitAED look = Robolectric.buildActivity(Star_VisitAED.class, open("look", "FragmentVisit", "serverid", serverid,
				"customerid", "", "contactid", "", "id", "" + planned.get(0).get("id"))).setup().get();
		// text18 holds the status, which reads not started before the visit begins.
		assertEquals("状态：未开始", ((TextView) look.findViewById(R.id.star_visit_detail_text18)).getText().toString());
		// The start button leads to the 6403 photo. Only after that is the row checked for
		// begintime, an uploaded photo path under /uploadapp/ and a non-empty position.
		look.findViewById(R.id.star_visit_detail_true_visitstart).performClick();
		takePhoto(look, 6403);
		assertTrue(TestSupport.waitUntil(() -> !("" + row(serverid).get("begintime")).equals("")));
		assertTrue(("" + row(serverid).get("signphoto")).startsWith("/uploadapp/"));
		assertTrue(("" + row(serverid).get("gpposition")).length() > 0);
		assertEquals("状态：拜访中", ((TextView) look.findViewById(R.id.star_visit_detail_text18)).getText().toString());
		// Tapping the start frame opens Star_VisitPic on the stored start photo. By now the screen
		// has set result 1350 with refreshlist=refresh for its opener.
		look.findViewById(R.id.star_visit_frame_visitstart).performClick();
		Intent pic = shadowOf(look).getNextStartedActivity();
		assertEquals(Star_VisitPic.class.getName(), pic.getComponent().getClassName());
		assertEquals(row(serverid).get("signphoto"), pic.getStringExtra("picurl"));
		assertEquals(1350, shadowOf(look).getResultCode());
		assertEquals("refresh", shadowOf(look).getResultIntent().getStringExtra("refreshlist"));

		// Ending without a result text shows an alert. With text, the end button leads to the 6404
		// photo, and the row gets isfinished "1", the text and signphoto1.
		look.findViewById(R.id.star_visit_detail_true_visitend).performClick();
		assertEquals("还未填写拜访结果", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) look.findViewById(R.id.star_visit_detail_true_result)).setText("客户同意试用");
		look.findViewById(R.id.star_visit_detail_true_visitend).performClick();
		takePhoto(look, 6404);
		assertTrue(TestSupport.waitUntil(() -> "1".equals(row(serverid).get("isfinished"))));
		assertEquals("客户同意试用", row(serverid).get("resultdes"));
		assertTrue(("" + row(serverid).get("signphoto1")).startsWith("/uploadapp/"));
		assertEquals("状态：已完成", ((TextView) look.findViewById(R.id.star_visit_detail_text18)).getText().toString());
	}

	@Test
	public void aPlanNeedsCustomerAndTime() {
		// No extras at all: with no customer chosen, save shows an alert.
		Star_VisitAED add = Robolectric.buildActivity(Star_VisitAED.class, new Intent(app, Star_VisitAED.class)).setup().get();
		add.findViewById(R.id.star_visit_edit_plan_save).performClick();
		assertEquals("还未选择客户", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// fromcustomer mode fills in customer 101 and its contact without the picker, so only the
		// plan time is missing.
		Star_VisitAED fromcustomer = Robolectric.buildActivity(Star_VisitAED.class,
				open("fromcustomer", "FragmentMainDoor", "customerid", "101", "contactid", "")).setup().get();
		assertEquals("杭州绿野养殖场", ((EditText) fromcustomer.findViewById(R.id.star_visit_edit_plan_customer)).getText().toString());
		assertEquals("陈明", ((EditText) fromcustomer.findViewById(R.id.star_visit_edit_plan_communi)).getText().toString());
		fromcustomer.findViewById(R.id.star_visit_edit_plan_save).performClick();
		assertEquals("还未选择计划时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused save neither opens another screen nor finishes this one.
		assertNull(shadowOf(fromcustomer).getNextStartedActivity());
		assertTrue(!fromcustomer.isFinishing());
	}

	@Test
	public void cancelReturnsTheOpenersCodeAndAServerRefusalIsShown() throws Exception {
		// Two plans for customer 101 whose names differ because nanoTime changes between calls.
		// Both are synced down before the second is cancelled on the server, so the local copy of
		// the second still looks open.
		String first = Remote.plan("1", "101", "取消" + System.nanoTime(), "1");
		String second = Remote.plan("1", "101", "取消" + System.nanoTime(), "1");
		Remote.sync(app, "1");
		Remote.cancel("1", second);

		Star_VisitAED look = Robolectric.buildActivity(Star_VisitAED.class, open("look", "ToTargetVisitList", "serverid", first,
				"customerid", "", "contactid", "", "id", "" + row(first).get("id"))).setup().get();
		look.findViewById(R.id.star_visit_detail_true_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitUntil(() -> "1".equals(row(first).get("iscancel"))));
		assertEquals(1991, shadowOf(look).getResultCode());
		assertEquals("refresh", shadowOf(look).getResultIntent().getStringExtra("refreshlist"));

		// The stale plan is opened without a local id. The server refuses the cancel with a toast,
		// the local row keeps iscancel "0", and the result stays RESULT_CANCELED.
		Star_VisitAED stale = Robolectric.buildActivity(Star_VisitAED.class, open("look", "FragmentMainDoor", "serverid", second,
				"customerid", "", "contactid", "")).setup().get();
		stale.findViewById(R.id.star_visit_detail_true_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitUntil(() -> "该拜访已结束或已取消".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("0", row(second).get("iscancel"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(stale).getResultCode());
	}
}
