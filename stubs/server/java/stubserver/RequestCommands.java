// Stand-in server commands: request forms (申请).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.StubServer.*;

class RequestCommands {

	static void register(Map<String, Command> commands, Map<String, Page> pages) {
		commands.put("shenqing_create", RequestCommands::create);
		commands.put("shenqing_getlist", RequestCommands::list);
	}

	static JsonObject create(JsonObject req) {
		JsonObject u = user(s(req, "userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject r = full(req, "userid type customerid customername starttime endtime amount reason leavetype bxids");
		r.addProperty("id", newId());
		r.addProperty("ownername", s(u, "name"));
		r.addProperty("createdtime", now());
		table("requests").add(r);
		return ok(full(r, "id"), "提交成功");
	}

	static JsonObject list(JsonObject req) {
		if (user(s(req, "userid")) == null) {
			return fail("用户不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject r : rows("requests")) {
			if (s(r, "userid").equals(s(req, "userid")) && s(r, "type").equals(s(req, "type"))) {
				JsonObject o = full(r, "id");
				o.addProperty("name", s(r, "createdtime").substring(0, 10) + " " + s(r, "amount") + "元 " + s(r, "reason"));
				list.add(o);
			}
		}
		return ok(list);
	}
}
