// Stand-in server commands: login, sync, dictionary and the other sys_* requests, diary and check-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

class SystemCommands {

	static void register(Map<String, Command> commands, Map<String, Page> pages) {
		commands.put("sys_login", SystemCommands::login);
		commands.put("sys_csynch", SystemCommands::csynch);
		commands.put("sys_csynchdic", r -> {
			JsonObject data = new JsonObject();
			data.addProperty("page", "0");
			data.add("list", table("dictionary"));
			return ok(data);
		});
		commands.put("sys_getcompany", SystemCommands::companies);
		commands.put("sys_getmodullist", SystemCommands::modulList);
		commands.put("sys_getowner", SystemCommands::owners);
		commands.put("sys_verifydata", SystemCommands::verify);
		commands.put("sys_updatepassword", SystemCommands::password);
		commands.put("log_create", SystemCommands::log);
		commands.put("attend_create", SystemCommands::attend);
		commands.put("cust_csynch", SystemCommands::customerList);
	}

	static JsonObject login(JsonObject req) {
		JsonObject u = find("users", "account", s(req, "account"));
		if (u == null || !s(u, "password").equals(s(req, "password"))) {
			return fail("用户名或密码错误");
		}
		String id = s(u, "id");
		String job = s(u, "job");
		JsonObject data = new JsonObject();
		data.addProperty("userid", id);
		data.addProperty("username", s(u, "name"));
		data.addProperty("account", s(u, "account"));
		data.addProperty("rongyuntoken", s(u, "imtoken"));
		data.addProperty("customerid", s(u, "customerid"));
		data.addProperty("job", job);
		JsonArray funcs = new JsonArray();
		JsonObject mine = u.getAsJsonObject("functions");
		for (JsonObject f : rows("functions")) {
			if (mine.has(s(f, "funccode"))) {
				JsonObject o = full(f, "funcname funcseq funccode");
				o.addProperty("position", s(mine, s(f, "funccode")));
				o.addProperty("permission", "1");
				funcs.add(o);
			}
		}
		data.add("funclist", funcs);
		JsonArray shares = new JsonArray();
		for (JsonElement code : u.getAsJsonArray("shares")) {
			JsonObject o = new JsonObject();
			o.addProperty("funccode", code.getAsString());
			o.addProperty("shareownerids", quoted(scope(id)));
			o.addProperty("isshared", code.getAsString().equals("ALLUNSHARE") ? "no" : "yes");
			shares.add(o);
		}
		data.add("sharelist", shares);
		JsonObject charts = new JsonObject();
		JsonObject reports = state.getAsJsonObject("reports");
		charts.add("report", reports.has(job) ? reports.get(job) : new JsonArray());
		data.addProperty("allchartname", charts.toString());
		JsonObject group = new JsonObject();
		group.addProperty("posigroup", s(state, "group"));
		data.addProperty("posigroup", group.toString());
		JsonArray regions = new JsonArray();
		List<String> names = new ArrayList<>();
		for (JsonObject c : rows("companies")) {
			boolean all = job.equals("5") || job.equals("6");
			if (!names.contains(s(c, "region")) && (all || s(c, "region").equals(s(company(u), "region")))) {
				names.add(s(c, "region"));
				JsonObject region = new JsonObject();
				region.addProperty("name", s(c, "region"));
				JsonArray fcompany = new JsonArray();
				for (JsonObject f : rows("companies")) {
					if (s(f, "region").equals(s(c, "region"))) {
						fcompany.add(full(f, "sapnumber name"));
					}
				}
				region.add("fcompany", fcompany);
				regions.add(region);
			}
		}
		JsonObject dim = new JsonObject();
		dim.add("positiondim", regions);
		data.addProperty("positiondim", dim.toString());
		return ok(data, "登录成功");
	}

	static JsonObject csynch(JsonObject req) {
		String userid = s(req, "userid");
		if (user(userid) == null) {
			return fail("用户不存在");
		}
		String since = s(req, "synchtime").replaceAll("\\D", "");
		JsonArray list = new JsonArray();
		List<JsonObject> changed = synced("customers", userid, since);
		for (JsonObject c : visibleRows("customers", userid)) {
			JsonArray links = MarketCommands.links(c);
			// the app empties its activity pairs before a list's pull and has them back only with their customer
			if (!changed.contains(c) && links.size() == 0) {
				continue;
			}
			JsonObject o = full(c, CUSTOMER);
			JsonObject t = lastTransfer(s(c, "id"));
			o.addProperty("tranid", s(t, "id"));
			o.addProperty("trancustomerid", s(t, "customerid"));
			o.addProperty("tranauditstatus", s(t, "auditstatus"));
			o.add("cuscamlist", links);
			list.add(entry("custjson", o));
		}
		for (JsonObject r : synced("contacts", userid, since)) {
			list.add(entry("contactjson", full(r, CONTACT)));
		}
		for (JsonObject r : synced("orders", userid, since)) {
			list.add(entry("orderjson", full(r, ORDER)));
			for (JsonElement item : r.getAsJsonArray("items")) {
				list.add(entry("orderitems", full(item.getAsJsonObject(), ORDERITEM)));
			}
		}
		for (JsonObject r : synced("visits", userid, since)) {
			list.add(entry("visitjson", full(r, VISIT)));
		}
		for (JsonObject r : synced("accounts", userid, since)) {
			list.add(entry("accountjson", full(r, ACCOUNT)));
		}
		for (JsonObject r : synced("campaigns", userid, since)) {
			JsonObject o = full(r, CAMPAIGN);
			JsonArray costs = new JsonArray();
			if (r.has("costinfo")) {
				for (JsonElement cost : r.getAsJsonArray("costinfo")) {
					costs.add(full(cost.getAsJsonObject(), "id costproject money remark"));
				}
			}
			o.add("costinfo", costs);
			list.add(entry("campaignsjson", o));
		}
		for (JsonObject r : synced("competitors", userid, since)) {
			list.add(entry("competitorjson", full(r, COMPETITOR)));
		}
		for (JsonObject r : synced("summaries", userid, since)) {
			JsonObject o = full(r, SUMMARY);
			JsonArray remarks = new JsonArray();
			if (r.has("remarks")) {
				for (JsonElement remark : r.getAsJsonArray("remarks")) {
					remarks.add(full(remark.getAsJsonObject(), "id creatorname isdeleted createdtime content creatorid"));
				}
			}
			o.add("remarks", remarks);
			list.add(entry("summaryjson", o));
		}
		JsonObject data = new JsonObject();
		data.addProperty("page", "0");
		data.add("list", list);
		return ok(data);
	}

	/**
	 * The visible rows created or changed at or after the time of the app's last sync (yyyyMMddHHmmss; "0": all). The app
	 * stamps that time after the reply, so a row of that same second comes again rather than never. Contacts and accounts,
	 * seen through their customer, also come when the customer has been handed on since.
	 */
	static List<JsonObject> synced(String table, String userid, String since) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject r : visibleRows(table, userid)) {
			String customerid = table.equals("contacts") ? s(r, "companyid") : table.equals("accounts") ? s(r, "customerid") : "";
			if (since.matches("0*") || stamp(r).compareTo(since) >= 0 || stamp(lastTransfer(customerid)).compareTo(since) >= 0) {
				list.add(r);
			}
		}
		return list;
	}

	/** A record's latest stamp as digits; a summary's remarks count as its changes. */
	static String stamp(JsonObject r) {
		String last = "";
		for (String f : "createdtime createtime modifiedtime modifiertime".split(" ")) {
			String t = s(r, f).replaceAll("\\D", "");
			last = t.compareTo(last) > 0 ? t : last;
		}
		for (JsonElement remark : r != null && r.has("remarks") ? r.getAsJsonArray("remarks") : new JsonArray()) {
			String t = stamp(remark.getAsJsonObject());
			last = t.compareTo(last) > 0 ? t : last;
		}
		return last;
	}

	static JsonObject entry(String key, JsonObject record) {
		JsonObject e = new JsonObject();
		for (String k : "custjson contactjson orderjson orderitems visitjson accountjson campaignsjson competitorjson summaryjson".split(" ")) {
			e.addProperty(k, "");
		}
		e.add(key, record);
		return e;
	}

	static JsonObject companies(JsonObject req) {
		JsonObject u = user(s(req, "userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		boolean all = s(u, "job").equals("5") || s(u, "job").equals("6");
		JsonArray data = new JsonArray();
		for (JsonObject c : rows("companies")) {
			if (all || s(c, "sapnumber").equals(s(u, "company"))) {
				data.add(full(c, "name"));
			}
		}
		return ok(data);
	}

	static JsonObject modulList(JsonObject req) {
		String userid = s(req, "userid");
		if (user(userid) == null) {
			return fail("用户不存在");
		}
		List<String> ids = new ArrayList<>();
		for (JsonObject r : visibleRows(s(req, "type").equals("2") ? "campaigns" : "visits", userid)) {
			ids.add(s(r, "id"));
		}
		return ok(new JsonPrimitive(String.join(",", ids)));
	}

	static JsonObject owners(JsonObject req) {
		JsonArray data = new JsonArray();
		for (String id : scope(s(req, "userid"))) {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("name", s(user(id), "name"));
			data.add(o);
		}
		return data.size() == 0 ? fail("用户不存在") : ok(data);
	}

	static JsonObject verify(JsonObject req) {
		JsonObject data = new JsonObject();
		data.addProperty("result", String.valueOf(visible("customers", find("customers", "id", s(req, "customerid")), s(req, "loginid"))));
		return ok(data);
	}

	static JsonObject password(JsonObject req) {
		JsonObject u = user(s(req, "userid"));
		if (u == null || !s(u, "password").equals(s(req, "ypassword"))) {
			return fail("原密码错误");
		}
		u.addProperty("password", s(req, "npassword"));
		return ok(null, "密码修改成功");
	}

	static JsonObject log(JsonObject req) {
		String userid = s(req, "userid");
		if (user(userid) == null) {
			return fail("用户不存在");
		}
		JsonObject r;
		if (s(req, "method").equals("2")) {
			r = find("diaries", "id", s(req, "id"));
			if (r == null || !s(r, "ownerid").equals(userid)) {
				return fail("日志不存在");
			}
		} else {
			r = new JsonObject();
			r.addProperty("id", newId());
			r.addProperty("ownerid", userid);
			r.addProperty("createdtime", now());
			table("diaries").add(r);
		}
		for (String f : "begindate enddate logcontent".split(" ")) {
			r.addProperty(f, s(req, f));
		}
		r.addProperty("modifiedtime", now());
		return ok(full(r, "id"));
	}

	static JsonObject attend(JsonObject req) {
		if (user(s(req, "userid")) == null) {
			return fail("用户不存在");
		}
		JsonObject r = full(req, "userid longitude latitude attendaddress filename filesize fileurl");
		r.addProperty("id", newId());
		r.addProperty("createdtime", now());
		table("attends").add(r);
		return ok(full(r, "id"), "签到成功");
	}

	static JsonObject customerList(JsonObject req) {
		String userid = s(req, "userid");
		if (user(userid) == null) {
			return fail("用户不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : visibleRows("customers", userid)) {
			JsonObject o = full(c, "id name phone");
			o.addProperty("company", s(c, "arg_048"));
			if (s(c, "phone").equals("")) {
				o.addProperty("phone", s(c, "mobilephone"));
			}
			o.addProperty("updatetime", s(c, "modifiertime"));
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("page", "0");
		data.add("list", list);
		return ok(data);
	}
}
