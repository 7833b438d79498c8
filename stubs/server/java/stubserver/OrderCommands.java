// Stand-in server commands: orders and competitors.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.StubServer.*;

class OrderCommands {

	static void register(Map<String, Command> commands, Map<String, Page> pages) {
		commands.put("order_getorderbynumber", OrderCommands::order);
		commands.put("competitor_getcompetitorbyid", r -> CustomerCommands.byId(r, "competitors", COMPETITOR));
	}

	static JsonObject order(JsonObject req) {
		JsonObject o = find("orders", "ordername", s(req, "ordernumber"));
		if (!visible("orders", o, s(req, "userid"))) {
			return fail("订单不存在或无权查看");
		}
		JsonObject data = full(o, ORDER);
		JsonArray items = new JsonArray();
		for (JsonElement item : o.getAsJsonArray("items")) {
			items.add(full(item.getAsJsonObject(), ORDERITEM));
		}
		data.add("items", items);
		return ok(data);
	}
}
