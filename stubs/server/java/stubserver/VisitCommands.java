// Stand-in server commands: visit plans, and starting, finishing or cancelling a visit.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.StubServer.*;

class VisitCommands {

	static void register(Map<String, Command> commands, Map<String, Page> pages) {
		commands.put("visitrecord_add", VisitCommands::add);
		commands.put("visitrecord_update", VisitCommands::update);
	}

	static JsonObject add(JsonObject req) {
		String userid = s(req, "userid");
		JsonObject u = user(userid);
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject c = find("customers", "id", s(req, "customerid"));
		if (!visible("customers", c, userid)) {
			return fail("客户不存在或无权查看");
		}
		if (s(req, "plandate").equals("")) {
			return fail("还未选择计划时间");
		}
		JsonObject v = full(new JsonObject(), VISIT);
		v.addProperty("id", newId());
		v.addProperty("ownerid", userid);
		v.addProperty("ownername", s(u, "name"));
		for (String f : "customerid contactid linkname type goal site".split(" ")) {
			v.addProperty(f, s(req, f));
		}
		v.addProperty("plantime", s(req, "plandate"));
		v.addProperty("result", "0");
		v.addProperty("isdelete", "1");
		v.addProperty("createdtime", now());
		v.addProperty("oblist", "{}");
		v.addProperty("iscancel", "0");
		v.addProperty("isfinished", "0");
		v.addProperty("arg_048", s(c, "arg_048"));
		table("visits").add(v);
		return ok(full(v, "id ownerid ownername"), "保存成功");
	}

	static JsonObject update(JsonObject req) {
		JsonObject v = find("visits", "id", s(req, "id"));
		if (v == null || !s(v, "ownerid").equals(s(req, "userid"))) {
			return fail("拜访记录不存在或无权操作");
		}
		if (s(v, "iscancel").equals("1") || s(v, "isfinished").equals("1")) {
			return fail("该拜访已结束或已取消");
		}
		String method = s(req, "method");
		if (method.equals("start")) {
			if (!s(v, "begintime").equals("")) {
				return fail("该拜访已开始");
			}
			for (String f : "begintime longitude latitude gpposition signphoto".split(" ")) {
				v.addProperty(f, s(req, f));
			}
		} else if (method.equals("finish")) {
			if (s(v, "begintime").equals("")) {
				return fail("该拜访尚未开始");
			}
			if (s(req, "resultdes").trim().equals("")) {
				return fail("还未填写拜访结果");
			}
			for (String f : "endtime longitude1 latitude1 gpposition1 signphoto1 resultdes".split(" ")) {
				v.addProperty(f, s(req, f));
			}
			v.addProperty("result", "1");
			v.addProperty("isfinished", "1");
		} else if (method.equals("cancel")) {
			v.addProperty("iscancel", "1");
			v.addProperty("remark", s(req, "remark"));
		} else {
			return fail("未知的操作：" + method);
		}
		v.addProperty("modifiedtime", now());
		return ok(full(v, VISIT), "保存成功");
	}
}
