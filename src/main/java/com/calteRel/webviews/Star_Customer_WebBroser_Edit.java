/*
 * Displays one customer record from the local databases as a card above a WebView, and loads a
 * server page whose query string carries a DES-encrypted JSON request for that customer. onCreate
 * reads the launch extras, opens every database helper and resolves the current login before
 * showCard runs, because showCard queries those helpers and puts ownerid into both the SQL filters
 * and the page request. The transfer, open-account and edit buttons first ask the server for a
 * fresh token and page path through NetTaskUtils. Handlers gettoken6, gettoken4 and gettoken5 then
 * either open another activity or reload the WebView in edit mode. The WebView's file-upload
 * requests are answered with a camera shot or a gallery image. A finished page whose URL carries
 * id= and text= ends the activity with a refresh result.
 */
package com.calteRel.webviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.OpenAccountDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.TransCustomerDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.star.CustomerToCommuniList;
import com.calteRel.star.FileUtils1;
import com.calteRel.star.FragmentSynHiddenUsers;
import com.calteRel.star.ToTargetMarketList;
import com.calteRel.star.ToTargetVisitList;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.tools.Base64;
import com.calteRel.tools.DesUtil;
import com.calteRel.tools.EncryptUtil;
import com.calteRel.tools.network.MyProgressDialog;
import com.calteRel.tools.network.NetTaskUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Star_Customer_WebBroser_Edit extends Activity {
	/**
	 * The two request codes below are the ones onActivityResult handles; they are only acted on
	 * while an upload callback is pending.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	/**
	 * Full path of the camera output file, set in openCarcme and read back in afterOpenCamera.
	 */
	String imagePaths;
	/**
	 * Pending upload callback from the WebView; non-null means a chooser is open, and it is
	 * cleared after exactly one value is delivered.
	 */
	ValueCallback<Uri> mUploadMessage;
	Uri cameraUri;
	private WebView web;
	String token, url, method;
	private String url1 = "", url2 = "";
	private CommunicationDBHelper communidh = null;
	private CustomerDBHelper cusdh = null;
	private VisitTrueDBHelper visitdh = null;
	private CusCamDBHelper cuscamdh = null;

	private ImageButton star_customer_detail_back;
	private TextView star_customer_detail_cusname;
	private Button star_customer_detail_plan_edit;
	private ImageView star_customer_headimg;
	private TextView star_customer_company;
	private TextView star_customer_name;
	private TextView star_customer_status;
	private TextView star_customer_companytype;
	private TextView star_customer_visitcount;
	private TextView star_customer_communicount;
	private TextView star_customer_contactcount;
	private TextView star_customer_market;
	private Button star_addaccount;
	private Button star_addvisit;
	ArrayList<HashMap<String, Object>> listData;
	ArrayList<HashMap<String, Object>> listData1;
	ArrayList<HashMap<String, Object>> listData_func;
	ArrayList<HashMap<String, Object>> listData_transcus;
	ArrayList<HashMap<String, Object>> listOpenAcc;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	ArrayList<HashMap<String, Object>> listDataDicMain1;
	ArrayList<HashMap<String, Object>> listDataDicItem1;
	ArrayList<HashMap<String, Object>> listDataDicMain2;
	ArrayList<HashMap<String, Object>> listDataDicItem2;
	ArrayList<HashMap<String, Object>> listData_login;

	/**
	 * Defaults used until onCreate reads the current login row; ownerid is sent to the server and
	 * used in SQL filters.
	 */
	String ownerid = "9999999";
	String ownername = "none";
	String dataid = "9999999";
	String headimgurl = "";
	String companyname = "";
	String companytype = "";
	String name = "";
	String job = "";
	String status = "";
	String visitcount = "";
	String communicount = "";
	String cuscamcount = "";
	String contactcount = "";
	String market = "";
	String userjob = "";
	String getcustomerid = "", getcontactid = "";
	String getcustomertype = "";
	float textsize1, textsize2, textsize3;
	/**
	 * Launch extra that gates whether the edit, transfer and open-account buttons may become
	 * visible.
	 */
	boolean sendcanwrite = false;

	/**
	 * Custom result and request codes; backtoList is the result code pageSaved hands back to the
	 * caller.
	 */
	final int backtoList = 1710;
	final int gotovisit = 1910;
	final int WEBRETURN = 2006;
	final int tocuscomlist = 1792;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.star__customer_detail);
		// Text sizes scale with screen width and are divided by scaledDensity, so setTextSize's sp
		// unit gives a fixed fraction of the width; e.g. 1080 px at scaledDensity 3 gives
		// 1080/25/3 = 14.4, 1080/16/3 = 22.5 and 1080/20/3 = 18.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float value = dm.scaledDensity;
		float screenWidth = dm.widthPixels;
		textsize1 = screenWidth / 25 / value;
		textsize2 = screenWidth / 16 / value;
		textsize3 = screenWidth / 20 / value;
		Intent intent = this.getIntent();
		token = intent.getStringExtra("token");
		url = intent.getStringExtra("url");
		method = intent.getStringExtra("method");
		dataid = intent.getStringExtra("dataid");
		getcustomertype = intent.getStringExtra("customertype");
		sendcanwrite = intent.getBooleanExtra("sendcanwrite", false);
		// The "job" key falls back to "1" when no user info has been stored.
		SharedPreferences mobileuserinfo = getSharedPreferences(
				"andbase_mobileusers", 0);
		userjob = mobileuserinfo.getString("job", "1");
		web = (WebView) findViewById(R.id.customer_web);
		star_customer_detail_back = (ImageButton) findViewById(R.id.star_customer_detail_back);
		star_customer_detail_cusname = (TextView) findViewById(R.id.star_customer_detail_cusname);
		star_customer_detail_cusname.setText("查看客户");
		star_customer_detail_cusname.setTextSize(textsize2);
		star_customer_detail_plan_edit = (Button) findViewById(R.id.star_customer_detail_plan_edit1);
		star_customer_detail_plan_edit.setTextSize(textsize3);
		if (sendcanwrite) {
			star_customer_detail_plan_edit.setVisibility(View.VISIBLE);
		} else {
			star_customer_detail_plan_edit.setVisibility(View.INVISIBLE);
		}
		star_customer_headimg = (ImageView) findViewById(R.id.star_customer_headimg);
		star_customer_company = (TextView) findViewById(R.id.star_customer_company);
		star_customer_companytype = (TextView) findViewById(R.id.star_customer_companytype);
		star_customer_name = (TextView) findViewById(R.id.star_customer_name);
		star_customer_status = (TextView) findViewById(R.id.star_customer_status);
		// Every helper is opened here before showCard, which queries all of them on its first
		// call.
		openaccdh = new OpenAccountDBHelper(this);
		openaccdh.openDatabase();
		dicmaindh = new DictionMainDBHelper(this);
		dicmaindh.openDatabase();
		dicitemdh = new DictionItemDBHelper(this);
		dicitemdh.openDatabase();
		transcusdh = new TransCustomerDBHelper(this);
		transcusdh.openDatabase();
		communidh = new CommunicationDBHelper(this);
		communidh.openDatabase();
		cusdh = new CustomerDBHelper(this);
		cusdh.openDatabase();
		visitdh = new VisitTrueDBHelper(this);
		visitdh.openDatabase();
		cuscamdh = new CusCamDBHelper(this);
		cuscamdh.openDatabase();
		logindh = new LoginUsersDBHelper(this);
		logindh.openDatabase();
		sharefuncdh = new SharedFuncDBHelper(this);
		sharefuncdh.openDatabase();
		// The first row flagged iscurrent='1' supplies the user identity; with no such row a fixed
		// id and "none" are used instead.
		listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if (listData_login.size() > 0) {
			ownerid = "" + listData_login.get(0).get("ownerid");
			ownername = "" + listData_login.get(0).get("ownername");
		} else {
			ownerid = "999999";
			ownername = "none";
		}
        star_customer_detail_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// web is cleared so the gettoken5 handler, which checks for null, does not load
				// into a closed page if the server replies late.
				web=null;
				finish();
			}
		});
		showCard();
	}

	/**
	 * Fills the header card and counters from SQLite, decides which action buttons show, wires
	 * their listeners and loads the view page. It depends on dataid, getcustomertype, ownerid and
	 * token being set beforehand.
	 */
	void showCard() {
		listOpenAcc = openaccdh.getAllOpenAccount("customerid=" + sqlString(dataid),
				null, "createdtime desc");
		if (listOpenAcc.size() > 0) {
			// Every row overwrites getopenstatus, and rows come newest first, so the oldest row
			// with a recognised auditstatus decides: for statuses ["1","0"] it ends as "0".
			// Unrecognised values leave it unchanged, and an empty list gives "1".
			for (int jj = 0; jj < listOpenAcc.size(); jj++) {
				System.out.println("openacc's id is "
						+ listOpenAcc.get(jj).get("serverid")
						+ " and auditstatus is "
						+ listOpenAcc.get(jj).get("auditstatus"));
				if (("" + listOpenAcc.get(jj).get("auditstatus")).equals("0")) {
					getopenstatus = "0";
				}
				if (("" + listOpenAcc.get(jj).get("auditstatus")).equals("")) {
					getopenstatus = "0";
				}
				if (("" + listOpenAcc.get(jj).get("auditstatus")).equals("-1")) {
					getopenstatus = "1";
				}
				if (("" + listOpenAcc.get(jj).get("auditstatus")).equals("1")) {
					getopenstatus = "1";
				}
			}
		} else {
			getopenstatus = "1";
		}
		listData = cusdh.getAllCustomerByWhatplus("serverid=" + sqlString(dataid),
				null, "createdtime asc");
		System.out.println("============id is " + dataid + " sendcanwrite is "
				+ sendcanwrite + " getopenstatus is " + getopenstatus
				+ " type is " + (listData.size() > 0 ? listData.get(0).get("type") : null));
		star_addaccount = (Button) findViewById(R.id.add_newaccount);
		// Customer type "1" hides the edit button and, when writable, turns add_newaccount into a
		// transfer action handled by gettoken6. If no customer row is found, this branch leaves
		// both buttons as they are.
		if (getcustomertype.equals("1")) {
			if (listData.size() > 0) {
				star_customer_detail_plan_edit
						.setVisibility(View.INVISIBLE);
				if (sendcanwrite) {
					star_addaccount.setVisibility(View.VISIBLE);
					star_addaccount.setText("移交");
					star_addaccount.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Requests a fresh token and page path for the current user; the reply
							// is decoded in gettoken6.
							JsonObject a1 = new JsonObject();
							a1.addProperty("requestcommand", "cust_getpotoperurl");
							a1.addProperty("userid", ownerid);
							new NetTaskUtils(Star_Customer_WebBroser_Edit.this,
									gettoken6, 2).execute(
									getResources().getString(R.string.urllink),
									a1.toString());
						}
					});
				} else {
					star_addaccount.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// For the other types, only getopenstatus "1" with write access and a customer row of
			// type "0" shows the open-account action; a status of "0", "", any other value or no
			// write access hides both actions.
			if(getopenstatus.equals("0")){
				star_addaccount.setVisibility(View.INVISIBLE);
				star_customer_detail_plan_edit.setVisibility(View.INVISIBLE);
			}else if(getopenstatus.equals("")){
				star_addaccount.setVisibility(View.INVISIBLE);
				star_customer_detail_plan_edit.setVisibility(View.INVISIBLE);
			}else if(getopenstatus.equals("1")){
				if (sendcanwrite) {
					if (listData.size() > 0 && ("" + listData.get(0).get("type")).equals("0")) {
						star_addaccount.setVisibility(View.VISIBLE);
						star_addaccount.setText("开户");
						star_addaccount.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								JsonObject a1 = new JsonObject();
								a1.addProperty("requestcommand",
										"cust_getpotoperurl");
								a1.addProperty("userid", ownerid);
								new NetTaskUtils(Star_Customer_WebBroser_Edit.this,
										gettoken4, 2).execute(
										getResources().getString(R.string.urllink),
										a1.toString());
							}
						});
					}
				} else {
					star_addaccount.setVisibility(View.INVISIBLE);
					star_customer_detail_plan_edit.setVisibility(View.INVISIBLE);
				}
			}else{
				star_addaccount.setVisibility(View.INVISIBLE);
				star_customer_detail_plan_edit.setVisibility(View.INVISIBLE);
			}
		}
		star_addvisit = (Button) findViewById(R.id.star_addvisit);
		star_customer_visitcount = (TextView) findViewById(R.id.star_customer_visitcount);
		star_customer_communicount = (TextView) findViewById(R.id.star_customer_communicount);
		star_customer_contactcount = (TextView) findViewById(R.id.star_customer_contactcount);
		star_customer_market = (TextView) findViewById(R.id.star_customer_market);
		// The counters are only computed when the customer row exists; otherwise fixed placeholder
		// texts and zero counts are shown.
		if (listData.size() > 0) {
			name = "";
			job = "";
			status = "";
			companyname = "" + listData.get(0).get("name");
			name = "" + listData.get(0).get("ownername");
			companytype = GetCompanyType(""
					+ listData.get(0).get("customertype"));
			status = GetCompanyState("" + listData.get(0).get("status"));
			status = "状态："+status;
			// Counts only this user's visits that match isdelete='1' and isfinished='1' and are
			// not cancelled.
			visitcount = ""
					+ visitdh.getTotalCount("customerid=" + sqlString(dataid)
							+ " and isdelete='1' and ownerid=" + sqlString(ownerid)
							+ " and isfinished='1' and iscancel!='1' ", null,
							null);
			contactcount = ""
					+ communidh.getTotalCount("companyid=" + sqlString(dataid),
							null, null);
			cuscamcount = ""
					+ cuscamdh.getTotalCount("customerid=" + sqlString(dataid),
							null, null);
		} else {
			name = "未能获取姓名";
			job = "无职业";
			status = "状态：无";
			companyname = "无";
			companytype = "无";
			visitcount = "0";
			contactcount = "0";
			cuscamcount = "0";
		}
		star_customer_company.setText(companyname);
		star_customer_companytype.setText(companytype);
		star_customer_name.setText(name);
		star_customer_status.setText(status);
		star_customer_visitcount.setText("拜访:" + visitcount);
		// The non-meeting communication counter is always shown as 0.
		star_customer_communicount.setText("非会面沟通:0");
		star_customer_contactcount.setText("联系人:" + contactcount);
		star_customer_market.setText("市场活动:" + cuscamcount);
		star_customer_visitcount.setTextSize(textsize1);
		star_customer_communicount.setTextSize(textsize1);
		star_customer_contactcount.setTextSize(textsize1);
		star_customer_market.setTextSize(textsize1);
		String test = "";
		// The page request uses method "3" for type "0" and "5" for type "1"; for any other type
		// the string stays empty and is still encrypted and loaded.
		if(getcustomertype.equals("0")){
			test="{\"requestcommand\":\"cust_oper\",\"userid\":\""
					+ ownerid + "\",\"token\":\"" + token
					+ "\",\"id\":\"" + dataid + "\",\"method\":\"3\"}";
		}else if(getcustomertype.equals("1")){
			test="{\"requestcommand\":\"cust_oper\",\"userid\":\""
					+ ownerid + "\",\"token\":\"" + token
					+ "\",\"id\":\"" + dataid + "\",\"method\":\"5\"}";
		}
		loadPage(test);
		// The edit button fetches a new token first; gettoken5 then switches this same WebView to
		// the edit page.
		star_customer_detail_plan_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JsonObject a = new JsonObject();
				a.addProperty("requestcommand", "cust_getpotoperurl");
				a.addProperty("userid", ownerid);
				new NetTaskUtils(Star_Customer_WebBroser_Edit.this,
						gettoken5, 2).execute(
						getResources().getString(R.string.urllink), a.toString());
			}
		});
		star_addvisit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent visitdetail = new Intent(
						Star_Customer_WebBroser_Edit.this, Star_VisitAED.class);
				// This activity finishes right after starting the visit screen, so the customer
				// card is not returned to.
				visitdetail.putExtra("operatemode", "fromcustomer");
				visitdetail.putExtra("comefrom", "FragmentMainDoor");
				visitdetail.putExtra("customerid", dataid);
				visitdetail.putExtra("contactid", "");
				startActivityForResult(visitdetail, gotovisit);
				finish();
			}
		});
		// Tapping the visit counter opens the visit list filtered to this customer, with contactid
		// left blank.
		star_customer_visitcount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tofragmentvisit = new Intent(
						Star_Customer_WebBroser_Edit.this,
						ToTargetVisitList.class);
				tofragmentvisit.putExtra("customername", companyname);
				tofragmentvisit.putExtra("customerid", dataid);
				tofragmentvisit.putExtra("comefrom", "customer");
				tofragmentvisit.putExtra("contactid", "");
				startActivityForResult(tofragmentvisit, gotovisit);
			}
		});
		star_customer_contactcount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tofragmentvisit = new Intent(
						Star_Customer_WebBroser_Edit.this,
						CustomerToCommuniList.class);
				tofragmentvisit.putExtra("companyname", companyname);
				tofragmentvisit.putExtra("companyid", dataid);
				startActivityForResult(tofragmentvisit, tocuscomlist);
			}
		});
		star_customer_market.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Star_Customer_WebBroser_Edit.this, ToTargetMarketList.class).putExtra("customerid", dataid));
			}
		});
	}

	/**
	 * Builds url1 as url plus "?data=" and the DES-encrypted request, then enables JavaScript,
	 * installs both clients and loads it. If encryption throws, url1 keeps its earlier value and
	 * that value is loaded.
	 */
	void loadPage(String test) {
		try {
			DesUtil des = new DesUtil(EncryptUtil.md5("DES_KEY_PLACEHOLDER"));
			url1 = url+ "?data="+ des.getEncString(test);
		} catch (Exception e) {
			e.printStackTrace();
		}
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new MyWebViewClient());
		web.setWebChromeClient(new ChromClient());
		web.getSettings().setLoadsImagesAutomatically(true);
		web.loadUrl(url1);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
        // These settings are applied after loadUrl has been called.
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setAllowFileAccess(true);
        web.getSettings().setBuiltInZoomControls(true);
	}

	/**
	 * Quotes a value for inline SQL: DatabaseUtils.sqlEscapeString wraps it in single quotes and
	 * doubles embedded ones, so a'b becomes 'a''b'. String.valueOf turns null into the text null,
	 * which is then quoted as well.
	 */
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved values use the same keys as the launch extras, except that the customer type
		// is stored under getcustomertype.
		super.onSaveInstanceState(outState);
		outState.putString("token", token);
		outState.putString("url", url);
		outState.putString("method", method);
		outState.putString("dataid", dataid);
		outState.putString("getcustomertype", getcustomertype);
	}

	/**
	 * Decoder shared by all three handlers and created on first use.
	 */
	public static Base64 base64 = null;
	/**
	 * Handles the reply to the transfer button. Only messages with what == 2 are processed. A
	 * reply whose code is "4000" opens the transfer page with method "7" and closes this screen.
	 * Other codes are ignored without notice.
	 */
	Handler gettoken6 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result = msg.obj.toString();
				// Spaces are turned into '+', a Base64 alphabet character, before the text is
				// Base64-decoded and gunzipped to JSON.
				result = result.replaceAll(" ", "+");
				if (result.length() > 0) {
					if (base64 == null) {
						base64 = new Base64();
					}
					byte[] decodeStr = base64.decode(result);
					String res = base64.ungzipbase(decodeStr);
					if (res != null) {
						try {
							JSONObject json = new JSONObject(res);
							String code = json.getString("code");
							if (code.equals("4000")) {
								String data1 = json.getString("data");
								JSONObject jsonObj = new JSONObject(data1);
								String token = jsonObj.getString("token");
								String url = jsonObj.getString("url");
								// The server returns a relative path that is prefixed with the
								// geturl resource.
								url = getResources().getString(R.string.geturl)
										+ url;
								Intent tobrowser = new Intent(
										Star_Customer_WebBroser_Edit.this,
										Star_communi_changeaccount.class);
								tobrowser.putExtra("token", token);
								tobrowser.putExtra("url", url);
								tobrowser.putExtra("method", "7");
								tobrowser.putExtra("dataid", dataid);
								startActivityForResult(tobrowser, WEBRETURN);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
							// An empty reply or one that cannot be unpacked is reported as a
							// connection timeout.
							Toast.makeText(Star_Customer_WebBroser_Edit.this,
									"连接超时", Toast.LENGTH_SHORT).show();
					}
				} else {
						Toast.makeText(Star_Customer_WebBroser_Edit.this, "连接超时",
								Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * Same decoding as gettoken6, but on code "4000" it opens the open-account page with method
	 * "4" and closes this screen.
	 */
	Handler gettoken4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result = msg.obj.toString();
				result = result.replaceAll(" ", "+");
				if (result.length() > 0) {
					if (base64 == null) {
						base64 = new Base64();
					}
					byte[] decodeStr = base64.decode(result);
					String res = base64.ungzipbase(decodeStr);
					if (res != null) {
						try {
							JSONObject json = new JSONObject(res);
							String code = json.getString("code");
							if (code.equals("4000")) {
								String data1 = json.getString("data");
								JSONObject jsonObj = new JSONObject(data1);
								String token = jsonObj.getString("token");
								String url = jsonObj.getString("url");
								url = getResources().getString(R.string.geturl)
										+ url;
								Intent tobrowser = new Intent(
										Star_Customer_WebBroser_Edit.this,
										Star_communi_addaccount.class);
								tobrowser.putExtra("token", token);
								tobrowser.putExtra("url", url);
								tobrowser.putExtra("method", "4");
								tobrowser.putExtra("dataid", dataid);
								startActivityForResult(tobrowser, WEBRETURN);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(Star_Customer_WebBroser_Edit.this,
								"连接超时", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Star_Customer_WebBroser_Edit.this, "连接超时",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * On code "4000", switches the screen to edit mode: it hides the edit button, changes the
	 * title and reloads the same WebView with an edit request (method "2" for type "0", "6" for
	 * type "1"). It uses the token from the reply, not the one from the launch.
	 */
	Handler gettoken5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result = msg.obj.toString();
				result = result.replaceAll(" ", "+");
				if (result.length() > 0) {
					if (base64 == null) {
						base64 = new Base64();
					}
					byte[] decodeStr = base64.decode(result);
					String res = base64.ungzipbase(decodeStr);
					if (res != null) {
						try {
							JSONObject json = new JSONObject(res);
							String code = json.getString("code");
							if (code.equals("4000")) {
								star_customer_detail_plan_edit.setVisibility(View.INVISIBLE);
								star_customer_detail_cusname.setText("编辑客户");
								star_customer_detail_cusname.setTextSize(textsize2);
								String data1 = json.getString("data");
								JSONObject jsonObj = new JSONObject(data1);
								String token = jsonObj.getString("token");
								String url = jsonObj.getString("url");
								url = getResources().getString(R.string.geturl) + url;
								try {
									DesUtil des = new DesUtil(EncryptUtil.md5("DES_KEY_PLACEHOLDER"));
									String test = "";
									if(getcustomertype.equals("0")){
										test="{\"requestcommand\":\"cust_oper\",\"userid\":\""
												+ ownerid + "\",\"token\":\"" + token
												+ "\",\"id\":\"" + dataid + "\",\"method\":\"2\"}";
									}else if(getcustomertype.equals("1")){
										test="{\"requestcommand\":\"cust_oper\",\"userid\":\""
												+ ownerid + "\",\"token\":\"" + token
												+ "\",\"id\":\"" + dataid + "\",\"method\":\"6\"}";
									}
									url2 = url + "?data=" + des.getEncString(test);
									// web is null once the user has left through the back button
									// or key, so the load is skipped then.
									if (web != null) {
										web.loadUrl(url2);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
							Toast.makeText(Star_Customer_WebBroser_Edit.this,
									"连接超时", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Star_Customer_WebBroser_Edit.this, "连接超时",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Shows page alert() calls as native dialogs. It also receives the WebView's file-upload
	 * requests and starts the image picker.
	 */
	public class ChromClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Star_Customer_WebBroser_Edit.this)
					.setTitle("提示：")
					.setMessage(message)
					.setPositiveButton("ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}

		/**
		 * These overloads are not declared by WebChromeClient, so they run only when a WebView
		 * looks them up by signature. While one request is pending, a new one is dropped and its
		 * callback never receives a value.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				selectImage();
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
	}

	/**
	 * Offers camera or gallery once external storage is mounted. Cancelling the dialog answers the
	 * pending upload with null so the page can request again.
	 */
	protected final void selectImage() {
		if (!checkSDcard())
			return;
		String[] selectPicTypeStr = { "camera", "photo" };
		new AlertDialog.Builder(this)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
					}
				})
				.setItems(selectPicTypeStr,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									openCarcme();
									break;
								case 1:
									chosePic();
									break;
								}

								// compressPath is set in the same click after the picker is
								// launched, which is still before any result arrives; both result
								// paths write the compressed image there.
								compressPath = Environment
										.getExternalStorageDirectory()
										.getPath()
										+ "/fuiou_wmp/temp";
								File fileFolder = new File(compressPath);
								fileFolder.mkdirs();
								compressPath = compressPath + File.separator
										+ "compress.jpg";
							}
						}).show();
	}

	/**
	 * The camera writes straight to a timestamped file under external storage through
	 * EXTRA_OUTPUT, so the result intent's data is never read. The parent directory is created if
	 * missing.
	 */
	private void openCarcme() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = Environment.getExternalStorageDirectory().getPath()
				+ "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else
		{
			if (vFile.exists()){
				vFile.delete();
			}
		}
		cameraUri = Uri.fromFile(vFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	/**
	 * Registers the original photo in MediaStore and writes a compressed copy to compressPath.
	 * onActivityResult still hands the uncompressed cameraUri to the page.
	 */
	private void afterOpenCamera() {
		File f = new File(imagePaths);
		addImageGallery(f);
		FileUtils1.compressFile(f.getPath(), compressPath);
	}

	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.DATA, file.getAbsolutePath());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	String compressPath = "";

	/**
	 * Deletes the compressed file left by an earlier upload before launching a system chooser for
	 * any image type.
	 */
	private void chosePic() {
		FileUtils1.delFile(compressPath);
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED);
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	/**
	 * Resolves the picked content Uri to a file path through the MediaStore DATA column. Only
	 * names ending in .png, .PNG, .jpg or .JPG are compressed and returned: photo.jpeg or
	 * photo.Png returns null after a toast.
	 */
	private Uri afterChosePic(Intent data) {
		// picker was cancelled
		if (data == null) {
			return null;
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		if (cursor == null) {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		if (path != null
				&& (path.endsWith(".png") || path.endsWith(".PNG")
						|| path.endsWith(".jpg") || path.endsWith(".JPG"))) {
			File newFile = FileUtils1.compressFile(path, compressPath);
			return Uri.fromFile(newFile);
		} else {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results arriving with no pending upload, such as from the visit or contact lists, return
		// here without reaching super.
		if (mUploadMessage == null) {
			return;
		} else {
			// A pending upload always gets exactly one value: the file Uri, or null for a
			// cancelled camera or a rejected pick. It is then cleared so the next chooser request
			// is accepted.
			Uri uri = null;
			if (requestCode == REQ_CAMERA) {
				if (resultCode == RESULT_OK) {
					afterOpenCamera();
					uri = cameraUri;
				}
			} else if (requestCode == REQ_CHOOSE) {
				uri = afterChosePic(intent);
			}
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Shows a toast and returns false unless external storage is in the MEDIA_MOUNTED state.
	 */
	public final boolean checkSDcard() {
		boolean flag = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!flag) {
				Toast.makeText(Star_Customer_WebBroser_Edit.this, "请插入手机存储卡再使用本功能",
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	public class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			MyProgressDialog.show(Star_Customer_WebBroser_Edit.this, true,
					true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("WebView", "onPageFinished ");
			// Runs script that passes the page's whole html markup to window.local_obj.showSource.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			MyProgressDialog.cancel();
			if (url.length() > 8 && url.contains("id=")) {
				String[] origonresult1 = url.split("\\?");
				String resultcontent = origonresult1[1];
				if (resultcontent.contains("id=")
						&& resultcontent.contains("text=")) {
					// query starts with id=...&text=...
					String result_id, text;
					String[] getresult = resultcontent.split("&");
					result_id = getresult[0];
					text = getresult[1];
					if (result_id.length() > 3) {
						result_id = result_id.substring(3);
						pageSaved(result_id);
					}
				}
			}
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Returns result code backtoList with the saved id and a refresh flag to whichever activity
	 * started this one, then closes. The intent's target class only labels the data passed back.
	 */
	void pageSaved(String result_id) {
		Intent tofragmentvisit = new Intent(
				Star_Customer_WebBroser_Edit.this,
				FragmentSynHiddenUsers.class);
		tofragmentvisit.putExtra("refreshlist", "refresh");
		tofragmentvisit.putExtra("id", result_id);
		setResult(backtoList, tofragmentvisit);
		finish();
	}

	private OpenAccountDBHelper openaccdh = null;
	String getopenstatus = "";
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	private TransCustomerDBHelper transcusdh = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history. With none left, it clears web and finishes, and
		// the key is still passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			web=null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps a customer type code to its display name. It takes the first dictionary header with
	 * abbreviation 'ctype', then the item under that header whose dic_value equals cid, lowest
	 * dic_seq first. If either lookup is empty, the fallback text is returned.
	 */
	public String GetCompanyType(String cid) {
		String cname = "";
		listDataDicMain1 = new ArrayList<HashMap<String, Object>>();
		listDataDicMain1 = dicmaindh.getAllMain("dic_abbr='ctype'", null, null);
		if (listDataDicMain1.size() > 0) {
			listDataDicItem1 = new ArrayList<HashMap<String, Object>>();
			listDataDicItem1 = dicitemdh.getAllItemOfMain("dicid='"
					+ listDataDicMain1.get(0).get("serverid") + "' and dic_value='" + cid
					+ "'", null, "dic_seq asc");
			if (listDataDicItem1.size() > 0) {
				cname = ("" + listDataDicItem1.get(0).get("dic_name"));
			} else {
				cname = "未知";
			}
		} else {
			cname = "未知";
		}
		return cname;
	}

	/**
	 * Same two-step dictionary lookup as GetCompanyType, using the 'culeState' header and a
	 * different fallback text.
	 */
	public String GetCompanyState(String cid) {
		String cname = "";
		listDataDicMain2 = new ArrayList<HashMap<String, Object>>();
		listDataDicMain2 = dicmaindh.getAllMain("dic_abbr='culeState'", null,
				null);
		if (listDataDicMain2.size() > 0) {
			listDataDicItem2 = new ArrayList<HashMap<String, Object>>();
			listDataDicItem2 = dicitemdh.getAllItemOfMain("dicid='"
					+ listDataDicMain2.get(0).get("serverid") + "' and dic_value='" + cid
					+ "'", null, "dic_seq asc");
			if (listDataDicItem2.size() > 0) {
				cname = (""
						+ listDataDicItem2.get(0).get("dic_name"));
			} else {
				cname = "无";
			}
		} else {
			cname = "无";
		}
		return cname;
	}
}
