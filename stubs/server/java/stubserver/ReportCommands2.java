// Stand-in server: the report detail asks for the period the report table shows.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class ReportCommands2 {

	static void register(Map<String, Command> commands, Map<String, Page> pages) {
		commands.put("report_salesman_detail", r -> s(r, "startdate").equals("") || s(r, "enddate").equals("") ? fail("缺少起止日期") : MarketCommands.detail(r));
	}
}
