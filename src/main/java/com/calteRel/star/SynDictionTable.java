/*
 * Loads one page of a server dictionary response into the local main and item tables, and asks for
 * the next page when more remain. Syntable passes resultstr through Base64.decode and
 * Base64.ungzipbase, parses the JSON and inserts each main entry followed by its items. It then
 * either finishes on page "0" or posts a new request through NetTaskUtils, which reports to
 * mainHandler with code 2. The database helpers are opened again on every call, and all the work
 * runs on the calling thread.
 */
package com.calteRel.star;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.network.NetTaskUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynDictionTable {
	public static Base64 base64 = null;
	private DictionMainDBHelper maindb = null;
	private DictionItemDBHelper itemdb=null;

	// 解压并解析字典数据写入本地表，未同步完时继续请求下一页
	public String Syntable(String url, Context context,
			Handler mainHandler, String resultstr, String userid,
			String synctime) {
		// Returns "syn_ok" when page is "0" and "syn_redo" after requesting the next page. It
		// returns "syn_fail" for a null decode result, for a code other than "4000" or for a JSON
		// error, each case with a toast.
		String issyntable = "";
		if (base64 == null) {
			base64 = new Base64();
		}
		byte[] decode =Base64.decode(resultstr);
		String res=Base64.ungzipbase(decode);
		maindb = new DictionMainDBHelper(context);
		maindb.openDatabase();
		itemdb=new DictionItemDBHelper(context);
		itemdb.openDatabase();
		try {
			if (res != null) {
				JSONObject jsonObject = new JSONObject(res);
				String getcode = jsonObject.getString("code");
				// "message" is read before the code is checked, so a reply without it throws even
				// on success and ends with the "同步出现异常" toast.
				String getmessage = jsonObject.getString("message");
				if (getcode.equals("4000")) {
					String parsedata = jsonObject.getString("data");
					JSONObject obj = new JSONObject(parsedata);
					JSONArray list = obj.getJSONArray("list");
					String page = obj.getString("page");
					for (int i = 0; i < list.length(); i++) {
						JSONObject jsonObj = list.getJSONObject(i);
						String dic_main_serverid = jsonObj.getString("id");
						String dic_main_name = jsonObj.getString("name");
						String dic_main_abbr = jsonObj.getString("abbr");
						String dic_main_type = jsonObj.getString("type");
						String dic_main_state = jsonObj.getString("state");
						String dic_main_desc = jsonObj.getString("desc");
						// 插入字典主表数据
						maindb.insert(dic_main_serverid, dic_main_name,
								dic_main_abbr, dic_main_type, dic_main_state,
								dic_main_desc);
						JSONArray listitem=jsonObj.getJSONArray("item");
						for(int j=0;j<listitem.length();j++){
							JSONObject jsonObj1 = listitem.getJSONObject(j);
							
							String dic_item_serverid = jsonObj1.getString("id");
							String dic_item_dicid = jsonObj1.getString("dicid");
							String dic_item_dicpid = jsonObj1.getString("dicpid");
							String dic_item_dic_name = jsonObj1.getString("name");
							String dic_item_dic_value = jsonObj1.getString("value");
							String dic_item_dic_state = jsonObj1.getString("state");
							// getInt accepts a number or a numeric string; anything else throws,
							// and rows inserted earlier in this call stay.
							String dic_item_dic_seq = jsonObj1.getInt("seq") + "";
							itemdb.insert(dic_item_serverid, dic_item_dicid,
									dic_item_dicpid, dic_item_dic_name,
									dic_item_dic_value, dic_item_dic_state,
									dic_item_dic_seq);
						}
						
					}

					// Only "0" ends the paging. Any other page string from the server, such as
					// "2", is sent back unchanged in the next request, whose reply goes to
					// mainHandler as what 2.
					if (page.equals("0")) {
						Toast.makeText(context, "已经同步完成", Toast.LENGTH_SHORT).show();
						
						issyntable = "syn_ok";
					} else {
						// The follow-up request repeats the command and userid, always sends
						// synchtime "0" and carries the page from this response.
						JsonObject json = new JsonObject();
						json.addProperty("requestcommand", "sys_csynchdic");
						json.addProperty("userid", userid);
						json.addProperty("synchtime", "0");
						json.addProperty("page", page);
						NetTaskUtils netutil = new NetTaskUtils(context,
								mainHandler, 2);
						netutil.execute(url, json.toString());
						issyntable = "syn_redo";
					}
				} else {
					Toast.makeText(context, getmessage, Toast.LENGTH_SHORT)
							.show();
					issyntable = "syn_fail";

				}
			} else {
				Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				issyntable = "syn_fail";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "同步出现异常", Toast.LENGTH_SHORT).show();
			issyntable = "syn_fail";
		}
		return issyntable;
	}

}
