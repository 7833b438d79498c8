/*
 * Downloads arrive as Base64 text of gzip-compressed JSON; each public sync method decodes that
 * text, parses it and writes the records into the local tables through the helper objects held in
 * the fields. Syntable handles one page of a bulk sync, in which every list element may carry up
 * to nine record sections. It deletes local rows that share a serverid with an incoming record,
 * queues the new rows, flushes the queues in a batch and, unless the server reports page "0",
 * sends the request for the next page itself. SynAnOrder, SynAnCompetitor, SynAnCommuni and
 * SynAnCustomer each apply a single record straight away. Every sync method reports its outcome as
 * the text "syn_ok", "syn_redo" or "syn_fail" and shows a Toast.
 */
package com.calteRel.star;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CompetitorDBHelper;
import com.calteRel.dbtool.CostDetailDBHelper;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.MarketDBHelper;
import com.calteRel.dbtool.OpenAccountDBHelper;
import com.calteRel.dbtool.OrderDBHelper;
import com.calteRel.dbtool.OrderItemDBHelper;
import com.calteRel.dbtool.SummaryDBHelper;
import com.calteRel.dbtool.Summary_disDBHelper;
import com.calteRel.dbtool.TransCustomerDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.network.NetTaskUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

/**
 * 同步主表
 *
 */
public class SynAllTable {

	/**
	 * Syntable replaces this helper with a freshly opened one on every call, and the other table
	 * helpers below work the same way. Each SynAn* method reassigns only the helpers for the
	 * tables it writes, so an instance keeps whatever helpers its last calls left behind.
	 */
	private VisitTrueDBHelper visitdh = null; // 拜访信息
	private CustomerDBHelper customerdh = null;// 客資
	private CommunicationDBHelper commudh = null;// 連絡人
	private Context getcontext;
	/**
	 * Being static, a single instance is shared by every SynAllTable object and is created lazily
	 * by whichever sync method runs first. The decoding itself goes through the static
	 * Base64.decode and Base64.ungzipbase.
	 */
	public static Base64 base64 = null;// base64解码类
	private OrderDBHelper orderdh = null;// 订单信息
	private OrderItemDBHelper orderitemdh = null;// 订单项
	private OpenAccountDBHelper openaccdh = null;// 建賬
	private MarketDBHelper marketdh = null;// 市场活动
	/**
	 * Cost detail rows are written one at a time while the campaign section is processed; they are
	 * not queued for the batch insert at the end of Syntable.
	 */
	private CostDetailDBHelper costDdh = null;// 费用明细
	private CompetitorDBHelper dueldh = null;// 竞品分析
	private SummaryDBHelper summarydh = null; // 总结
	/**
	 * Summary comment rows are also written immediately, with the id of the enclosing summary as
	 * their parent, instead of going through a batch queue.
	 */
	private Summary_disDBHelper discussdh = null;// 总结评论信息
	/**
	 * Transfer rows come from fields inside each customer record and are written as soon as that
	 * record is read.
	 */
	private TransCustomerDBHelper trancusdh = null;// 转交审批
	/**
	 * Customer-to-campaign pairs come from the cuscamlist array inside each customer record and
	 * are written directly.
	 */
	private CusCamDBHelper cuscamdh = null;// 客資转活动关系表

	/**
	 * Applies one page of a bulk download. str is the encoded response body. syntime "0" selects
	 * the full-sync branches and any other value the incremental ones; where the two differ, it is
	 * in how child rows are written and not in how main rows are replaced. url, userid and syntime
	 * are read only when another page has to be requested. The method returns "syn_ok" on the last
	 * page or on code "4002", "syn_redo" after sending the next request, and "syn_fail" otherwise.
	 * Because it shows Toasts, it must run on a thread that has a Looper.
	 */
	public String Syntable(String url, Context context, Handler handler,
			String str, String userid, String syntime) {
		getcontext = context;

		if (base64 == null) {
			base64 = new Base64();
		}
		// str must be Base64 text of gzip data. A null result from ungzipbase takes the timeout
		// branch at the end of the method instead of being parsed.
		byte[] asBytes = Base64.decode(str);
		String res = Base64.ungzipbase(asBytes);
		// All thirteen helpers are opened before parsing, whether or not this page carries data
		// for their tables, because any list element may hold any section.
		visitdh = new VisitTrueDBHelper(context);
		visitdh.openDatabase();
		customerdh = new CustomerDBHelper(context);
		customerdh.openDatabase();
		commudh = new CommunicationDBHelper(context);
		commudh.openDatabase();
		orderdh = new OrderDBHelper(context);
		orderdh.openDatabase();
		orderitemdh = new OrderItemDBHelper(context);
		orderitemdh.openDatabase();
		openaccdh = new OpenAccountDBHelper(context);
		openaccdh.openDatabase();
		marketdh = new MarketDBHelper(context);
		marketdh.openDatabase();
		costDdh = new CostDetailDBHelper(context);
		costDdh.openDatabase();
		dueldh = new CompetitorDBHelper(context);
		dueldh.openDatabase();
		summarydh = new SummaryDBHelper(context);
		summarydh.openDatabase();
		discussdh = new Summary_disDBHelper(context);
		discussdh.openDatabase();
		trancusdh = new TransCustomerDBHelper(context);
		trancusdh.openDatabase();
		cuscamdh = new CusCamDBHelper(context);
		cuscamdh.openDatabase();

		// There is one queue for each of the nine batched tables. Each entry is a map built by an
		// HM_* method with the row under the key "values", which lastPerServerid reads back. Cost
		// details, comments, transfer rows and customer-campaign pairs skip these queues.
		ArrayList<HashMap<String, Object>> list_cus = new ArrayList<HashMap<String, Object>>();// 客资
		ArrayList<HashMap<String, Object>> list_how = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> list_com = new ArrayList<HashMap<String, Object>>();// 联系人
		ArrayList<HashMap<String, Object>> list_visit = new ArrayList<HashMap<String, Object>>();// 拜访信息
		ArrayList<HashMap<String, Object>> list_order = new ArrayList<HashMap<String, Object>>();// 订单
		ArrayList<HashMap<String, Object>> list_orderitem = new ArrayList<HashMap<String, Object>>();// 订单项
		ArrayList<HashMap<String, Object>> list_openacc = new ArrayList<HashMap<String, Object>>();// 建賬
		ArrayList<HashMap<String, Object>> list_market = new ArrayList<HashMap<String, Object>>();// 市场活动
		ArrayList<HashMap<String, Object>> list_costdetail = new ArrayList<HashMap<String, Object>>();// 费用明细
		ArrayList<HashMap<String, Object>> list_duel = new ArrayList<HashMap<String, Object>>();// 竞品分析
		ArrayList<HashMap<String, Object>> list_summary = new ArrayList<HashMap<String, Object>>();// 总结报告
		ArrayList<HashMap<String, Object>> list_summary_discuss = new ArrayList<HashMap<String, Object>>();// 总结报告评论
		if (res != null) {
				// This fastjson parse is not inside any catch, so malformed text makes the method
				// throw instead of returning "syn_fail". The response must carry "code", because a
				// missing code leaves getcode null and the equals call below then throws.
				JSONObject json = JSON.parseObject(res);
				String getcode = json.getString("code");
				String getmessage = json.getString("message");
				// "4000" is the only code that reaches the record loop. "4002" and every other
				// code only show the server's message.
				if (getcode.equals("4000")) {

					String data = json.getString("data");
					JSONObject data1 = JSON.parseObject(data);
					// data holds two things: the "list" array of record bundles and the "page"
					// marker that decides whether another request follows.
					JSONArray list_data = data1.getJSONArray("list");

					// "0" marks the last page. Any other value is sent back unchanged as the page
					// of the follow-up request.
					String page = data1.getString("page");

					// The finally block flushes every queue even when an element throws partway
					// through. Rows deleted earlier in the loop therefore still get their
					// replacements. The exception then propagates, which skips the page check, the
					// Toast and the return value.
					try {
					// Each element must hold every one of the nine section keys. fastjson's
					// getString returns null for a missing key, and calling equals on that null
					// throws. An empty string marks a section that has no data for this element.
					// Sections are handled in a fixed order: customer, contact, order, order item,
					// visit, account, campaign, competitor, summary.
					for (int i = 0; i < list_data.size(); i++) { // 遍历 jsonarray
															// 数组，把每一个对象转成
															// json
															// 对象
						JSONObject jsonObj = list_data.getJSONObject(i);
						// These three locals are reused by every section of the same element.
						// values is always recreated before use, so no column carries over from
						// one section to the next.
						JSONObject jsonObjContent;
						String list_table_data;
						ContentValues values;
						/********** 客資信息 custjson ******************/
						if (!jsonObj.getString("custjson").equals("")) {
							// getString hands back the nested section as JSON text, and
							// parseObject turns it into an object again. Keys missing from the
							// section become null columns in values.
							list_table_data = jsonObj.getString("custjson");
							jsonObjContent = JSON.parseObject(list_table_data);
							values = new ContentValues();
							values.put("serverid", jsonObjContent
									.getString("id"));
							values.put("ownerid", jsonObjContent
									.getString("ownerid"));
							values.put("ownername", jsonObjContent
									.getString("ownername"));
							values.put("type", jsonObjContent
									.getString("type"));
							values.put("name", jsonObjContent
									.getString("name"));
							values.put("parentcompany",
									jsonObjContent.getString("parentcompany"));
							values.put("activityid", jsonObjContent
									.getString("activityid"));
							values.put("linkman", jsonObjContent
									.getString("linkman"));
							values.put("email", jsonObjContent
									.getString("email"));
							values.put("phone",
									jsonObjContent.getString("phone"));
							values.put("fax", jsonObjContent.getString("fax"));
							values.put("mobilephone", jsonObjContent
									.getString("mobilephone"));
							values.put("source", jsonObjContent
									.getString("source"));
							values.put("status", jsonObjContent
									.getString("status"));
							values.put("zipcode", jsonObjContent
									.getString("zipcode"));
							values.put("cardtype", jsonObjContent
									.getString("cardtype"));
							values.put("cardnum", jsonObjContent
									.getString("cardnum"));
							values.put("province", jsonObjContent
									.getString("province"));
							values.put("city",
									jsonObjContent.getString("city"));
							values.put("county", jsonObjContent
									.getString("county"));
							values.put("address", jsonObjContent
									.getString("address"));
							values.put("longitude", jsonObjContent
									.getString("longitude"));
							values.put("latitude", jsonObjContent
									.getString("latitude"));
							values.put("remark", jsonObjContent
									.getString("remark"));
							values.put("dealerlevel", jsonObjContent
									.getString("dealerlevel"));
							values.put("purchaseintention", jsonObjContent
									.getString("purchaseintention"));
							values.put("demand", jsonObjContent
									.getString("demand"));
							values.put("saptype", jsonObjContent
									.getString("saptype"));
							values.put("sapnum", jsonObjContent
									.getString("sapnum"));
							values.put("currentcy", jsonObjContent
									.getString("currentcy"));
							values.put("groupnum", jsonObjContent
									.getString("groupnum"));
							values.put("phone1", jsonObjContent
									.getString("phone1"));
							values.put("phone2", jsonObjContent
									.getString("phone2"));
							values.put("partnertype", jsonObjContent
									.getString("partnertype"));
							values.put("invoicediscount", jsonObjContent
									.getString("invoicediscount"));
							values.put("customertype", jsonObjContent
									.getString("customertype"));
							values.put("sapcompanyid", jsonObjContent
									.getString("sapcompanyid"));
							values.put("sapregionid", jsonObjContent
									.getString("sapregionid"));
							values.put("isdelete", jsonObjContent
									.getString("isdelete"));
							values.put("createdtime", jsonObjContent
									.getString("createdtime"));
							values.put("createdid", jsonObjContent
									.getString("createdid"));
							values.put("modifiertime", jsonObjContent
									.getString("modifiertime"));
							values.put("modifierid", jsonObjContent
									.getString("modifierid"));
							values.put("version", jsonObjContent
									.getString("version"));
							values.put("stockamount", jsonObjContent
									.getString("stockamount"));
							values.put("mpigamount", jsonObjContent
									.getString("mpigamount"));
							values.put("mreserveamount", jsonObjContent
									.getString("mreserveamount"));
							values.put("mbreedamount", jsonObjContent
									.getString("mbreedamount"));
							values.put("fpigamount", jsonObjContent
									.getString("fpigamount"));
							values.put("freserveamount", jsonObjContent
									.getString("freserveamount"));
							values.put("fbreedamount", jsonObjContent
									.getString("fbreedamount"));
							values.put("ppigamount", jsonObjContent
									.getString("ppigamount"));
							values.put("pp1amount", jsonObjContent
									.getString("pp1amount"));
							values.put("pp2amount", jsonObjContent
									.getString("pp2amount"));
							values.put("pp3amount", jsonObjContent
									.getString("pp3amount"));
							values.put("pp4amount", jsonObjContent
									.getString("pp4amount"));
							values.put("pp5amount", jsonObjContent
									.getString("pp5amount"));
							values.put("pigtype", jsonObjContent
									.getString("pigtype"));
							values.put("farmarea", jsonObjContent
									.getString("farmarea"));
							values.put("nonbuilding", jsonObjContent
									.getString("nonbuilding"));
							values.put("estimatemoney", jsonObjContent
									.getString("estimatemoney"));
							values.put("feedtype", jsonObjContent
									.getString("feedtype"));
							values.put("farmremark", jsonObjContent
									.getString("farmremark"));
							values.put("breedingtype", jsonObjContent
									.getString("breedingtype"));
							values.put("accountid", jsonObjContent
									.getString("accountid"));
							values.put("opentime", jsonObjContent
									.getString("opentime"));
							// Unlike every other column, arg_048 gets an empty string when the key
							// is missing, so the stored value is never null.
							if (jsonObjContent.containsKey("arg_048")) {
								values.put("arg_048", jsonObjContent
										.getString("arg_048"));
							} else {
								values.put("arg_048", "");
							}
							// 赋值给转交表
							String tranid = jsonObjContent
									.getString("tranid");
							String trancustomerid = jsonObjContent
									.getString("trancustomerid");
							String tranauditstatus = jsonObjContent
									.getString("tranauditstatus");
							// 使用客資转活动关系表暂存；a customer's pairs come whole with it and replace those kept
							cuscamdh.delete(jsonObjContent.getString("id"));
							if (jsonObjContent.containsKey("cuscamlist")
									&& !jsonObjContent.getString("cuscamlist")
											.equals("[]")) {
								// An absent key or the text "[]" skips the loop. customerid and
								// campaignsid get + "" appended, so a missing one becomes the text
								// null rather than a null reference. type is passed as returned
								// and may be null. These pairs are inserted directly.
								JSONArray cus_mar_list = jsonObjContent
										.getJSONArray("cuscamlist");
								for (int j = 0; j < cus_mar_list.size(); j++) {
									JSONObject cuscamobj = cus_mar_list
											.getJSONObject(j);
									String cus_market_customerid = cuscamobj
											.getString("customerid") + "";
									String cus_market_marketid = cuscamobj
											.getString("campaignsid") + "";
									String cus_market_type = cuscamobj
											.getString("type");
									cuscamdh.insert(cus_market_customerid,
											cus_market_marketid,
											cus_market_type);
								}
							}
 
							// A full sync inserts the transfer row without any lookup. An
							// incremental sync first looks for a local row with the same serverid
							// and deletes it, then inserts, so repeating a sync replaces the row
							// in place.
							if (syntime.equals("0")) {
								trancusdh.insert(tranid, trancustomerid,
										tranauditstatus);
							} else {
								List<HashMap<String, Object>> list_tran = trancusdh
										.getAllTransCustomer(
												"serverid=" + quote(tranid),
												null, null);
								if (list_tran.size() > 0) {
									trancusdh.delete(tranid);
									trancusdh.insert(tranid, trancustomerid,
											tranauditstatus);
								} else {
									trancusdh.insert(tranid, trancustomerid,
											tranauditstatus);
								}
							}

							// 先判断是否有本地数据
							if (syntime.equals("0")) {
								List<HashMap<String, Object>> list = customerdh
										.getAllCustomerByWhatplus(
												"serverid="
														+ quote(jsonObjContent
																.getString("id")), null,
												"createdtime asc");
								// The local row is deleted right away, but its replacement only
								// goes into list_cus. It is written by the batch insert after the
								// loop, which also runs when the loop throws. An id that appears
								// twice in one page is queued twice, because the second lookup no
								// longer finds the deleted row; the batch step keeps the last copy.
								if (list.size() > 0) {
									customerdh.delete(jsonObjContent
											.getString("id"));
									list_cus.add(HM_Cus(values));
								} else {
									list_cus.add(HM_Cus(values));
								}
							} else {
								// The incremental branch repeats the full-sync branch step for
								// step: look up, delete the local row at once, and queue the
								// replacement for the batch insert.
								List<HashMap<String, Object>> list = customerdh
										.getAllCustomerByWhatplus(
												"serverid="
														+ quote(jsonObjContent
																.getString("id")), null,
												"createdtime asc");
								if (list.size() > 0) {
									customerdh.delete(jsonObjContent
											.getString("id"));
									list_cus.add(HM_Cus(values));
								} else {
									list_cus.add(HM_Cus(values));
								}
							}
						}
						/********** 连络人信息 contactjson ******************/
						if (!jsonObj.getString("contactjson").equals("")) {
							// The contact section follows the same replace pattern as customers.
							// The row goes into list_com and is written by the batch step in the
							// finally block.
							list_table_data = jsonObj.getString("contactjson");
							jsonObjContent = JSON.parseObject(list_table_data);
							values = new ContentValues();
							values.put("serverid", jsonObjContent
									.getString("id"));
							values.put("companyid", jsonObjContent
									.getString("companyid"));
							values.put("name", jsonObjContent
									.getString("name"));
							values.put("mobile", jsonObjContent
									.getString("mobile"));
							values.put("phone", jsonObjContent
									.getString("phone"));
							values
									.put("sex",
											jsonObjContent
													.getString("sex"));
							values.put("birthday", jsonObjContent
									.getString("birthday"));
							values.put("job", jsonObjContent
									.getString("job"));
							values.put("role", jsonObjContent
									.getString("role"));
							values.put("importantdate", jsonObjContent
									.getString("importantdate"));
							values.put("hobby", jsonObjContent
									.getString("hobby"));
							values.put("address", jsonObjContent
									.getString("address"));
							values.put("weixinno", jsonObjContent
									.getString("weixinno"));
							values.put("openid", jsonObjContent
									.getString("openid"));
							values.put("weixinimg", jsonObjContent
									.getString("weixinimg"));
							values.put("weixinname", jsonObjContent
									.getString("weixinname"));
							values.put("qqno", jsonObjContent
									.getString("qqno"));
							values.put("email", jsonObjContent
									.getString("email"));
							values.put("remark", jsonObjContent
									.getString("remark"));
							values.put("idaddress", jsonObjContent
									.getString("idaddress"));
							values.put("retailsaleaddress", jsonObjContent
									.getString("retailsaleaddress"));
							values.put("lovername", jsonObjContent
									.getString("lovername"));
							values.put("loverbirth", jsonObjContent
									.getString("loverbirth"));
							values.put("loveid", jsonObjContent
									.getString("loveid"));
							values.put("lovermobile", jsonObjContent
									.getString("lovermobile"));
							values.put("economic", jsonObjContent
									.getString("economic"));
							values.put("sapno", jsonObjContent
									.getString("sapno"));
							values.put("ownerid", jsonObjContent
									.getString("ownerid"));
							values.put("ownername", jsonObjContent
									.getString("ownername"));
							values.put("isdelete", jsonObjContent
									.getString("isdelete"));
							values.put("createdtime", jsonObjContent
									.getString("createdtime"));
							values.put("modifiedtime", jsonObjContent
									.getString("modifiedtime"));
							values.put("creatorid", jsonObjContent
									.getString("creatorid"));
							values.put("modifierid", jsonObjContent
									.getString("modifierid"));
							values.put("ismain", jsonObjContent
									.getString("ismain"));
							if (jsonObjContent.containsKey("arg_048")) {
								values.put("arg_048", jsonObjContent
										.getString("arg_048"));
							} else {
								values.put("arg_048", "");
							}

							// 先判断是否有本地数据
							if (syntime.equals("0")) {
								// The local contact is deleted now, but its replacement is
								// inserted only after the loop. Something that reads the table
								// during the loop therefore sees neither the old row nor the new
								// one.
								List<HashMap<String, Object>> list = commudh
										.getAllCommunication(
												"serverid="
														+ quote(jsonObjContent
																.getString("id")), null,
												"createdtime asc");
								if (list.size() > 0) {
									commudh.delete(jsonObjContent
											.getString("id"));
									list_com.add(HM_Com(values));
								} else {
									list_com.add(HM_Com(values));
								}
							} else {
								List<HashMap<String, Object>> list = commudh
										.getAllCommunication(
												"serverid="
														+ quote(jsonObjContent
																.getString("id")), null,
												"createdtime asc");
								if (list.size() > 0) {
									commudh.delete(jsonObjContent
											.getString("id"));
									list_com.add(HM_Com(values));
								} else {
									list_com.add(HM_Com(values));
								}
							}
						}
						/********** 订单信息 orderjson ******************/
						if (!jsonObj.getString("orderjson").equals("")) {
							// Order rows use the column names createtime and createdid, not the
							// createdtime that most other sections use. The lookup below orders by
							// createtime to match.
							list_table_data = jsonObj.getString("orderjson");
							jsonObjContent = JSON.parseObject(list_table_data);
							values = new ContentValues();
							values.put("serverid", jsonObjContent
									.getString("id"));
							values.put("ownerid", jsonObjContent
									.getString("ownerid"));
							values.put("ownername", jsonObjContent
									.getString("ownername"));
							values.put("sapcompanyid",
									jsonObjContent.getString("sapcompanyid"));
							values.put("sapregionid",
									jsonObjContent.getString("sapregionid"));
							values
									.put("activity",
											jsonObjContent
													.getString("activity"));
							values
									.put("paytype",
											jsonObjContent
													.getString("paytype"));
							values.put("factPayment", jsonObjContent
									.getString("factPayment"));
							values
									.put("payables",
											jsonObjContent
													.getString("payables"));
							values
									.put("status",
											jsonObjContent
													.getString("status"));
							values
									.put("receive",
											jsonObjContent
													.getString("receive"));
							values.put("productid", jsonObjContent
									.getString("productid"));
							values.put("ordertime", jsonObjContent
									.getString("ordertime"));
							values.put("num", jsonObjContent
									.getString("num"));
							values
									.put("price",
											jsonObjContent
													.getString("price"));
							values.put("discountprice", jsonObjContent
									.getString("discountprice"));
							values
									.put("remark",
											jsonObjContent
													.getString("remark"));
							values
									.put("type",
											jsonObjContent
													.getString("type"));
							values
									.put("userid",
											jsonObjContent
													.getString("userid"));
							values.put("isdelete", jsonObjContent
									.getString("isdelete"));
							values.put("createtime", jsonObjContent
									.getString("createtime"));
							values
									.put("docdate",
											jsonObjContent
													.getString("docdate"));
							values.put("createdid", jsonObjContent
									.getString("createdid"));
							values.put("modifiedtime", jsonObjContent
									.getString("modifiedtime"));
							values.put("ordername", jsonObjContent
									.getString("ordername"));
							values.put("modifierid", jsonObjContent
									.getString("modifierid"));
							values.put("taxprice", jsonObjContent
									.getString("taxprice"));
							values.put("factoryprice", jsonObjContent
									.getString("factoryprice"));
							values.put("discbase", jsonObjContent
									.getString("discbase"));
							values.put("vatgroup", jsonObjContent
									.getString("vatgroup"));
							values.put("customerid", jsonObjContent
									.getString("customerid"));
							values.put("contactid", jsonObjContent
									.getString("contactid"));
							values.put("doctotal", jsonObjContent
									.getString("doctotal"));
							values.put("version", jsonObjContent
									.getString("version"));

							if (jsonObjContent.containsKey("arg_048")) {
								values.put("arg_048", jsonObjContent
										.getString("arg_048"));
							} else {
								values.put("arg_048", "");
							}

							// 先判断是否有本地数据
							if (syntime.equals("0")) {
								// Only the size of the result is checked, so the sort order passed
								// here has no effect on which path is taken.
								List<HashMap<String, Object>> list = orderdh
										.getAllOrder("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null,
												"createtime asc");
								if (list.size() > 0) {
									orderdh.delete(jsonObjContent
											.getString("id"));
									list_order.add(HM_Order(values));
								} else {
									list_order.add(HM_Order(values));
								}
							} else {
								List<HashMap<String, Object>> list = orderdh
										.getAllOrder("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null,
												"createtime asc");
								if (list.size() > 0) {
									orderdh.delete(jsonObjContent
											.getString("id"));
									list_order.add(HM_Order(values));
								} else {
									list_order.add(HM_Order(values));
								}
							}
						}
						/********** 订单项信息 orderitems ******************/
						if (!jsonObj.getString("orderitems").equals("")) {
							// orderitems is parsed as one object, not as an array, so each bundle
							// carries at most one order item. That row has no arg_048 column and
							// no ownership fields.
							list_table_data = jsonObj.getString("orderitems");
							jsonObjContent = JSON.parseObject(list_table_data);
							values = new ContentValues();
							values.put("serverid", jsonObjContent
									.getString("id"));
							values.put("itemcode", jsonObjContent
									.getString("itemcode"));
							values.put("itemname", jsonObjContent
									.getString("itemname"));
							values.put("factor1", jsonObjContent
									.getString("factor1"));
							values.put("factor2", jsonObjContent
									.getString("factor2"));
							values.put("itemtaxprice",
									jsonObjContent.getString("itemtaxprice"));
							values.put("itemprice", jsonObjContent
									.getString("itemprice"));
							values.put("itemfactoryprice", jsonObjContent
									.getString("itemfactoryprice"));
							values.put("itemdiscbase",
									jsonObjContent.getString("itemdiscbase"));
							values.put("vatgroup", jsonObjContent
									.getString("vatgroup"));
							values.put("whscode", jsonObjContent
									.getString("whscode"));
							values.put("itemtotal", jsonObjContent
									.getString("itemtotal"));
							values.put("feedid", jsonObjContent
									.getString("feedid"));
							values.put("databaseName", jsonObjContent
									.getString("databaseName"));
							values.put("orderid", jsonObjContent
									.getString("orderid"));

							// 先判断是否有本地数据
							if (syntime.equals("0")) {
								// The item lookup passes no sort order, since only the number of
								// rows found matters.
								List<HashMap<String, Object>> list = orderitemdh
										.getAllOrderItem("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null,
												null);
								if (list.size() > 0) {
									orderitemdh.delete(jsonObjContent
											.getString("id"));
									list_orderitem.add(HM_OrderItem(values));
								} else {
									list_orderitem.add(HM_OrderItem(values));
								}
							} else {
								List<HashMap<String, Object>> list = orderitemdh
										.getAllOrderItem("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null,
												null);
								if (list.size() > 0) {
									orderitemdh.delete(jsonObjContent
											.getString("id"));
									list_orderitem.add(HM_OrderItem(values));
								} else {
									list_orderitem.add(HM_OrderItem(values));
								}
							}
						}

						/********** 拜访信息 visitjson ******************/
						if (!jsonObj.getString("visitjson").equals("")) {
							// The visit section is the only batched section that can keep a local
							// row instead of replacing it. See the status check below.
							list_table_data = jsonObj.getString("visitjson");
							jsonObjContent = JSON.parseObject(list_table_data);
							values = new ContentValues();
							values.put("serverid", jsonObjContent
									.getString("id"));
							values.put("ownerid", jsonObjContent
									.getString("ownerid"));
							values.put("ownername", jsonObjContent
									.getString("ownername"));
							values.put("customerid", jsonObjContent
									.getString("customerid"));
							values.put("contactid", jsonObjContent
									.getString("contactid"));
							values.put("linkname", jsonObjContent
									.getString("linkname"));
							values
									.put("type",
											jsonObjContent
													.getString("type"));
							values.put("plantime", jsonObjContent
									.getString("plantime"));
							values
									.put("site",
											jsonObjContent
													.getString("site"));
							values
									.put("goal",
											jsonObjContent
													.getString("goal"));
							values.put("begintime", jsonObjContent
									.getString("begintime"));
							values.put("endtime", jsonObjContent
									.getString("endtime"));
							values.put("result", jsonObjContent
									.getString("result"));
							values.put("resultdes", jsonObjContent
									.getString("resultdes"));
							values.put("purpose", jsonObjContent
									.getString("purpose"));
							values.put("remark", jsonObjContent
									.getString("remark"));
							values.put("isdelete", jsonObjContent
									.getString("isdelete"));
							values.put("signphoto", jsonObjContent
									.getString("signphoto"));
							values.put("signphoto1", jsonObjContent
									.getString("signphoto1"));
							values.put("createdtime", jsonObjContent
									.getString("createdtime"));
							values.put("status", jsonObjContent
									.getString("status"));
							values.put("observerid", jsonObjContent
									.getString("observerid"));
							values.put("observername", jsonObjContent
									.getString("observername"));
							values.put("obcontent", jsonObjContent
									.getString("obcontent"));
							values.put("obtime", jsonObjContent
									.getString("obtime"));
							values.put("longitude", jsonObjContent
									.getString("longitude"));
							values.put("latitude", jsonObjContent
									.getString("latitude"));
							values.put("longitude1", jsonObjContent
									.getString("longitude1"));
							values.put("latitude1", jsonObjContent
									.getString("latitude1"));
							values.put("gpposition", jsonObjContent
									.getString("gpposition"));
							values.put("gpposition1", jsonObjContent
									.getString("gpposition1"));
							values.put("oblist", jsonObjContent
									.getString("oblist"));
							values.put("iscancel", jsonObjContent
									.getString("iscancel"));
							values.put("isfinished", jsonObjContent
									.getString("isfinished"));
							if (jsonObjContent.containsKey("arg_048")) {
								values.put("arg_048", jsonObjContent
										.getString("arg_048"));
							} else {
								values.put("arg_048", "");
							}

							// Each received visit's id, iscancel and plantime are printed to
							// standard output, whichever branch handles the visit afterwards.
							System.out.println("接收到的拜访信息是 id:"
									+ jsonObjContent.getString("id") + " 取消状态iscancel:"
									+ jsonObjContent.getString("iscancel")
									+ " 计划时间plantime:"
									+ jsonObjContent.getString("plantime"));
							// 先判断是否有本地数据
							if (syntime.equals("0")) {
								List<HashMap<String, Object>> list = visitdh
										.getAllVisit("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null,
												"createdtime asc");

								// When a local row exists, a second query checks whether one with
								// this serverid has status 'bendi'. If it does, that row stays and
								// the server copy is dropped without being queued. Example: local
								// row serverid 'V1' with status 'bendi' → list1 has one row →
								// nothing is deleted or queued.
								if (list.size() > 0) {
									List<HashMap<String, Object>> list1 = visitdh
											.getAllVisit(
													"serverid="
															+ quote(jsonObjContent
																	.getString("id"))
															+ " and status='bendi'",
													null, "createdtime asc");
									// Only when no 'bendi' row exists is the local copy deleted
									// and the server version queued.
									if (list1.size() <= 0) {
										visitdh.delete(jsonObjContent
												.getString("id"));
										list_visit.add(HM_Visit(values));
									}
								} else {
									// A visit that is not in the local table at all is always
									// queued.
									list_visit.add(HM_Visit(values));
								}
							} else {
								// 增量更新
								// 是否存在
								List<HashMap<String, Object>> list = visitdh
										.getAllVisit("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null,
												"createdtime asc");
								// The incremental path applies the same 'bendi' rule as the full
								// sync, so local rows with that status survive both modes.
								if (list.size() > 0) {
									List<HashMap<String, Object>> list1 = visitdh
											.getAllVisit(
													"serverid="
															+ quote(jsonObjContent
																	.getString("id"))
															+ " and status='bendi'",
													null, "createdtime asc");
									if (list1.size() <= 0) {
										visitdh.delete(jsonObjContent
												.getString("id"));
										list_visit.add(HM_Visit(values));
									}
								} else {
									list_visit.add(HM_Visit(values));
								}
							}
						}

						/********** 建账信息 accountjson ******************/
						if (!jsonObj.getString("accountjson").equals("")) {
							// The account section has its own rules: ownerid and ownername are
							// forced to empty strings instead of being read from the JSON, and the
							// row gets no arg_048 column.
							list_table_data = jsonObj.getString("accountjson");
							jsonObjContent = JSON.parseObject(list_table_data);
							values = new ContentValues();
							values.put("serverid", jsonObjContent
									.getString("id"));
							values.put("ownerid", "");
							values.put("ownername", "");
							values.put("customerid", jsonObjContent
									.getString("customerid"));
							values.put("idcard", jsonObjContent
									.getString("idcard"));
							values.put("address", jsonObjContent
									.getString("address"));
							values.put("zipcode", jsonObjContent
									.getString("zipcode"));
							values.put("phone", jsonObjContent
									.getString("phone"));
							values.put("birthdate", jsonObjContent
									.getString("birthdate"));
							values.put("fax", jsonObjContent
									.getString("fax"));
							values
									.put("education",
											jsonObjContent
													.getString("education"));
							values.put("hobby", jsonObjContent
									.getString("hobby"));
							values.put("family", jsonObjContent
									.getString("family"));
							values.put("breedingtype", jsonObjContent
									.getString("breedingtype"));
							values.put("breedingscale", jsonObjContent
									.getString("breedingscale"));
							values.put("marketamount", jsonObjContent
									.getString("marketamount"));
							values
									.put("monthsale",
											jsonObjContent
													.getString("monthsale"));
							values.put("mainbrand", jsonObjContent
									.getString("mainbrand"));
							values.put("isexclusivesale", jsonObjContent
									.getString("isexclusivesale"));
							values.put("pricepolicy", jsonObjContent
									.getString("pricepolicy"));
							values
									.put("dealmode",
											jsonObjContent
													.getString("dealmode"));
							values.put("creditstatus", jsonObjContent
									.getString("creditstatus"));
							values.put("opendate", jsonObjContent
									.getString("opendate"));
							values.put("createdtime", jsonObjContent
									.getString("createdtime"));
							values.put("modifiedtime", jsonObjContent
									.getString("modifiedtime"));
							values.put("remark", jsonObjContent
									.getString("remark"));
							values.put("auditstatus", jsonObjContent
									.getString("auditstatus"));
							values.put("auditremark", jsonObjContent
									.getString("auditremark"));
							values.put("auditdate", jsonObjContent
									.getString("auditdate"));
							values.put("auditman", jsonObjContent
									.getString("auditman"));
							values.put("requestid", jsonObjContent
									.getString("requestid"));
							values.put("creatorid", jsonObjContent
									.getString("creatorid"));
							values.put("modifierid", jsonObjContent
									.getString("modifierid"));
							values.put("creatorname", jsonObjContent
									.getString("creatorname"));
							values.put("modifiername", jsonObjContent
									.getString("modifiername"));
							values.put("istechnicalfarm", jsonObjContent
									.getString("istechnicalfarm"));

							// The account id and auditstatus are logged to standard output for
							// each received account.
							System.out.println("id is "
									+ jsonObjContent.getString("id")
									+ " and auditstatus is "
									+ jsonObjContent.getString("auditstatus"));

							// 先判断是否有本地数据
							if (syntime.equals("0")) {
								List<HashMap<String, Object>> list = openaccdh
										.getAllOpenAccount("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null,
												"createdtime asc");
								if (list.size() > 0) {
									openaccdh.delete(jsonObjContent
											.getString("id"));
									list_openacc.add(HM_Openacc(values));
								} else {
									list_openacc.add(HM_Openacc(values));
								}
							} else {
								List<HashMap<String, Object>> list = openaccdh
										.getAllOpenAccount("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null,
												"createdtime asc");
								if (list.size() > 0) {
									openaccdh.delete(jsonObjContent
											.getString("id"));
									list_openacc.add(HM_Openacc(values));
								} else {
									list_openacc.add(HM_Openacc(values));
								}
							}
						}
						/********** 市场活动 campaignsjson ******************/
						if (!jsonObj.getString("campaignsjson").equals("")) {
							// A campaign section writes its cost detail children at once, but the
							// campaign row itself goes through the list_market queue.
							list_table_data = jsonObj
									.getString("campaignsjson");
							jsonObjContent = JSON.parseObject(list_table_data);
							values = new ContentValues();
							values.put("serverid", jsonObjContent
									.getString("id"));
							values.put("ownerid", jsonObjContent
									.getString("ownerid"));
							values.put("name", jsonObjContent
									.getString("name"));
							values
									.put("type",
											jsonObjContent
													.getString("type"));
							values.put("othertype", jsonObjContent
									.getString("othertype"));
							values
									.put("status",
											jsonObjContent
													.getString("status"));
							values.put("startdate", jsonObjContent
									.getString("startdate"));
							values.put("enddate", jsonObjContent
									.getString("enddate"));
							values.put("budgetexpense", jsonObjContent
									.getString("budgetexpense"));
							values.put("actualexpense", jsonObjContent
									.getString("actualexpense"));
							values.put("expectedsales", jsonObjContent
									.getString("expectedsales"));
							values.put("actualsales", jsonObjContent
									.getString("actualsales"));
							values.put("expectedeffect", jsonObjContent
									.getString("expectedeffect"));
							values.put("expectedorderrate", jsonObjContent
									.getString("expectedorderrate"));
							values.put("actualorderrate", jsonObjContent
									.getString("actualorderrate"));
							values.put("exorderbegindate", jsonObjContent
									.getString("exorderbegindate"));
							values.put("exorderenddate", jsonObjContent
									.getString("exorderenddate"));
							values.put("initiator", jsonObjContent
									.getString("initiator"));
							values.put("head", jsonObjContent
									.getString("head"));
							values.put("area", jsonObjContent
									.getString("area"));
							values.put("location", jsonObjContent
									.getString("location"));
							values.put("remark", jsonObjContent
									.getString("remark"));
							values.put("newcustomcount", jsonObjContent
									.getString("newcustomcount"));
							values.put("auditstatus", jsonObjContent
									.getString("auditstatus"));
							values.put("auditremark", jsonObjContent
									.getString("auditremark"));
							values.put("auditdate", jsonObjContent
									.getString("auditdate"));
							values.put("auditman", jsonObjContent
									.getString("auditman"));
							values.put("isdeleted", jsonObjContent
									.getString("isdeleted"));
							values.put("createdtime", jsonObjContent
									.getString("createdtime"));
							values.put("modifiedtime", jsonObjContent
									.getString("modifiedtime"));
							values.put("creatorid", jsonObjContent
									.getString("creatorid"));
							values.put("creatorname", jsonObjContent
									.getString("creatorname"));
							values.put("modifierid", jsonObjContent
									.getString("modifierid"));
							values.put("modifiername", jsonObjContent
									.getString("modifiername"));
							values.put("ownername", jsonObjContent
									.getString("ownername"));
							values.put("partners", jsonObjContent
									.getString("partners"));
							values.put("version", jsonObjContent
									.getString("version"));
							values.put("exparticipants", jsonObjContent
									.getString("exparticipants"));
							values.put("acparticipants", jsonObjContent
									.getString("acparticipants"));
							values.put("acparcustomeramount", jsonObjContent
									.getString("acparcustomeramount"));
							values.put("exparamount", jsonObjContent
									.getString("exparamount"));
							values.put("acparamount", jsonObjContent
									.getString("acparamount"));

							values.put("prorequestid", jsonObjContent
									.getString("prorequestid"));
							values.put("feesrequestid", jsonObjContent
									.getString("feesrequestid"));
							values.put("auditstatus2", jsonObjContent
									.getString("auditstatus2"));
							values.put("auditremark2", jsonObjContent
									.getString("auditremark2"));
							values.put("auditdate2", jsonObjContent
									.getString("auditdate2"));
							values.put("auditman2", jsonObjContent
									.getString("auditman2"));
							// The regex "\\\\" matches a single backslash, so every backslash is
							// stripped. Example: a\/b\/c becomes a/b/c. The urls key must be
							// present, because replaceAll on a null value throws.
							values.put("urls",
									jsonObjContent.getString("urls").replaceAll(
											"\\\\", ""));

							if (jsonObjContent.containsKey("arg_048")) {
								values.put("arg_048", jsonObjContent
										.getString("arg_048"));
							} else {
								values.put("arg_048", "");
							}

							// 赋值给costinfo 费用明细表
							if (jsonObjContent.containsKey("costinfo")
									&& !jsonObjContent.getString("costinfo")
											.equals("[]")) {
								// An absent costinfo key or the exact text "[]" skips this loop.
								// Each cost row takes the campaign's id as its parent id.
								JSONArray costlist = jsonObjContent
										.getJSONArray("costinfo");
								for (int j = 0; j < costlist.size(); j++) {
									JSONObject costlistjson = costlist
											.getJSONObject(j);
									// Cost entries that have no "id" key are skipped silently,
									// since serverid is the key used for later lookups and
									// deletes.
									if (costlistjson.containsKey("id")) {
										String cost_serverid = costlistjson
												.getString("id");
										String cost_costproject = costlistjson
												.getString("costproject");
										String cost_money = costlistjson
												.getString("money");
										String cost_remark = costlistjson
												.getString("remark");
										// A full sync inserts cost rows without checking for
										// existing ones. The incremental path deletes any row with
										// the same serverid before inserting, the same pattern the
										// transfer rows use.
										if (syntime.equals("0")) {
											costDdh.insert(cost_serverid,
													jsonObjContent.getString(
															"id"),
													cost_costproject, cost_money,
													cost_remark);
										} else {
											List<HashMap<String, Object>> list_cost = costDdh
													.getAllCostDetail(
															"serverid="
																	+ quote(cost_serverid), null,
															null);
											if (list_cost.size() > 0) {
												costDdh.delete(cost_serverid);
												costDdh.insert(cost_serverid,
														jsonObjContent.getString(
																"id"),
														cost_costproject,
														cost_money, cost_remark);
											} else {
												costDdh.insert(cost_serverid,
														jsonObjContent.getString(
																"id"),
														cost_costproject,
														cost_money, cost_remark);
											}
										}
									}
								}
							}
							// 先判断是否有本地数据
							if (syntime.equals("0")) {
								// Campaign lookups pass no sort order. The four println labels
								// record the mode and whether a local row existed: for example,
								// "1time,0data" means incremental sync with no local match.
								List<HashMap<String, Object>> list = marketdh
										.getAllMarket("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null, null);
								if (list.size() > 0) {
									marketdh.delete(jsonObjContent
											.getString("id"));
									list_market.add(HM_Market(values));
									System.out
											.println("marketdata 0time,1data: serverid:"
													+ jsonObjContent
															.getString("id")
													+ " and name:"
													+ jsonObjContent
															.getString("name"));
								} else {
									list_market.add(HM_Market(values));
									System.out
											.println("marketdata 0time,0data: serverid:"
													+ jsonObjContent
															.getString("id")
													+ " and name:"
													+ jsonObjContent
															.getString("name"));
								}
							} else {
								List<HashMap<String, Object>> list = marketdh
										.getAllMarket("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null, null);
								if (list.size() > 0) {
									marketdh.delete(jsonObjContent
											.getString("id"));
									// The old campaign row has just been deleted. The replacement
									// reaches the table only in the finally block, after every
									// element of the page.
									list_market.add(HM_Market(values));
									System.out
											.println("marketdata 1time,1data: serverid:"
													+ jsonObjContent
															.getString("id")
													+ " and name:"
													+ jsonObjContent
															.getString("name"));
								} else {
									list_market.add(HM_Market(values));
									System.out
											.println("marketdata 1time,0data: serverid:"
													+ jsonObjContent
															.getString("id")
													+ " and name:"
													+ jsonObjContent
															.getString("name"));
								}
							}
						}

						/********** 竞品分析 ******************/
						if (!jsonObj.getString("competitorjson").equals("")) {
							// The competitor section uses the plain replace pattern with no child
							// rows. The queued row goes into list_duel.
							list_table_data = jsonObj
									.getString("competitorjson");
							jsonObjContent = JSON.parseObject(list_table_data);
							values = new ContentValues();
							values.put("serverid", jsonObjContent
									.getString("id"));
							values.put("analname", jsonObjContent
									.getString("analname"));
							values
									.put("analmarkoccu",
											jsonObjContent
													.getString("analmarkoccu"));
							values.put("analpower", jsonObjContent
									.getString("analpower"));
							values
									.put("analdealernum",
											jsonObjContent
													.getString("analdealernum"));
							values.put("analregion", jsonObjContent
									.getString("analregion"));
							values.put("analstartdate", jsonObjContent
									.getString("analstartdate"));
							values.put("analenddate", jsonObjContent
									.getString("analenddate"));
							values.put("ownername", jsonObjContent
									.getString("ownername"));
							values.put("ownerid", jsonObjContent
									.getString("ownerid"));
							values.put("creatorid", jsonObjContent
									.getString("creatorid"));
							values.put("modifierid", jsonObjContent
									.getString("modifierid"));
							values.put("createdtime", jsonObjContent
									.getString("createdtime"));
							values.put("modifiedtime", jsonObjContent
									.getString("modifiedtime"));
							values.put("isdeleted", jsonObjContent
									.getString("isdeleted"));
							if (jsonObjContent.containsKey("arg_048")) {
								values.put("arg_048", jsonObjContent
										.getString("arg_048"));
							} else {
								values.put("arg_048", "");
							}

							// Both branches run the same lookup, delete and queue, so syntime
							// makes no difference to competitor rows.
							if (syntime.equals("0")) {
								List<HashMap<String, Object>> list = dueldh
										.getAllCompetitor("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null, null);
								if (list.size() > 0) {
									dueldh.delete(jsonObjContent
											.getString("id"));
									list_duel.add(HM_Duel(values));
								} else {
									list_duel.add(HM_Duel(values));
								}
							} else {
								List<HashMap<String, Object>> list = dueldh
										.getAllCompetitor("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null, null);
								if (list.size() > 0) {
									dueldh.delete(jsonObjContent
											.getString("id"));
									list_duel.add(HM_Duel(values));
								} else {
									list_duel.add(HM_Duel(values));
								}
							}
						}

						/********** 总结报告 ******************/
						if (!jsonObj.getString("summaryjson").equals("")) {
							// A summary carries its comments in the "remarks" array. The comments
							// are written directly, and the summary row is queued.
							list_table_data = jsonObj.getString("summaryjson");
							jsonObjContent = JSON.parseObject(list_table_data);
							values = new ContentValues();
							values.put("serverid", jsonObjContent
									.getString("id"));
							values.put("name", jsonObjContent
									.getString("name"));
							values.put("isdeleted", jsonObjContent
									.getString("isdeleted"));
							values
									.put("type",
											jsonObjContent
													.getString("type"));
							values.put("summary", jsonObjContent
									.getString("summary"));
							values.put("createdtime", jsonObjContent
									.getString("createdtime"));
							values.put("modifiedtime", jsonObjContent
									.getString("modifiedtime"));
							values.put("summarytime", jsonObjContent
									.getString("summarytime"));
							values.put("summaryweek", jsonObjContent
									.getString("summaryweek"));
							values.put("ownerid", jsonObjContent
									.getString("ownerid"));
							values.put("ownername", jsonObjContent
									.getString("ownername"));
							values.put("creatorid", jsonObjContent
									.getString("creatorid"));
							values.put("modifierid", jsonObjContent
									.getString("modifierid"));
							values.put("creatorname", jsonObjContent
									.getString("creatorname"));
							values.put("modifiername", jsonObjContent
									.getString("modifiername"));
							values.put("discusscount", jsonObjContent
									.getString("discusscount"));
							values
									.put("viewcount",
											jsonObjContent
													.getString("viewcount"));
							values.put("shareflag", jsonObjContent
									.getString("shareflag"));
							if (jsonObjContent.containsKey("arg_048")) {
								values.put("arg_048", jsonObjContent
										.getString("arg_048"));
							} else {
								values.put("arg_048", "");
							}

							// 赋值给remarks 评论
							if (jsonObjContent.containsKey("remarks")
									&& !jsonObjContent.getString("remarks")
											.equals("[]")) {
								// An absent remarks key or the text "[]" skips this loop. Entries
								// without an "id" are ignored. Every comment is stored with the
								// summary's id as its parent.
								JSONArray costlist = jsonObjContent
										.getJSONArray("remarks");
								for (int j = 0; j < costlist.size(); j++) {
									JSONObject costlistjson = costlist
											.getJSONObject(j);
									if (costlistjson.containsKey("id")) {
										String discuss_id = costlistjson
												.getString("id");
										String discuss_creatorname = costlistjson
												.getString("creatorname");
										String discuss_isdeleted = costlistjson
												.getString("isdeleted");
										String discuss_createdtime = costlistjson
												.getString("createdtime");
										String discuss_content = costlistjson
												.getString("content");
										String discuss_creatorid = costlistjson
												.getString("creatorid");
										// A full sync inserts comments without a lookup. An
										// incremental sync deletes by serverid first, so receiving
										// the same comment twice leaves one copy, not two.
										if (syntime.equals("0")) {
											discussdh.insert(
													discuss_id,
													jsonObjContent.getString(
															"id"),
													discuss_creatorname,
													discuss_isdeleted,
													discuss_createdtime,
													discuss_content,
													discuss_creatorid);
										} else {
											List<HashMap<String, Object>> list_discuss = discussdh
													.getAllDiscuss("serverid="
															+ quote(discuss_id),
															null, null);
											if (list_discuss.size() > 0) {
												discussdh.delete(discuss_id);
												discussdh
														.insert(
																discuss_id,
																jsonObjContent
																		.getString("id"),
																discuss_creatorname,
																discuss_isdeleted,
																discuss_createdtime,
																discuss_content,
																discuss_creatorid);
											} else {
												discussdh
														.insert(
																discuss_id,
																jsonObjContent
																		.getString("id"),
																discuss_creatorname,
																discuss_isdeleted,
																discuss_createdtime,
																discuss_content,
																discuss_creatorid);
											}
										}

									}
								}
							}
							// 先判断是否有本地数据
							if (syntime.equals("0")) {
								// The summary row is replaced in the same way as the other batched
								// sections, by deleting now and inserting in the finally block.
								List<HashMap<String, Object>> list = summarydh
										.getAllSummary("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null, null);
								if (list.size() > 0) {
									summarydh.delete(jsonObjContent
											.getString("id"));
									list_summary.add(HM_Summary(values));
								} else {
									list_summary.add(HM_Summary(values));
								}
							} else {
								List<HashMap<String, Object>> list = summarydh
										.getAllSummary("serverid="
												+ quote(jsonObjContent.getString(
														"id")), null, null);
								if (list.size() > 0) {
									summarydh.delete(jsonObjContent
											.getString("id"));
									list_summary.add(HM_Summary(values));
								} else {
									list_summary.add(HM_Summary(values));
								}
							}
						}

					}

					} finally {
					// 批量插入本地
					customerdh.insertbatchdata(lastPerServerid(list_cus));
					// This runs after the loop or after a throw. Each queue is collapsed to its
					// last entry per serverid, then written in one batch call per table. Transfer,
					// cost, comment and pair rows are not in these queues because they were
					// inserted during the loop.
					commudh.insertbatchdata(lastPerServerid(list_com));
					orderdh.insertbatchdata(lastPerServerid(list_order));
					orderitemdh.insertbatchdata(lastPerServerid(list_orderitem));
					visitdh.insertbatchdata(lastPerServerid(list_visit));
					openaccdh.insertbatchdata(lastPerServerid(list_openacc));
					marketdh.insertbatchdata(lastPerServerid(list_market));

					dueldh.insertbatchdata(lastPerServerid(list_duel));
					summarydh.insertbatchdata(lastPerServerid(list_summary));
					}

					// page "0" ends the sync. A success Toast is shown and "syn_ok" returned.
					if (page.equals("0")) {
						Toast.makeText(context, "已经同步完成", Toast.LENGTH_SHORT)
								.show();
						return "syn_ok";
					} else {
						// 继续调用服务器同步数据
						JsonObject a = new JsonObject();
						// The follow-up request sends the same userid and synchtime, so later
						// pages keep the mode chosen by the first call, and it echoes the page
						// value the server returned.
						a.addProperty("requestcommand", "sys_csynch");
						a.addProperty("userid", userid);
						a.addProperty("synchtime", syntime);
						a.addProperty("page", page);
						// The request runs asynchronously through NetTaskUtils with the caller's
						// handler, so "syn_redo" is returned before the next page arrives. The 2
						// is passed on as it stands.
						new NetTaskUtils(context, handler, 2).execute(url, a.toString());
						return "syn_redo";
					}

				} else {
					// "4002" shows the server message but returns "syn_ok", the same result as a
					// completed sync.
					if (getcode.equals("4002")) {
						Toast.makeText(context, getmessage, Toast.LENGTH_SHORT)
								.show();
						return "syn_ok";
					}
					else {
						// Any other non-success code shows the server message and returns
						// "syn_fail".
						Toast.makeText(context, getmessage, Toast.LENGTH_SHORT)
								.show();
						return "syn_fail";
					}
				}
		}
		// 建立連線超時
		else {
			// A null decode result lands here, with a timeout Toast and "syn_fail".
			Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
			return "syn_fail";
		}
	}

	/******************* 增量同步 单个表数据同步 ord **********************/
	public String SynAnOrder(String url, Context context, Handler handler,
			String str) {
		// Applies a response that holds one order and its items under "data". Parsing uses
		// org.json, whose getString throws JSONException when a key is missing, so any absent
		// required field ends in the catch below with "syn_fail".
		if (base64 == null) {
			base64 = new Base64();
		}
		byte[] asBytes = Base64.decode(str);
		String res = Base64.ungzipbase(asBytes);
		// Only the order and order item helpers are reopened. The other fields keep whatever the
		// last call on this instance set.
		orderdh = new OrderDBHelper(context);
		orderdh.openDatabase();
		orderitemdh = new OrderItemDBHelper(context);
		orderitemdh.openDatabase();

		if (res != null) {
			try {
				org.json.JSONObject json = new org.json.JSONObject(res);
				String getcode = json.getString("code");
				String getmessage = json.getString("message");
				// Here every code other than "4000" fails, "4002" included, unlike the paged
				// Syntable.
				if (getcode.equals("4000")) {

					String data = json.getString("data");
					org.json.JSONObject data1 = new org.json.JSONObject(data);

					// 关键的serverid
					String order_serverid = data1.getString("id");
					String order_ownerid = data1.getString("ownerid");
					String order_ownername = data1.getString("ownername");
					String order_sapcompanyid = data1
							.getString("sapcompanyid");
					String order_sapregionid = data1.getString("sapregionid");
					String order_activity = data1.getString("activity");
					String order_paytype = data1.getString("paytype");
					String order_factPayment = data1.getString("factPayment");
					String order_payables = data1.getString("payables");
					String order_status = data1.getString("status");
					String order_receive = data1.getString("receive");
					String order_productid = data1.getString("productid");
					String order_ordertime = data1.getString("ordertime");
					String order_num = data1.getString("num");
					String order_price = data1.getString("price");
					String order_discountprice = data1
							.getString("discountprice");
					String order_remark = data1.getString("remark");
					String order_type = data1.getString("type");
					String order_userid = data1.getString("userid");
					String order_isdelete = data1.getString("isdelete");
					String order_createtime = data1.getString("createtime");
					String order_docdate = data1.getString("docdate");
					String order_createdid = data1.getString("createdid");
					String order_modifiedtime = data1
							.getString("modifiedtime");
					String order_ordername = data1.getString("ordername");
					String order_modifierid = data1.getString("modifierid");
					String order_taxprice = data1.getString("taxprice");
					String order_factoryprice = data1
							.getString("factoryprice");
					String order_discbase = data1.getString("discbase");
					String order_vatgroup = data1.getString("vatgroup");
					String order_customerid = data1.getString("customerid");
					String order_contactid = data1.getString("contactid");
					String order_doctotal = data1.getString("doctotal");
					String order_version = data1.getString("version");
					// arg_048 is optional and defaults to an empty string. Every other field is
					// required.
					String order_arg_048 = "";
					if (data1.has("arg_048")) {
						order_arg_048 = data1.getString("arg_048");
					}

					// 先判断是否有本地数据
					List<HashMap<String, Object>> list = orderdh
							.getAllOrder("serverid=" + quote(order_serverid),
									null, "createtime asc");
					if (list.toString().length() > 0) {
						// The order is deleted by serverid and inserted again from the server
						// values, so the local copy ends up matching the response exactly.
						orderdh.delete(order_serverid);
						orderdh.insert(order_serverid, order_ownerid,
								order_ownername, order_sapcompanyid,
								order_sapregionid, order_activity,
								order_paytype, order_factPayment,
								order_payables, order_status, order_receive,
								order_productid, order_ordertime, order_num,
								order_price, order_discountprice, order_remark,
								order_type, order_userid, order_isdelete,
								order_createtime, order_docdate,
								order_createdid, order_modifiedtime,
								order_ordername, order_modifierid,
								order_taxprice, order_factoryprice,
								order_discbase, order_vatgroup,
								order_customerid, order_contactid,
								order_doctotal, order_version, order_arg_048);
					} else {
						orderdh.insert(order_serverid, order_ownerid,
								order_ownername, order_sapcompanyid,
								order_sapregionid, order_activity,
								order_paytype, order_factPayment,
								order_payables, order_status, order_receive,
								order_productid, order_ordertime, order_num,
								order_price, order_discountprice, order_remark,
								order_type, order_userid, order_isdelete,
								order_createtime, order_docdate,
								order_createdid, order_modifiedtime,
								order_ordername, order_modifierid,
								order_taxprice, order_factoryprice,
								order_discbase, order_vatgroup,
								order_customerid, order_contactid,
								order_doctotal, order_version, order_arg_048);
					}

					// items is required. If it is missing, the JSONException comes after the order
					// row has already been written, so the order stays stored while the method
					// returns "syn_fail".
					org.json.JSONArray list1 = data1.getJSONArray("items");
					for (int i = 0; i < list1.length(); i++) { // 遍历 jsonarray
																// 数组，把每一个对象转成
																// json
						// 对象
						org.json.JSONObject jsonObj = list1.getJSONObject(i);
						// Each item is replaced on its own, immediately, with no batching. A
						// failure partway through leaves the earlier items written and the later
						// ones untouched.
						String orderitem_serverid = jsonObj.getString("id");
						String orderitem_itemcode = jsonObj
								.getString("itemcode");
						String orderitem_itemname = jsonObj
								.getString("itemname");
						String orderitem_factor1 = jsonObj.getString("factor1");
						String orderitem_factor2 = jsonObj.getString("factor2");
						String orderitem_itemtaxprice = jsonObj
								.getString("itemtaxprice");
						String orderitem_itemprice = jsonObj
								.getString("itemprice");
						String orderitem_itemfactoryprice = jsonObj
								.getString("itemfactoryprice");
						String orderitem_itemdiscbase = jsonObj
								.getString("itemdiscbase");
						String orderitem_vatgroup = jsonObj
								.getString("vatgroup");
						String orderitem_whscode = jsonObj.getString("whscode");
						String orderitem_itemtotal = jsonObj
								.getString("itemtotal");
						String orderitem_feedid = jsonObj.getString("feedid");
						String orderitem_databaseName = jsonObj
								.getString("databaseName");
						String orderitem_orderid = jsonObj.getString("orderid");

						// 先判断是否有本地数据
						List<HashMap<String, Object>> list2 = orderitemdh
								.getAllOrderItem("serverid="
										+ quote(orderitem_serverid), null, null);
						if (list2.toString().length() > 0) {
							// The item is replaced by deleting its serverid and then inserting the
							// received values.
							orderitemdh.delete(orderitem_serverid);
							orderitemdh.insert(orderitem_serverid,
									orderitem_itemcode, orderitem_itemname,
									orderitem_factor1, orderitem_factor2,
									orderitem_itemtaxprice,
									orderitem_itemprice,
									orderitem_itemfactoryprice,
									orderitem_itemdiscbase, orderitem_vatgroup,
									orderitem_whscode, orderitem_itemtotal,
									orderitem_feedid, orderitem_databaseName,
									orderitem_orderid);
						} else {
							orderitemdh.insert(orderitem_serverid,
									orderitem_itemcode, orderitem_itemname,
									orderitem_factor1, orderitem_factor2,
									orderitem_itemtaxprice,
									orderitem_itemprice,
									orderitem_itemfactoryprice,
									orderitem_itemdiscbase, orderitem_vatgroup,
									orderitem_whscode, orderitem_itemtotal,
									orderitem_feedid, orderitem_databaseName,
									orderitem_orderid);
						}
					}

					// Success is reported only after the order and all of its items have been
					// written.
					Toast.makeText(context, "已经同步完成", Toast.LENGTH_SHORT).show();
					return "syn_ok";
				}

				else {
					Toast.makeText(context, getmessage, Toast.LENGTH_SHORT)
							.show();
					return "syn_fail";
				}

			} catch (JSONException e) {
				// Only JSONException is caught. It covers both malformed text and missing required
				// keys in the org.json calls above.
				e.printStackTrace();
				Toast.makeText(context, "同步出现异常", Toast.LENGTH_SHORT).show();
				return "syn_fail";
			}
		}
		else {
			// A null decode result gives a database-error Toast and "syn_fail", not the timeout
			// message Syntable shows.
			Toast.makeText(context, "数据库异常", Toast.LENGTH_SHORT).show();
			return "syn_fail";
		}
	}

	/******************* 增量同步 单个表数据同步 com **********************/
	public String SynAnCompetitor(String url, Context context, Handler handler,
			String str) {
		// Applies one competitor record from "data". Only the competitor helper is reopened, and
		// the flow of decode, code check, replace and Toast is the same as in SynAnOrder.
		if (base64 == null) {
			base64 = new Base64();
		}
		byte[] asBytes = Base64.decode(str);
		String res = Base64.ungzipbase(asBytes);
		dueldh = new CompetitorDBHelper(context);
		dueldh.openDatabase();

		if (res != null) {
			try {
				org.json.JSONObject json = new org.json.JSONObject(res);
				String getcode = json.getString("code");
				String getmessage = json.getString("message");
				if (getcode.equals("4000")) {

					String data = json.getString("data");
					org.json.JSONObject data1 = new org.json.JSONObject(data);

					// 关键的id
					String serverid = data1.getString("id");
					String analname = data1.getString("analname");
					String analmarkoccu = data1.getString("analmarkoccu");
					String analpower = data1.getString("analpower");
					String analdealernum = data1.getString("analdealernum");
					String analregion = data1.getString("analregion");
					String analstartdate = data1.getString("analstartdate");
					String analenddate = data1.getString("analenddate");
					String ownername = data1.getString("ownername");
					String ownerid = data1.getString("ownerid");
					String creatorid = data1.getString("creatorid");
					String modifierid = data1.getString("modifierid");
					String createdtime = data1.getString("createdtime");
					String modifiedtime = data1.getString("modifiedtime");
					String isdeleted = data1.getString("isdeleted");
					// arg_048 is the only optional field. A missing value for any other key throws
					// JSONException and returns "syn_fail".
					String duel_arg_048 = "";
					if (data1.has("arg_048")) {
						duel_arg_048 = data1.getString("arg_048");
					}

					// 先判断是否有本地数据
					List<HashMap<String, Object>> list = dueldh
							.getAllCompetitor("serverid=" + quote(serverid),
									null, null);
					// When a local row with this serverid exists, it is deleted before the insert,
					// so each call leaves a single copy built from the server values.
					if (list.size() > 0) {
						dueldh.delete(serverid);
						dueldh.insert(serverid, analname, analmarkoccu,
								analpower, analdealernum, analregion,
								analstartdate, analenddate, ownername,
								ownerid, creatorid, modifierid, createdtime,
								modifiedtime, isdeleted, duel_arg_048);
					} else {
						dueldh.insert(serverid, analname, analmarkoccu,
								analpower, analdealernum, analregion,
								analstartdate, analenddate, ownername,
								ownerid, creatorid, modifierid, createdtime,
								modifiedtime, isdeleted, duel_arg_048);
					}

					Toast.makeText(context, "已经同步完成", Toast.LENGTH_SHORT).show();
					return "syn_ok";
				}

				else {
					Toast.makeText(context, getmessage, Toast.LENGTH_SHORT)
							.show();
					return "syn_fail";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "同步出现异常", Toast.LENGTH_SHORT).show();
				return "syn_fail";
			}
		}
		else {
			Toast.makeText(context, "数据库异常", Toast.LENGTH_SHORT).show();
			return "syn_fail";
		}
	}

	/*******************************************************************************************************
	 * *** 增量同步 单个表数据同步 Commu ***
	 ******************************************************************************************************/
	public String SynAnCommuni(String url, Context context, Handler handler,
			String str) {
		// Applies one contact record from "data" through the contact helper, with the same decode,
		// code check and error handling as the other single-record methods.
		if (base64 == null) {
			base64 = new Base64();
		}
		byte[] asBytes = Base64.decode(str);
		String res = Base64.ungzipbase(asBytes);
		commudh = new CommunicationDBHelper(context);
		commudh.openDatabase();

		if (res != null) {
			try {
				org.json.JSONObject json = new org.json.JSONObject(res);
				String getcode = json.getString("code");
				String getmessage = json.getString("message");
				if (getcode.equals("4000")) {
					String data = json.getString("data");
					org.json.JSONObject data1 = new org.json.JSONObject(data);

					// 关键的id
					String com_serverid = data1.getString("id");
					String com_companyid = data1.getString("companyid");
					String com_name = data1.getString("name");
					String com_mobile = data1.getString("mobile");
					String com_phone = data1.getString("phone");
					String com_sex = data1.getString("sex");
					String com_birthday = data1.getString("birthday");
					String com_job = data1.getString("job");
					String com_role = data1.getString("role");
					String com_importantdate = data1
							.getString("importantdate");
					String com_hobby = data1.getString("hobby");
					String com_address = data1.getString("address");
					String com_weixinno = data1.getString("weixinno");
					String com_openid = data1.getString("openid");
					String com_weixinimg = data1.getString("weixinimg");
					String com_weixinname = data1.getString("weixinname");
					String com_qqno = data1.getString("qqno");
					String com_email = data1.getString("email");
					String com_remark = data1.getString("remark");
					String com_idaddress = data1.getString("idaddress");
					String com_retailsaleaddress = data1
							.getString("retailsaleaddress");
					String com_lovername = data1.getString("lovername");
					String com_loverbirth = data1.getString("loverbirth");
					String com_loveid = data1.getString("loveid");
					String com_lovermobile = data1.getString("lovermobile");
					String com_economic = data1.getString("economic");
					String com_sapno = data1.getString("sapno");
					String com_ownerid = data1.getString("ownerid");
					String com_ownername = data1.getString("ownername");
					String com_isdelete = data1.getString("isdelete");
					String com_createdtime = data1.getString("createdtime");
					String com_modifiedtime = data1
							.getString("modifiedtime");
					String com_creatorid = data1.getString("creatorid");
					String com_modifierid = data1.getString("modifierid");
					String com_ismain = data1.getString("ismain");
					// arg_048 defaults to an empty string when the key is absent. The other
					// thirty-five fields must all be present.
					String com_arg_048 = "";
					if (data1.has("arg_048")) {
						com_arg_048 = data1.getString("arg_048");
					}

					// 先判断是否有本地数据
					List<HashMap<String, Object>> list = commudh
							.getAllCommunication(
									"serverid=" + quote(com_serverid), null,
									"createdtime asc");
					if (list.toString().length() > 0) {
						// The contact is deleted by serverid and inserted again with the server
						// values, all in this call and not in a later batch.
						commudh.delete(com_serverid);
						commudh.insert(com_serverid, com_companyid, com_name,
								com_mobile, com_phone, com_sex, com_birthday,
								com_job, com_role, com_importantdate,
								com_hobby, com_address, com_weixinno,
								com_openid, com_weixinimg, com_weixinname,
								com_qqno, com_email, com_remark, com_idaddress,
								com_retailsaleaddress, com_lovername,
								com_loverbirth, com_loveid, com_lovermobile,
								com_economic, com_sapno, com_ownerid,
								com_ownername, com_isdelete, com_createdtime,
								com_modifiedtime, com_creatorid,
								com_modifierid, com_ismain, com_arg_048);
					} else {
						commudh.insert(com_serverid, com_companyid, com_name,
								com_mobile, com_phone, com_sex, com_birthday,
								com_job, com_role, com_importantdate,
								com_hobby, com_address, com_weixinno,
								com_openid, com_weixinimg, com_weixinname,
								com_qqno, com_email, com_remark, com_idaddress,
								com_retailsaleaddress, com_lovername,
								com_loverbirth, com_loveid, com_lovermobile,
								com_economic, com_sapno, com_ownerid,
								com_ownername, com_isdelete, com_createdtime,
								com_modifiedtime, com_creatorid,
								com_modifierid, com_ismain, com_arg_048);
					}

					Toast.makeText(context, "已经同步完成", Toast.LENGTH_SHORT).show();
					return "syn_ok";
				}

				else {
					Toast.makeText(context, getmessage, Toast.LENGTH_SHORT)
							.show();
					return "syn_fail";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "同步出现异常", Toast.LENGTH_SHORT).show();
				return "syn_fail";
			}
		}
		else {
			Toast.makeText(context, "数据库异常", Toast.LENGTH_SHORT).show();
			return "syn_fail";
		}
	}

	/******************* 增量同步 单个表数据同步 cus **********************/
	public String SynAnCustomer(String url, Context context, Handler handler,
			String str) {
		// Applies one customer record from "data". Unlike the customer section of Syntable, it
		// writes no transfer rows and no customer-to-campaign pairs, even when the record carries
		// those fields.
		if (base64 == null) {
			base64 = new Base64();
		}
		byte[] asBytes = Base64.decode(str);
		String res = Base64.ungzipbase(asBytes);
		customerdh = new CustomerDBHelper(context);
		customerdh.openDatabase();

		if (res != null) {
			try {
				org.json.JSONObject json = new org.json.JSONObject(res);
				String getcode = json.getString("code");
				String getmessage = json.getString("message");
				if (getcode.equals("4000")) {

					String data = json.getString("data");
					// The fields are read in the order the helper's insert expects its parameters.
					// Adding a column means changing both the reads here and that argument list.
					org.json.JSONObject jsonObjContent = new org.json.JSONObject(
							data);
					// 关键的id
					String cus_serverid = jsonObjContent.getString("id");
					String cus_ownerid = jsonObjContent.getString("ownerid");
					String cus_ownername = jsonObjContent.getString("ownername");
					String cus_type = jsonObjContent.getString("type");
					String cus_name = jsonObjContent.getString("name");
					String cus_parentcompany = jsonObjContent.getString("parentcompany");
					String cus_activityid = jsonObjContent.getString("activityid");
					String cus_linkman = jsonObjContent.getString("linkman");
					String cus_email = jsonObjContent.getString("email");
					String cus_phone = jsonObjContent.getString("phone");
					String cus_fax = jsonObjContent.getString("fax");
					String cus_mobilephone = jsonObjContent.getString("mobilephone");
					String cus_source = jsonObjContent.getString("source");
					String cus_status = jsonObjContent.getString("status");
					String cus_zipcode = jsonObjContent.getString("zipcode");
					String cus_cardtype = jsonObjContent.getString("cardtype");
					String cus_cardnum = jsonObjContent.getString("cardnum");
					String cus_province = jsonObjContent.getString("province");
					String cus_city = jsonObjContent.getString("city");
					String cus_county = jsonObjContent.getString("county");
					String cus_address = jsonObjContent.getString("address");
					String cus_longitude = jsonObjContent.getString("longitude");
					String cus_latitude = jsonObjContent.getString("latitude");
					String cus_remark = jsonObjContent.getString("remark");
					String cus_dealerlevel = jsonObjContent.getString("dealerlevel");
					String cus_purchaseintention = jsonObjContent.getString("purchaseintention");
					String cus_demand = jsonObjContent.getString("demand");
					String cus_saptype = jsonObjContent.getString("saptype");
					String cus_sapnum = jsonObjContent.getString("sapnum");
					String cus_currentcy = jsonObjContent.getString("currentcy");
					String cus_groupnum = jsonObjContent.getString("groupnum");
					String cus_phone1 = jsonObjContent.getString("phone1");
					String cus_phone2 = jsonObjContent.getString("phone2");
					String cus_partnertype = jsonObjContent.getString("partnertype");
					String cus_invoicediscount = jsonObjContent.getString("invoicediscount");
					String cus_customertype = jsonObjContent.getString("customertype");
					String cus_sapcompanyid = jsonObjContent.getString("sapcompanyid");
					String cus_sapregionid = jsonObjContent.getString("sapregionid");
					String cus_isdelete = jsonObjContent.getString("isdelete");
					String cus_createdtime = jsonObjContent.getString("createdtime");
					String cus_createdid = jsonObjContent.getString("createdid");
					String cus_modifiertime = jsonObjContent.getString("modifiertime");
					String cus_modifierid = jsonObjContent.getString("modifierid");
					String cus_version = jsonObjContent.getString("version");
					String cus_stockamount = jsonObjContent.getString("stockamount");
					String cus_mpigamount = jsonObjContent.getString("mpigamount");
					String cus_mreserveamount = jsonObjContent.getString("mreserveamount");
					String cus_mbreedamount = jsonObjContent.getString("mbreedamount");
					String cus_fpigamount = jsonObjContent.getString("fpigamount");
					String cus_freserveamount = jsonObjContent.getString("freserveamount");
					String cus_fbreedamount = jsonObjContent.getString("fbreedamount");
					String cus_ppigamount = jsonObjContent.getString("ppigamount");
					String cus_pp1amount = jsonObjContent.getString("pp1amount");
					String cus_pp2amount = jsonObjContent.getString("pp2amount");
					String cus_pp3amount = jsonObjContent.getString("pp3amount");
					String cus_pp4amount = jsonObjContent.getString("pp4amount");
					String cus_pp5amount = jsonObjContent.getString("pp5amount");
					String cus_pigtype = jsonObjContent.getString("pigtype");
					String cus_farmarea = jsonObjContent.getString("farmarea");
					String cus_nonbuilding = jsonObjContent.getString("nonbuilding");
					String cus_estimatemoney = jsonObjContent.getString("estimatemoney");
					String cus_feedtype = jsonObjContent.getString("feedtype");
					String cus_farmremark = jsonObjContent.getString("farmremark");
					String cus_breedingtype = jsonObjContent.getString("breedingtype");
					String cus_accountid = jsonObjContent.getString("accountid");
					String cus_opentime = jsonObjContent.getString("opentime");
					// arg_048 is optional here as well and falls back to an empty string.
					String cus_arg_048 = "";
					if (jsonObjContent.has("arg_048")) {
						cus_arg_048 = jsonObjContent.getString("arg_048");
					}

					// 先判断是否有本地数据
					List<HashMap<String, Object>> list = customerdh
							.getAllCustomerByWhatplus("serverid=" + quote(cus_serverid),
									null, "createdtime asc");
					if (list.toString().length() > 0) {
						// The customer is deleted by serverid and then inserted with all received
						// fields in a single immediate write.
						customerdh.delete(cus_serverid);
						customerdh.insert(cus_serverid, cus_ownerid,
								cus_ownername, cus_type,
								cus_name, cus_parentcompany,
								cus_activityid, cus_linkman,
								cus_email, cus_phone, cus_fax,
								cus_mobilephone, cus_source, cus_status,
								cus_zipcode, cus_cardtype,
								cus_cardnum, cus_province,
								cus_city, cus_county, cus_address,
								cus_longitude, cus_latitude, cus_remark,
								cus_dealerlevel, cus_purchaseintention,
								cus_demand, cus_saptype,
								cus_sapnum, cus_currentcy,
								cus_groupnum, cus_phone1, cus_phone2,
								cus_partnertype, cus_invoicediscount,
								cus_customertype, cus_sapcompanyid,
								cus_sapregionid, cus_isdelete,
								cus_createdtime, cus_createdid,
								cus_modifiertime, cus_modifierid,
								cus_version, cus_stockamount, cus_mpigamount,
								cus_mreserveamount, cus_mbreedamount,
								cus_fpigamount, cus_freserveamount,
								cus_fbreedamount, cus_ppigamount,
								cus_pp1amount, cus_pp2amount,
								cus_pp3amount, cus_pp4amount, cus_pp5amount,
								cus_pigtype, cus_farmarea,
								cus_nonbuilding, cus_estimatemoney,
								cus_feedtype, cus_farmremark,
								cus_breedingtype, cus_accountid,
								cus_opentime, cus_arg_048);
					} else {
						customerdh.insert(cus_serverid, cus_ownerid,
								cus_ownername, cus_type,
								cus_name, cus_parentcompany,
								cus_activityid, cus_linkman,
								cus_email, cus_phone, cus_fax,
								cus_mobilephone, cus_source, cus_status,
								cus_zipcode, cus_cardtype,
								cus_cardnum, cus_province,
								cus_city, cus_county, cus_address,
								cus_longitude, cus_latitude, cus_remark,
								cus_dealerlevel, cus_purchaseintention,
								cus_demand, cus_saptype,
								cus_sapnum, cus_currentcy,
								cus_groupnum, cus_phone1, cus_phone2,
								cus_partnertype, cus_invoicediscount,
								cus_customertype, cus_sapcompanyid,
								cus_sapregionid, cus_isdelete,
								cus_createdtime, cus_createdid,
								cus_modifiertime, cus_modifierid,
								cus_version, cus_stockamount, cus_mpigamount,
								cus_mreserveamount, cus_mbreedamount,
								cus_fpigamount, cus_freserveamount,
								cus_fbreedamount, cus_ppigamount,
								cus_pp1amount, cus_pp2amount,
								cus_pp3amount, cus_pp4amount, cus_pp5amount,
								cus_pigtype, cus_farmarea,
								cus_nonbuilding, cus_estimatemoney,
								cus_feedtype, cus_farmremark,
								cus_breedingtype, cus_accountid,
								cus_opentime, cus_arg_048);
					}

					Toast.makeText(context, "已经同步完成", Toast.LENGTH_SHORT).show();
					return "syn_ok";
				}

				else {
					Toast.makeText(context, getmessage, Toast.LENGTH_SHORT)
							.show();
					return "syn_fail";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "同步出现异常", Toast.LENGTH_SHORT).show();
				return "syn_fail";
			}
		}
		else {
			Toast.makeText(context, "数据库异常", Toast.LENGTH_SHORT).show();
			return "syn_fail";
		}
	}

	/**
	 * Wraps one row's ContentValues under the key "values", the key lastPerServerid reads. Each
	 * call returns a new map, so queue entries never share a map.
	 */
	public HashMap HM_Summary(ContentValues values) {
		HashMap item = new HashMap();
		item.put("values", values);
		return item;
	}

	/**
	 * Does the same as HM_Summary for competitor rows; the map holds only the "values" entry.
	 */
	public HashMap HM_Duel(ContentValues values) {
		HashMap item = new HashMap();
		item.put("values", values);
		return item;
	}

	/**
	 * Wraps a campaign row for list_market in the same one-entry map shape.
	 */
	public HashMap HM_Market(ContentValues values) {
		HashMap item = new HashMap();
		item.put("values", values);
		return item;
	}

	/**
	 * Wraps an account row for list_openacc in the same shape.
	 */
	public HashMap HM_Openacc(ContentValues values) {
		HashMap item = new HashMap();
		item.put("values", values);
		return item;
	}

	// 拜访信息hashmap
	public HashMap HM_Visit(ContentValues values) {
		HashMap item = new HashMap();
		item.put("values", values);
		return item;
	}

	// 订单项信息hashmap
	public HashMap HM_OrderItem(ContentValues values) {
		HashMap item = new HashMap();
		item.put("values", values);
		return item;
	}

	// 订单信息hashmap
	public HashMap HM_Order(ContentValues values) {
		HashMap item = new HashMap();
		item.put("values", values);
		return item;
	}

	// 连络人信息hashmap
	public HashMap HM_Com(ContentValues values) {
		HashMap item = new HashMap();
		item.put("values", values);
		return item;
	}

	// 客資信息hashmap
	public HashMap HM_Cus(ContentValues values) {
		HashMap item = new HashMap();
		item.put("values", values);
		return item;
	}

	// 将值转为SQL字符串字面量
	private static String quote(String value) {
		// String.valueOf turns null into the text null before escaping. sqlEscapeString puts the
		// value in single quotes and doubles any quote inside it. Example: O'Neil becomes
		// 'O''Neil', so ids can be joined safely into the "serverid=" clauses.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	// 同一serverid只保留最后一条
	private static ArrayList<HashMap<String, Object>> lastPerServerid(
			ArrayList<HashMap<String, Object>> list) {
		// Builds a new list and leaves the input unchanged. Each entry must hold ContentValues
		// under "values", or the cast below throws.
		ArrayList<HashMap<String, Object>> kept = new ArrayList<HashMap<String, Object>>();
		HashSet<String> seen = new HashSet<String>();
		// The list is walked from the end, so the first time a serverid is met it is that id's
		// last occurrence. Example: A, B, A2 (where A2 also has id A) yields B, A2.
		for (int i = list.size() - 1; i >= 0; i--) {
			String id = ((ContentValues) list.get(i).get("values"))
					.getAsString("serverid");
			// add returns false for a serverid already seen, which drops the earlier copies. Rows
			// with a null serverid are all kept, because null is never put into the set.
			if (id == null || seen.add(id)) {
				// Inserting at index 0 restores the original relative order of the kept rows after
				// the backward walk.
				kept.add(0, list.get(i));
			}
		}
		return kept;
	}

	/**
	 * 根据指定路径保存文件到本地
	 * 
	 * @param toSaveString
	 *            要保存的内容
	 * @param filePath
	 *            文件路径和名称
	 */
	public static void saveFile(String toSaveString, String filePath) {
		// Errors are printed and swallowed, so a caller cannot tell whether the file was written.
		try {
			File saveFile = new File(filePath);
			// Missing parent directories are created first, then the empty file. If the file
			// already exists, it is left in place here and overwritten below.
			if (!saveFile.exists()) {
				File dir = new File(saveFile.getParent());
				dir.mkdirs();
				saveFile.createNewFile();
			}
			// A plain FileOutputStream truncates existing content, so the file ends up holding
			// only toSaveString.
			FileOutputStream outStream = new FileOutputStream(saveFile);
			try {
				// getBytes uses the platform's default charset. Reading the file back with a
				// different charset can garble non-ASCII text.
				outStream.write(toSaveString.getBytes());
			} finally {
				// The stream is closed even when write throws. The close exception, if any,
				// reaches the IOException catch below.
				outStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
