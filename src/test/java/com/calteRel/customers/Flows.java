package com.calteRel.customers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.SynDictionTable;
import com.calteRel.tools.Base64;
import com.calteRel.tools.network.NetUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by the customer and contact tests: a login as the app makes it, a hosted list, the server's web form. */
final class Flows {
	static final String SERVER = "http://127.0.0.1:8090";
	/** Row views a list keeps, handed back to its adapter as a shown list does (a checkbox keeps its state). */
	private static final Map<View, Map<Integer, View>> SHOWN = new WeakHashMap<View, Map<Integer, View>>();

	private Flows() {
	}

	static JSONObject command(String json) throws Exception {
		String reply = NetUtils.responseFromServiceByPostNopic(SERVER + "/crm/prointer/inter.action", json);
		return new JSONObject(Base64.ungzipbase(Base64.decode(reply)));
	}

	/** Logs in on the server and writes the login row, the share rows and the dictionary, as a login does. */
	static String login(Context ctx, String account) throws Exception {
		TestSupport.startServer();
		TestSupport.freshDatabase(ctx);
		JSONObject data = command("{\"requestcommand\":\"sys_login\",\"account\":\"" + account + "\",\"password\":\"123456\"}").getJSONObject("data");
		String userid = data.getString("userid");
		TestSupport.login(ctx, userid, data.getString("username"), data.getString("job"), data.getString("customerid"));
		LoginUsersDBHelper logins = new LoginUsersDBHelper(ctx);
		logins.openDatabase();
		logins.updatenowuser(userid);
		SharedFuncDBHelper shares = new SharedFuncDBHelper(ctx);
		shares.openDatabase();
		JSONArray list = data.getJSONArray("sharelist");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			shares.insert(userid, o.getString("shareownerids"), o.getString("isshared"), o.getString("funccode"));
		}
		String dic = NetUtils.responseFromServiceByPostNopic(SERVER + "/crm/prointer/inter.action", "{\"requestcommand\":\"sys_csynchdic\",\"userid\":\"" + userid + "\"}");
		new SynDictionTable().Syntable("", ctx, new Handler(Looper.getMainLooper()), dic, userid, "0");
		return userid;
	}

	static FragmentActivity host(Fragment fragment) {
		Bundle args = new Bundle();
		args.putString("looktype", "2");
		fragment.setArguments(args);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	static List<View> rows(View root) {
		return rows(root, R.id.xListView);
	}

	static List<View> rows(View root, int listId) {
		XListView list = (XListView) root.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		Map<Integer, View> shown = SHOWN.get(list);
		if (shown == null) {
			SHOWN.put(list, shown = new HashMap<Integer, View>());
		}
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, shown.get(i), list);
			shown.put(i, row);
			rows.add(row);
		}
		return rows;
	}

	static List<String> texts(View root, int id) {
		return texts(root, R.id.xListView, id);
	}

	static List<String> texts(View root, int listId, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(root, listId)) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	static View row(View root, int id, String text) {
		for (View row : rows(root)) {
			if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(root, id));
	}

	/** Shows a popup as its button does and returns what it shows. */
	static View popup(View button) {
		button.performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Clicks the view with the given text in a row of the list (a checkbox toggles). */
	static void tap(View root, int listId, int textId, String text) {
		for (View row : rows(root, listId)) {
			TextView t = (TextView) row.findViewById(textId);
			if (t.getText().toString().equals(text)) {
				t.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	static int broadcasts(String action) {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += action.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	static Intent next(android.app.Activity activity) {
		TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		return read(c.getInputStream());
	}

	/**
	 * Does what a browser does with the page a screen's WebView loaded: fetches it, posts its form with the given fields
	 * and follows the save's redirect, if any (a refused save answers on its own URL); then ends the page in the screen's
	 * WebViewClient on the URL the browser arrived at. Returns the page's HTML.
	 */
	static String savePage(WebView web, String... fields) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		String html = get(url);
		String action = html.replaceAll("(?s).*<form method=\"post\" action=\"([^\"]*)\".*", "$1");
		StringBuilder body = new StringBuilder("data=" + url.substring(url.indexOf("?data=") + 6));
		for (int i = 0; i < fields.length; i += 2) {
			body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + action).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		String location = c.getHeaderField("Location");
		String saved = SERVER + (location == null ? action : location);
		if (location != null) {
			get(saved);
		}
		shadowOf(web).getWebViewClient().onPageFinished(web, saved);
		return html;
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
