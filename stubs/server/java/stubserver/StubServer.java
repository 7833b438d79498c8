// Stands in for the CRM server the app talks to (JSON commands, uploads, web forms, chart pages) on 127.0.0.1:8090.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class StubServer {

	public interface Command {
		JsonObject run(JsonObject req);
	}

	public interface Page {
		void serve(HttpExchange ex, Map<String, String> params) throws IOException;
	}

	static final String CUSTOMER = "id ownerid ownername type name parentcompany activityid linkman email phone fax mobilephone source status zipcode cardtype cardnum province city county address longitude latitude remark dealerlevel purchaseintention demand saptype sapnum currentcy groupnum phone1 phone2 partnertype invoicediscount customertype sapcompanyid sapregionid isdelete createdtime createdid modifiertime modifierid version stockamount mpigamount mreserveamount mbreedamount fpigamount freserveamount fbreedamount ppigamount pp1amount pp2amount pp3amount pp4amount pp5amount pigtype farmarea nonbuilding estimatemoney feedtype farmremark breedingtype accountid opentime arg_048";
	static final String CONTACT = "id companyid name mobile phone sex birthday job role importantdate hobby address weixinno openid weixinimg weixinname qqno email remark idaddress retailsaleaddress lovername loverbirth loveid lovermobile economic sapno ownerid ownername isdelete createdtime modifiedtime creatorid modifierid ismain arg_048";
	static final String ORDER = "id ownerid ownername sapcompanyid sapregionid activity paytype factPayment payables status receive productid ordertime num price discountprice remark type userid isdelete createtime docdate createdid modifiedtime ordername modifierid taxprice factoryprice discbase vatgroup customerid contactid doctotal version arg_048";
	static final String ORDERITEM = "id itemcode itemname factor1 factor2 itemtaxprice itemprice itemfactoryprice itemdiscbase vatgroup whscode itemtotal feedid databaseName orderid";
	static final String VISIT = "id ownerid ownername customerid contactid linkname type plantime site goal begintime endtime result resultdes purpose remark isdelete signphoto signphoto1 createdtime status observerid observername obcontent obtime longitude latitude longitude1 latitude1 gpposition gpposition1 oblist iscancel isfinished arg_048";
	static final String ACCOUNT = "id customerid idcard address zipcode phone birthdate fax education hobby family breedingtype breedingscale marketamount monthsale mainbrand isexclusivesale pricepolicy dealmode creditstatus opendate createdtime modifiedtime remark auditstatus auditremark auditdate auditman requestid creatorid modifierid creatorname modifiername istechnicalfarm";
	static final String CAMPAIGN = "id ownerid name type othertype status startdate enddate budgetexpense actualexpense expectedsales actualsales expectedeffect expectedorderrate actualorderrate exorderbegindate exorderenddate initiator head area location remark newcustomcount auditstatus auditremark auditdate auditman isdeleted createdtime modifiedtime creatorid creatorname modifierid modifiername ownername partners version exparticipants acparticipants acparcustomeramount exparamount acparamount prorequestid feesrequestid auditstatus2 auditremark2 auditdate2 auditman2 urls arg_048";
	static final String COMPETITOR = "id analname analmarkoccu analpower analdealernum analregion analstartdate analenddate ownername ownerid creatorid modifierid createdtime modifiedtime isdeleted arg_048";
	static final String SUMMARY = "id name isdeleted type summary createdtime modifiedtime summarytime summaryweek ownerid ownername creatorid modifierid creatorname modifiername discusscount viewcount shareflag arg_048";

	static final Map<String, Command> COMMANDS = new HashMap<>();
	static final Map<String, Page> PAGES = new HashMap<>();
	static final Map<String, byte[]> FILES = new HashMap<>();
	static JsonObject state;
	static int seq = 1000;
	private static HttpServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
			SystemCommands.register(COMMANDS, PAGES);
			CustomerCommands.register(COMMANDS, PAGES);
			OrderCommands.register(COMMANDS, PAGES);
			MarketCommands.register(COMMANDS, PAGES);
			VisitCommands.register(COMMANDS, PAGES);
			RequestCommands.register(COMMANDS, PAGES);
			Pages.register(COMMANDS, PAGES);
			RemainingCommands.register(COMMANDS, PAGES);
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
			s.createContext("/crm/", StubServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, so the server's own thread is a daemon too and a test JVM can exit
			Thread t = new Thread(s::start);
			t.setDaemon(true);
			t.start();
			t.join();
			server = s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server: http://127.0.0.1:8090/crm");
		Thread.currentThread().join();
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		try {
			synchronized (StubServer.class) {
				if (path.equals("/crm/prointer/inter.action")) {
					send(ex, 200, "text/plain; charset=utf-8", encode(command(body)).getBytes(StandardCharsets.UTF_8));
				} else if (path.equals("/crm/prointer/upload.action")) {
					send(ex, 200, "text/plain; charset=utf-8", encode(upload(body, type)).getBytes(StandardCharsets.UTF_8));
				} else if (path.startsWith("/crm/uploadapp/") && FILES.containsKey(path.substring(15))) {
					send(ex, 200, "application/octet-stream", FILES.get(path.substring(15)));
				} else if (path.equals("/crm/checkupdate.txt")) {
					JsonObject update = new JsonObject();
					update.addProperty("code", "4000");
					update.addProperty("version", s(state, "version"));
					send(ex, 200, "text/plain; charset=utf-8", update.toString().getBytes(StandardCharsets.UTF_8));
				} else if (PAGES.containsKey(path)) {
					Map<String, String> params = params(ex.getRequestURI().getRawQuery());
					params.putAll(params(new String(body, StandardCharsets.UTF_8)));
					PAGES.get(path).serve(ex, params);
				} else {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static JsonObject command(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		JsonObject req;
		try {
			req = JsonParser.parseString(text.startsWith("{") ? text : params(text).get("data")).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail("请求格式错误");
		}
		Command c = COMMANDS.get(s(req, "requestcommand"));
		return c == null ? fail("未知的请求：" + s(req, "requestcommand")) : c.run(req);
	}

	static JsonObject upload(byte[] body, String type) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : all.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (m.find()) {
				String ext = m.group(1).contains(".") ? m.group(1).substring(m.group(1).lastIndexOf('.')) : "";
				String name = newId() + ext;
				FILES.put(name, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
				JsonObject data = new JsonObject();
				data.addProperty("url", "/uploadapp/" + name);
				return ok(data);
			}
		}
		return fail("没有收到文件");
	}

	static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	static String encode(JsonObject reply) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(reply.toString().getBytes(StandardCharsets.UTF_8));
			gzip.close();
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static void html(HttpExchange ex, String title, String body) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static JsonObject ok(JsonElement data) {
		return ok(data, "成功");
	}

	static JsonObject ok(JsonElement data, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "4000");
		o.addProperty("message", message);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "4001");
		o.addProperty("message", message);
		return o;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject full(JsonObject r, String columns) {
		JsonObject o = new JsonObject();
		for (String c : columns.split(" ")) {
			o.addProperty(c, s(r, c));
		}
		return o;
	}

	static JsonArray table(String name) {
		if (!state.has(name)) {
			state.add(name, new JsonArray());
		}
		return state.getAsJsonArray(name);
	}

	static List<JsonObject> rows(String name) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : table(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	static JsonObject find(String name, String key, String value) {
		for (JsonObject o : rows(name)) {
			if (s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static JsonObject user(String id) {
		return find("users", "id", id);
	}

	static JsonObject company(JsonObject user) {
		return find("companies", "sapnumber", s(user, "company"));
	}

	static String newId() {
		return String.valueOf(++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static List<String> split(String list) {
		List<String> ids = new ArrayList<>();
		for (String id : list.split(",")) {
			String v = id.replace("'", "").trim();
			if (v.length() > 0 && !ids.contains(v)) {
				ids.add(v);
			}
		}
		return ids;
	}

	static String quoted(Collection<String> ids) {
		StringBuilder b = new StringBuilder();
		for (String id : ids) {
			b.append(b.length() > 0 ? "," : "").append('\'').append(id).append('\'');
		}
		return b.toString();
	}

	static List<String> scope(String userid) {
		List<String> ids = new ArrayList<>();
		JsonObject u = user(userid);
		if (u == null) {
			return ids;
		}
		boolean all = s(u, "job").equals("5") || s(u, "job").equals("6");
		ids.add(userid);
		for (int i = 0; i < ids.size(); i++) {
			for (JsonObject o : rows("users")) {
				if (!ids.contains(s(o, "id")) && (all || s(o, "superior").equals(ids.get(i)))) {
					ids.add(s(o, "id"));
				}
			}
		}
		return ids;
	}

	static boolean visible(String table, JsonObject r, String userid) {
		if (r == null) {
			return false;
		}
		boolean mine = scope(userid).contains(s(r, "ownerid"));
		List<String> bound = split(s(user(userid), "customerid"));
		switch (table) {
		case "customers":
			return mine || bound.contains(s(r, "id"));
		case "contacts":
			return mine || visible("customers", find("customers", "id", s(r, "companyid")), userid);
		case "accounts":
			return visible("customers", find("customers", "id", s(r, "customerid")), userid);
		case "orders":
			return mine || bound.contains(s(r, "customerid"));
		case "visits":
			return mine || s(r, "observerid").equals(userid);
		case "campaigns":
			return mine || split(s(r, "parids") + "," + s(r, "exparids") + "," + s(r, "acparids")).contains(userid);
		case "summaries":
			return mine || s(r, "shareflag").equals("1");
		default:
			return mine;
		}
	}

	static List<JsonObject> visibleRows(String table, String userid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : rows(table)) {
			if (visible(table, o, userid)) {
				list.add(o);
			}
		}
		return list;
	}

	static JsonObject lastTransfer(String customerid) {
		JsonObject last = null;
		for (JsonObject t : rows("transfers")) {
			if (s(t, "customerid").equals(customerid)) {
				last = t;
			}
		}
		return last;
	}

	static double num(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String fmt(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
	}
}
