package com.calteRel.orders;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.star.SynDictionTable;
import com.calteRel.tools.network.NetUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the order and competitor screens as the app joins them: a hosted list fragment, its web pages, the stand-in server. */
final class Screens {

	static final String SERVER = "http://127.0.0.1:8090";

	private Screens() {
	}

	/** Fresh database, stand-in server, login row of user 1 (张三), and the dictionaries as the start-up sync stores them. */
	static void start(Application app) {
		TestSupport.freshDatabase(app);
		TestSupport.startServer();
		TestSupport.login(app, "1", "张三", "1", "");
		dictionaries(app);
	}

	static void dictionaries(Application app) {
		String dic = NetUtils.responseFromServiceByPostNopic(app.getString(R.string.urllink),
				"{\"requestcommand\":\"sys_csynchdic\",\"userid\":\"1\",\"synchtime\":\"0\",\"page\":\"0\"}");
		assertEquals("syn_ok", new SynDictionTable().Syntable(app.getString(R.string.urllink), app, new Handler(Looper.getMainLooper()), dic, "1", "0"));
	}

	/** Shows the fragment as the bottom bar does (looktype "1"). */
	static FragmentActivity host(Fragment fragment) {
		Bundle args = new Bundle();
		args.putString("looktype", "1");
		fragment.setArguments(args);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	static BaseAdapter adapter(View list) {
		return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter();
	}

	/** The text one view id shows in each row of the fragment's list. */
	static List<String> column(Fragment fragment, int textId) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.xListView);
		BaseAdapter a = adapter(list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			texts.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static void tapRow(Fragment fragment, int position) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.xListView);
		adapter(list).getView(position, null, list).performClick();
	}

	/** Waits for the screen the host starts for a result and builds it from that Intent. */
	static IntentForResult started(FragmentActivity host, Class<? extends Activity> cls) {
		final IntentForResult[] next = new IntentForResult[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
		assertNotNull("no screen started", next[0]);
		assertEquals(cls.getName(), next[0].intent.getComponent().getClassName());
		return next[0];
	}

	static <T extends Activity> T open(IntentForResult started, Class<T> cls) {
		return Robolectric.buildActivity(cls, started.intent).setup().get();
	}

	static WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.wv1);
	}

	/** Fetches the page the WebView loaded, as the browser does. */
	static String page(Activity screen) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web(screen)).getLastLoadedUrl()).openConnection();
		return read(c.getInputStream());
	}

	/** Submits the page's form with the given fields and lets the WebView end on the URL the server sends it to. */
	static void save(Activity screen, String form, String fields) throws Exception {
		WebView web = web(screen);
		String url = shadowOf(web).getLastLoadedUrl();
		String action = form.substring(form.indexOf("action=\"") + 8, form.indexOf('"', form.indexOf("action=\"") + 8));
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + action).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(("data=" + url.substring(url.indexOf("?data=") + 6) + "&" + fields).getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals(302, c.getResponseCode());
		String location = SERVER + c.getHeaderField("Location");
		shadowOf(web).getWebViewClient().onPageFinished(web, location);
		assertTrue(screen.isFinishing());
	}

	/** Hands the finished screen's result back to the host, as Android does. */
	static void returnTo(FragmentActivity host, IntentForResult started, Activity screen) {
		Intent data = shadowOf(screen).getResultIntent();
		shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), data);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			b.write(buf, 0, n);
		}
		in.close();
		return b.toString("UTF-8");
	}
}
