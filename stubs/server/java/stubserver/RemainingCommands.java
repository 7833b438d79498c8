// Stand-in server: the IM token servlet the token demo (TestSingleChat) asks.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static stubserver.StubServer.*;

class RemainingCommands {

	static void register(Map<String, Command> commands, Map<String, Page> pages) {
		pages.put("/crm/servlet/TestServlet", (ex, params) -> {
			JsonObject u = find("users", "account", params.getOrDefault("name", ""));
			if (u == null || !s(u, "password").equals(params.get("password")) || s(u, "imtoken").equals("")) {
				send(ex, 403, "text/plain; charset=utf-8", "用户名或密码错误".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/plain; charset=utf-8", s(u, "imtoken").getBytes(StandardCharsets.UTF_8));
			}
		});
	}
}
