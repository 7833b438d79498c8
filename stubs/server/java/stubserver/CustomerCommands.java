// Stand-in server commands: customers, contacts, transfers and visit tasks.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

class CustomerCommands {

	/**
	 * Each entry keys a handler by command name. The two by-id lookups share byId and differ only
	 * in table and column list.
	 */
	static void register(Map<String, Command> commands, Map<String, Page> pages) {
		commands.put("cust_getpotcustomerbyid", r -> byId(r, "customers", CUSTOMER));
		commands.put("contact_getcontactbyid", r -> byId(r, "contacts", CONTACT));
		commands.put("cust_gettransferrecord", CustomerCommands::transfer);
		commands.put("visitrecord_addtask", CustomerCommands::addTask);
	}

	static JsonObject byId(JsonObject req, String table, String columns) {
		JsonObject r = find(table, "id", s(req, "id"));
		// The row is returned only when visible() accepts it for the requesting userid. Otherwise
		// the reply is a failure with a message rather than an exception.
		return visible(table, r, s(req, "userid")) ? ok(full(r, columns)) : fail("记录不存在或无权查看");
	}

	static JsonObject transfer(JsonObject req) {
		String userid = s(req, "userid");
		JsonObject c = find("customers", "id", s(req, "customerid"));
		if (c == null) {
			return fail("客户不存在");
		}
		JsonObject t = lastTransfer(s(c, "id"));
		if (t == null) {
			// A customer with no transfer on record is not an error: the reply is ok with null
			// data.
			return ok(null);
		}
		JsonObject data = new JsonObject();
		data.addProperty("tranid", s(t, "id"));
		data.addProperty("trancustomerid", s(t, "customerid"));
		data.addProperty("tranauditstatus", s(t, "auditstatus"));
		data.addProperty("nownerid", s(t, "nownerid"));
		data.addProperty("nownername", s(t, "nownername"));
		// isok is "1" when the requester is the transfer's new owner, "2" when that owner is in
		// the requester's scope, and otherwise "0". For example, with userid 5 and nownerid 5 it
		// is "1"; with nownerid 7 and 7 in scope("5") it is "2".
		data.addProperty("isok", userid.equals(s(t, "nownerid")) ? "1" : scope(userid).contains(s(t, "nownerid")) ? "2" : "0");
		return ok(data);
	}

	static JsonObject addTask(JsonObject req) {
		JsonObject u = user(s(req, "userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		// Principal and coadj ids are joined into one list, so each id named in either field gets
		// its own visit record.
		List<String> ids = split(s(req, "principalid") + "," + s(req, "coadjid"));
		if (ids.isEmpty()) {
			return fail("还未选择负责人");
		}
		String type = "";
		JsonObject dic = find("dictionary", "abbr", "visitType");
		// The type is the value of the visitType item named 领导安排. It stays empty when there is no
		// such dictionary or item, and when several items match, the last one wins.
		for (int i = 0; dic != null && i < dic.getAsJsonArray("item").size(); i++) {
			JsonObject item = dic.getAsJsonArray("item").get(i).getAsJsonObject();
			if (s(item, "name").equals("领导安排")) {
				type = s(item, "value");
			}
		}
		JsonObject c = find("customers", "id", s(req, "customerid"));
		JsonArray data = new JsonArray();
		for (String id : ids) {
			JsonObject owner = user(id);
			// Unknown ids are skipped instead of failing the call. The reply fails only when no id
			// yields a record.
			if (owner == null) {
				continue;
			}
			JsonObject v = new JsonObject();
			v.addProperty("id", newId());
			v.addProperty("ownerid", id);
			v.addProperty("ownername", s(owner, "name"));
			v.addProperty("customerid", s(req, "customerid"));
			v.addProperty("contactid", s(req, "contactid"));
			v.addProperty("linkname", s(find("contacts", "id", s(req, "contactid")), "name"));
			v.addProperty("type", type);
			v.addProperty("plantime", s(req, "plandate"));
			v.addProperty("site", s(req, "site"));
			v.addProperty("goal", s(req, "goal"));
			v.addProperty("isdelete", "1");
			v.addProperty("createdtime", now());
			v.addProperty("observerid", s(u, "id"));
			v.addProperty("observername", s(u, "name"));
			v.addProperty("iscancel", "0");
			v.addProperty("isfinished", "0");
			v.addProperty("arg_048", s(c, "arg_048"));
			table("visits").add(v);
			// The visit is stored with all its fields, but the reply carries only its id, ownerid
			// and ownername.
			data.add(full(v, "id ownerid ownername"));
		}
		return data.size() == 0 ? fail("负责人不存在") : ok(data, "记录生成完毕");
	}
}
