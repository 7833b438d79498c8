/*
 * Shows a pull-to-refresh list of customer rows and runs a paged customer sync with a server.
 * MyAdapter draws each row from listData, which holds five placeholder rows at start and gains
 * five more on each load-more. The plus button and pull-to-refresh both send a page-0 sync request
 * through NetTaskUtils, with gettoken as the reply handler. gettoken Base64-decodes and un-gzips
 * the reply, parses the JSON and requests the next page until the server returns page "0".
 * getRequestinfo is a blocking HTTP POST helper that sends the JSON as form field "data".
 */
package com.calteRel.star;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.Base64;
import com.calteRel.tools.EncryptUtil;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.NetTaskUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class SynTrueUser extends Activity implements
		XListView.IXListViewListener {
	private XListView mListView;
	private Button star_synuser_arrowleft, star_synuser_plus, true_screen,
			true_sort, star_user_hidden, star_user_true,
			star_user_communication, star_user_visit, star_user_more;
	private SearchView mSearchView;
	private Handler mHandler;
	private SimpleAdapter adapter;
	private ArrayAdapter<String> mAdapter;
	ArrayList<HashMap<String, Object>> listData;
	private ArrayList<String> items = new ArrayList<String>();
	private SimpleAdapter madapter2;
	private int start = 0;

	private static final int DEF_CONN_TIMEOUT = 30000;
	private static final int DEF_SOCKET_TIMEOUT = 30000;
	private static int refreshCnt = 0;
	private MyAdapter myadapter;

	String[] jsondata = null;

	public static Base64 base64 = null;

	private String serverid, name, company, phone, updatetime;

	String urllink;

	public ProgressDialog pBar;

	// 字体缩放
	float textsize1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.star_trueuserlist);
		urllink = getString(R.string.urllink);

		// 通过程序伸缩字体
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaledDensity = dm.scaledDensity;
		float screenWidth = dm.widthPixels;
		// Scales text with screen width, in sp, since setTextSize(float) takes scaled pixels; e.g.
		// 1080 px wide at scaledDensity 3 gives 1080/35/3 ≈ 10.3 sp.
		textsize1 = screenWidth / 35 / scaledDensity;

		star_synuser_plus = (Button) findViewById(R.id.star_synuser_plus);
		star_synuser_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 请求参数(JsonObject格式)： requestcommand 指令编码(cust_csynch 客户同步)
				 * userid 用户ID synchtime 同步时间 page 页码
				 */
				JsonObject params = new JsonObject();
				// Builds the first-page sync request with a fixed userid "1" and the current time;
				// the 2 passed with gettoken below is the only message code gettoken handles.
				params.addProperty("requestcommand", "cust_csynch");
				params.addProperty("userid", "1");
				params.addProperty("synchtime", new TimeUtil().getTime1());
				params.addProperty("page", "0");

				// 发送请求
				new NetTaskUtils(SynTrueUser.this, gettoken, 2).execute(
						urllink, params.toString());

			}
		});

		mSearchView = (SearchView) findViewById(R.id.true_search);
		// Starts collapsed and drops focus so the search box does not grab input when the screen
		// opens; its listeners below only show toasts.
		mSearchView.setIconifiedByDefault(true);
		mSearchView.setFocusable(false);
		mSearchView.clearFocus();

		mSearchView
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						Toast.makeText(
								SynTrueUser.this,
								"text submited :" + mSearchView.getQuery(),
								Toast.LENGTH_SHORT).show();
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						Toast.makeText(
								SynTrueUser.this,
								"text updated :" + mSearchView.getQuery(),
								Toast.LENGTH_SHORT).show();
						return true;
					}

				});
		star_user_hidden = (Button) findViewById(R.id.star_user_hidden);
		star_user_true = (Button) findViewById(R.id.star_user_true);
		star_user_communication = (Button) findViewById(R.id.star_user_communication);
		star_user_visit = (Button) findViewById(R.id.star_user_visit);
		star_user_more = (Button) findViewById(R.id.star_user_more);
		star_user_hidden.setText("潜在客户");
		star_user_hidden.setTextSize(textsize1);
		star_user_true.setText("客户");
		star_user_true.setTextSize(textsize1);
		star_user_communication.setText("联系人");
		star_user_communication.setTextSize(textsize1);
		star_user_visit.setText("拜访");
		star_user_visit.setTextSize(textsize1);
		star_user_more.setText("更多");
		star_user_more.setTextSize(textsize1);
		// 传入list数据
		listData = new ArrayList<HashMap<String, Object>>();
		// Fills listData before the adapter is attached, so the list opens with five rows.
		geneItems();

		myadapter = new MyAdapter(this);
		mListView = (XListView) findViewById(R.id.xListView);
		// Enables the footer so XListView calls onLoadMore as well as onRefresh.
		mListView.setPullLoadEnable(true);
		mListView.setAdapter(myadapter);
		mListView.setXListViewListener(this);
		// onRefresh and onLoadMore post to this handler, so it must exist before either callback
		// can run.
		mHandler = new Handler();

	}

	/**
	 * Appends five placeholder rows per call without clearing, so the list grows 5, 10, 15 and so
	 * on; each row's keys match the ones MyAdapter.getView reads.
	 */
	private void geneItems() {

		HashMap<String, Object> map = new HashMap<String, Object>();

		for (int i = 0; i < 5; i++) {
			// A fresh map on each pass is needed; reusing one map would add five references to the
			// same row.
			map = new HashMap<String, Object>();
			map.put("company", "company" + i);
			map.put("username", "username" + i);
			// Stores a drawable resource id as an Integer, which getView casts back for
			// setBackgroundResource.
			map.put("img", R.drawable.ic_launcher);
			map.put("userjob", "userjob" + i);
			map.put("phone", "phone" + i);
			map.put("mail", "mail" + i);
			map.put("status", "status" + i);

			listData.add(map);
		}
	}

	/**
	 * Ends both the header refresh and the footer load-more animations and sets the "last
	 * refreshed" label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 2-second delay, sends a page-0 sync and stops the spinner at once, without
		// waiting for the reply; listData is not changed here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				/**
				 * 请求参数(JsonObject格式)： requestcommand 指令编码(cust_csynch 客户同步)
				 * userid 用户ID synchtime 同步时间 page 页码
				 */
				JsonObject params = new JsonObject();
				params.addProperty("requestcommand", "cust_csynch");
				params.addProperty("userid", "1");
				params.addProperty("synchtime", new TimeUtil().getTime1());
				params.addProperty("page", "0");

				// 发送请求
				new NetTaskUtils(SynTrueUser.this, gettoken, 2).execute(
						urllink, params.toString());

				onLoad();

			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After a 2-second delay, appends five placeholder rows and notifies the adapter so the
		// new rows are drawn before the footer stops.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				myadapter.notifyDataSetChanged();
				onLoad();

			}
		}, 2000);
	}

	public void showInfo(String getcontent) {
		// Shows the given text in a dialog; the OK listener is empty, so pressing it only closes
		// the dialog.
		new AlertDialog.Builder(this)
				.setTitle("我的listview")
				.setMessage("...content is " + getcontent)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * 封装请求提交方法
	 * 
	 * @param jsondata 请求参数
	 * @param urllink 请求地址
	 * @return 返回内容，失败时为 null
	 */
	public String getRequestinfo(String jsondata, String urllink) {

		// Uses a new client on every call, and the finally block shuts its connection manager
		// down; the call blocks until the server answers, so it must run off the main thread.
		HttpClient httpclient = new DefaultHttpClient();

		try {
			// 封装请求参数信息
			HttpPost httpPost = new HttpPost(urllink);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// 封装请求参数
			parameters.add(new BasicNameValuePair("data", jsondata));
			// Sends the JSON form-encoded as a single field, data=<json>, in UTF-8; the header set
			// next carries the MD5 of the raw JSON string.
			UrlEncodedFormEntity requestEntity = new UrlEncodedFormEntity(
					parameters, "UTF-8");
			httpPost.setEntity(requestEntity);
			// 封装安全校验头
			httpPost.setHeader("Authorization", EncryptUtil.md5(jsondata));// md5字串
			// 提交post请求
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			// Returns null both when the response has no body and on IOException, so callers must
			// treat null as failure.
			if (entity != null) {
				return EntityUtils.toString(entity, "utf-8");
			} else {
				httpPost.abort();
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;

		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Created while the activity is built, so it handles messages on the main thread and can touch
	 * views and show toasts.
	 */
	Handler gettoken = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Spaces in the reply are turned back into '+' before decoding, because form or URL
			// decoding can turn a Base64 '+' into a space.
			case 2:
				// 获取返回结果，使用base64解码
				String result = msg.obj.toString().replaceAll(" ", "+");// 替换特殊字符

				if (base64 == null) {
					base64 = new Base64();
				}
				// 解码，再解压缩

				byte[] decodeStr = Base64.decode(result);

				// A failed decode skips the un-gzip step; either failure shows the failure toast
				// and stops handling this message.
				String res = decodeStr == null ? null : Base64.ungzipbase(decodeStr);
				if (res == null) {
					Toast.makeText(SynTrueUser.this, "同步失败", Toast.LENGTH_SHORT).show();
					break;
				}

				// 将返回结果封装成json对象
				JSONObject json;
				try {
					json = new JSONObject(res);

					// 获取返回状态

					if (json.getString("code").equals("4000")) {

						// 获取页码以及数据

						String data = json.getString("data");

						// "data" holds a JSON string that has to be parsed again; it carries the
						// "list" array and the next "page".
						JSONObject dataObj = new JSONObject(data);

						JSONArray list = dataObj.getJSONArray("list");

						String page = dataObj.getString("page");

						// Each entry overwrites the same five activity fields, so after the loop
						// they hold only the last entry; a missing key throws JSONException, which
						// leads to the failure toast.
						for (int i = 0; i < list.length(); i++) {

							JSONObject jsonObj = list.getJSONObject(i);

							serverid = "";
							name = "";
							company = "";
							phone = "";
							updatetime = "";

							serverid = jsonObj.getString("id");
							name = jsonObj.getString("name");
							company = jsonObj.getString("company");
							phone = jsonObj.getString("phone");
							updatetime = jsonObj.getString("updatetime");

						}

						// Page "0" ends the chain; any other value is sent back as the next
						// request's page. For example, a reply with page "2" triggers a request
						// for page "2", and this repeats once per reply until "0" comes back.
						if (page.equals("0")) {

							Toast.makeText(SynTrueUser.this, "已经同步完成", Toast.LENGTH_SHORT).show();

						} else {

							/**
							 * 请求参数(JsonObject格式)： requestcommand 指令编码(cust_csynch
							 * 客户同步) userid 用户ID synchtime 同步时间 page 页码
							 */
							JsonObject params = new JsonObject();
							params.addProperty("requestcommand", "cust_csynch");
							params.addProperty("userid", "1");
							params.addProperty("synchtime", new TimeUtil()
									.getTime1());
							params.addProperty("page", page);

							// 发送请求
							new NetTaskUtils(SynTrueUser.this, gettoken, 2)
									.execute(urllink, params.toString());

						}
						// Asks for a garbage collection after each page that parses successfully.
						System.gc();

					} else {

						Toast.makeText(SynTrueUser.this, "同步失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SynTrueUser.this, "同步失败", Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}

	};

	/**
	 * Keeps a row's child views in its tag, so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		public ImageView headerimage;
		public TextView company;
		public ImageButton user_call;
		public ImageButton user_mail;
		public TextView username;
		public TextView userjob;
		public Button user_more;
		public TextView user_status;
		public TextView statusinfo;

	}

	/**
	 * Row count follows listData.size(), so appending to listData and calling notifyDataSetChanged
	 * is enough to show new rows; getItem and getItemId are not used for lookups.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a new row only when no recycled view is offered, then stores its holder as
			// the tag for later reuse.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.star_listitem_hidden, null);
				holder.headerimage = (ImageView) convertView
						.findViewById(R.id.headerimage);
				holder.company = (TextView) convertView
						.findViewById(R.id.company);
				holder.user_call = (ImageButton) convertView
						.findViewById(R.id.user_call);
				holder.user_mail = (ImageButton) convertView
						.findViewById(R.id.user_mail);
				holder.username = (TextView) convertView
						.findViewById(R.id.username);
				holder.user_status = (TextView) convertView
						.findViewById(R.id.user_status);
				holder.statusinfo = (TextView) convertView
						.findViewById(R.id.statusinfo);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Binding runs on every call, new or recycled, so a reused view always shows the row
			// at its current position.
			holder.headerimage.setBackgroundResource((Integer) listData.get(
					position).get("img"));
			holder.company.setText((String) listData.get(position).get(
					"company"));
			holder.company.setTextSize(textsize1);
			holder.username.setText((String) listData.get(position).get(
					"username"));
			holder.username.setTextSize(textsize1);
			holder.user_status.setText((String) listData.get(position).get(
					"status"));
			holder.user_status.setTextSize(textsize1);
			holder.statusinfo.setText("状态：");
			holder.statusinfo.setTextSize(textsize1);
			// Both listeners are set again on every bind, so a recycled row opens the phone or
			// mail text of its current position, not of a row it showed earlier.
			holder.user_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showInfo((String) listData.get(position).get("phone"));
				}
			});

			holder.user_mail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showInfo((String) listData.get(position).get("mail"));
				}
			});
			return convertView;
		}
	}
}
