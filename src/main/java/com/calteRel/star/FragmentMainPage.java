package com.calteRel.star;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.NotificationDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.MyProgressDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main page fragment for notifications, visits and report charts. Handlers created with the
 * no-argument constructor bind to the looper of the thread that builds this fragment, and they
 * update views directly, so the fragment must be built on the UI thread.
 */
public class FragmentMainPage extends Fragment implements XListView.IXListViewListener {
	private View view;
	private NotificationDBHelper notidh = null;
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	private VisitTrueDBHelper visitdh = null;
	private CustomerDBHelper customerdh = null;
	private CommunicationDBHelper communidh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	ArrayList<HashMap<String, Object>> listDataDicItem1;
	ArrayList<HashMap<String, Object>> listDataDicItem2;
	ArrayList<HashMap<String, Object>> listDataDicItem3;
	ArrayList<HashMap<String, Object>> listDataDicMain1;
	ArrayList<HashMap<String, Object>> listDataDicMain2;
	ArrayList<HashMap<String, Object>> listDataDicMain3;
	ArrayList<HashMap<String, Object>> listData_func;
	ArrayList<HashMap<String, Object>> listData_login;
	ArrayList<HashMap<String, Object>> listData_noti;
	ArrayList<HashMap<String, Object>> listData_visit;
	String ownerid="999999999";
	String getmobilephone_username="none";
	String getaccount="";
	String getchartdata="";
	String gettoday="";
	String selectwhatog="";
	/**
	 * Takes ownerid's value when the field is initialised, so later changes to ownerid do not
	 * reach this array.
	 */
	String[] selectvalueog={ownerid,"0"};
	String selectorderbyog="createdtime desc";
	String nowselections="1";
	String posigroup="";
	String positiondim="";
	private TextView myaccount_name, myaccount_account, myaccount_logout;
	private LinearLayout chartframe_chart_data, chartframe_chart_dataframe,
			chartframe_datalist_bottom, chartframe_datalist_title,
			chartframe_datalist_data;
	private Handler mHandler;
	private XListView mListView_noti;
	private XListView mListScreen1;
	private XListView mListScreen2;
	private XListView mListView_visit;
	private View popup_myaccount;
	private MyNotiAdapter myadapter_noti;
	private PopupWindow pop_myaccount, pop_visit_screen, pop_visit_sort;
	private View popup_visit_menu, popup_visit_screen, popup_visit_sort;
	int screenheight, screenwidth;
	float textsize1, textsize2, textsize3, textsize4, chartsize1, charttextsize1,textsizeplus;
	private View notification_list, notification_detail;
	private Button star_noti_mode1, star_noti_mode2;
	private ImageView myaccount;
	private MyAdapterScreen1 myadapter1;
	private MyAdapterScreen2 myadapter2;
	private MyVisitAdapter myadapter_visit;
	private FragmentManager fragmentManager;
	private DisplayImageOptions options;
	protected static final String ARG_POSITION = "mainpage";
	private EditText star_mainpage1_search1, star_mainpage3_search1;
	String[] screen1_args = null;
	String[] screen2_args = null;
	private Button star_mainpage3_startsearch;

	private ImageButton star_noti_list_back, star_noti_detail_back;
	private TextView noti_title, select_mainpage_company;
	private TextView noti_detail_title;
	private WebView noti_web;
	private ScrollView chartframe_listframe, chartframe_chart;
	private LinearLayout pop_allframe,
			chartframe_datalist, chartframe_frame;
	private WebView chartframe_chart_chart;

	private TextView mainpage2_charttitle, mainpage2_chartmark,
			mainpage2_charttime;
	private PopupWindow pop_chart;
	private View popup_mainpage2_chart;
	String chartjson="";
	String chart_time_total = "";// 统计图总计
	String chart_company_total = "";// 统计图总计

	private ProgressDialog web_progressBar;

	private ImageButton mainpage2_getchart;
	private TableRow mainpage2_tbr_day, mainpage2_tbr_member,
			mainpage2_tbr_type, mainpage2_tbr_sapnumber, mainpage2_tbr_report,
			mainpage2_tbr_year, mainpage2_tbr_season, mainpage2_tbr_month;
	private Button mainpage2_bt1;

	private String[] mString_mainpagemember_Array, mString_mainpagetype_Array,
			mString_mainpagesapnumber_Array, mString_mainpagesapname_Array,
			mString_table_Array, mString_mainpage_year_Array,
			mString_mainpage_season_Array, mString_mainpage_month_Array;

	private String[] table_reportdef, table_reportdim, table_reporttype,
			table_reportunit;

	private Spinner mainpage2_spin_member, mainpage2_spin_type,
			mainpage2_spin_sapnumber, mainpage2_spin_report,
			mainpage2_spin_year, mainpage2_spin_season, mainpage2_spin_month;
	private EditText mainpage2_ed_day;
	private SpinnerArrayAdapter adapter_mainpagetype, adapter_mainpagesapnumber,
			adapter_mainpagereport, adapter_mainpagemember,
			adapter_mainpage_year, adapter_mainpage_season,
			adapter_mainpage_month;
	String getjob="";
	String includemember="1";
	String[] selectvaluescreen = null;
	String selectwhatscreen = "";
	String[] selectvaluescreen1 = null;
	String selectwhatscreen1 = "";

	String[] sqlselect1 = null;
	String select1 = "";
	String[] sqlselect2 = null;
	String select2 = "";
	String selectwhatsort = "";
	String[] selectvaluesort = null;
	String selectwhatsearch = "";
	String[] selectvaluesearch = null;
	boolean select_args1 = false;
	boolean select_args2 = false;
	boolean select_args3 = false;
	boolean select_args4 = false;
	boolean select_args5 = false;
	boolean select_args6 = false;
	String mainpage2_report = "";
	String result_of_spinner_mainpagereport = "";
	String trans_reportdef;
	String trans_reportdim;
	String trans_reportunit="";
	String mainpage2_member = "";
	String result_of_spinner_mainpagemember = "";
	String mainpage2_sapnumber = "";
	String result_of_spinner_mainpagesapnumber = "";
	boolean hascompany = false;
	String mainpage2_type = "";
	String result_of_spinner_mainpagetype = "";
	String mainpage2_year = "";
	String result_of_spinner_mainpage_year = "";
	String mainpage2_season = "";
	String result_of_spinner_mainpage_season = "";
	String mainpage2_month = "";
	String result_of_spinner_mainpage_month = "";
	String jituanname = "";
	String syntime = "";
	private TableRow tablerow_company;
	public static Base64 base64 = null;
	String trans_reporttype = "";
	String trans_starttime = "";
	String trans_endtime = "";
	String trans_startyear = "2010";
	String trans_startmonth = "";
	String trans_endmonth = "";
	Calendar cal = Calendar.getInstance(Locale.CHINA);

	private ViewPager advPager = null;
	int nowpager = 0;
	private ImageView imageView = null;
	private ImageView[] imageViews = null;
	private AtomicInteger what = new AtomicInteger(0);
	private boolean isContinue = true;
	private boolean istovisit = false;

	@SuppressLint("HandlerLeak")
	Handler get_ids = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Form encoding turns '+' into space, so spaces are turned back into '+' before
				// Base64 decoding.
				String result_string = msg.obj.toString().replaceAll(" ", "+");
				if (result_string.length() > 0) {
					if (base64 == null) {
						base64 = new Base64();
					}
					// response is gzipped and base64 encoded
					byte[] decodeStr = Base64
							.decode(result_string);
					String res = Base64.ungzipbase(decodeStr);

					System.out.println("result is " + res);

					if (res != null) {
						try {
							JSONObject json = new JSONObject(res);
							// Only code "4000" changes the filter. Other codes, and JSON errors,
							// leave the visit list as it was.
							if (json.getString("code").equals("4000")) {
								if (json.has("data")) {
									String data = json.getString("data");
									// Keeps unfinished, uncancelled visits whose serverid is in
									// the returned list, e.g. data "a,b" gives " ( serverid in
									// ('a','b') and (isfinished='0' or isfinished='') and
									// iscancel!='1')".
									selectwhatog="";
									selectwhatog=new StringBuilder(String.valueOf(selectwhatog)).append(
											" ( serverid in (")
											.append(toSqlInList(data))
											.append(") and (isfinished='0' or isfinished='') and iscancel!='1')")
											.toString();
									geneItems_visit();
									myadapter_visit.notifyDataSetChanged();
									onLoad_visit(mListView_visit);

								}else{
									// With no "data" key, the filter is reset to empty before the
									// list is reloaded.
									selectwhatog="";
									geneItems_visit();
									myadapter_visit.notifyDataSetChanged();
									onLoad_visit(mListView_visit);
									
								}
								
							}
							

						} catch (JSONException e) {
							e.printStackTrace();

						}

					} else {
						// Decoding gave nothing: the user sees a timeout, and the list is still
						// reloaded with an empty filter.
						selectwhatog="";
						Toast.makeText(view.getContext(), "连接超时",
						Toast.LENGTH_SHORT).show();
						geneItems_visit();
						myadapter_visit.notifyDataSetChanged();
						onLoad_visit(mListView_visit);
					}

				} else {
					// An empty response shows a timeout only; the list is not reloaded.
					Toast.makeText(view.getContext(), "连接超时",
							Toast.LENGTH_SHORT).show();
				}
				
				
				break;
			}
		}

	};
	
	

	private BroadcastReceiver systemReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Both actions are checked separately, so each is handled on its own.
			if (intent.getAction().equals(ACTION_NOTIFICATION_MESSAGE)) {

				// Only the extra value "true" triggers a refresh.
				if (intent.getStringExtra("NeedRefresh").equals("true"))
				{
					geneItems1();
					myadapter_noti.notifyDataSetChanged();
					onLoad_visit(mListView_noti);

				}

			}
			if (intent.getAction().equals(ACTION_NOTIFICATION_UPDATE)) {

				// Shows the first tab as selected (white on filled blue) and the second as
				// unselected before the list reloads, so the tab matches the list.
				star_noti_mode1.setText("通知公告");
				star_noti_mode1.setTextSize(textsize2);
				star_noti_mode1.setTextColor(Color.rgb(255, 255, 255));
				star_noti_mode1
						.setBackgroundResource(R.drawable.border_button_blue_full_lc);

				star_noti_mode2.setText("预警/提醒");
				star_noti_mode2.setTextSize(textsize2);
				star_noti_mode2.setTextColor(Color.rgb(2, 137, 205));
				star_noti_mode2
						.setBackgroundResource(R.drawable.border_button_blue_empty_rc);

				geneItems1();
				myadapter_noti.notifyDataSetChanged();
				onLoad_noti();

			}
			
		}

	};


	public static final String ACTION_NOTIFICATION_MESSAGE = "getnotification_mainpage";
	public static final String ACTION_NOTIFICATION_UPDATE = "update_notification";
	
	public static final String ACTION_DMEO_RECEIVE_MESSAGE = "getrefreshstate";// 动作
	
	private static final int ToAddVisit = 1993;
	private static final int GetVisitDetail = 1350;
	private BroadcastReceiver systemReceiver1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.e("MainActivity", "接收系统动态注册广播消息");
			if (intent.getAction().equals(ACTION_VISIT_MESSAGE)) {
				if (intent.getStringExtra("NeedRefreshed").equals("true")) {
					GetAllids();
					System.out
							.println("主页接收广播拜访");
					// Unregisters itself, so one broadcast causes at most one GetAllids per
					// registration.
					view.getContext().unregisterReceiver(systemReceiver1);
					MyProgressDialog.cancel();
				}

			}
		}

	};

	public static final String ACTION_VISIT_MESSAGE = "visit_refresh";// 动作

	/**
	 * Turns a comma-separated id list into quoted SQL literals, e.g. "'a', \"b\",,c'd" gives
	 * 'a','b','c''d'. Input with no ids gives "".
	 */
	private static String toSqlInList(String data) {
		StringBuilder sb = new StringBuilder();
		for (String item : data.split(",")) {
			String id = item.trim();
			// Strips one matching pair of outer quotes. The length check keeps a lone quote
			// character from being stripped.
			if (id.length() >= 2
					&& ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\"")))) {
				id = id.substring(1, id.length() - 1);
			}
			// Empty items are skipped, so doubled or trailing commas add nothing.
			if (id.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			// A single quote inside an id is doubled so it stays inside the SQL literal.
			sb.append('\'').append(id.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}

	Handler gettokenrefresh = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:

				listData_login = null;
				// Assumes at least one login row is marked current, because get(0) is read next.
				listData_login = logindh.getAllLoginUsers("iscurrent='1'",
						null, null);
				// This local syntime hides the field of the same name.
				String syntime = "" + listData_login.get(0).get("syndatatime");

				String result = msg.obj.toString().replaceAll(" ", "+");
				SynAllTable syn = new SynAllTable();
				// The gettoken handler is passed along with the decoded-space response and the
				// last sync time.
				String todowhat = syn.Syntable(getResources()
						.getString(R.string.urllink),view.getContext(),gettoken, result, ownerid,
						syntime);
				// "syn_ok" records the sync time, tells listeners to refresh and reloads visit
				// ids. "syn_redo" only reports that a sync is running. Any other result is
				// reported as a failure.
				if (todowhat.equals("syn_ok")) {
					// Stores the new sync time for this owner, so the next sync starts from it.
					logindh.update(ownerid, new TimeUtil().getTime1(), "", "");
					Intent in = new Intent();
					in.setAction(ACTION_DMEO_RECEIVE_MESSAGE);
					in.putExtra("NeedRefresh", "true");
					view.getContext().sendBroadcast(in);
					GetAllids();
					System.out
							.println("接收同步数据主页拜访");
				} else if (todowhat.equals("syn_redo")) {
					Toast.makeText(view.getContext(), "同步数据中", Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(view.getContext(), "同步数据失败", Toast.LENGTH_SHORT)
							.show();
				}

				break;

			}
		}

	};

	Handler gettoken = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result_string = msg.obj.toString().replaceAll(" ", "+");
				if (result_string.length() > 0) {
					if (base64 == null) {
						base64 = new Base64();
					}
					byte[] decodeStr = Base64
							.decode(result_string);
					String res = Base64.ungzipbase(decodeStr);
					// If decoding gives nothing, no screen is opened and no message is shown.
					if (res != null) {
						// The decoded report text is passed to the report screen in the "message"
						// extra.
						Intent startfragment = new Intent(view.getContext(),
								Star_GetBaobiao.class);
						startfragment.putExtra("message", res);
						startActivity(startfragment);
					}
				} else {
					Toast.makeText(view.getContext(), "连接超时",
							Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}

	};
}
