package com.calteRel.visits;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.star.SynAllTable;
import com.calteRel.star.SynDictionTable;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.NetUtils;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Visit tests' shortcuts: commands sent straight to the stand-in server, its data synced into the local tables, list rows read. */
final class Remote {

	static final String URL = "http://127.0.0.1:8090/crm/prointer/inter.action";

	private Remote() {
	}

	static JSONObject call(JsonObject req) {
		try {
			return new JSONObject(Base64.ungzipbase(Base64.decode(NetUtils.responseFromServiceByPostNopic(URL, req.toString()))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static JsonObject req(String command, String userid, String... keyValues) {
		JsonObject o = new JsonObject();
		o.addProperty("requestcommand", command);
		o.addProperty("userid", userid);
		for (int i = 0; i < keyValues.length; i += 2) {
			o.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	/** Plans a visit on the server for the user and returns its id. */
	static String plan(String userid, String customerid, String site, String goal) throws Exception {
		return plan(userid, customerid, "", site, goal);
	}

	static String plan(String userid, String customerid, String contactid, String site, String goal) throws Exception {
		return call(req("visitrecord_add", userid, "customerid", customerid, "contactid", contactid, "linkname", "", "type", "1", "goal", goal,
				"site", site, "plandate", TimeUtil.getTodayAndHour())).getJSONObject("data").getString("id");
	}

	static void start(String userid, String id) {
		call(req("visitrecord_update", userid, "id", id, "method", "start", "begintime", TimeUtil.getTodayTime()));
	}

	static void finish(String userid, String id, String resultdes) {
		call(req("visitrecord_update", userid, "id", id, "method", "finish", "endtime", TimeUtil.getTodayTime(), "resultdes", resultdes));
	}

	static void cancel(String userid, String id) {
		call(req("visitrecord_update", userid, "id", id, "method", "cancel"));
	}

	/** Fetches the user's data and dictionary and stores them as the app's sync does. */
	static void sync(Context ctx, String userid) {
		Handler handler = new Handler(Looper.getMainLooper());
		new SynDictionTable().Syntable(URL, ctx, handler,
				NetUtils.responseFromServiceByPostNopic(URL, req("sys_csynchdic", userid, "synchtime", "0", "page", "0").toString()), userid, "0");
		new SynAllTable().Syntable(URL, ctx, handler,
				NetUtils.responseFromServiceByPostNopic(URL, req("sys_csynch", userid, "synchtime", "0", "page", "0").toString()), userid, "0");
	}

	/** The row views of a list, as its adapter makes them. */
	static List<View> rows(ListView list) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<View> rows = new ArrayList<View>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			rows.add(a.getView(i, null, list));
		}
		return rows;
	}

	/** The site shown on each row of a visit list. */
	static List<String> sites(ListView list) {
		List<String> sites = new ArrayList<String>();
		for (View row : rows(list)) {
			sites.add(((TextView) row.findViewById(R.id.item_visit_location)).getText().toString());
		}
		return sites;
	}
}
