// Stand-in server web forms: the cust_oper, contact_oper, order_oper and competitor_oper pages and their save URLs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static stubserver.StubServer.*;

class Pages {

	static final Map<String, String> TOKENS = new HashMap<>();
	static final Map<String, String[]> SPECS = new LinkedHashMap<>();
	static final Map<String, String> LABELS = new HashMap<>();
	static final Map<String, String> DICTS = new HashMap<>();
	static final String ACCOUNT_FIELDS = fields(ACCOUNT, "id customerid createdtime modifiedtime auditstatus auditremark auditdate auditman requestid creatorid modifierid creatorname modifiername");

	static {
		SPECS.put("cust_oper", new String[] {"customers", fields(CUSTOMER, "id ownerid ownername type isdelete createdtime createdid modifiertime modifierid version sapcompanyid sapregionid accountid opentime arg_048"), "客户", "id"});
		SPECS.put("contact_oper", new String[] {"contacts", fields(CONTACT, "id ownerid ownername isdelete createdtime modifiedtime creatorid modifierid arg_048"), "联系人", "id"});
		SPECS.put("order_oper", new String[] {"orders", fields(ORDER, "id ownerid ownername sapcompanyid sapregionid productid num price userid isdelete createtime createdid modifiedtime ordername modifierid doctotal version arg_048"), "订单", "ordername"});
		SPECS.put("competitor_oper", new String[] {"competitors", fields(COMPETITOR, "id ownername ownerid creatorid modifierid createdtime modifiedtime isdeleted arg_048"), "竞争对手", "id"});
		for (String pair : ("name=名称 parentcompany=上级单位 activityid=来源活动 linkman=联系人 email=邮箱 phone=电话 fax=传真 mobilephone=手机 source=来源 status=状态 zipcode=邮编 "
				+ "cardtype=证件类型 cardnum=证件号码 province=省 city=市 county=区县 address=地址 longitude=经度 latitude=纬度 remark=备注 dealerlevel=经销商级别 "
				+ "purchaseintention=购买意向 demand=需求 customertype=客户类型 breedingtype=养殖类型 breedingscale=养殖规模 companyid=所属客户 mobile=手机 sex=性别 "
				+ "birthday=生日 job=职务 role=角色 hobby=爱好 qqno=QQ weixinno=微信号 ismain=主联系人(1是) customerid=客户 contactid=联系人 docdate=单据日期 "
				+ "ordertime=订货时间 paytype=付款方式 type=类型 receive=已收货(1是) activity=活动 factPayment=实付金额 payables=应付金额 discountprice=折扣价 "
				+ "taxprice=含税价 factoryprice=出厂价 analname=竞争对手 analmarkoccu=市场占有率 analpower=竞争实力 analdealernum=经销商数量 analregion=区域 "
				+ "analstartdate=开始日期 analenddate=结束日期 idcard=身份证号 birthdate=出生日期 education=学历 family=家庭情况 opendate=开户日期 nownerid=移交给").split(" ")) {
			LABELS.put(pair.split("=")[0], pair.split("=")[1]);
		}
		for (String pair : ("cust_oper.customertype=ctype cust_oper.status=culeState cust_oper.province=pcc cust_oper.city=pcc cust_oper.county=pcc order_oper.status=orderStatus "
				+ "order_oper.type=orderType competitor_oper.analname=competitorName competitor_oper.analpower=analpower competitor_oper.analregion=analregion").split(" ")) {
			DICTS.put(pair.split("=")[0], pair.split("=")[1]);
		}
	}

	static void register(Map<String, Command> commands, Map<String, Page> pages) {
		for (String page : SPECS.keySet()) {
			commands.put(page.equals("cust_oper") ? "cust_getpotoperurl" : page.replace("_oper", "_getoperurl"), r -> operUrl(r, page));
			pages.put("/crm/page/" + page, Pages::form);
			pages.put("/crm/page/" + page + "/save", Pages::save);
		}
		pages.put("/crm/saved", (ex, p) -> html(ex, p.getOrDefault("text", ""), "<p>编号：" + esc(p.getOrDefault("id", "")) + "</p>"));
	}

	static String fields(String columns, String skip) {
		List<String> list = new ArrayList<>();
		for (String c : columns.split(" ")) {
			if (!(" " + skip + " ").contains(" " + c + " ")) {
				list.add(c);
			}
		}
		return String.join(" ", list);
	}

	static JsonObject operUrl(JsonObject req, String page) {
		if (user(s(req, "userid")) == null) {
			return fail("用户不存在");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, s(req, "userid"));
		JsonObject data = new JsonObject();
		data.addProperty("token", token);
		data.addProperty("url", "/page/" + page);
		return ok(data);
	}

	static String md5(String text) throws GeneralSecurityException {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
	}

	static JsonObject open(String page, String hex) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			String key = md5(page.equals("cust_oper") ? "DES_KEY_PLACEHOLDER" : "123456");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			JsonObject d = JsonParser.parseString(new String(cipher.doFinal(in), StandardCharsets.UTF_8)).getAsJsonObject();
			return page.equals(s(d, "requestcommand")) && s(d, "userid").equals(TOKENS.get(s(d, "token"))) ? d : null;
		} catch (GeneralSecurityException | RuntimeException e) {
			return null;
		}
	}

	static void form(HttpExchange ex, Map<String, String> p) throws IOException {
		String page = ex.getRequestURI().getPath().substring(10);
		JsonObject d = open(page, p.get("data"));
		if (d == null) {
			html(ex, "页面已失效", "<p>请返回后重新打开。</p>");
			return;
		}
		String[] spec = SPECS.get(page);
		String method = s(d, "method");
		String userid = s(d, "userid");
		JsonObject rec = find(spec[0], spec[3], s(d, "id"));
		if (!method.equals("1") && !visible(spec[0], rec, userid)) {
			html(ex, "记录不存在", "<p>记录不存在或无权查看。</p>");
			return;
		}
		boolean view = !edits(page).contains(method);
		String title = view ? "查看" + spec[2] : method.equals("1") ? "新增" + spec[2] : method.equals("4") ? "客户开户" : method.equals("7") ? "客户移交" : "编辑" + spec[2];
		StringBuilder b = new StringBuilder("<form method=\"post\" action=\"/crm/page/" + page + "/save\"><input type=\"hidden\" name=\"data\" value=\"" + esc(p.get("data")) + "\">");
		JsonObject values = rec;
		String fields = spec[1];
		if (method.equals("1") || method.equals("4") || method.equals("7")) {
			values = new JsonObject();
			if (!method.equals("1")) {
				b.append("<p>客户：").append(esc(s(rec, "name"))).append("</p>");
				fields = method.equals("4") ? ACCOUNT_FIELDS : "nownerid remark";
			}
		}
		for (String f : fields.split(" ")) {
			b.append(field(page, f, s(values, f), !view, userid));
		}
		if (page.equals("order_oper")) {
			b.append(items(values, view));
		}
		if (!view) {
			b.append("<p><input type=\"submit\" value=\"保存\"></p>");
		}
		html(ex, title, b.append("</form>").toString());
	}

	static List<String> edits(String page) {
		return page.equals("cust_oper") ? List.of("1", "2", "4", "6", "7") : List.of("1", "2");
	}

	static String field(String page, String name, String value, boolean edit, String userid) {
		List<String[]> opts = options(page, name, userid);
		String shown = value;
		for (int i = 0; opts != null && i < opts.size(); i++) {
			if (opts.get(i)[0].equals(value)) {
				shown = opts.get(i)[1];
			}
		}
		return "<p>" + esc(LABELS.getOrDefault(name, name)) + "：" + (edit ? input(name, opts, value) : esc(shown)) + "</p>";
	}

	static String input(String name, List<String[]> opts, String value) {
		if (opts == null) {
			return "<input name=\"" + name + "\" value=\"" + esc(value) + "\">";
		}
		StringBuilder b = new StringBuilder("<select name=\"" + name + "\"><option value=\"\"></option>");
		for (String[] o : opts) {
			b.append("<option value=\"").append(esc(o[0])).append(o[0].equals(value) ? "\" selected>" : "\">").append(esc(o[1])).append("</option>");
		}
		return b.append("</select>").toString();
	}

	static List<String[]> options(String page, String name, String userid) {
		List<String[]> list = new ArrayList<>();
		String dict = DICTS.get(page + "." + name);
		if (dict != null) {
			for (JsonElement e : find("dictionary", "abbr", dict).getAsJsonArray("item")) {
				list.add(new String[] {s(e.getAsJsonObject(), dict.equals("pcc") ? "id" : "value"), s(e.getAsJsonObject(), "name")});
			}
		} else if (name.equals("companyid") || name.equals("customerid")) {
			for (JsonObject c : visibleRows("customers", userid)) {
				list.add(new String[] {s(c, "id"), s(c, "name")});
			}
		} else if (name.equals("contactid")) {
			for (JsonObject c : visibleRows("contacts", userid)) {
				list.add(new String[] {s(c, "id"), s(c, "name")});
			}
		} else if (name.startsWith("itemcode")) {
			for (JsonObject c : rows("products")) {
				list.add(new String[] {s(c, "itemcode"), s(c, "itemname")});
			}
		} else if (name.equals("nownerid")) {
			for (JsonObject c : rows("users")) {
				list.add(new String[] {s(c, "id"), s(c, "name")});
			}
		} else {
			return null;
		}
		return list;
	}

	static String items(JsonObject order, boolean view) {
		JsonArray items = order.has("items") ? order.getAsJsonArray("items") : new JsonArray();
		StringBuilder b = new StringBuilder("<table><tr><th>产品</th><th>数量</th><th>赠送数量</th><th>单价</th>" + (view ? "<th>金额</th>" : "") + "</tr>");
		for (int i = 0; i < items.size() + (view ? 0 : 3); i++) {
			JsonObject item = i < items.size() ? items.get(i).getAsJsonObject() : new JsonObject();
			b.append("<tr>");
			if (view) {
				for (String f : "itemname factor1 factor2 itemprice itemtotal".split(" ")) {
					b.append("<td>").append(esc(s(item, f))).append("</td>");
				}
			} else {
				b.append("<td>").append(input("itemcode_" + i, options("order_oper", "itemcode", ""), s(item, "itemcode"))).append("</td>");
				for (String f : "factor1 factor2 itemprice".split(" ")) {
					b.append("<td>").append(input(f + "_" + i, null, s(item, f))).append("</td>");
				}
			}
			b.append("</tr>");
		}
		if (view) {
			b.append("<tr><td>合计</td><td>").append(esc(s(order, "num"))).append("</td><td></td><td></td><td>").append(esc(s(order, "doctotal"))).append("</td></tr>");
		}
		return b.append("</table>").toString();
	}

	static void save(HttpExchange ex, Map<String, String> p) throws IOException {
		String path = ex.getRequestURI().getPath();
		String page = path.substring(10, path.length() - 5);
		JsonObject d = open(page, p.get("data"));
		if (d == null) {
			html(ex, "页面已失效", "<p>请返回后重新打开。</p>");
			return;
		}
		String[] spec = SPECS.get(page);
		String method = s(d, "method");
		JsonObject u = user(s(d, "userid"));
		String userid = s(u, "id");
		JsonObject rec = find(spec[0], spec[3], s(d, "id"));
		JsonObject to = user(p.getOrDefault("nownerid", ""));
		if (!edits(page).contains(method) || !method.equals("1") && !visible(spec[0], rec, userid) || method.equals("7") && to == null
				|| !method.equals("4") && !method.equals("7") && unnamed(page, rec, p)) {
			html(ex, "保存失败", "<p>记录不存在、无权修改、必填项为空或未选择移交对象。</p>");
			return;
		}
		if (method.equals("1")) {
			rec = new JsonObject();
			rec.addProperty("id", newId());
			rec.addProperty("ownerid", userid);
			rec.addProperty("ownername", s(u, "name"));
			rec.addProperty(page.equals("competitor_oper") ? "isdeleted" : "isdelete", "1");
			rec.addProperty(page.equals("order_oper") ? "createtime" : "createdtime", now());
			rec.addProperty(page.equals("cust_oper") || page.equals("order_oper") ? "createdid" : "creatorid", userid);
			rec.addProperty("arg_048", s(company(u), "name"));
			if (page.equals("cust_oper")) {
				rec.addProperty("type", "0");
				rec.addProperty("sapcompanyid", s(company(u), "sapnumber"));
			}
			if (page.equals("order_oper")) {
				rec.addProperty("userid", userid);
				rec.addProperty("sapcompanyid", s(company(u), "sapnumber"));
				rec.addProperty("ordername", "DD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + s(rec, "id"));
			}
			table(spec[0]).add(rec);
		}
		if (method.equals("4")) {
			JsonObject a = new JsonObject();
			a.addProperty("id", newId());
			a.addProperty("customerid", s(rec, "id"));
			for (String f : ACCOUNT_FIELDS.split(" ")) {
				a.addProperty(f, p.getOrDefault(f, ""));
			}
			a.addProperty("auditstatus", "0");
			a.addProperty("createdtime", now());
			a.addProperty("modifiedtime", now());
			a.addProperty("creatorid", userid);
			a.addProperty("creatorname", s(u, "name"));
			a.addProperty("modifierid", userid);
			a.addProperty("modifiername", s(u, "name"));
			table("accounts").add(a);
			rec.addProperty("accountid", s(a, "id"));
		} else if (method.equals("7")) {
			JsonObject t = new JsonObject();
			t.addProperty("id", newId());
			t.addProperty("customerid", s(rec, "id"));
			t.addProperty("oldownerid", s(rec, "ownerid"));
			t.addProperty("nownerid", s(to, "id"));
			t.addProperty("nownername", s(to, "name"));
			t.addProperty("auditstatus", "0");
			t.addProperty("remark", p.getOrDefault("remark", ""));
			t.addProperty("createdtime", now());
			table("transfers").add(t);
			rec.addProperty("ownerid", s(to, "id"));
			rec.addProperty("ownername", s(to, "name"));
		} else {
			for (String f : spec[1].split(" ")) {
				if (p.containsKey(f)) {
					rec.addProperty(f, p.get(f));
				}
			}
			if (page.equals("order_oper")) {
				saveItems(rec, p);
			}
		}
		rec.addProperty(page.equals("cust_oper") ? "modifiertime" : "modifiedtime", now());
		rec.addProperty("modifierid", userid);
		if (page.equals("cust_oper") || page.equals("order_oper")) {
			rec.addProperty("version", String.valueOf((long) num(s(rec, "version")) + 1));
		}
		redirect(ex, "/crm/saved?id=" + URLEncoder.encode(s(rec, spec[3]), StandardCharsets.UTF_8) + "&text=" + URLEncoder.encode("保存成功", StandardCharsets.UTF_8));
	}

	/** Whether the saved record would have no name: a customer or contact without name, a competitor without one, an order without customer or product line. */
	static boolean unnamed(String page, JsonObject rec, Map<String, String> p) {
		if (page.equals("order_oper")) {
			boolean line = false;
			for (int i = 0; p.containsKey("itemcode_" + i); i++) {
				line = line || find("products", "itemcode", p.get("itemcode_" + i)) != null;
			}
			return !line || p.getOrDefault("customerid", s(rec, "customerid")).trim().equals("");
		}
		String name = page.equals("competitor_oper") ? "analname" : "name";
		return p.getOrDefault(name, s(rec, name)).trim().equals("");
	}

	static void saveItems(JsonObject order, Map<String, String> p) {
		JsonArray old = order.has("items") ? order.getAsJsonArray("items") : new JsonArray();
		JsonArray items = new JsonArray();
		double qty = 0;
		double total = 0;
		for (int i = 0; p.containsKey("itemcode_" + i); i++) {
			JsonObject product = find("products", "itemcode", p.get("itemcode_" + i));
			if (product == null) {
				continue;
			}
			double q = num(p.getOrDefault("factor1_" + i, ""));
			double price = p.getOrDefault("itemprice_" + i, "").trim().equals("") ? num(s(product, "price")) : num(p.get("itemprice_" + i));
			JsonObject item = new JsonObject();
			item.addProperty("id", items.size() < old.size() ? s(old.get(items.size()).getAsJsonObject(), "id") : newId());
			item.addProperty("itemcode", s(product, "itemcode"));
			item.addProperty("itemname", s(product, "itemname"));
			item.addProperty("factor1", fmt(q));
			item.addProperty("factor2", fmt(num(p.getOrDefault("factor2_" + i, ""))));
			item.addProperty("itemprice", fmt(price));
			item.addProperty("itemtaxprice", fmt(price));
			item.addProperty("itemtotal", fmt(q * price));
			item.addProperty("orderid", s(order, "id"));
			items.add(item);
			qty += q;
			total += q * price;
		}
		order.add("items", items);
		order.addProperty("num", fmt(qty));
		order.addProperty("doctotal", fmt(total));
	}
}
