/*
 * Checks the check-in map fragment against a location fix fed through system properties: the
 * marker for the user's own position, the customer markers within reach, the disabled button
 * without a fix, and the upload of a map snapshot that stores an attendance row on the server.
 * setUp gives every test a fix at latitude 31.2304, longitude 121.4737 and tearDown clears it, so
 * a test that changes these properties needs no cleanup of its own. Server rows are read through
 * RequestsTest.serverRows and compared with counts taken before the action.
 */
package com.calteRel.requests;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.AllTableCreateDBHelper;
import com.calteRel.star.FragmentCheck;
import com.calteRel.tools.SDCardScanner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
		TestSupport.login(app, "1", "张三", "1", "");
		System.setProperty("stub.location.latitude", "31.2304");
		System.setProperty("stub.location.longitude", "121.4737");
	}

	@After
	public void tearDown() {
		System.clearProperty("stub.location.latitude");
		System.clearProperty("stub.location.longitude");
	}

	/** FragmentCheck as the container or the bottom bar shows it. */
	private static FragmentCheck open() {
		// Hosts the fragment without arguments in a bare FragmentActivity;
		// executePendingTransactions makes its view exist before the test looks up the map or the
		// button.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentCheck fragment = new FragmentCheck();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	private static BaiduMap map(FragmentCheck check) {
		return ((MapView) check.getView().findViewById(R.id.bmapView)).getMap();
	}

	private static Button checkInButton(FragmentCheck check) {
		return (Button) check.getView().findViewById(R.id.map_ok);
	}

	/**
	 * Writes a customer straight into the local table with its coordinates stored as text, so the
	 * fragment finds it without any sync.
	 */
	private static void customer(String id, double lat, double lng) {
		AllTableCreateDBHelper.dbInstance.execSQL("insert into andbase_customer (serverid, name, latitude, longitude, isdelete) values ('"
				+ id + "', '客户" + id + "', '" + lat + "', '" + lng + "', '1')");
	}

	@Test
	public void aCheckInStoresTheFixWithTheUploadedSnapshot() throws Exception {
		// Star_WelCome makes this folder
		new File(SDCardScanner.getExtSDCardPaths().get(0), "anyoudic").mkdirs();
		// Counting first lets the check hold however many attendance rows the server already has.
		int before = RequestsTest.serverRows("attends").size();
		FragmentCheck check = open();
		Button ok = checkInButton(check);
		// The button is enabled only once a fix has arrived, so the test waits for that before
		// reading the first marker, which is the user's own.
		assertTrue(TestSupport.waitUntil(ok::isEnabled));
		Marker me = map(check).getMarkers().get(0);
		assertEquals("纬度31.2304,经度121.4737附近", me.getTitle());

		ok.performClick();
		assertTrue(TestSupport.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
		JsonArray attends = RequestsTest.serverRows("attends");
		assertEquals(before + 1, attends.size());
		JsonObject a = attends.get(attends.size() - 1).getAsJsonObject();
		assertEquals("1", a.get("userid").getAsString());
		assertEquals("31.2304", a.get("latitude").getAsString());
		assertEquals("121.4737", a.get("longitude").getAsString());
		assertEquals(me.getTitle(), a.get("attendaddress").getAsString());
		// The uploaded file is named after the user, followed by an eight-digit and a six-digit
		// group and a .jpg ending.
		assertTrue(a.get("filename").getAsString().matches("张三_\\d{8}_\\d{6}\\.jpg"));
		byte[] file;
		// fileurl is a path under /crm on the local server; the bytes fetched from it must match
		// the size the server recorded.
		try (InputStream in = new URL("http://127.0.0.1:8090/crm" + a.get("fileurl").getAsString()).openStream()) {
			file = in.readAllBytes();
		}
		assertEquals(String.valueOf(file.length), a.get("filesize").getAsString());
		// a JPEG, as its name says
		assertEquals(0xFF, file[0] & 0xFF);
		assertEquals(0xD8, file[1] & 0xFF);
	}

	@Test
	public void onlyCustomersWithin2kmOfTheFixAreMarked() {
		// One degree of latitude is about 111 km, so at the same longitude c-near sits about 0.009
		// × 111 ≈ 1 km from the fix and c-far about 0.045 × 111 ≈ 5 km away.
		customer("c-near", 31.2394, 121.4737);
		customer("c-far", 31.2754, 121.4737);
		FragmentCheck check = open();
		// Waiting for at least two markers and then asserting exactly two shows c-far was left
		// out; marker 0 is the user's own, so marker 1 must be c-near.
		assertTrue(TestSupport.waitUntil(() -> map(check).getMarkers().size() >= 2));
		assertEquals(2, map(check).getMarkers().size());
		assertEquals(31.2394, map(check).getMarkers().get(1).getPosition().latitude, 1e-9);
	}

	@Test
	public void withoutAFixThereIsNoCheckIn() {
		// Zero coordinates count as no fix: the fragment shows the failure toast and keeps the
		// button disabled.
		System.setProperty("stub.location.latitude", "0");
		System.setProperty("stub.location.longitude", "0");
		FragmentCheck check = open();
		Button ok = checkInButton(check);
		assertTrue(TestSupport.waitUntil(() -> "地址获取失败，请点击定位重新获取".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ok.isEnabled());

		System.setProperty("stub.location.latitude", "31.2304");
		System.setProperty("stub.location.longitude", "121.4737");
		// Restoring the properties and tapping the locate button asks for a fix again, which
		// enables the button.
		check.getView().findViewById(R.id.map_location).performClick();
		assertTrue(TestSupport.waitUntil(ok::isEnabled));
	}

	@Test
	public void aFailedUploadGivesTheButtonBackAndSendsNoCheckIn() throws Exception {
		// no anyoudic folder: the snapshot cannot be saved, so nothing is uploaded
		int before = RequestsTest.serverRows("attends").size();
		FragmentCheck check = open();
		Button ok = checkInButton(check);
		assertTrue(TestSupport.waitUntil(ok::isEnabled));
		ok.performClick();
		// The button is hidden while the check-in is under way and shown again when it fails, so
		// its return to VISIBLE marks the end of the attempt.
		assertTrue(TestSupport.waitUntil(() -> ok.getVisibility() == View.VISIBLE));
		assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
		assertEquals(before, RequestsTest.serverRows("attends").size());
	}
}
