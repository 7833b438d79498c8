// Stand-in server commands: market activities, work summaries, reports and their chart pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.*;

class MarketCommands {

	static final List<JsonObject> CHARTS = new ArrayList<>();
	static final String[] COLORS = {"#4f81bd", "#c0504d", "#9bbb59", "#8064a2", "#4bacc6", "#f79646"};

	static void register(Map<String, Command> commands, Map<String, Page> pages) {
		commands.put("camp_parexparids", MarketCommands::participants);
		commands.put("camp_addorupdate", MarketCommands::campaign);
		commands.put("summary_addorupdate", MarketCommands::summary);
		commands.put("summary_remark", MarketCommands::remark);
		commands.put("summary_share", MarketCommands::share);
		for (String cmd : "report_salesman report_areaman report_generalman report_presidentman".split(" ")) {
			commands.put(cmd, r -> report(r, cmd));
		}
		commands.put("report_salesman_detail", MarketCommands::detail);
		pages.put("/crm/chart", MarketCommands::chart);
	}

	static JsonObject participants(JsonObject req) {
		JsonObject r = find("campaigns", "id", s(req, "id"));
		return visible("campaigns", r, s(req, "userid")) ? ok(full(r, "parids exparids acparids")) : fail("活动不存在或无权查看");
	}

	/** The owner's record to edit (createtype "2"), or a new one created by u for the given owner; null when not editable. */
	static JsonObject record(String table, JsonObject req, JsonObject u) {
		if (s(req, "createtype").equals("2")) {
			JsonObject r = find(table, "id", s(req, "id"));
			return r == null || !s(r, "ownerid").equals(s(u, "id")) ? null : r;
		}
		JsonObject owner = s(req, "ownerid").equals("") ? u : user(s(req, "ownerid"));
		JsonObject r = new JsonObject();
		r.addProperty("id", newId());
		r.addProperty("isdeleted", "1");
		r.addProperty("createdtime", now());
		r.addProperty("ownerid", s(owner, "id"));
		r.addProperty("ownername", s(owner, "name"));
		r.addProperty("creatorid", s(u, "id"));
		r.addProperty("creatorname", s(u, "name"));
		return r;
	}

	static JsonObject campaign(JsonObject req) {
		JsonObject u = user(s(req, "userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject r = record("campaigns", req, u);
		if (r == null) {
			return fail("活动不存在或无权修改");
		}
		if (!s(req, "createtype").equals("2")) {
			r.addProperty("arg_048", s(company(u), "name"));
			table("campaigns").add(r);
		}
		for (String f : "name type status startdate enddate budgetexpense actualexpense expectedsales actualsales remark partners parids exparticipants exparids exparamount acparticipants acparids acparamount".split(" ")) {
			r.addProperty(f, s(req, f));
		}
		JsonArray costs = new JsonArray();
		for (JsonElement e : req.getAsJsonArray("costinfo")) {
			JsonObject cost = full(e.getAsJsonObject(), "costproject money remark");
			cost.addProperty("id", newId());
			costs.add(cost);
		}
		r.add("costinfo", costs);
		r.addProperty("modifiedtime", now());
		r.addProperty("modifierid", s(u, "id"));
		r.addProperty("modifiername", s(u, "name"));
		JsonObject data = full(r, "id");
		data.add("costinfo", costs);
		return ok(data);
	}

	// a customer's links: the cuscam rows and the activity its activityid names
	static JsonArray links(JsonObject customer) {
		JsonArray links = new JsonArray();
		for (JsonObject l : rows("cuscam")) {
			if (s(l, "customerid").equals(s(customer, "id")) && !s(l, "campaignsid").equals(s(customer, "activityid"))) {
				links.add(full(l, "customerid campaignsid type"));
			}
		}
		if (find("campaigns", "id", s(customer, "activityid")) != null) {
			JsonObject l = new JsonObject();
			l.addProperty("customerid", s(customer, "id"));
			l.addProperty("campaignsid", s(customer, "activityid"));
			l.addProperty("type", "1");
			links.add(l);
		}
		return links;
	}

	static JsonObject summary(JsonObject req) {
		JsonObject u = user(s(req, "userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject r = record("summaries", req, u);
		if (r == null) {
			return fail("总结不存在或无权修改");
		}
		if (!s(req, "createtype").equals("2")) {
			r.addProperty("discusscount", "0");
			r.addProperty("viewcount", "0");
			r.addProperty("shareflag", "0");
			r.addProperty("arg_048", s(company(u), "name"));
			table("summaries").add(r);
		}
		for (String f : "name type summary summarytime summaryweek".split(" ")) {
			r.addProperty(f, s(req, f));
		}
		r.addProperty("modifiedtime", now());
		r.addProperty("modifierid", s(u, "id"));
		r.addProperty("modifiername", s(u, "name"));
		return ok(full(r, "id"));
	}

	static JsonObject remark(JsonObject req) {
		JsonObject u = user(s(req, "userid"));
		JsonObject r = find("summaries", "id", s(req, "id"));
		if (u == null || !visible("summaries", r, s(u, "id"))) {
			return fail("总结不存在或无权查看");
		}
		if (!r.has("remarks")) {
			r.add("remarks", new JsonArray());
		}
		JsonObject remark = new JsonObject();
		remark.addProperty("id", newId());
		remark.addProperty("creatorname", s(u, "name"));
		remark.addProperty("isdeleted", "1");
		remark.addProperty("createdtime", now());
		remark.addProperty("content", s(req, "content"));
		remark.addProperty("creatorid", s(u, "id"));
		r.getAsJsonArray("remarks").add(remark);
		r.addProperty("discusscount", String.valueOf(r.getAsJsonArray("remarks").size()));
		JsonObject data = full(remark, "id");
		data.addProperty("retime", s(remark, "createdtime"));
		return ok(data);
	}

	static JsonObject share(JsonObject req) {
		JsonObject r = find("summaries", "id", s(req, "id"));
		if (r == null || !s(r, "ownerid").equals(s(req, "userid"))) {
			return fail("总结不存在或无权分享");
		}
		r.addProperty("shareflag", "1");
		r.addProperty("modifiedtime", now());
		return ok(null, "分享成功");
	}

	static JsonObject report(JsonObject req, String cmd) {
		String userid = s(req, "userid");
		JsonObject u = user(userid);
		if (u == null) {
			return fail("用户不存在");
		}
		String type = s(req, "reporttype");
		String name = "报表";
		JsonObject reports = state.getAsJsonObject("reports");
		if (reports.has(s(u, "job"))) {
			for (JsonElement e : reports.getAsJsonArray(s(u, "job"))) {
				if (s(e.getAsJsonObject(), "reporttype").equals(type)) {
					name = s(e.getAsJsonObject(), "reportname");
				}
			}
		}
		List<String> owners = s(req, "showtype").equals("1") ? List.of(userid) : scope(userid);
		List<String> companies = new ArrayList<>();
		for (JsonObject c : rows("companies")) {
			if (s(c, "region").equals(s(req, "pqname"))) {
				companies.add(s(c, "name"));
			}
		}
		List<JsonObject> orders = new ArrayList<>();
		for (JsonObject o : rows("orders")) {
			if (s(o, "isdelete").equals("1") && owners.contains(s(o, "ownerid"))
					&& (s(req, "pqname").equals("") || companies.contains(s(o, "arg_048")))
					&& (s(req, "sapnumber").equals("") || s(req, "sapnumber").equals(s(o, "sapcompanyid")))) {
				orders.add(o);
			}
		}
		JsonObject entry = new JsonObject();
		entry.addProperty("rtype", type);
		entry.addProperty("rname", name);
		JsonArray data = new JsonArray();
		data.add(entry);
		if (cmd.equals("report_generalman") && type.equals("6") || cmd.equals("report_presidentman") && type.equals("3")) {
			entry.addProperty("txtype", "1");
			entry.add("items2", daily(orders, req, s(req, "pqname").equals("") ? s(u, "name") : s(req, "pqname")));
			return ok(data);
		}
		Map<String, double[]> sums = sums(orders, req, type);
		if (type.equals("1") && (cmd.equals("report_salesman") || cmd.equals("report_areaman"))) {
			entry.addProperty("txtype", "4");
			JsonObject t = new JsonObject();
			t.addProperty("colnum", "4");
			double[] total = new double[3];
			JsonArray lines = new JsonArray();
			for (Map.Entry<String, double[]> e : sums.entrySet()) {
				JsonObject row = new JsonObject();
				row.addProperty("cusname", label(e.getKey(), type));
				row.addProperty("cardcode", e.getKey());
				row.addProperty("qty", fmt(e.getValue()[0]));
				row.addProperty("qtygp", fmt(e.getValue()[1]));
				row.addProperty("gp", fmt(e.getValue()[2]));
				lines.add(row);
				total[0] += e.getValue()[0];
				total[1] += e.getValue()[1];
			}
			t.addProperty("qtynum", "数量合计：" + fmt(total[0]));
			t.addProperty("qtygpnum", "赠送合计：" + fmt(total[1]));
			String[] names = {"客户", "数量", "赠送数量", "金额"};
			String[] widths = {"40", "20", "20", "20"};
			for (int i = 0; i < 4; i++) {
				t.addProperty("column" + (i + 1), widths[i]);
				t.addProperty("colname" + (i + 1), names[i]);
			}
			t.add("iteminfo", lines);
			JsonArray items2 = new JsonArray();
			items2.add(t);
			entry.add("items2", items2);
			return ok(data);
		}
		boolean percent = cmd.equals("report_presidentman") && (type.equals("1") || type.equals("2"));
		double total = 0;
		for (double[] v : sums.values()) {
			total += v[2];
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<String, double[]> e : sums.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("name", label(e.getKey(), type));
			item.addProperty("number", fmt(percent ? (total == 0 ? 0 : e.getValue()[2] * 100 / total) : e.getValue()[2]));
			item.addProperty("color", COLORS[items.size() % COLORS.length]);
			items.add(item);
		}
		JsonObject chart = new JsonObject();
		chart.addProperty("title", name + "（" + s(req, "startdate") + "-" + s(req, "enddate") + "）");
		chart.addProperty("unit", percent ? "%" : "元");
		chart.add("items", items);
		CHARTS.add(chart);
		entry.addProperty("txtype", "1");
		entry.addProperty("url", "/chart?n=" + (CHARTS.size() - 1));
		entry.add("items", items);
		return ok(data);
	}

	static JsonArray daily(List<JsonObject> orders, JsonObject req, String title) {
		String text = digits(s(req, "day").equals("") ? s(req, "startdate") : s(req, "day"));
		LocalDate day = text.length() == 8 ? LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE) : LocalDate.now();
		String today = day.format(DateTimeFormatter.BASIC_ISO_DATE);
		String yesterday = day.minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		String lastMonth = day.minusMonths(1).format(DateTimeFormatter.BASIC_ISO_DATE).substring(0, 6);
		double[] v = new double[5];
		for (JsonObject o : orders) {
			String d = digits(s(o, "docdate"));
			boolean delivered = s(o, "receive").equals("1") || s(o, "status").equals("6");
			for (JsonElement e : o.getAsJsonArray("items")) {
				double qty = num(s(e.getAsJsonObject(), "factor1"));
				if (d.equals(yesterday)) {
					v[0] += qty;
					v[1] += num(s(e.getAsJsonObject(), "factor2"));
					v[2] += delivered ? qty : 0;
				}
				v[3] += delivered && d.startsWith(today.substring(0, 6)) && d.compareTo(today) <= 0 ? qty : 0;
				v[4] += delivered && d.startsWith(lastMonth) ? qty : 0;
			}
		}
		JsonObject card = new JsonObject();
		card.addProperty("titledesc", "销售日报");
		card.addProperty("titlevalue", title);
		card.addProperty("date", day.toString());
		String[] keys = {"yesterdayqty", "yesterdaygivepackqty", "yesterdaydeliveryqty", "monthdeliveryqty", "lastmonthdeliveryqty"};
		String[] descs = {"昨日订货量", "昨日赠送量", "昨日发货量", "本月发货量", "上月发货量"};
		for (int i = 0; i < 5; i++) {
			card.addProperty(keys[i] + "desc", descs[i]);
			card.addProperty(keys[i], fmt(v[i]));
		}
		JsonArray items2 = new JsonArray();
		items2.add(card);
		return items2;
	}

	static JsonObject detail(JsonObject req) {
		String userid = s(req, "userid");
		if (user(userid) == null) {
			return fail("用户不存在");
		}
		if (s(req, "startdate").equals("") || s(req, "enddate").equals("")) {
			return fail("缺少起止日期");
		}
		List<JsonObject> orders = new ArrayList<>();
		for (JsonObject o : rows("orders")) {
			if (s(o, "isdelete").equals("1") && scope(userid).contains(s(o, "ownerid")) && s(o, "customerid").equals(s(req, "cardcode"))) {
				orders.add(o);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("colnum", "5");
		String[] names = {"客户", "产品", "数量", "赠送数量", "金额"};
		String[] widths = {"25", "25", "15", "15", "20"};
		for (int i = 0; i < 5; i++) {
			data.addProperty("column" + (i + 1), widths[i]);
			data.addProperty("colname" + (i + 1), names[i]);
		}
		double[] total = new double[3];
		JsonArray items = new JsonArray();
		for (Map.Entry<String, double[]> e : sums(orders, req, "2").entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("cusname", label(s(req, "cardcode"), "1"));
			item.addProperty("itemname", label(e.getKey(), "2"));
			item.addProperty("qty", fmt(e.getValue()[0]));
			item.addProperty("qtygp", fmt(e.getValue()[1]));
			item.addProperty("gp", fmt(e.getValue()[2]));
			items.add(item);
			total[0] += e.getValue()[0];
			total[1] += e.getValue()[1];
		}
		data.addProperty("qtynum", "数量合计：" + fmt(total[0]));
		data.addProperty("qtygpnum", "赠送合计：" + fmt(total[1]));
		data.add("items", items);
		return ok(data);
	}

	static Map<String, double[]> sums(List<JsonObject> orders, JsonObject req, String type) {
		Map<String, double[]> sums = new TreeMap<>();
		String from = digits(s(req, "startdate"));
		String to = digits(s(req, "enddate"));
		for (JsonObject o : orders) {
			String d = digits(s(o, "docdate"));
			if (!from.equals("") && d.compareTo(from) < 0 || !to.equals("") && d.compareTo(to) > 0) {
				continue;
			}
			for (JsonElement e : o.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject();
				String key = type.equals("1") ? s(o, "customerid") : type.equals("4") ? (d.length() >= 6 ? d.substring(0, 4) + "-" + d.substring(4, 6) : d)
						: type.equals("5") ? s(o, "ownerid") : s(item, "itemcode");
				double[] v = sums.computeIfAbsent(key, k -> new double[3]);
				v[0] += num(s(item, "factor1"));
				v[1] += num(s(item, "factor2"));
				v[2] += num(s(item, "itemtotal"));
			}
		}
		return sums;
	}

	static String label(String key, String type) {
		switch (type) {
		case "1":
			return s(find("customers", "id", key), "name");
		case "4":
			return key;
		case "5":
			return s(user(key), "name");
		default:
			return s(find("products", "itemcode", key), "itemname");
		}
	}

	static void chart(HttpExchange ex, Map<String, String> params) throws IOException {
		int n = (int) num(params.getOrDefault("n", "-1"));
		if (n < 0 || n >= CHARTS.size()) {
			html(ex, "图表不存在", "");
			return;
		}
		JsonObject chart = CHARTS.get(n);
		double max = 0;
		for (JsonElement e : chart.getAsJsonArray("items")) {
			max = Math.max(max, num(s(e.getAsJsonObject(), "number")));
		}
		StringBuilder b = new StringBuilder("<table style=\"width:100%\">");
		for (JsonElement e : chart.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			b.append("<tr><td>").append(esc(s(item, "name"))).append("</td><td style=\"width:60%\"><div style=\"height:14px;background:")
					.append(s(item, "color")).append(";width:").append(max == 0 ? 0 : (int) (num(s(item, "number")) * 100 / max)).append("%\"></div></td><td>")
					.append(esc(s(item, "number"))).append(esc(s(chart, "unit"))).append("</td></tr>");
		}
		html(ex, s(chart, "title"), b.append("</table>").toString());
	}

	static String digits(String text) {
		return text.replaceAll("[^0-9]", "");
	}
}
