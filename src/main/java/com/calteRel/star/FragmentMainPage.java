/*
 * Builds a Fragment that pages sideways through three views: notices read from the local database,
 * a report page filled from server responses, and a visit-plan list queried from local tables.
 * Network calls go through NetTaskUtils and come back to one of four Handlers. Each Handler turns
 * spaces back into '+', Base64-decodes and ungzips the body, parses the JSON, then rebuilds lists
 * or report views. The visit list is always queried with the same string-built SQL WHERE fragments
 * (selectwhatog plus the search, screen and sort parts), and the report request reads trans_*
 * fields that the popup spinners set. onCreateView must run before onActivityCreated, which builds
 * the pages. Receivers are registered in onStart and released in onPause or onDestroy.
 */
package com.calteRel.star;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calteRel.Manifest;
import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.NotificationDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.star.visit.Star_VisitWorks;
import com.calteRel.tools.Base64;
import com.calteRel.tools.CaculateTextNum;
import com.calteRel.tools.MyDatePickerDialog;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.MyProgressDialog;
import com.calteRel.tools.network.NetTaskUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.JsonObject;

//首页
public class FragmentMainPage extends Fragment implements XListView.IXListViewListener {
	/**
	 * Root layout inflated in onCreateView. Nearly every Context lookup in this class goes through
	 * view.getContext(), so no method that touches the UI or the databases may run before
	 * onCreateView has returned.
	 */
	private View view;
	/**
	 * Database helpers. Each one is created and opened in onActivityCreated before any page
	 * builder runs, because all three Create* methods and the adapters query them straight away.
	 */
	private NotificationDBHelper notidh = null;
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	private VisitTrueDBHelper visitdh = null;
	private CustomerDBHelper customerdh = null;
	private CommunicationDBHelper communidh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	/**
	 * Rows of the visitType dictionary shown by MyAdapterScreen1. Index i of this list lines up
	 * with index i of screen1_args, so the two must keep the same length and order.
	 */
	ArrayList<HashMap<String, Object>> listDataDicItem1;
	ArrayList<HashMap<String, Object>> listDataDicItem2;
	ArrayList<HashMap<String, Object>> listDataDicItem3;
	/**
	 * Dictionary header rows. Only the first row's serverid is used, to fetch its item rows into
	 * the matching listDataDicItem list.
	 */
	ArrayList<HashMap<String, Object>> listDataDicMain1;
	ArrayList<HashMap<String, Object>> listDataDicMain2;
	ArrayList<HashMap<String, Object>> listDataDicMain3;
	/**
	 * Reused by geneItems_visit for two shared-function lookups in a row. The second lookup
	 * overwrites the first, so each result is read out before the next query.
	 */
	ArrayList<HashMap<String, Object>> listData_func;
	/**
	 * Result of the "iscurrent='1'" query on the login table. Index 0 is taken as the signed-in
	 * user wherever the list is non-empty.
	 */
	ArrayList<HashMap<String, Object>> listData_login;
	/**
	 * Backing list for MyNotiAdapter. geneItems1 and geneItems2 replace it, so adapter callers
	 * must call notifyDataSetChanged afterwards.
	 */
	ArrayList<HashMap<String, Object>> listData_noti;
	/**
	 * Backing list for MyVisitAdapter. Every filter and sort action swaps in a new query result
	 * and then calls notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> listData_visit;
	/**
	 * Starts with this fixed value. onActivityCreated replaces it with the current login row's
	 * ownerid, or with "999999" if no row is marked current. It is spliced into SQL strings and
	 * JSON requests as "userid".
	 */
	String ownerid="999999999";
	String getmobilephone_username="none";
	String getaccount="";
	String getchartdata="";
	String gettoday="";
	/**
	 * Base WHERE fragment for visit queries. The get_ids handler seeds it with a serverid IN list,
	 * and geneItems_visit extends it with the unfinished/ownership conditions. Every visit query
	 * puts it in front of selectwhatsearch, selectwhatscreen, selectwhatscreen1 and
	 * selectwhatsort.
	 */
	String selectwhatog="";
	String[] selectvalueog={ownerid,"0"};
	/**
	 * ORDER BY clause passed to visitdh.getAllVisit. sb1 and sb2 switch it between createdtime and
	 * plantime, and geneItems_visit resets it to "plantime desc".
	 */
	String selectorderbyog="createdtime desc";
	String nowselections="1";
	String posigroup="";
	String positiondim="";
	private TextView myaccount_name, myaccount_account, myaccount_logout;
	private LinearLayout chartframe_chart_data, chartframe_chart_dataframe,
			chartframe_datalist_bottom, chartframe_datalist_title,
			chartframe_datalist_data;
	private Handler mHandler;
    /*
	 * 通知系统变量
	 */
	private XListView mListView_noti;
	private XListView mListScreen1;
	private XListView mListScreen2;
	private XListView mListView_visit;
	private View popup_myaccount;
	private MyNotiAdapter myadapter_noti;
	//拜访计划部分
	private PopupWindow pop_myaccount, pop_visit_screen, pop_visit_sort;
	private View popup_visit_menu, popup_visit_screen, popup_visit_sort;
	/**
	 * Raw pixel size of the display, cached in onActivityCreated. Popup widths and report column
	 * widths are derived from screenwidth.
	 */
	int screenheight, screenwidth;
	//chartlist的变量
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
	/**
	 * One slot per visitType item. A slot holds "999999" while its box is unchecked and the item's
	 * dic_value while checked. pop_ok and pop_ok2 skip the "999999" slots when they build the type
	 * IN list.
	 */
	String[] screen1_args = new String[0];
	/**
	 * Same as screen1_args, but for the visitGoal items shown by MyAdapterScreen2 and the goal IN
	 * list.
	 */
	String[] screen2_args = new String[0];
	private Button star_mainpage3_startsearch;

	private ImageButton star_noti_list_back, star_noti_detail_back;
	private TextView noti_title, select_mainpage_company;
	private TextView noti_detail_title;
	private WebView noti_web;
	//-----------------------图表框架控件集合
	private ScrollView chartframe_listframe, chartframe_chart;
	private LinearLayout pop_allframe,
			chartframe_datalist, chartframe_frame;
	private WebView chartframe_chart_chart;

	/**报表日期*/
	private TextView mainpage2_charttitle, mainpage2_chartmark,
			mainpage2_charttime;
	private PopupWindow pop_chart;
	private View popup_mainpage2_chart;
	/**
	 * Report list JSON read from the "allchartname" preference in CreateChartList and parsed by
	 * dealchartjson.
	 */
	String chartjson="";
	/**
	 * Period label shown after chart_company_total in the chart header. SendDefaultStartTime, the
	 * date spinners and the date picker overwrite it.
	 */
	String chart_time_total = "";// 统计图总计
	/**
	 * Scope label for the chart header. It is set from positiondim, the member spinner or the
	 * company spinner, and getChartData falls back to "自己" when it is empty for jobs 1 to 3.
	 */
	String chart_company_total = "";// 统计图总计

	/**
	 * progressDialog
	 * */
	private ProgressDialog web_progressBar;

	private ImageButton mainpage2_getchart;
	private TableRow mainpage2_tbr_day, mainpage2_tbr_member,
			mainpage2_tbr_type, mainpage2_tbr_sapnumber, mainpage2_tbr_report,
			mainpage2_tbr_year, mainpage2_tbr_season, mainpage2_tbr_month;
	private Button mainpage2_bt1;

	/**
	 * Labels for the popup spinners. Each spinner listener reads the label at the selected
	 * position from the matching array, so an array must not be replaced without resetting its
	 * adapter.
	 */
	private String[] mString_mainpagemember_Array, mString_mainpagetype_Array,
			mString_mainpagesapnumber_Array, mString_mainpagesapname_Array,
			mString_table_Array, mString_mainpage_year_Array,
			mString_mainpage_season_Array, mString_mainpage_month_Array;

	/**
	 * Parallel arrays filled by dealchartjson, one slot per report. The report spinner's position
	 * indexes all of them together with mString_table_Array.
	 */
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
	/**
	 * Sent as "showtype" in the report request. The member spinner sets "1", "2" or "3", and
	 * reportdim "0" clears it to "".
	 */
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
	String trans_reportdef="";
	/**
	 * Dimension code of the selected report. report_view's listener branches on "0" to "3" to
	 * choose which member and company rows to show.
	 */
	String trans_reportdim;
	String trans_reportunit="";
	String mainpage2_member = "";
	String result_of_spinner_mainpagemember = "";
	String mainpage2_sapnumber = "";
	String result_of_spinner_mainpagesapnumber = "";
	/**
	 * Set by dealcompanyjson when the chosen member has a non-empty fcompany list. company_view
	 * resets it, so it only gates one call from member_view.
	 */
	boolean hascompany = false;
	String mainpage2_type = "";
	String result_of_spinner_mainpagetype = "";
	String mainpage2_year = "";
	String result_of_spinner_mainpage_year = "";
	String mainpage2_season = "";
	String result_of_spinner_mainpage_season = "";
	String mainpage2_month = "";
	String result_of_spinner_mainpage_month = "";
	/**
	 * Group name shown in the company row. It comes from the "posigroup" preference, or a fixed
	 * fallback text when that JSON lacks the key.
	 */
	String jituanname = "";
	/**
	 * Sync time last read in onRefresh. The gettokenrefresh handler reads its own local copy
	 * rather than this field.
	 */
	String syntime = "";
	private TableRow tablerow_company;
	/**
	 * Created lazily by the handlers. decode and ungzipbase are called on the class, so the
	 * instance is not passed anywhere here.
	 */
	public static Base64 base64 = null;
	/**
	 * Report type code sent as "reporttype". It starts empty and is set from table_reporttype by
	 * report_view.
	 */
	String trans_reporttype = "";
	/**
	 * Start and end of the chosen period, sent as startdate/enddate. The period spinners and the
	 * date picker set them; getChartData fills them from defaults when they are empty.
	 */
	String trans_starttime = "";
	String trans_endtime = "";
	// 定义开始年份
	String trans_startyear = "2010";
	/**
	 * Month/day suffixes such as ".04.01" and ".06.30", joined to trans_startyear to build
	 * trans_starttime and trans_endtime.
	 */
	String trans_startmonth = "";
	String trans_endmonth = "";
    /**
     * The year shown by default comes from this calendar.
     */
	// 定义系统时间
	Calendar cal = Calendar.getInstance(Locale.CHINA);

	private ViewPager advPager = null;
	/**
	 * Index of the page to show. It is restored from saved state or set by SetViewPager, and
	 * applied once in onActivityCreated.
	 */
	int nowpager = 0;
	private ImageView imageView = null;
	private ImageView[] imageViews = null;
	/**
	 * Records the last selected page index in onPageSelected.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private boolean isContinue = true;
	/**
	 * Set to true when a visit screen is launched. onPause then keeps systemReceiver1 registered
	 * so the visit_refresh broadcast can still reach it, and onDestroy releases it instead.
	 */
	private boolean istovisit = false;

	@SuppressLint("HandlerLeak")
	Handler get_ids = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Turns spaces back into '+' so the Base64 text decodes with its original
				// alphabet. Base64 uses '+', and form-style decoding turns it into a space.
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
							// Only code "4000" changes the list. Any other code leaves the current
							// visit list and filter as they were.
							if (json.getString("code").equals("4000")) {
								if (json.has("data")) {
									String data = json.getString("data");
									// Resets and reseeds the base filter. For data "a, 'b'" it
									// becomes " ( serverid in ('a','b') and (isfinished='0' or
									// isfinished='') and iscancel!='1')". geneItems_visit must run
									// next, because it appends the OR branch and wraps the whole
									// clause in parentheses.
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
									// With no "data" key, the serverid branch is dropped and only
									// the ownership conditions from geneItems_visit apply.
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
						// A body that fails to decode is reported as a timeout. The list is still
						// rebuilt from the ownership conditions so the page is not left empty.
						selectwhatog="";
						Toast.makeText(view.getContext(), "连接超时",
						Toast.LENGTH_SHORT).show();
						geneItems_visit();
						myadapter_visit.notifyDataSetChanged();
						onLoad_visit(mListView_visit);
					}

				} else {
					// An empty reply only shows the timeout toast. The existing list and
					// selectwhatog stay as they were.
					Toast.makeText(view.getContext(), "连接超时",
							Toast.LENGTH_SHORT).show();
				}
				
				
				break;
			}
		}

	};
	
	

	/**
	 * Reacts to two notification broadcasts. getnotification_mainpage with NeedRefresh "true"
	 * reloads the system-message list. update_notification also resets both tab buttons to the
	 * first-tab look before reloading, so the buttons and the list agree.
	 */
	private BroadcastReceiver systemReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ACTION_NOTIFICATION_MESSAGE)) {

				if (intent.getStringExtra("NeedRefresh").equals("true"))
				{
					geneItems1();
					myadapter_noti.notifyDataSetChanged();
					// onLoad_visit runs the same stopRefresh/stopLoadMore/setRefreshTime calls on
					// whichever XListView it is given, so it serves the notice list here too.
					onLoad_visit(mListView_noti);

				}

			}
			if (intent.getAction().equals(ACTION_NOTIFICATION_UPDATE)) {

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


	/**
	 * These strings are repeated as literals in onStart. Changing a constant means changing the
	 * matching addAction call as well.
	 */
	public static final String ACTION_NOTIFICATION_MESSAGE = "getnotification_mainpage";
	public static final String ACTION_NOTIFICATION_UPDATE = "update_notification";
	
	/**
	 * Action broadcast by gettokenrefresh after a successful sync, with NeedRefresh "true".
	 */
	public static final String ACTION_DMEO_RECEIVE_MESSAGE = "getrefreshstate";// 动作
	
	/**
	 * Request codes passed to startActivityForResult: ToAddVisit for a new plan, GetVisitDetail
	 * for opening an existing visit row.
	 */
	private static final int ToAddVisit = 1993;
	private static final int GetVisitDetail = 1350;
	/**
	 * One-shot receiver for visit_refresh. When NeedRefreshed is "true" it re-requests the visit
	 * ids, unregisters itself and cancels the shared progress dialog, so a second broadcast is not
	 * handled until onStart registers it again.
	 */
	private BroadcastReceiver systemReceiver1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.e("MainActivity", "接收系统动态注册广播消息");
			if (intent.getAction().equals(ACTION_VISIT_MESSAGE)) {
				if (intent.getStringExtra("NeedRefreshed").equals("true")) {
					GetAllids();
					System.out
							.println("主页接收广播拜访");
					// Unregisters itself. This is why onDestroy wraps its own unregister call in a
					// catch for IllegalArgumentException.
					view.getContext().unregisterReceiver(systemReceiver1);
					MyProgressDialog.cancel();
				}

			}
		}

	};

	public static final String ACTION_VISIT_MESSAGE = "visit_refresh";// 动作

	/**
	 * Turns a comma list from the server into a quoted SQL IN list. Each item is trimmed, one
	 * matching pair of outer single or double quotes is removed, empty items are dropped, and
	 * inner single quotes are doubled. For example, "12, '34',\"5'6\", ," becomes
	 * "'12','34','5''6'". Input with no usable items returns "".
	 */
	private static String toSqlInList(String data) {
		StringBuilder sb = new StringBuilder();
		for (String item : data.split(",")) {
			String id = item.trim();
			if (id.length() >= 2
					&& ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\"")))) {
				id = id.substring(1, id.length() - 1);
			}
			if (id.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append('\'').append(id.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}

	/**
	 * Handles each sys_csynch reply started by onRefresh. SynAllTable.Syntable decides whether the
	 * sync is finished ("syn_ok"), needs another round ("syn_redo") or failed. On success it
	 * stamps the sync time, broadcasts getrefreshstate and asks the server for visit ids again.
	 */
	Handler gettokenrefresh = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:

				listData_login = null;
				// With no login row marked current, the sync time is "0".
				listData_login = logindh.getAllLoginUsers("iscurrent='1'",
						null, null);
				// Falls back to "0" when no login row is marked current, so Syntable still gets a
				// sync time.
				String syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";

				String result = msg.obj.toString().replaceAll(" ", "+");
				SynAllTable syn = new SynAllTable();
				// This handler is passed along with the decoded-space response and the last sync
				// time, so further sync pages come back here.
				String todowhat = syn.Syntable(view.getContext().getResources()
						.getString(R.string.urllink),view.getContext(),gettokenrefresh, result, ownerid,
						syntime);
				if (todowhat.equals("syn_ok")) {
					// Stores the current time from TimeUtil.getTime1 as the sync time for ownerid,
					// which onRefresh reads as "syndatatime" next time.
					logindh.update(ownerid, new TimeUtil().getTime1(), "", "");
					Intent in = new Intent();
					in.setAction(ACTION_DMEO_RECEIVE_MESSAGE);
					in.putExtra("NeedRefresh", "true");
					view.getContext().sendBroadcast(in);
					GetAllids();
					System.out
							.println("接收同步数据主页拜访");
				} else if (todowhat.equals("syn_redo")) {
					// Only a toast: the next reply posted to this same handler carries the sync
					// forward.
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

	/**
	 * Receives the report_salesman_detail reply sent when a report row is tapped. The decoded JSON
	 * text is passed unparsed to Star_GetBaobiao in the "message" extra.
	 */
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
					// A body that fails to decode opens nothing and shows no message. Only an
					// empty reply gets the timeout toast.
					if (res != null) {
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





    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.star_mainpage_frame, container, false);
        popup_visit_menu= inflater.inflate(R.layout.star_pop_visit_menu, null);
        popup_visit_screen= inflater.inflate(R.layout.star_pop_visitmain1, null);
        popup_visit_sort= inflater.inflate(R.layout.star_popup_hiddensort, null);
        popup_myaccount= inflater.inflate(R.layout.pop_myaccount, null);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation the saved page and job code win over the preference, because getjob is
        // then non-empty and the preference branch below is skipped.
        if(savedInstanceState!=null) {
			nowpager = savedInstanceState.getInt("nowpager");
			getjob=savedInstanceState.getString("getjob");
		}

        SharedPreferences mySharedPreferences= this.view.getContext().getSharedPreferences("andbase_mobileusers",
                Activity.MODE_PRIVATE);
        // On first creation the job comes from the "job" preference, defaulting to "1". Values "1"
        // to "7" are kept and anything else becomes "1". For example, a stored "9" gives getjob
        // "1".
        if(getjob.equals("")) {
			
			String tempjob=mySharedPreferences.getString("job", "1");
			if(tempjob.equals("1")||tempjob.equals("7")) {
				getjob=tempjob;					
			} else if(tempjob.equals("2")||tempjob.equals("3")||tempjob.equals("4")||tempjob.equals("5")||tempjob.equals("6")) {
				getjob=tempjob;
			} else {
				
				getjob="1";
			}

		}
        //计算文字大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float value=dm.scaledDensity;
        float screenWidth = dm.widthPixels;
        screenwidth=dm.widthPixels;
        screenheight=dm.heightPixels;
        textsize1=screenWidth/25/value;
        textsize2=screenWidth/20/value;
        textsize3=screenWidth/16/value;
        textsizeplus= screenWidth/10/value;
		chartsize1=screenWidth/10;
	    charttextsize1=screenWidth/30;
        textsize4=screenWidth/25/value;
        //数据库连接
        logindh = new LoginUsersDBHelper(this.view.getContext());
        // Each open must happen before the Create* methods below, which query visits, dictionaries
        // and notices while building their pages.
        logindh.openDatabase();
        sharefuncdh = new SharedFuncDBHelper(this.view.getContext());
        sharefuncdh.openDatabase();
        visitdh = new VisitTrueDBHelper(this.view.getContext());
        visitdh.openDatabase();
        customerdh = new CustomerDBHelper(this.view.getContext());
        customerdh.openDatabase();
        communidh = new CommunicationDBHelper(this.view.getContext());
        communidh.openDatabase();
        notidh = new NotificationDBHelper(this.view.getContext());
        notidh.openDatabase();
        dicmaindh = new DictionMainDBHelper(this.view.getContext());
        dicmaindh.openDatabase();
        dicitemdh = new DictionItemDBHelper(this.view.getContext());
        dicitemdh.openDatabase();


        // The first current login row supplies ownerid, the display name and the account text.
        // Without one, fixed fallback values are used and the account popup shows "none".
        listData_login  = logindh.getAllLoginUsers("iscurrent='1'", null, null);
        if(listData_login.size()>0) {
            ownerid = listData_login.get(0).get("ownerid")+"";
            getmobilephone_username= listData_login.get(0).get("ownername") + "";
            getaccount = listData_login.get(0).get("account") + "";
        } else {
            //异常时处理
            ownerid="999999";
            getmobilephone_username="none";
            getaccount = "";
        }


        // Image options for visit thumbnails in MyVisitAdapter: cust_pic is shown while loading,
        // and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.cust_pic)
                .cacheInMemory().cacheOnDisc().build();


        advPager = (ViewPager) view.findViewById(R.id.mainpage_pager);
        ViewGroup group = (ViewGroup)view.findViewById(R.id.mainpage_viewGroup);

        // The page order is fixed. Index 0 is notices, 1 is charts and 2 is visits.
        // GuidePageChangeListener's refresh for index 1 depends on this order.
        List<View> advPics = new ArrayList<View>();
        advPics.add(CreateNotificationList());
		advPics.add(CreateChartList());
		advPics.add(CreateVisitplanList());
        // One 20x20 indicator dot per page. The first is drawn focused until turn_banner_dian
        // applies the restored page.
        imageViews = new ImageView[advPics.size()];
		for (int i = 0; i < advPics.size(); i++) {							
			 imageView = new ImageView(this.view.getContext());
			 imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			 imageView.setPadding(5, 5, 5, 5);
			 imageViews[i] = imageView;
			 if (i == 0) {
				 imageViews[i]
						 .setBackgroundResource(R.drawable.banner_dian_focus);
			 } else {
				 imageViews[i]
						 .setBackgroundResource(R.drawable.banner_dian_blur);
			 }

			 group.addView(imageViews[i]);
		 }
		
		
        advPager.setAdapter(new AdvAdapter(advPics));
        advPager.setCurrentItem(nowpager);
		// Passes 3 as the page count. It must match the number of pages added above, or
		// turn_banner_dian will index past imageViews.
		turn_banner_dian(nowpager,3);
        advPager.setOnPageChangeListener(new GuidePageChangeListener());

    }

	/**
	 * Draws the first maxpage dots as blurred, then draws the dot at nowpage as focused. nowpage
	 * must be below maxpage and both must fit in imageViews, or an ArrayIndexOutOfBoundsException
	 * is thrown.
	 */
	public void turn_banner_dian(int nowpage,int maxpage) {
		
		for ( int i = 0 ; i < maxpage ; i++){
			//更改指示灯状态

			 imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);

		}
		//更改指示灯状态
		imageViews[nowpage].setBackgroundResource(R.drawable.banner_dian_focus);				
		
	}



	  /**
	   * ViewPager适配器
	   */
	  private final class AdvAdapter extends PagerAdapter {
		   private List<View> views = null;
		   public AdvAdapter(List<View> views){
		    this.views = views;
		   }
		   @Override
		   public void destroyItem(View container, int position, Object object) {
		    ((ViewPager) container).removeView(views.get(position));
		   }
		   @Override
		   public void finishUpdate(View container) {}
		   @Override
		   public int getCount() {
		    return views.size();
		   }
		   @Override
		   public Object instantiateItem(View container, int position) {
		    ((ViewPager) container).addView(views.get(position), 0);
		    return views.get(position);
		   }
		   @Override
		   public boolean isViewFromObject(View itemView, Object object) {
		    return itemView == object;
		   }
		   @Override
		   public void restoreState(Parcelable state, ClassLoader loader) {}
		   @Override
		   public Parcelable saveState() {return null;}
		   @Override
		   public void startUpdate(View container) {}
		  }

	  /**
	   * WebView客户端，链接在当前WebView中打开
	   */
	  public class myWebClient extends WebViewClient {
		   @Override
		   public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		   }
		   @Override
		   public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    view.loadUrl(url);
		    return true;
		   }
		   @Override
		   public void onPageFinished(WebView view, String url) {
		    super.onPageFinished(view, url);
		   }
	  }
				  
  @Override
  public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		
       outState.putInt("nowpager", nowpager);
       outState.putString("getjob", getjob);
	  
  }	

    /*--------------------------------------------------------------------------
   页面1
  ---------------------------------------------------------------------------*/
    public View CreateNotificationList() {

        View result_view = LayoutInflater.from(view.getContext()).inflate(R.layout.star_fragment_mainpage1, null);

        notification_list = result_view.findViewById(R.id.star_noti_list);
        notification_detail=result_view.findViewById(R.id.star_noti_detail);
        notification_list.setVisibility(View.VISIBLE);
        notification_detail.setVisibility(View.GONE);

        noti_title = (TextView)result_view.findViewById(R.id.noti_title);
        noti_title.setTextSize(textsize3);
        noti_detail_title = (TextView)result_view.findViewById(R.id.noti_detail_title);
        noti_detail_title.setTextSize(textsize3);

        noti_web = (WebView) result_view.findViewById(R.id.noti_web);
        // Notice bodies are HTML passed to loadData. JavaScript is enabled on this view and the
        // default encoding is set to UTF-8.
        noti_web.getSettings().setJavaScriptEnabled(true);
        noti_web.getSettings().setDefaultTextEncodingName("utf-8");
        noti_web.setWebViewClient(new myWebClient());




        star_noti_mode1 = (Button)result_view.findViewById(R.id.star_noti_mode1);
        star_noti_mode1.setText("通知公告");
        star_noti_mode1.setTextSize(textsize2);
        star_noti_mode1.setTextColor(Color.rgb(255, 255, 255));
        star_noti_mode1.setBackgroundResource(R.drawable.border_button_blue_full_lc);

        star_noti_mode2 = (Button)result_view.findViewById(R.id.star_noti_mode2);
        star_noti_mode2.setText("预警/提醒");
        star_noti_mode2.setTextSize(textsize2);
        star_noti_mode2.setTextColor(Color.rgb(2, 137, 205));
        star_noti_mode2.setBackgroundResource(R.drawable.border_button_blue_empty_rc);


        star_mainpage1_search1 = (EditText) result_view.findViewById(R.id.star_mainpage1_search1);
        star_mainpage1_search1.setTextSize(textsize2);

        star_noti_detail_back = (ImageButton) result_view.findViewById(R.id.star_noti_detail_back);
        star_noti_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the detail pane only flips visibility. The list is not reloaded here,
                // because a row click has already reloaded it when marking the notice read.
                notification_detail.setVisibility(View.GONE);
                notification_list.setVisibility(View.VISIBLE);
            }
        });



        listData_noti = new ArrayList<HashMap<String, Object>>();
        mListView_noti = (XListView) result_view.findViewById(R.id.star_noti_xListView);
        // geneItems1 runs before setAdapter, so getCount sees a filled list on the first layout
        // pass.
        myadapter_noti = new MyNotiAdapter(view.getContext());
        geneItems1();
        // Pull-to-refresh and load-more are disabled on this list, so the shared onRefresh and
        // onLoadMore callbacks are not triggered from it.
        mListView_noti.setPullLoadEnable(false);
        mListView_noti.setPullRefreshEnable(false);
        mListView_noti.setAdapter(myadapter_noti);
        mListView_noti.setXListViewListener(this);

        // First tab: the active tab gets white text on the full blue background and the other gets
        // blue text on the outline. The list is then reloaded with SystemMessage rows.
        star_noti_mode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_noti_mode1.setText("通知公告");
                star_noti_mode1.setTextSize(textsize2);
                star_noti_mode1.setTextColor(Color.rgb(255, 255, 255));
                star_noti_mode1.setBackgroundResource(R.drawable.border_button_blue_full_lc);

                star_noti_mode2.setText("预警/提醒");
                star_noti_mode2.setTextSize(textsize2);
                star_noti_mode2.setTextColor(Color.rgb(2, 137, 205));
                star_noti_mode2.setBackgroundResource(R.drawable.border_button_blue_empty_rc);

                geneItems1();
                myadapter_noti.notifyDataSetChanged();
                onLoad_noti();
            }
        });

        // Second tab: swaps the two button styles and reloads with PrivateMessage rows. The tab
        // choice is not stored, so a later row click reloads by the clicked row's own type.
        star_noti_mode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_noti_mode1.setText("通知公告");
                star_noti_mode1.setTextSize(textsize2);
                star_noti_mode1.setTextColor(Color.rgb(2, 137, 205));
                star_noti_mode1.setBackgroundResource(R.drawable.border_button_blue_empty_lc);

                star_noti_mode2.setText("预警/提醒");
                star_noti_mode2.setTextSize(textsize2);
                star_noti_mode2.setTextColor(Color.rgb(255, 255, 255));
                star_noti_mode2.setBackgroundResource(R.drawable.border_button_blue_full_rc);


                geneItems2();
                myadapter_noti.notifyDataSetChanged();
                onLoad_noti();

            }
        });

        // The account popup is three fifths of the screen width. Setting a background drawable
        // together with outsideTouchable lets a tap outside close it.
        pop_myaccount = new PopupWindow(popup_myaccount,screenwidth*3/5, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop_myaccount.setBackgroundDrawable(new BitmapDrawable());
        pop_myaccount.setOutsideTouchable(true);
        pop_myaccount.setFocusable(true);
        pop_myaccount.update();

        myaccount = (ImageView) result_view.findViewById(R.id.myaccount);
        myaccount_name = (TextView) popup_myaccount.findViewById(R.id.myaccount_name);
        myaccount_account = (TextView) popup_myaccount.findViewById(R.id.myaccount_account);
        myaccount_logout = (TextView) popup_myaccount.findViewById(R.id.myaccount_logout);

        myaccount_name.setText("用户名 : "+getmobilephone_username);
        myaccount_name.setTextColor(Color.WHITE);
        myaccount_name.setGravity(Gravity.LEFT);

        myaccount_account.setText("账    号 : "+getaccount);
        myaccount_account.setTextColor(Color.WHITE);
        myaccount_account.setGravity(Gravity.LEFT);

        myaccount_logout.setText("退出当前账号");
        myaccount_logout.setTextColor(Color.WHITE);


        myaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop_myaccount.isShowing()) {
                    pop_myaccount.dismiss();
                } else {
                    pop_myaccount.showAsDropDown(v);
                }
            }
        });

        // Logout asks for confirmation and then only sends a "logout" broadcast with islogout
        // "true". The fragment itself changes no local state.
        myaccount_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage("您确定登出？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in2 = new Intent();
                        in2.setAction("logout");
                        in2.putExtra("islogout", "true");
                        view.getContext().sendBroadcast(in2);

                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

        return result_view;
    }


       /**
        * Receives the report request sent by getChartData. Codes "4000" and "4002" save the raw
        * JSON under "chartdata" and render it with DealChartJson only if the commit succeeds. Any
        * other code shows the server's message. A reply without a "message" key throws
        * JSONException and shows nothing.
        */
       Handler gettoken1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String result = msg.obj.toString();
                    result = result.replaceAll(" ","+");


                    if(result.length()>0) {

                        if (base64 == null) base64 = new Base64();
                        byte[] decodeStr = Base64.decode(result);
                        String res = Base64.ungzipbase(decodeStr);
                        String getcode, getmessage;

                        if (res != null) {
                            try {
                                JSONObject json = new JSONObject(res);
                                getcode = json.getString("code");
                                getmessage = json.getString("message");

                                if (getcode.equals("4000")) {

                                    SharedPreferences mySharedPreferences= view.getContext().getSharedPreferences("andbase_mobileusers",
                                            Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                                    editor.putString("chartdata", res);
                                    if(editor.commit()==true) {
                                        DealChartJson(res);
                                    }

                                } else if (getcode.equals("4002")) {

                                    SharedPreferences mySharedPreferences= view.getContext().getSharedPreferences("andbase_mobileusers",
                                            Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                                    editor.putString("chartdata", res);
                                    if(editor.commit()==true) {
                                        DealChartJson(res);
                                    }

                                } else if(getcode.equals("4001")) {
                                    Toast.makeText(view.getContext(),  getmessage, Toast.LENGTH_LONG).show();

                                } else {


                                    Toast.makeText(view.getContext(),  getmessage, Toast.LENGTH_LONG).show();

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            //超时时
                            Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        //超时时
                        Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

	/**
	 * Builds page 1 and its filter popup. At first only the report row is visible; report_view's
	 * spinner listener reveals the type, period, member and company rows. The report list, group
	 * name and position data come from preferences, and job "7" skips parsing them, so the popup
	 * spinners get no adapters.
	 */
	public View CreateChartList() {
		LayoutInflater lf = LayoutInflater.from(view.getContext()); 
		View result_view = lf.inflate(R.layout.star_fragment_mainpage2, null);
		popup_mainpage2_chart	= lf.inflate(R.layout.star_popup_mainpage2,null);
		// The filter popup fills the screen and closes on an outside tap or back, thanks to the
		// background drawable, outsideTouchable and focusable settings below.
		pop_chart = new PopupWindow(popup_mainpage2_chart, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, false);
		pop_allframe=(LinearLayout) popup_mainpage2_chart.findViewById(R.id.pop_allframe);
		mainpage2_getchart=(ImageButton) result_view.findViewById(R.id.mainpage2_getchart1);
		mainpage2_bt1=(Button)  popup_mainpage2_chart.findViewById(R.id.pop_mainpage2_chartsubmit);
		mainpage2_charttitle =(TextView) result_view.findViewById(R.id.mainpage2_charttitle);
		mainpage2_charttime =(TextView) result_view.findViewById(R.id.mainpage2_charttime);
		mainpage2_chartmark =(TextView) result_view.findViewById(R.id.mainpage2_chartmark);
		mainpage2_tbr_report = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_report);
		mainpage2_spin_report=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_report);
		tablerow_company = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_company);
		select_mainpage_company=(TextView)  popup_mainpage2_chart.findViewById(R.id.select_mainpage_company);
		mainpage2_tbr_member = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_member);
		mainpage2_spin_member=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_member);
		mainpage2_tbr_sapnumber = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_sapnumber);
		mainpage2_spin_sapnumber=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_sapnumber);
		mainpage2_tbr_type = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_type);
		mainpage2_spin_type=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_type);
		mainpage2_tbr_year = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_year);
		mainpage2_spin_year=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_year);
		mainpage2_tbr_season = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_season);
		mainpage2_spin_season=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_season);
		mainpage2_tbr_month = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_month);
		mainpage2_spin_month=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_month);
		mainpage2_tbr_day = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_day);
		mainpage2_ed_day=(EditText) popup_mainpage2_chart.findViewById(R.id.select_mainpage_day);
		pop_chart.setBackgroundDrawable(new BitmapDrawable());
		pop_chart.setOutsideTouchable(true);
		pop_chart.setFocusable(true);
		pop_chart.update();
		chartframe_frame = (LinearLayout) result_view.findViewById(R.id.chartframe_frame);
		chartframe_chart = (ScrollView) result_view.findViewById(R.id.chartframe_chart);
		chartframe_chart_dataframe= (LinearLayout) result_view.findViewById(R.id.chartframe_chart_dataframe);
		chartframe_chart_chart = (WebView) result_view.findViewById(R.id.chartframe_chart_chart);
		chartframe_chart_data= (LinearLayout) result_view.findViewById(R.id.chartframe_chart_data);
		chartframe_datalist = (LinearLayout) result_view.findViewById(R.id.chartframe_datalist);
		chartframe_datalist_title= (LinearLayout) result_view.findViewById(R.id.chartframe_datalist_title);
		chartframe_listframe = (ScrollView) result_view.findViewById(R.id.chartframe_listframe);
		chartframe_datalist_data= (LinearLayout) result_view.findViewById(R.id.chartframe_datalist_data);
		chartframe_datalist_bottom = (LinearLayout) result_view.findViewById(R.id.chartframe_datalist_bottom);
		chartframe_chart_chart.getSettings().setJavaScriptEnabled(true);
		chartframe_chart_chart.setWebChromeClient(new ChromClient());
		chartframe_chart_chart.getSettings().setLoadsImagesAutomatically(true);
		chartframe_chart_chart.getSettings().setUseWideViewPort(true);
		chartframe_chart_chart.getSettings().setLoadWithOverviewMode(true);
		chartframe_chart_chart.getSettings().setSupportZoom(false);
		TextView mainpage2_title=(TextView)result_view.findViewById(R.id.mainpage2_title);
		mainpage2_title.setTextSize(textsize3);
		
		mainpage2_tbr_report.setVisibility(View.VISIBLE);
		tablerow_company.setVisibility(View.GONE);
		mainpage2_tbr_member.setVisibility(View.GONE);
		mainpage2_tbr_sapnumber.setVisibility(View.GONE);
		mainpage2_tbr_type.setVisibility(View.GONE);
		mainpage2_tbr_year.setVisibility(View.GONE);
		mainpage2_tbr_season.setVisibility(View.GONE);
		mainpage2_tbr_month.setVisibility(View.GONE);
		mainpage2_tbr_day.setVisibility(View.GONE);
		
		// Toggles the filter popup and flips the arrow icon. The dismiss listener below restores
		// the down arrow when the popup closes any other way.
		mainpage2_getchart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			if (pop_chart.isShowing()) {
				pop_chart.dismiss();
				mainpage2_getchart.setImageResource(R.drawable.pulldown);
				} else {
				pop_chart.showAsDropDown(v);
				mainpage2_getchart.setImageResource(R.drawable.pullup);
				}
			}
		});
		pop_chart.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss() {
				mainpage2_getchart.setImageResource(R.drawable.pulldown);
			}
			});
		SharedPreferences mySharedPreferences= view.getContext().getSharedPreferences("andbase_mobileusers", Activity.MODE_PRIVATE); 
		System.out.println("job type is "+getjob+" and chartjson is "+chartjson);
		chartjson=mySharedPreferences.getString("allchartname", "");
		posigroup=mySharedPreferences.getString("posigroup", "");
		positiondim=mySharedPreferences.getString("positiondim", "");

		// Job "7" skips all three parsers, so the report, member and company spinners stay empty
		// for that job.
		if(!getjob.equals("7")){
		    dealchartjson(chartjson);
		    dealposigroupjson(posigroup);
		    dealpositiondimjson(positiondim);
		}
		
		mainpage2_bt1.setText("确定");
		mainpage2_bt1.setTextSize(textsize1);
		mainpage2_bt1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// Clears the chart WebView before the next request, so the old chart is not shown
				// while the new data loads.
				if (chartframe_chart.getVisibility()==ScrollView.VISIBLE){
					chartframe_chart_chart.loadUrl("");
				}
				
				System.gc();
				pop_chart.dismiss();
				// This passes the trans_* fields as they stand now. trans_reportdef starts
				// empty until it is assigned.
				getChartData(getjob,trans_reporttype,trans_starttime,trans_endtime,includemember,trans_reportdef);
			}
		});
		// Requests focus on touch down and up so the chart page can take focus and input.
		// Returning false lets the WebView still handle the event itself.
		chartframe_chart_chart.setOnTouchListener(new View.OnTouchListener() {
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
			       switch (event.getAction()) {
			           case MotionEvent.ACTION_DOWN:
			           v.requestFocus();
			           break;
			           case MotionEvent.ACTION_UP:
			           v.requestFocusFromTouch();
			           break;
			       }
			       return false;
			   }
			}); 
		
		return result_view; 
		}

	/**
	 * Returns 50 year labels, starting at 2010 and going up by one: index i holds 2010+i followed
	 * by "年", so the last label is 2059.
	 */
	public String[] returnMainpage2YearData(){
		String[] mStringArray = new String[50];
		   int yearnum=2010;
      for (int i = 0; i < 50; i++) {
    	  mStringArray[i]=yearnum +"年";
    	  yearnum++;
      }
		return mStringArray;
	}


	/**
	 * Builds page 2. It deletes old visits, asks the server for visit ids, and sets up three
	 * popups: the type/goal filter, the sort menu and the add menu. The list starts empty and is
	 * filled when the get_ids handler answers. Every later query joins selectwhatog with the
	 * search, screen and sort fragments.
	 */
	public View CreateVisitplanList() {
		//初始化该界面下拜访的View
		LayoutInflater inflater_visit = LayoutInflater.from(view.getContext());
		View view_visit=inflater_visit.inflate(R.layout.star_fragment_mainpage3, null);
		
	    pop_visit_screen = new PopupWindow(popup_visit_screen, 
	    		LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT, false);
	    pop_visit_screen.setBackgroundDrawable(new BitmapDrawable());      
	    pop_visit_screen.setOutsideTouchable(true);   
	    pop_visit_screen.setFocusable(true); 
	    pop_visit_screen.update();
	    
	    //排序
	    pop_visit_sort = new PopupWindow(popup_visit_sort, 
	    		LayoutParams.MATCH_PARENT, 
	    		LayoutParams.WRAP_CONTENT, false);
	    pop_visit_sort.setBackgroundDrawable(new BitmapDrawable());      
	    pop_visit_sort.setOutsideTouchable(true);   
	    pop_visit_sort.setFocusable(true); 
	    pop_visit_sort.update();
	    
	    /********************拜访计划部分，有三个popupwindow，第一个是筛选，第二个是排序，第三个是新增拜访计划和拜访******/
		Button pop_lb1=(Button)popup_visit_screen.findViewById(R.id.pop_visitmain_type);
		Button pop_lb2=(Button)popup_visit_screen.findViewById(R.id.pop_visitmain_goal);
		pop_lb1.setTextSize(textsize1);
		pop_lb1.setBackgroundColor(Color.rgb(230, 230, 230));
		pop_lb2.setTextSize(textsize1);
		pop_lb2.setBackgroundColor(Color.rgb(255, 255, 255));
		View popup_visit_rightmenu1=(View)popup_visit_screen.findViewById(R.id.popup_visit_rightmenu1);
		View popup_visit_rightmenu2=(View)popup_visit_screen.findViewById(R.id.popup_visit_rightmenu2);
		popup_visit_rightmenu1.setVisibility(View.VISIBLE);
		popup_visit_rightmenu2.setVisibility(View.GONE);
		Button pop_ok=(Button)popup_visit_screen.findViewById(R.id.popup_visit_rm1_ok);
		pop_ok.setTextSize(textsize1);
		Button pop_ok2=(Button)popup_visit_screen.findViewById(R.id.popup_visit_rm2_ok);
		pop_ok2.setTextSize(textsize1);
		
		TextView mainpage3_title=(TextView)view_visit.findViewById(R.id.mainpage3_title);
		Button star_mainpage3_plus1=(Button)view_visit.findViewById(R.id.star_mainpage3_plus1);
		Button mainpage3_screen=(Button)view_visit.findViewById(R.id.mainpage3_screen);
		mainpage3_screen.setTextSize(textsize2);
		mainpage3_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
		Button mainpage3_sort=(Button)view_visit.findViewById(R.id.mainpage3_sort);
		mainpage3_sort.setTextSize(textsize2);
		mainpage3_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
		star_mainpage3_plus1.setTextSize(textsizeplus);
		mListView_visit=(XListView)view_visit.findViewById(R.id.mainpage3_xListView);
		// An empty list is set before the adapter is attached, so getCount works before the server
		// reply arrives.
		listData_visit = new ArrayList<HashMap<String, Object>>();
        // Deletes old visits before asking for fresh ids, so the first list built in the get_ids
        // handler does not include them.
        DeleteNoUseData_Visit();
        GetAllids();
        System.out.println("主页创建页面拜访");
        myadapter_visit=new MyVisitAdapter(view.getContext());
        mListView_visit.setPullRefreshEnable(true);//设置加载更多为false,重写下拉刷新  
        mListView_visit.setPullLoadEnable(false); 
        mListView_visit.setAdapter(myadapter_visit);
        mListView_visit.setXListViewListener(this);  
        mHandler = new Handler();
        mainpage3_title.setTextSize(textsize3);
        star_mainpage3_search1=(EditText)view_visit.findViewById(R.id.star_mainpage3_search1);
        star_mainpage3_startsearch=(Button)view_visit.findViewById(R.id.star_mainpage3_startsearch1);
        star_mainpage3_search1.setTextSize(textsize2);
		star_mainpage3_startsearch.setTextSize(textsize2);
		
		Button sb1=(Button)popup_visit_sort.findViewById(R.id.popup_hiddenuser_so_b1);
		Button sb2=(Button)popup_visit_sort.findViewById(R.id.popup_hiddenuser_so_b2);
		Button sb3=(Button)popup_visit_sort.findViewById(R.id.popup_hiddenuser_so_b3);
		// Only two sort orders are offered, so the third button is hidden.
		sb1.setText("按创建时间排序");
		sb1.setTextSize(textsize1);
		sb2.setText("按计划时间排序");
		sb2.setTextSize(textsize1);
		sb3.setVisibility(View.GONE);
		// Hides the keyboard, then toggles the sort popup and highlights the tab while it is open.
		// The dismiss listener restores the tab for outside taps.
		mainpage3_sort.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				//如果有正在触发的输入框，则隐藏该输入框
				hideallEditText();
				//抬头动作
				if(pop_visit_sort.isShowing()){
					pop_visit_sort.dismiss();
					mainpage3_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
				}else{
					pop_visit_sort.showAsDropDown(v);
					mainpage3_sort.setBackgroundResource(R.drawable.star_rolltab1);
				}
			}
		});
		pop_visit_sort.setOnDismissListener(new 
				PopupWindow.OnDismissListener() {    	  
			
					public void onDismiss() {
						hideallEditText();
						mainpage3_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
					}});
			
		
		//抬头动作
		mainpage3_screen.setOnClickListener(new OnClickListener() {
			
			
					public void onClick(View v) {
						//如果有正在触发的输入框，则隐藏该输入框
						hideallEditText();
						//抬头动作
						if(pop_visit_screen.isShowing()){
							pop_visit_screen.dismiss();
							mainpage3_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
						}else{
							pop_visit_screen.showAsDropDown(v);
							mainpage3_screen.setBackgroundResource(R.drawable.star_rolltab1);
						}
					}
				});
				pop_visit_screen.setOnDismissListener(new 
						PopupWindow.OnDismissListener() {    	  
					
							public void onDismiss() {
								hideallEditText();
								mainpage3_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
							}});
		pop_lb1.setOnClickListener(new OnClickListener() {
			
			
					public void onClick(View v) {
						//如果有正在触发的输入框，则隐藏该输入框
						hideallEditText();
						popup_visit_rightmenu1.setVisibility(View.VISIBLE);
						popup_visit_rightmenu2.setVisibility(View.GONE);
						pop_lb1.setBackgroundColor(Color.rgb(230, 230, 230));
						pop_lb2.setBackgroundColor(Color.rgb(255, 255, 255));
					}
				});
		pop_lb2.setOnClickListener(new OnClickListener() {
			
					public void onClick(View v) {
						//如果有正在触发的输入框，则隐藏该输入框
						hideallEditText();
						//隐藏功能区域菜单
						popup_visit_rightmenu1.setVisibility(View.GONE);
						popup_visit_rightmenu2.setVisibility(View.VISIBLE);
						pop_lb1.setBackgroundColor(Color.rgb(255, 255, 255));
						pop_lb2.setBackgroundColor(Color.rgb(230, 230, 230));
					}
				});
		
		
			//新增拜访计划和拜访的弹出菜单
			PopupWindow pop2 = new PopupWindow(popup_visit_menu, screenwidth/2, 
		    		LayoutParams.WRAP_CONTENT, false);
			
			
			Button pop2_add_plan=(Button)popup_visit_menu.findViewById(R.id.visit_add_plan);
			Button pop2_add_works=(Button)popup_visit_menu.findViewById(R.id.visit_add_works);
			pop2.setBackgroundDrawable(new BitmapDrawable());      
			pop2.setOutsideTouchable(true);   
			pop2.setFocusable(true); 
			pop2.update();
			star_mainpage3_plus1.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							//如果有正在触发的输入框，则隐藏该输入框
							hideallEditText();
							//抬头动作
							if(pop2.isShowing()){
								pop2.dismiss();
							}else{
								pop2.showAsDropDown(v);
							}
						}
					});
					pop2.setOnDismissListener(new 
							PopupWindow.OnDismissListener() {    	  
						
								public void onDismiss() {
									hideallEditText();
								}});
					
					//点击添加查看详情之后的添加结点
					pop2_add_plan.setOnClickListener(new OnClickListener() {
						
						
								public void onClick(View v) {
									//如果有正在触发的输入框，则隐藏该输入框
									hideallEditText();
									// Marks that a visit screen is opening, so onPause keeps
									// systemReceiver1 registered while that screen is on top.
									istovisit=true;
									Intent visitdetail = new Intent(view.getContext(),Star_VisitAED.class);
									visitdetail.putExtra("operatemode", "add");
									visitdetail.putExtra("comefrom", "FragmentMainDoor");
									visitdetail.putExtra("customerid", "");
									visitdetail.putExtra("contactid", "");
									startActivityForResult(visitdetail,ToAddVisit);
									if(pop2.isShowing()){
										pop2.dismiss();
									}
								}
					});  
					pop2_add_works.setOnClickListener(new OnClickListener() {
						
						
								public void onClick(View v) {
									//如果有正在触发的输入框，则隐藏该输入框
									hideallEditText();
									// Star_VisitWorks is started without a request code, but
									// istovisit is still set so the visit_refresh receiver stays
									// registered.
									istovisit=true;
									Intent visitdetail = new Intent(view.getContext(),Star_VisitWorks.class);
									startActivity(visitdetail);
									if(pop2.isShowing()){
										pop2.dismiss();
									}
								}
					}); 
			
			
			mListScreen1=(XListView)popup_visit_screen.findViewById(R.id.visit_screen1_xlist);
	    	mListScreen1.setPullLoadEnable(false);//设置加载更多为false
	    	mListScreen1.setPullRefreshEnable(false);
	    	mListScreen1.setXListViewListener(this);    
	    	
	    	myadapter1=new MyAdapterScreen1(popup_visit_screen.getContext());
	    	listDataDicMain1=new ArrayList<HashMap<String, Object>>();
	    	// Takes the first visitType header row and loads its items in dic_seq order. Every
	    	// checkbox slot starts at "999999", which the confirm buttons treat as not selected.
	    	listDataDicMain1=dicmaindh.getAllMain("dic_abbr='visitType'", null, null);
	    	if(listDataDicMain1.size()>0){
	    		listDataDicItem1 = new ArrayList<HashMap<String, Object>>();
	    		listDataDicItem1=dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain1.get(0).get("serverid")+"'", null, "dic_seq asc");
	    		if(listDataDicItem1.size()>0){
	    			screen1_args=new String[listDataDicItem1.size()];
	    			for(int i=0;i<listDataDicItem1.size();i++){
	    				screen1_args[i]="999999";
	    			}
	    			// When there is no visitType row or it has no items, screen1_args stays empty
	    			// and no adapter is attached.
	    			mListScreen1.setAdapter(myadapter1);
	    		}
	    	}
	    	mListScreen2=(XListView)popup_visit_screen.findViewById(R.id.visit_screen2_xlist);
	    	mListScreen2.setPullLoadEnable(false);//设置加载更多为false
	    	mListScreen2.setPullRefreshEnable(false);
	    	mListScreen2.setXListViewListener(this); 
	    	listDataDicMain2=new ArrayList<HashMap<String, Object>>();
	    	// The goal list is built the same way from visitGoal. MyAdapterScreen2 also keeps its
	    	// own checked flags next to screen2_args.
	    	listDataDicMain2=dicmaindh.getAllMain("dic_abbr='visitGoal'", null, null);
	    	if(listDataDicMain2.size()>0){
	    		listDataDicItem2 = new ArrayList<HashMap<String, Object>>();
	    		listDataDicItem2=dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain2.get(0).get("serverid")+"'", null, "dic_seq asc");
	    		if(listDataDicItem2.size()>0){
	    			screen2_args=new String[listDataDicItem2.size()];
	    			for(int i=0;i<listDataDicItem2.size();i++){
	    				screen2_args[i]="999999";
	    			}
	    			myadapter2=new MyAdapterScreen2(popup_visit_screen.getContext(),listDataDicItem2);
	    			mListScreen2.setAdapter(myadapter2);
	    		}
	    	}
	    	
	    	// Search button. Non-empty text builds " and (customerid in (<ids>) or site like
	    	// '%text%') ", with customer ids taken from selectCustomers. Empty text clears the
	    	// fragment. Either way the current type/goal filters and sort order stay in force.
	    	star_mainpage3_startsearch.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							//如果有正在触发的输入框，则隐藏该输入框
							hideallEditText();
							if(star_mainpage3_search1.getText().toString().length()>0){
								//单引号转义，避免拼接进SQL时出错
								String searchsite=star_mainpage3_search1.getText().toString().replace("'", "''");
								selectwhatsearch=" and (customerid in ("+selectCustomers(star_mainpage3_search1.getText().toString())+") or site like '%"+searchsite+"%') ";
									listData_visit=null;
									listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
									myadapter_visit.notifyDataSetChanged();	
									onLoad_visit(mListView_visit);
							}else{
									selectwhatsearch="";
									listData_visit=null;
									listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
									myadapter_visit.notifyDataSetChanged();	
									onLoad_visit(mListView_visit);
							}
						}});
	    	// Collects checked values into quoted lists. For example, screen1_args
	    	// {"999999","A","B"} gives " and type in ('A','B') ", and a goal array with no checked
	    	// slots leaves selectwhatscreen1 empty. It then requeries with the search fragment
	    	// kept and closes the popup.
	    	pop_ok.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							listData_visit=null;
							
							select1="";
							sqlselect1=null;
							for(int i=0;i<screen1_args.length;i++){
								if (!screen1_args[i].equals("999999")) {
									if(select1.length()>0){
										select1=select1+",'"+screen1_args[i]+"'";
									}else{
										select1="'"+screen1_args[i]+"'";
									}
								}
							}
							sqlselect1=new String[] {"0"};
							selectwhatscreen="";
							if(!select1.equals("")){
								selectwhatscreen=" and type in ("+select1+") ";
								
							}
							select2="";
							sqlselect2=null;
							for(int i=0;i<screen2_args.length;i++){
								if (!screen2_args[i].equals("999999")) {
									if(select2.length()>0){
										select2=select2+",'"+screen2_args[i]+"'";
									}else{
										select2="'"+screen2_args[i]+"'";
									}
								}
							}
							selectwhatscreen1="";
							if(!select2.equals("")){
								selectwhatscreen1=" and goal in ("+select2+")";
								
							}
							listData_visit=null;
							listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
							myadapter_visit.notifyDataSetChanged();	
							onLoad_visit(mListView_visit);
							//选择值之后即关闭弹出框
							if(pop_visit_screen.isShowing()){
								pop_visit_screen.dismiss();
							}
						}
					});
	    	// Same as the type tab's confirm, so confirming from either tab applies both the type
	    	// and goal selections.
	    	pop_ok2.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							listData_visit=null;
							
							select1="";
							sqlselect1=null;
							for(int i=0;i<screen1_args.length;i++){
								if (!screen1_args[i].equals("999999")) {
									if(select1.length()>0){
										select1=select1+",'"+screen1_args[i]+"'";
									}else{
										select1="'"+screen1_args[i]+"'";
									}
								}
							}
							sqlselect1=new String[] {"0"};
							selectwhatscreen="";
							if(!select1.equals("")){
								selectwhatscreen=" and type in ("+select1+") ";
								
							}
							select2="";
							sqlselect2=null;
							for(int i=0;i<screen2_args.length;i++){
								if (!screen2_args[i].equals("999999")) {
									if(select2.length()>0){
										select2=select2+",'"+screen2_args[i]+"'";
									}else{
										select2="'"+screen2_args[i]+"'";
									}
								}
							}
							selectwhatscreen1="";
							if(!select2.equals("")){
								selectwhatscreen1=" and goal in ("+select2+")";
								
							}
							listData_visit=null;
							listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
							myadapter_visit.notifyDataSetChanged();	
							onLoad_visit(mListView_visit);
							//选择值之后即关闭弹出框
							if(pop_visit_screen.isShowing()){
								pop_visit_screen.dismiss();
							}
						}
					});
	    	//选择按创建时间排序
	    	sb1.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							listData_visit=null;
							selectorderbyog="createdtime desc";
							listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
							myadapter_visit.notifyDataSetChanged();	
							onLoad_visit(mListView_visit);
							//选择值之后即关闭弹出框
							if(pop_visit_sort.isShowing()){
								pop_visit_sort.dismiss();
							}
						}
					});
	    	//选择按计划时间排序
	    	sb2.setOnClickListener(new OnClickListener() {
				
				
					public void onClick(View v) {
							listData_visit=null;
							selectorderbyog="plantime desc";
							listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
							myadapter_visit.notifyDataSetChanged();	
							onLoad_visit(mListView_visit);
							//选择值之后即关闭弹出框
							if(pop_visit_sort.isShowing()){
								pop_visit_sort.dismiss();
							}
						}
					});
		return view_visit;
	}


	/**
	 * Returns the serverids of customers whose name contains the text, each in single quotes and
	 * joined by commas, newest first. For example, two matches give "'s1','s2'", and no match
	 * gives "".
	 */
	private String selectCustomers(String searchcontent) {
		String customersids = "";
		// quotes are doubled so the search text cannot break out of the SQL literal
		ArrayList<HashMap<String, Object>> companydata = customerdh
				.getAllCustomerByWhatplus(
						"name like '%" + String.valueOf(searchcontent).replace("'", "''") + "%'", null,
						"createdtime desc");
		if (companydata.size() > 0) {
			for (int j = 0; j < companydata.size(); j++) {
				if (j < companydata.size() - 1) {
					customersids += "'" + companydata.get(j).get("serverid")
							+ "',";
				} else {
					customersids += "'" + companydata.get(j).get("serverid")
							+ "'";
				}
			}
		}
		return customersids;
	}

	/**
	 * Passes the cutoff string that TimeUtil.ComputeLasttwomonth builds for "starttime" to
	 * notidh.deletenouse.
	 */
	private void DeleteNoUseData_Noti() {
		String last = TimeUtil.ComputeLasttwomonth("starttime");
		notidh.deletenouse(last);
	}

	/**
	 * Same as for notices, with the cutoff built for "plantime" and passed to visitdh.deletenouse.
	 */
	private void DeleteNoUseData_Visit() {
		String last = TimeUtil.ComputeLasttwomonth("plantime");
		visitdh.deletenouse(last);
	}

	/**
	 * Replaces the notice list with this user's SystemMessage rows, newest first. Callers must
	 * call notifyDataSetChanged afterwards.
	 */
	private void geneItems1() {
		listData_noti = null;
		listData_noti = new ArrayList<HashMap<String, Object>>();
		listData_noti = notidh.getAllNotification(
				"messagetype='SystemMessage' and ownerid='" + ownerid + "'",
				null, "createdtime desc");
	}

	/**
	 * Same query for PrivateMessage rows.
	 */
	private void geneItems2() {
		listData_noti = null;
		listData_noti = new ArrayList<HashMap<String, Object>>();
		listData_noti = notidh.getAllNotification(
				"messagetype='PrivateMessage' and ownerid='" + ownerid + "'",
				null, "createdtime desc");
	}

	private void onLoad_noti() {
		mListView_noti.stopRefresh();
		mListView_noti.stopLoadMore();
		mListView_noti.setRefreshTime("刚刚");
	}

	/**
	 * 拜访列表
	 */
	public void geneItems_visit() {
		listData_visit = null;
		selectwhatscreen = "";
		selectwhatsort = "";
		selectwhatsearch = "";
		selectwhatscreen1 = "";
		selectorderbyog = "plantime desc";
		selectvaluescreen = null;
		selectvaluesort = null;
		selectvaluesearch = null;
		selectvalueog = new String[] { ownerid, "0" };
		gettoday = TimeUtil.getToday();

		// A non-empty base comes from the serverid branch, so the unfinished/ownership part is
		// joined to it with OR.
		if (!selectwhatog.equals("")) {
			selectwhatog += " or ((isfinished='0' or isfinished='') and iscancel!='1' ";
		} else {
			selectwhatog = " ((isfinished='0' or isfinished='') and iscancel!='1' ";
		}

		String allshare = "";
		listData_func = sharefuncdh.getAllSharedFunc("funccode = '"
				+ getResources().getString(R.string.funccode_allunshare) + "'",
				null, null);
		if (listData_func.size() > 0) {
			allshare += listData_func.get(0).get("shareownerids");
			// shareownerids is spliced into the SQL as given, so it must already be a valid comma
			// list for IN.
			selectwhatog += " and ( (ownerid in (" + allshare
					+ ")) ";
		}
		String bhvisit = "";
		listData_func = sharefuncdh.getAllSharedFunc("funccode = '"
				+ getResources().getString(R.string.funccode_BHVISITRECORD)
				+ "'", null, null);
		if (listData_func.size() > 0) {
			bhvisit += listData_func.get(0).get("shareownerids");
			if (allshare.equals("")) {
				selectwhatog += " and ( (ownerid in (" + bhvisit
						+ ")) ";
			} else {
				selectwhatog += " or (ownerid in (" + bhvisit
						+ ")) ";
			}
		}

		// Closes the parentheses left open above. With any share list there are two extra open
		// levels; with none there is one. The result is then wrapped once more so later " and ..."
		// fragments apply to the whole clause.
		if (!allshare.equals("") || !bhvisit.equals("")) {
			selectwhatog += "))";
		}
		if (allshare.equals("") && bhvisit.equals("")) {
			selectwhatog += ")";
		}
		selectwhatog = "(" + selectwhatog + ")";

		System.out.println("selectwhatog is " + selectwhatog);

		listData_visit = visitdh.getAllVisit(selectwhatog + selectwhatsearch
				+ selectwhatscreen + selectwhatscreen1 + selectwhatsort, null, selectorderbyog);
		// Runs after every rebuild, so the folderdelete flag follows the rows just loaded.
		CanFolderDelete();
	}

	/**
	 * Writes "yes" to the folderdelete preference only when both signphoto and signphoto1 of every
	 * listed visit contain "uploadapp". An empty list also gives "yes". A failed commit is retried
	 * once.
	 */
	public void CanFolderDelete() {
		boolean candelete = true;
		for (int i = 0; i < listData_visit.size(); i++) {
			String signphoto = "" + listData_visit.get(i).get("signphoto");
			String signphoto1 = "" + listData_visit.get(i).get("signphoto1");

			if (!signphoto.contains("uploadapp")) {
				candelete = false;
			}
			if (!signphoto1.contains("uploadapp")) {
				candelete = false;
			}
		}

		if (candelete) {
			SharedPreferences mySharedPreferences = view.getContext()
					.getSharedPreferences("andbase_mobileusers",
							Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("folderdelete", "yes");
			if (!editor.commit()) {
				editor.commit();
			}
		} else {
			SharedPreferences mySharedPreferences = view.getContext()
					.getSharedPreferences("andbase_mobileusers",
							Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("folderdelete", "no");
			if (!editor.commit()) {
				editor.commit();
			}
		}
	}

	/**
	 * Ends the header animation on the given list and sets the refresh-time label.
	 */
	private void onLoad_visit(XListView mListView) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Requests the visit id list (sys_getmodullist, type "1") for ownerid. The reply arrives
	 * asynchronously at get_ids with what 2.
	 */
	public void GetAllids() {
		JsonObject a = new JsonObject();
		a.addProperty("requestcommand", "sys_getmodullist");
		a.addProperty("userid", ownerid);
		a.addProperty("type", "1");

		NetTaskUtils netTaskUtil = new NetTaskUtils(view.getContext(),
				get_ids, 2);
		netTaskUtil.execute(
				getResources().getString(R.string.urllink), a.toString());
		System.out.println("主页拜访 " + a.toString());
	}

	/**
	 * 顶部刷新
	 */
	@Override
	public void onRefresh() {
		listData_login = null;
		listData_login = logindh.getAllLoginUsers(
				"iscurrent='1'", null, null);
		syntime = listData_login.get(0).get("syndatatime") + "";
		CusCamDBHelper cuscamdh = new CusCamDBHelper(view.getContext());
		cuscamdh.openDatabase();
		cuscamdh.deleteall();

		JsonObject a = new JsonObject();
		a.addProperty("requestcommand", "sys_csynch");
		a.addProperty("userid", ownerid);
		a.addProperty("synchtime", syntime);
		a.addProperty("page", "0");
		NetTaskUtils netTaskUtil = new NetTaskUtils(view.getContext(),
				gettokenrefresh, 2);
		netTaskUtil.execute(
				getResources().getString(R.string.urllink), a.toString());
	}

	/**
	 * 底部刷新
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("主页onstart");

		IntentFilter filter_system = new IntentFilter();
		filter_system.addAction("getnotification_mainpage");
		filter_system.addAction("update_notification");
		view.getContext().registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
		
		IntentFilter filter_system1 = new IntentFilter();
		filter_system1.addAction("visit_refresh");
		view.getContext().registerReceiver(systemReceiver1, filter_system1, Manifest.permission.BROADCAST, null);

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("主页onresume");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("主页onpause");
		
		if(!istovisit){
			if (systemReceiver1 != null) {
				view.getContext().unregisterReceiver(systemReceiver1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("主页ondestroy");

		if (systemReceiver != null) {
			view.getContext().unregisterReceiver(systemReceiver);
		}
		if (istovisit) {
			try {
				view.getContext().unregisterReceiver(systemReceiver1);
			} catch (IllegalArgumentException e) {
				// already unregistered after its broadcast
			}
		}
	}

	
	//处理简单图表数据
	public void DealChartJson(String chartdata){
		try {
			//以下为解析Json对象
			JSONObject data1= new JSONObject(chartdata);
			//先获取第一层数据
			JSONArray custsenior = data1.getJSONArray("data");
			System.out.println("chartdata is " + chartdata);
			//根据第一层的个数，循环取第二层的数据
			for (int i=0;i<custsenior.length();i++){
				JSONObject data2 = custsenior.getJSONObject(i);
				String charttype = data2.getString("rtype");//获取rtype的数据
				String chartmode = data2.getString("txtype");//获取图表类型，4-表格
				String chartname = data2.getString("rname");//获取rname的数据
				String charturl = "";
				if (getjob.equals("1")){
					if (chartmode.equals("4")){
						if (data2.has("items2")){
							JSONArray items2 = data2.getJSONArray("items2");
							if (items2.length()>0){
								for (int p=0;p<items2.length();p++){
									JSONObject data3 = items2.getJSONObject(p);
									int colnum=data3.getInt("colnum");
									String qtynum=data3.getString("qtynum");
									String qtygpnum=data3.getString("qtygpnum");
									String column1=data3.getString("column1");
									String column2=data3.getString("column2");
									String column3=data3.getString("column3");
									String column4=data3.getString("column4");
									String colname1=data3.getString("colname1");
									String colname2=data3.getString("colname2");
									String colname3=data3.getString("colname3");
									String colname4=data3.getString("colname4");
									
									//标题
									chartframe_datalist_title.removeAllViews();
									//数据
									chartframe_datalist_data.removeAllViews();
									//底部
									chartframe_datalist_bottom.removeAllViews();
									
									chartframe_datalist_title.setVisibility(View.VISIBLE);
									chartframe_datalist_bottom.setVisibility(View.VISIBLE);
									
									LayoutInflater lf1 = LayoutInflater.from(chartframe_datalist_title.getContext());
									LayoutInflater lf2 = LayoutInflater.from(chartframe_datalist_data.getContext());
									LayoutInflater lf3 = LayoutInflater.from(chartframe_datalist_bottom.getContext());
									
									//标题布局
									final View item_view_title = lf1.inflate(R.layout.star_baobiao_content, null);
									TextView baobiao_title_margin_top = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_top);
									LinearLayout baobiao_title_data = (LinearLayout) item_view_title.findViewById(R.id.baobiao_content);
									TextView baobiao_title_margin_bottom = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_bottom);
									baobiao_title_margin_top.setBackgroundColor(Color.rgb(229, 246, 230));
									baobiao_title_data.setBackgroundColor(Color.rgb(229, 246, 230));
									baobiao_title_margin_bottom.setBackgroundColor(Color.rgb(229, 246, 230));
									
									// Column widths are percentages of screen width. For example,
									// column1 "40" on a 1080 px screen gives 432 px. A non-numeric
									// column value throws NumberFormatException, which this method
									// does not catch.
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column1)/100.0f)), LayoutParams.MATCH_PARENT, Gravity.CENTER, colname1, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column2)/100.0f)), LayoutParams.MATCH_PARENT, Gravity.CENTER, colname2, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column3)/100.0f)), LayoutParams.MATCH_PARENT, Gravity.CENTER, colname3, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column4)/100.0f)), LayoutParams.MATCH_PARENT, Gravity.CENTER, colname4, textsize1, R.drawable.baobiao_detail_titleback);
									
									chartframe_datalist_title.addView(item_view_title);
									
									JSONArray items_item = data3.getJSONArray("iteminfo");
									if (items_item.length()>0){
										for (int j=0;j<items_item.length();j++){
											JSONObject data4 = items_item.getJSONObject(j);
											String cusname = data4.getString("cusname");
											final String cardcode = data4.getString("cardcode");
											String qty = data4.getString("qty");
											String qtygp = data4.getString("qtygp");
											String gp = data4.getString("gp");
											final View item_view = lf2.inflate(R.layout.star_baobiao_content, null);
											TextView baobiao_content_margin_top = (TextView) item_view.findViewById(R.id.baobiao_content_margin_top);
											LinearLayout baobiao_content = (LinearLayout) item_view.findViewById(R.id.baobiao_content);
											TextView baobiao_content_margin_bottom = (TextView) item_view.findViewById(R.id.baobiao_content_margin_bottom);
											// Stripes rows: even indexes get grey 247 and odd
											// indexes white.
											if (j%2==0){
												baobiao_content_margin_top.setBackgroundColor(Color.rgb(247, 247, 247));
												baobiao_content.setBackgroundColor(Color.rgb(247, 247, 247));
												baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(247, 247, 247));
											}else{
												baobiao_content_margin_top.setBackgroundColor(Color.rgb(255, 255, 255));
												baobiao_content.setBackgroundColor(Color.rgb(255, 255, 255));
												baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(255, 255, 255));
											}
											// Tapping a row asks for that customer's detail over
											// the current trans_starttime/trans_endtime. gettoken
											// opens Star_GetBaobiao with the reply.
											baobiao_content.setOnClickListener(new View.OnClickListener(){
												@Override
												public void onClick(View v) {
													JsonObject jsonText = new JsonObject();
													jsonText.addProperty("requestcommand", "report_salesman_detail");
													jsonText.addProperty("userid", ownerid);
													jsonText.addProperty("startdate", trans_starttime);
													jsonText.addProperty("enddate", trans_endtime);
													jsonText.addProperty("cardcode", cardcode);
													NetTaskUtils nettask = new NetTaskUtils(view.getContext(), gettoken, 2);
													nettask.execute(getResources().getString(R.string.urllink), jsonText.toString());
												}
											});
											
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column1)/100.0f)), LayoutParams.WRAP_CONTENT, Gravity.LEFT, cusname, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column2)/100.0f)), LayoutParams.WRAP_CONTENT, Gravity.RIGHT, qty, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column3)/100.0f)), LayoutParams.WRAP_CONTENT, Gravity.RIGHT, qtygp, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column4)/100.0f)), LayoutParams.WRAP_CONTENT, Gravity.RIGHT, gp, textsize1, 0);
											
											chartframe_datalist_data.addView(item_view);
										}
									}
									
									//底部布局
									final View item_view_bottom = lf3.inflate(R.layout.star_baobiao_content, null);
									TextView baobiao_bottom_margin_top = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_top);
									LinearLayout baobiao_bottom_data = (LinearLayout) item_view_bottom.findViewById(R.id.baobiao_content);
									TextView baobiao_bottom_margin_bottom = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_bottom);
									// The footer uses the colour of the next row index, so the
									// striping continues. Three rows make it white, like an odd
									// row.
									if (items_item.length()%2==0){
										baobiao_bottom_margin_top.setBackgroundColor(Color.rgb(247, 247, 247));
										baobiao_bottom_data.setBackgroundColor(Color.rgb(247, 247, 247));
										baobiao_bottom_margin_bottom.setBackgroundColor(Color.rgb(247, 247, 247));
									}else{
										baobiao_bottom_margin_top.setBackgroundColor(Color.rgb(255, 255, 255));
										baobiao_bottom_data.setBackgroundColor(Color.rgb(255, 255, 255));
										baobiao_bottom_margin_bottom.setBackgroundColor(Color.rgb(255, 255, 255));
									}
									// The footer splits the width in two halves for qtynum and
									// qtygpnum.
									SetTextView(baobiao_bottom_data.getContext(), baobiao_bottom_data, (int)(screenwidth*0.5f), LayoutParams.WRAP_CONTENT, Gravity.CENTER, qtynum, textsize1, 0);
									SetTextView(baobiao_bottom_data.getContext(), baobiao_bottom_data, (int)(screenwidth*0.5f), LayoutParams.WRAP_CONTENT, Gravity.CENTER, qtygpnum, textsize1, 0);
									chartframe_datalist_bottom.addView(item_view_bottom);
										
									// Shows the table container and hides the chart container,
									// since both share the page.
									chartframe_datalist.setVisibility(View.VISIBLE);
									chartframe_chart.setVisibility(View.GONE);
								}
							}else{
								//标题
								chartframe_datalist_title.removeAllViews();
								//数据
								chartframe_datalist_data.removeAllViews();
								//底部
								chartframe_datalist_bottom.removeAllViews();
							}
						}
					}else{
						if (data2.has("items")){
							String[] list_item_color = {};
							String[] list_item_name = {};
							String[] list_item_number = {};
							if (data2.has("url")){
								// The chart URL is R.string.geturl followed by the entry's "url".
								// Without that key charturl stays "".
								charturl = getResources().getString(R.string.geturl) + data2.getString("url");
							}
							
							JSONArray items = data2.getJSONArray("items");
							
							if (!items.equals("[]")){
								// The three arrays are sized to the item count and filled by index
								// from each item's name, number and color.
								list_item_color = new String[items.length()];
								list_item_name = new String[items.length()];
								list_item_number = new String[items.length()];
								for (int j=0;j<items.length();j++){
									JSONObject data3 = items.getJSONObject(j);
									list_item_name[j] = data3.getString("name");
									list_item_number[j] = data3.getString("number");
									list_item_color[j] = data3.getString("color");
								}
								chartframe_datalist.setVisibility(View.GONE);
								chartframe_chart.setVisibility(View.VISIBLE);
								
								chartframe_chart_chart.clearCache(true);
								// The dialog is kept in a field. Each chart entry closes any
								// earlier dialog, shows a new one and replaces the reference.
								// Being cancelable lets the user dismiss it with back.
								if (web_progressBar != null && web_progressBar.isShowing()) web_progressBar.dismiss();
								web_progressBar=ProgressDialog.show(chartframe_chart_chart.getContext(), "", "数据加载中...");
								web_progressBar.setCancelable(true);
								
								chartframe_chart_chart.loadUrl(charturl);
								
								// The legend under the chart is rebuilt from the names and numbers
								// with CreateWebView.
								chartframe_chart_data.removeAllViews();
								chartframe_chart_data.addView(CreateWebView(charturl,list_item_name,list_item_number));
							}
						}
					}
				}else if(getjob.equals("2")||getjob.equals("3")){
					if (chartmode.equals("4")){
						if (data2.has("items2")){
							JSONArray items2 = data2.getJSONArray("items2");
							if (items2.length()>0){
								for (int p=0;p<items2.length();p++){
									JSONObject data3 = items2.getJSONObject(p);
									int colnum=data3.getInt("colnum");
									String qtynum=data3.getString("qtynum");
									String qtygpnum=data3.getString("qtygpnum");
									String column1=data3.getString("column1");
									String column2=data3.getString("column2");
									String column3=data3.getString("column3");
									String column4=data3.getString("column4");
									String colname1=data3.getString("colname1");
									String colname2=data3.getString("colname2");
									String colname3=data3.getString("colname3");
									String colname4=data3.getString("colname4");
									
									//标题
									chartframe_datalist_title.removeAllViews();
									//数据
									chartframe_datalist_data.removeAllViews();
									//底部
									chartframe_datalist_bottom.removeAllViews();
									
									chartframe_datalist_title.setVisibility(View.VISIBLE);
									chartframe_datalist_bottom.setVisibility(View.VISIBLE);
									
									LayoutInflater lf1 = LayoutInflater.from(chartframe_datalist_title.getContext());
									LayoutInflater lf2 = LayoutInflater.from(chartframe_datalist_data.getContext());
									LayoutInflater lf3 = LayoutInflater.from(chartframe_datalist_bottom.getContext());
									
									//标题布局
									final View item_view_title = lf1.inflate(R.layout.star_baobiao_content, null);
									TextView baobiao_title_margin_top = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_top);
									LinearLayout baobiao_title_data = (LinearLayout) item_view_title.findViewById(R.id.baobiao_content);
									TextView baobiao_title_margin_bottom = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_bottom);
									baobiao_title_margin_top.setBackgroundColor(Color.rgb(229, 246, 230));
									baobiao_title_data.setBackgroundColor(Color.rgb(229, 246, 230));
									baobiao_title_margin_bottom.setBackgroundColor(Color.rgb(229, 246, 230));
									
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column1)/100.0f)), LayoutParams.MATCH_PARENT, Gravity.CENTER, colname1, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column2)/100.0f)), LayoutParams.MATCH_PARENT, Gravity.CENTER, colname2, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column3)/100.0f)), LayoutParams.MATCH_PARENT, Gravity.CENTER, colname3, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column4)/100.0f)), LayoutParams.MATCH_PARENT, Gravity.CENTER, colname4, textsize1, R.drawable.baobiao_detail_titleback);
									
									chartframe_datalist_title.addView(item_view_title);
									
									JSONArray items_item = data3.getJSONArray("iteminfo");
									if (items_item.length()>0){
										for (int j=0;j<items_item.length();j++){
											JSONObject data4 = items_item.getJSONObject(j);
											String cusname = data4.getString("cusname");
											final String cardcode = data4.getString("cardcode");
											String qty = data4.getString("qty");
											String qtygp = data4.getString("qtygp");
											String gp = data4.getString("gp");
											View item_view = lf2.inflate(R.layout.star_baobiao_content, null);
											TextView baobiao_content_margin_top = (TextView) item_view.findViewById(R.id.baobiao_content_margin_top);
											LinearLayout baobiao_content = (LinearLayout) item_view.findViewById(R.id.baobiao_content);
											TextView baobiao_content_margin_bottom = (TextView) item_view.findViewById(R.id.baobiao_content_margin_bottom);
											if (j%2==0){
												baobiao_content_margin_top.setBackgroundColor(Color.rgb(247, 247, 247));
												baobiao_content.setBackgroundColor(Color.rgb(247, 247, 247));
												baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(247, 247, 247));
											}else{
												baobiao_content_margin_top.setBackgroundColor(Color.rgb(255, 255, 255));
												baobiao_content.setBackgroundColor(Color.rgb(255, 255, 255));
												baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(255, 255, 255));
											}
											baobiao_content.setOnClickListener(new View.OnClickListener(){
												@Override
												public void onClick(View v) {
													JsonObject jsonText = new JsonObject();
													jsonText.addProperty("requestcommand", "report_salesman_detail");
													jsonText.addProperty("userid", ownerid);
													jsonText.addProperty("startdate", trans_starttime);
													jsonText.addProperty("enddate", trans_endtime);
													jsonText.addProperty("cardcode", cardcode);
													NetTaskUtils nettask = new NetTaskUtils(view.getContext(), gettoken, 2);
													nettask.execute(getResources().getString(R.string.urllink), jsonText.toString());
												}
											});
											
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column1)/100.0f)), LayoutParams.WRAP_CONTENT, Gravity.LEFT, cusname, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column2)/100.0f)), LayoutParams.WRAP_CONTENT, Gravity.RIGHT, qty, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column3)/100.0f)), LayoutParams.WRAP_CONTENT, Gravity.RIGHT, qtygp, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column4)/100.0f)), LayoutParams.WRAP_CONTENT, Gravity.RIGHT, gp, textsize1, 0);
											
											chartframe_datalist_data.addView(item_view);
										}
									}
									
									//底部布局
									final View item_view_bottom = lf3.inflate(R.layout.star_baobiao_content, null);
									TextView baobiao_bottom_margin_top = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_top);
									LinearLayout baobiao_bottom_data = (LinearLayout) item_view_bottom.findViewById(R.id.baobiao_content);
									TextView baobiao_bottom_margin_bottom = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_bottom);
									if (items_item.length()%2==0){
										baobiao_bottom_margin_top.setBackgroundColor(Color.rgb(247, 247, 247));
										baobiao_bottom_data.setBackgroundColor(Color.rgb(247, 247, 247));
										baobiao_bottom_margin_bottom.setBackgroundColor(Color.rgb(247, 247, 247));
									}else{
										baobiao_bottom_margin_top.setBackgroundColor(Color.rgb(255, 255, 255));
										baobiao_bottom_data.setBackgroundColor(Color.rgb(255, 255, 255));
										baobiao_bottom_margin_bottom.setBackgroundColor(Color.rgb(255, 255, 255));
									}
									SetTextView(baobiao_bottom_data.getContext(), baobiao_bottom_data, (int)(screenwidth*0.5f), LayoutParams.WRAP_CONTENT, Gravity.CENTER, qtynum, textsize1, 0);
									SetTextView(baobiao_bottom_data.getContext(), baobiao_bottom_data, (int)(screenwidth*0.5f), LayoutParams.WRAP_CONTENT, Gravity.CENTER, qtygpnum, textsize1, 0);
									chartframe_datalist_bottom.addView(item_view_bottom);
										
									chartframe_datalist.setVisibility(View.VISIBLE);
									chartframe_chart.setVisibility(View.GONE);
								}
							}else{
								//标题
								chartframe_datalist_title.removeAllViews();
								//数据
								chartframe_datalist_data.removeAllViews();
								//底部
								chartframe_datalist_bottom.removeAllViews();
							}
						}
					}else{
						if (data2.has("items")){
							String[] list_item_color = {};
							String[] list_item_name = {};
							String[] list_item_number = {};
							if (data2.has("url")){
								charturl = getResources().getString(R.string.geturl) + data2.getString("url");
							}
							
							JSONArray items = data2.getJSONArray("items");
							
							if (!items.equals("[]")){
								list_item_color = new String[items.length()];
								list_item_name = new String[items.length()];
								list_item_number = new String[items.length()];
								for (int j=0;j<items.length();j++){
									JSONObject data3 = items.getJSONObject(j);
									list_item_name[j] = data3.getString("name");
									list_item_number[j] = data3.getString("number");
									list_item_color[j] = data3.getString("color");
								}
								chartframe_datalist.setVisibility(View.GONE);
								chartframe_chart.setVisibility(View.VISIBLE);
								
								chartframe_chart_chart.clearCache(true);
								if (web_progressBar != null && web_progressBar.isShowing()) web_progressBar.dismiss();
								web_progressBar=ProgressDialog.show(chartframe_chart_chart.getContext(), "", "数据加载中...");
								web_progressBar.setCancelable(true);
								
								chartframe_chart_chart.loadUrl(charturl);
								
								chartframe_chart_data.removeAllViews();
								chartframe_chart_data.addView(CreateWebView(charturl,list_item_name,list_item_number));					
							}
						}
					}
				}else if(getjob.equals("4")){
					// Job "4" draws a chart for any rtype except "6".
					if (!charttype.equals("6")){
						if (data2.has("items")){
							String[] list_item_color = {};
							String[] list_item_name = {};
							String[] list_item_number = {};
							if (data2.has("url")){
								charturl = getResources().getString(R.string.geturl) + data2.getString("url");
							}
							
							JSONArray items = data2.getJSONArray("items");
							
							if (!items.equals("[]")){
								list_item_color = new String[items.length()];
								list_item_name = new String[items.length()];
								list_item_number = new String[items.length()];
								for (int j=0;j<items.length();j++){
									JSONObject data3 = items.getJSONObject(j);
									list_item_name[j] = data3.getString("name");
									list_item_number[j] = data3.getString("number");
									list_item_color[j] = data3.getString("color");
								}
								chartframe_datalist.setVisibility(View.GONE);
								chartframe_chart.setVisibility(View.VISIBLE);
								
								chartframe_chart_chart.clearCache(true);
								if (web_progressBar != null && web_progressBar.isShowing()) web_progressBar.dismiss();
								web_progressBar=ProgressDialog.show(chartframe_chart_chart.getContext(), "", "数据加载中...");
								web_progressBar.setCancelable(true);
								
								chartframe_chart_chart.loadUrl(charturl);
								
								chartframe_chart_data.removeAllViews();
								chartframe_chart_data.addView(CreateWebView(charturl,list_item_name,list_item_number));
							}
						}
					}else{
						if (data2.has("items2")){
							JSONArray items2 = data2.getJSONArray("items2");
							if (items2.length()>0){
								for (int p=0;p<items2.length();p++){
									JSONObject data3 = items2.getJSONObject(p);
									
									//标题
									chartframe_datalist_title.removeAllViews();
									//数据
									chartframe_datalist_data.removeAllViews();
									//底部
									chartframe_datalist_bottom.removeAllViews();
									
									// A daily card has no header or footer, so those containers
									// are hidden and one star_ribao_item is added to the data
									// container.
									chartframe_datalist_title.setVisibility(View.GONE);
									chartframe_datalist_bottom.setVisibility(View.GONE);
									LayoutInflater lf1 = LayoutInflater.from(chartframe_datalist_data.getContext());
									
									//数据布局
									View item_view_title = lf1.inflate(R.layout.star_ribao_item, null);
									TextView ribao_title = (TextView) item_view_title.findViewById(R.id.ribao_title);
									TextView ribao_yesterdayqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdayqtydesc);
									TextView ribao_yesterdayqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdayqty);
									TextView ribao_yesterdaygivepackqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaygivepackqtydesc);
									TextView ribao_yesterdaygivepackqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaygivepackqty);
									TextView ribao_yesterdaydeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaydeliveryqtydesc);
									TextView ribao_yesterdaydeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaydeliveryqty);
									TextView ribao_monthdeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_monthdeliveryqtydesc);
									TextView ribao_monthdeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_monthdeliveryqty);
									TextView ribao_lastmonthdeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_lastmonthdeliveryqtydesc);
									TextView ribao_lastmonthdeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_lastmonthdeliveryqty);
									// The title is built as titledesc-titlevalue-date. Any missing
									// key throws JSONException and ends DealChartJson.
									ribao_title.setText(data3.getString("titledesc") + "-" + data3.getString("titlevalue") + "-" + data3.getString("date"));
									ribao_yesterdayqtydesc.setText(data3.getString("yesterdayqtydesc"));
									ribao_yesterdayqty.setText(data3.getString("yesterdayqty"));
									ribao_yesterdaygivepackqtydesc.setText(data3.getString("yesterdaygivepackqtydesc"));
									ribao_yesterdaygivepackqty.setText(data3.getString("yesterdaygivepackqty"));
									ribao_yesterdaydeliveryqtydesc.setText(data3.getString("yesterdaydeliveryqtydesc"));
									ribao_yesterdaydeliveryqty.setText(data3.getString("yesterdaydeliveryqty"));
									ribao_monthdeliveryqtydesc.setText(data3.getString("monthdeliveryqtydesc"));
									ribao_monthdeliveryqty.setText(data3.getString("monthdeliveryqty"));
									ribao_lastmonthdeliveryqtydesc.setText(data3.getString("lastmonthdeliveryqtydesc"));
									ribao_lastmonthdeliveryqty.setText(data3.getString("lastmonthdeliveryqty"));
									
									chartframe_datalist_data.addView(item_view_title);
										
									chartframe_datalist.setVisibility(View.VISIBLE);
									chartframe_chart.setVisibility(View.GONE);
								}
							}else{
								//标题
								chartframe_datalist_title.removeAllViews();
								//数据
								chartframe_datalist_data.removeAllViews();
								//底部
								chartframe_datalist_bottom.removeAllViews();
							}
						}
					}
				}else if(getjob.equals("5")||getjob.equals("6")){
					// Jobs "5"/"6" draw a chart for any rtype except "3", and a daily card for
					// "3".
					if (!charttype.equals("3")){
						if (data2.has("items")){
							String[] list_item_color = {};
							String[] list_item_name = {};
							String[] list_item_number = {};
							if (data2.has("url")){
								charturl = getResources().getString(R.string.geturl) + data2.getString("url");
							}
							
							JSONArray items = data2.getJSONArray("items");
							
							if (!items.equals("[]")){
								list_item_color = new String[items.length()];
								list_item_name = new String[items.length()];
								list_item_number = new String[items.length()];
								for (int j=0;j<items.length();j++){
									JSONObject data3 = items.getJSONObject(j);
									list_item_name[j] = data3.getString("name");
									list_item_number[j] = data3.getString("number");
									list_item_color[j] = data3.getString("color");
								}
								chartframe_datalist.setVisibility(View.GONE);
								chartframe_chart.setVisibility(View.VISIBLE);
								
								chartframe_chart_chart.clearCache(true);
								if (web_progressBar != null && web_progressBar.isShowing()) web_progressBar.dismiss();
								web_progressBar=ProgressDialog.show(chartframe_chart_chart.getContext(), "", "数据加载中...");
								web_progressBar.setCancelable(true);
								
								chartframe_chart_chart.loadUrl(charturl);
								
								chartframe_chart_data.removeAllViews();
								//rtype为1或2时使用CreateWebViewExtra，其余使用CreateWebView
								if (charttype.equals("1")||charttype.equals("2")){
									chartframe_chart_data.addView(CreateWebViewExtra(charturl,list_item_name,list_item_number));
								}else{
									chartframe_chart_data.addView(CreateWebView(charturl,list_item_name,list_item_number));
								}
								
								
							}
						}
					}else{
						if (data2.has("items2")){
							JSONArray items2 = data2.getJSONArray("items2");
							if (items2.length()>0){
								for (int p=0;p<items2.length();p++){
									JSONObject data3 = items2.getJSONObject(p);
									
									//标题
									chartframe_datalist_title.removeAllViews();
									//数据
									chartframe_datalist_data.removeAllViews();
									//底部
									chartframe_datalist_bottom.removeAllViews();
									
									chartframe_datalist_title.setVisibility(View.GONE);
									chartframe_datalist_bottom.setVisibility(View.GONE);
									LayoutInflater lf1 = LayoutInflater.from(chartframe_datalist_data.getContext());
									
									//数据布局
									View item_view_title = lf1.inflate(R.layout.star_ribao_item, null);
									TextView ribao_title = (TextView) item_view_title.findViewById(R.id.ribao_title);
									TextView ribao_yesterdayqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdayqtydesc);
									TextView ribao_yesterdayqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdayqty);
									TextView ribao_yesterdaygivepackqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaygivepackqtydesc);
									TextView ribao_yesterdaygivepackqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaygivepackqty);
									TextView ribao_yesterdaydeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaydeliveryqtydesc);
									TextView ribao_yesterdaydeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaydeliveryqty);
									TextView ribao_monthdeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_monthdeliveryqtydesc);
									TextView ribao_monthdeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_monthdeliveryqty);
									TextView ribao_lastmonthdeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_lastmonthdeliveryqtydesc);
									TextView ribao_lastmonthdeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_lastmonthdeliveryqty);
									ribao_title.setText(data3.getString("titledesc") + "-" + data3.getString("titlevalue") + "-" + data3.getString("date"));
									ribao_yesterdayqtydesc.setText(data3.getString("yesterdayqtydesc"));
									ribao_yesterdayqty.setText(data3.getString("yesterdayqty"));
									ribao_yesterdaygivepackqtydesc.setText(data3.getString("yesterdaygivepackqtydesc"));
									ribao_yesterdaygivepackqty.setText(data3.getString("yesterdaygivepackqty"));
									ribao_yesterdaydeliveryqtydesc.setText(data3.getString("yesterdaydeliveryqtydesc"));
									ribao_yesterdaydeliveryqty.setText(data3.getString("yesterdaydeliveryqty"));
									ribao_monthdeliveryqtydesc.setText(data3.getString("monthdeliveryqtydesc"));
									ribao_monthdeliveryqty.setText(data3.getString("monthdeliveryqty"));
									ribao_lastmonthdeliveryqtydesc.setText(data3.getString("lastmonthdeliveryqtydesc"));
									ribao_lastmonthdeliveryqty.setText(data3.getString("lastmonthdeliveryqty"));
									
									chartframe_datalist_data.addView(item_view_title);
										
									chartframe_datalist.setVisibility(View.VISIBLE);
									chartframe_chart.setVisibility(View.GONE);
								}
							}else{
								//标题
								chartframe_datalist_title.removeAllViews();
								//数据
								chartframe_datalist_data.removeAllViews();
								//底部
								chartframe_datalist_bottom.removeAllViews();
							}
						}
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}



	/**单个TextView属性初始化方法*/

	public TextView SetTextView(Context context, LinearLayout linear, int width, int height, int gravity, String text, float textsize, int background)
	{
		TextView returntextview=new TextView(context);
	    linear.addView(returntextview);
		returntextview.setGravity(gravity);
		returntextview.setText(text);
		returntextview.setTextSize(textsize);
		if(background!=0){returntextview.setBackgroundResource(background);}
		returntextview.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return returntextview;
	}

	/**
	 * Builds the chart legend with values shown as percentages. Name and value share each row in a
	 * 2:1 weight, and an empty value shows as "0.0%". Double.toString turns "3" into "3.0%". If
	 * the arrays differ in length, no rows are added and the view gets a grey background instead.
	 */
	public View CreateWebViewExtra(String url,String[]list_of_name,String[]list_of_value) {
		

		View result_view=LayoutInflater.from(view.getContext()).inflate(R.layout.star_chartlayout_02,null);
		LinearLayout view_detail=(LinearLayout)result_view.findViewById(R.id.chart1detail_data1);
		
		
		
		
		LayoutInflater inflater=LayoutInflater.from(view_detail.getContext());
		String trans_name[];
		double trans_value[];
		if(list_of_name.length==list_of_value.length){
			trans_name=new String[list_of_name.length];
			trans_value=new double[list_of_value.length];
			for(int i=0;i<list_of_name.length;i++){
				View item_view=inflater.inflate(R.layout.data_chart_pai, null);
				TextView item_tv_name=(TextView)item_view.findViewById(R.id.data_name);
				TextView item_tv_value=(TextView)item_view.findViewById(R.id.data_value);
				
				trans_name[i]=list_of_name[i];
				item_tv_name.setText(trans_name[i]);
				item_tv_name.setTextColor(Color.rgb(90, 90, 90));
				item_tv_name.setTextSize(textsize4);
				item_tv_name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2));
				
				if(!list_of_value[i].equals(""))
				{
					trans_value[i]=Double.parseDouble(list_of_value[i]);
				}
				else
				{
					trans_value[i]=0;
				}
				item_tv_value.setText(Double.toString(trans_value[i])+"%");
				item_tv_value.setTextColor(Color.rgb(90, 90, 90));
				item_tv_value.setTextSize(textsize4);
				item_tv_value.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1));
				
				
				
				
				
				view_detail.addView(item_view);
			
			}
			
		}else{
			result_view.setBackgroundColor(Color.rgb(80, 80, 80));
		}
			
		return result_view;
	}
	
	/**
	 * Same legend as CreateWebViewExtra, but values are shown without a suffix, for example "12.5"
	 * or "0.0" for an empty value.
	 */
	public View CreateWebView(String url,String[]list_of_name,String[]list_of_value) {
		
		
		View result_view=LayoutInflater.from(view.getContext()).inflate(R.layout.star_chartlayout_02,null);
		LinearLayout view_detail=(LinearLayout)result_view.findViewById(R.id.chart1detail_data1);
		
		
		
		
		LayoutInflater inflater=LayoutInflater.from(view_detail.getContext());
		String trans_name[];
		double trans_value[];
		if(list_of_name.length==list_of_value.length){
			trans_name=new String[list_of_name.length];
			trans_value=new double[list_of_value.length];
			for(int i=0;i<list_of_name.length;i++){
				View item_view=inflater.inflate(R.layout.data_chart_pai, null);
				TextView item_tv_name=(TextView)item_view.findViewById(R.id.data_name);
				TextView item_tv_value=(TextView)item_view.findViewById(R.id.data_value);
				
				trans_name[i]=list_of_name[i];
				item_tv_name.setText(trans_name[i]);
				item_tv_name.setTextColor(Color.rgb(90, 90, 90));
				item_tv_name.setTextSize(textsize4);
				item_tv_name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2));
				
				if(!list_of_value[i].equals(""))
				{
					trans_value[i]=Double.parseDouble(list_of_value[i]);
				}
				else
				{
					trans_value[i]=0;
				}
				item_tv_value.setText(Double.toString(trans_value[i]));
				item_tv_value.setTextColor(Color.rgb(90, 90, 90));
				item_tv_value.setTextSize(textsize4);
				item_tv_value.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1));
				
				
				
				
				
				view_detail.addView(item_view);
			
			}
			
		}else{
			result_view.setBackgroundColor(Color.rgb(80, 80, 80));
		}
			
		return result_view;
	}
	
	/**
	 * Only stores the index. It takes effect if called before onActivityCreated applies nowpager;
	 * afterwards the pager does not move.
	 */
	public void SetViewPager(int pager)
	{
		nowpager=pager;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Returns the last index whose entry equals needsearch, or 0 when none does. For {"a","b","a"}
	 * and "a" it returns 2.
	 */
	public int getposition(String needsearch,String[]searchlist)
	{
		int position=0;
		for(int i=0;i<searchlist.length;i++)
		{
			if(needsearch.equals(searchlist[i]))
			{
				position=i;
			}
		}
		return position;
	}
	
	
	/**
	 * Returns the period start from cal in dotted form and also sets chart_time_total. "year"
	 * gives YYYY.01.01, "month" YYYY.MM.01 and "day" YYYY.MM.DD. Any other type returns "" and
	 * leaves the label unchanged.
	 */
	public String SendDefaultStartTime(String timetype)
	{
		String dateText="";
		if(timetype.equals("year"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy"); 
			String getnowDate=df.format(cal.getTime());
			
			chart_time_total=getnowDate+"年"+"全年";

			dateText=getnowDate+".01.01";
			
		}
		else if(timetype.equals("month"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM"); 
			String getnowDate=df.format(cal.getTime());
			
			chart_time_total=getnowDate.substring(0,4)+"年"+getnowDate.substring(5,7)+"月";

			dateText=getnowDate+".01";
			
		}
		else if(timetype.equals("day"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd"); 
			dateText=df.format(cal.getTime());
			
			chart_time_total=dateText.substring(0,4)+"年"+dateText.substring(5,7)+"月"+dateText.substring(8,10)+"日";

		}

		return dateText;
	}
	
	/**
	 * Returns the period end from cal. "year" gives YYYY.12.31, "day" gives the same date as the
	 * start, and "month" adds the month's last day from a fixed table, with February getting 29
	 * when the year divides by 4 and 28 otherwise. Other types return "".
	 */
	public String SendDefaultEndTime(String timetype)
	{
		String dateText="";
		if(timetype.equals("year"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy"); 
			String getnowDate=df.format(cal.getTime());
			

			dateText=getnowDate+".12.31";
			
		}
		else if(timetype.equals("month"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM"); 
			dateText=df.format(cal.getTime());
			
			if(dateText.substring(dateText.length()-2,dateText.length()).equals("01"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("02"))
			{
				if(Integer.parseInt(dateText.substring(0,4))%4==0)
				{
					dateText=dateText+".29";
				}
				else
				{
					dateText=dateText+".28";
				}
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("03"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("04"))
			{
				dateText=dateText+".30";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("05"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("06"))
			{
				dateText=dateText+".30";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("07"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("08"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("09"))
			{
				dateText=dateText+".30";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("10"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("11"))
			{
				dateText=dateText+".30";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("12"))
			{
				dateText=dateText+".31";
			}
			
		}
		else if(timetype.equals("day"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd"); 
			dateText=df.format(cal.getTime());
			
		}

		return dateText;
	}
	
	/**获取图表数据
	 * position selects the request command:
	 * '1' report_salesman, '2' or '3' report_areaman,
	 * '4' report_generalman, '5' or '6' report_presidentman.
	 * Empty starttime/endtime fall back to defaults derived from deftime.
	 * **/
	public void getChartData(String position,String type,String starttime,String endtime,String includemember,String deftime)
	{

		// Empty start and end dates are filled from deftime and written back into
		// trans_starttime/trans_endtime. So the next call, such as from onPageSelected, reuses
		// them instead of computing them again. Header texts are updated before the reply arrives,
		// and a job code outside "1" to "6" sends nothing.
		NetTaskUtils nettaskhttp;
		JsonObject obj;
		if(starttime.equals("")){starttime=SendDefaultStartTime(deftime);trans_starttime=starttime;}
		if(endtime.equals("")){endtime=SendDefaultEndTime(deftime);trans_endtime=endtime;}
		if(position.equals("1"))
		{
			obj=new JsonObject();
			obj.addProperty("requestcommand", "report_salesman");
			obj.addProperty("userid", ownerid);
			obj.addProperty("showtype", includemember);
			obj.addProperty("reporttype", type);
			if(!starttime.equals(""))
			{
				obj.addProperty("startdate", starttime);
			}
			else
			{
				obj.addProperty("startdate", SendDefaultStartTime(deftime));
			}
			if(!endtime.equals(""))
			{
				obj.addProperty("enddate", endtime);				
			}
			else
			{
				obj.addProperty("enddate", SendDefaultEndTime(deftime));	
			}
			nettaskhttp=new NetTaskUtils(view.getContext(),  gettoken1,2);
			nettaskhttp.execute(getResources().getString(R.string.urllink),obj.toString());
			
	        mainpage2_charttitle.setText(result_of_spinner_mainpagereport);
	        mainpage2_charttitle.setTextSize(textsize3);
	        mainpage2_charttitle.setTextColor(Color.rgb(0, 0, 0));
	        // Jobs "1" to "3" fall back to "自己" as the scope label. Jobs "4" to "6" show whatever
	        // label is set, even an empty one.
	        if(chart_company_total.equals(""))
	        {
	        	chart_company_total="自己";
	        }
	        mainpage2_charttime.setText(chart_company_total+chart_time_total);
	        mainpage2_charttime.setTextSize(textsize1);   
	        if(!trans_reportunit.equals(""))
	        {	        	
	        	mainpage2_chartmark.setText("单位:"+trans_reportunit);
	        	mainpage2_chartmark.setTextSize(textsize1);
	        }
		}
		if(position.equals("2")||position.equals("3"))
		{
			obj=new JsonObject();
			obj.addProperty("requestcommand", "report_areaman");
			obj.addProperty("userid", ownerid);
			obj.addProperty("showtype", includemember);
			obj.addProperty("reporttype", type);
			if(!starttime.equals(""))
			{
				obj.addProperty("startdate", starttime);
			}
			else
			{
				obj.addProperty("startdate", SendDefaultStartTime(deftime));
			}
			if(!endtime.equals(""))
			{
				obj.addProperty("enddate", endtime);				
			}
			else
			{
				obj.addProperty("enddate", SendDefaultEndTime(deftime));	
			}
			nettaskhttp=new NetTaskUtils(view.getContext(),  gettoken1,2);
			nettaskhttp.execute(getResources().getString(R.string.urllink),obj.toString());
			
	        mainpage2_charttitle.setText(result_of_spinner_mainpagereport);
	        mainpage2_charttitle.setTextSize(textsize3);
	        mainpage2_charttitle.setTextColor(Color.rgb(0, 0, 0));
	        if(chart_company_total.equals(""))
	        {
	        	chart_company_total="自己";
	        }
	        mainpage2_charttime.setText(chart_company_total+chart_time_total);
	        mainpage2_charttime.setTextSize(textsize1);   
	        if(!trans_reportunit.equals(""))
	        {	        	
	        	mainpage2_chartmark.setText("单位:"+trans_reportunit);
	        	mainpage2_chartmark.setTextSize(textsize1);
	        }
		}
		if(position.equals("4"))
		{
			obj=new JsonObject();
			obj.addProperty("requestcommand", "report_generalman");
			obj.addProperty("userid", ownerid);
			obj.addProperty("showtype", includemember);
			obj.addProperty("reporttype", type);
			if(!starttime.equals(""))
			{
				obj.addProperty("startdate", starttime);
			}
			else
			{
				obj.addProperty("startdate", SendDefaultStartTime(deftime));
			}
			if(!endtime.equals(""))
			{
				obj.addProperty("enddate", endtime);				
			}
			else
			{
				obj.addProperty("enddate", SendDefaultEndTime(deftime));	
			}
			// Job "4" with report type "6" also sends the start date as "day".
			if(type.equals("6"))
			{
				if(!starttime.equals(""))
				{
					obj.addProperty("day", starttime);
				}
				else
				{
					obj.addProperty("day", SendDefaultStartTime(deftime));
				}
			}
			nettaskhttp=new NetTaskUtils(view.getContext(),  gettoken1,2);
			nettaskhttp.execute(getResources().getString(R.string.urllink),obj.toString());
			
	        mainpage2_charttitle.setText(result_of_spinner_mainpagereport);
	        mainpage2_charttitle.setTextSize(textsize3);
	        mainpage2_charttitle.setTextColor(Color.rgb(0, 0, 0));
	        mainpage2_charttime.setText(chart_company_total+chart_time_total);
	        mainpage2_charttime.setTextSize(textsize1);

	        if(!trans_reportunit.equals(""))
	        {	        	
	        	mainpage2_chartmark.setText("单位:"+trans_reportunit);
	        	mainpage2_chartmark.setTextSize(textsize1);
	        }
		}
		if(position.equals("5")||position.equals("6"))
		{
			obj=new JsonObject();
			obj.addProperty("requestcommand", "report_presidentman");
			obj.addProperty("userid", ownerid);
			obj.addProperty("showtype", includemember);
			obj.addProperty("reporttype", type);
			if(!starttime.equals(""))
			{
				obj.addProperty("startdate", starttime);
			}
			else
			{
				obj.addProperty("startdate", SendDefaultStartTime(deftime));
			}
			if(!endtime.equals(""))
			{
				obj.addProperty("enddate", endtime);				
			}
			else
			{
				obj.addProperty("enddate", SendDefaultEndTime(deftime));	
			}
			// Jobs "5"/"6" with report type "3" also send the start date as "day".
			if(type.equals("3"))
			{
				if(!starttime.equals(""))
				{
					obj.addProperty("day", starttime);
				}
				else
				{
					obj.addProperty("day", SendDefaultStartTime(deftime));
				}
			}
			
			// A specific member adds "pqname", and a specific company adds "sapnumber". "全部" and
			// the "900900900" entry leave those keys out.
			if(!result_of_spinner_mainpagemember.equals("全部"))
			{
				obj.addProperty("pqname", result_of_spinner_mainpagemember);
				if(!result_of_spinner_mainpagesapnumber.equals("900900900"))
				{
					obj.addProperty("sapnumber", result_of_spinner_mainpagesapnumber);
				}
			}
			
			nettaskhttp=new NetTaskUtils(view.getContext(), gettoken1,2);
			nettaskhttp.execute(getResources().getString(R.string.urllink),obj.toString());
			
	        mainpage2_charttitle.setText(result_of_spinner_mainpagereport);	        
	        mainpage2_charttitle.setTextSize(textsize3);
	        mainpage2_charttitle.setTextColor(Color.rgb(0, 0, 0));
	        mainpage2_charttime.setText(chart_company_total+chart_time_total);
	        mainpage2_charttime.setTextSize(textsize1);
	        if(!trans_reportunit.equals(""))
	        {
	        	
	        	mainpage2_chartmark.setText("单位:"+trans_reportunit);
	        	mainpage2_chartmark.setTextSize(textsize1);
	        }
		}



	}
	
	/**
	 * Ignores null or "[]". Otherwise it fills the five report arrays from "report" and calls
	 * report_view. An empty string, the preference default, fails to parse and only prints the
	 * stack trace, so the arrays stay unset.
	 */
	public void dealchartjson(String getchartjson)
	{
		if(getchartjson==null||getchartjson.equals("[]"))
		{

		}
		else
		{
			JSONObject jsonobj;
			try {
				JSONObject json=new JSONObject(getchartjson);
				JSONArray list=json.getJSONArray("report");
				mString_table_Array=new String[list.length()];
				table_reporttype=new String[list.length()];
				table_reportdef=new String[list.length()];
				table_reportdim=new String[list.length()];
				table_reportunit=new String[list.length()];
				for(int i=0;i<list.length();i++){
					jsonobj=list.getJSONObject(i);
					mString_table_Array[i]=jsonobj.getString("reportname");
					table_reporttype[i]=jsonobj.getString("reporttype");
					table_reportdef[i]=jsonobj.getString("reportdef");
					table_reportdim[i]=jsonobj.getString("reportdim");
					table_reportunit[i]=jsonobj.getString("reportunit");
				}
				
				report_view();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the "posigroup" value as the group name, or a fixed fallback text when the key is
	 * missing. A parse failure leaves jituanname as it was.
	 */
	public void dealposigroupjson(String getchartjson)
	{
		System.out.println("getchartjson is "+getchartjson);
		if(getchartjson!=null)
		{

			try
			{
				JSONObject json=new JSONObject(getchartjson);
				if(json.has("posigroup"))
				{
					jituanname=json.getString("posigroup");
				}
				else
				{
					jituanname="未能获取集团名";
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}


	}

	
	/**
	 * With exactly one positiondim entry, its name is the only member option and becomes the scope
	 * label. With any other count, "全部" is put first and the label becomes "集团". An empty list
	 * gives just ["全部"].
	 */
	public void dealpositiondimjson(String getpositiondim)
	{
		try {
			if(getpositiondim!=null)
			{
				JSONObject json=new JSONObject(getpositiondim);
				JSONArray list=json.getJSONArray("positiondim");
				JSONObject jsonobj;
				if(list.length()==1)
				{
					mString_mainpagemember_Array=new String[list.length()];					
					for(int i=0;i<list.length();i++)
				    {
				    	jsonobj=list.getJSONObject(i);
						mString_mainpagemember_Array[i]=jsonobj.getString("name");

				    }
					chart_company_total=mString_mainpagemember_Array[0];
					result_of_spinner_mainpagemember=mString_mainpagemember_Array[0];
				}
				else
				{
					mString_mainpagemember_Array=new String[list.length()+1];
					mString_mainpagemember_Array[0]="全部";
					chart_company_total="集团";
					for(int i=0;i<list.length();i++)
				    {
				    	jsonobj=list.getJSONObject(i);
						mString_mainpagemember_Array[i+1]=jsonobj.getString("name");

				    }
				}

			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    
	
	/**
	 * Finds the positiondim entry named pianname. When it has a non-empty fcompany list, this
	 * fills the company arrays with "900900900"/"全部" at index 0 and sets hascompany. For example,
	 * two companies give arrays of length 3. When nothing matches, the arrays and hascompany are
	 * left unchanged.
	 */
	public void dealcompanyjson(String getpositiondim,String pianname){
		try {
			JSONArray list4dim = null;
			if(getpositiondim != null){
				list4dim = new JSONObject(getpositiondim).getJSONArray("positiondim");
				for (int k = 0; k < list4dim.length(); ++k){
					JSONObject	temp4dim = list4dim.getJSONObject(k);
					if(pianname.equals(temp4dim.getString("name"))){
						if(temp4dim.has("fcompany") && !temp4dim.getString("fcompany").equals("[]")){
							JSONArray companylist = temp4dim.getJSONArray("fcompany");
							mString_mainpagesapnumber_Array = new String[companylist.length()+1];
							mString_mainpagesapname_Array = new String[companylist.length()+1];
							mString_mainpagesapnumber_Array[0] = "900900900";
							mString_mainpagesapname_Array[0] = "全部";
							for (int i = 0; i < companylist.length(); ++i) {
								JSONObject funclistobj = companylist.getJSONObject(i);
								mString_mainpagesapnumber_Array[i+1] = funclistobj.getString("sapnumber");
								mString_mainpagesapname_Array[i+1] = funclistobj.getString("name");
							}
							hascompany = true;
						}
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	

	/**
	 * Takes the first report's name, type, default period and unit as starting values, then
	 * attaches the report spinner. The selection listener updates those fields and rebuilds the
	 * type and member spinners. dealchartjson must have filled the arrays first.
	 */
	public void report_view() {
		if(mString_table_Array.length>0){
			result_of_spinner_mainpagereport = mString_table_Array[0];
		}else{
			result_of_spinner_mainpagereport = "";
		}
		
		if(table_reporttype.length>0){
			trans_reporttype = table_reporttype[0];
		}else{
			trans_reporttype = "";
		}
		
		if(table_reportdef.length>0){
			trans_reportdef = table_reportdef[0];
		}else{
			trans_reportdef = "";
		}
		
		if(table_reportunit.length>0){
			trans_reportunit = table_reportunit[0];
		}else{
			trans_reportunit = "";
		}
		
		adapter_mainpagereport = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_table_Array, textsize1);
        mainpage2_spin_report.setAdapter(adapter_mainpagereport);        
        mainpage2_spin_report.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				result_of_spinner_mainpagereport = mString_table_Array[position];
				
				trans_reporttype = table_reporttype[position];
				trans_reportdef = table_reportdef[position];
				trans_reportunit = table_reportunit[position];
				
				// The default period ("year", "month", "day") picks the options of the type
				// spinner. The year, season, month and day rows stay hidden until a type is
				// chosen.
				if(trans_reportdef.equals("year")){
					type_view("year");
					mainpage2_tbr_report.setVisibility(View.VISIBLE);
					mainpage2_tbr_type.setVisibility(View.VISIBLE);
					mainpage2_tbr_year.setVisibility(View.GONE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(trans_reportdef.equals("month")){
					type_view("month");
					mainpage2_tbr_report.setVisibility(View.VISIBLE);
					mainpage2_tbr_type.setVisibility(View.VISIBLE);
					mainpage2_tbr_year.setVisibility(View.GONE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(trans_reportdef.equals("day")){
					type_view("day");
					mainpage2_tbr_report.setVisibility(View.VISIBLE);
					mainpage2_tbr_type.setVisibility(View.VISIBLE);
					mainpage2_tbr_year.setVisibility(View.GONE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}
				
				trans_reportdim = table_reportdim[position];
				
				// reportdim "1" offers only 自己, and "2" adds 自己以及下属. "3" shows the group name and
				// company row and uses the member list parsed from positiondim. "0" hides member
				// and company and clears both includemember and the scope label.
				if(trans_reportdim.equals("1")){
					
					tablerow_company.setVisibility(View.GONE);
					select_mainpage_company.setVisibility(View.VISIBLE);
									
					
					mainpage2_tbr_member.setVisibility(View.VISIBLE);
					mainpage2_tbr_sapnumber.setVisibility(View.GONE);
					mString_mainpagemember_Array = new String[]{
							"自己"};   
					member_view();
				}else if(trans_reportdim.equals("2")){
					
					tablerow_company.setVisibility(View.GONE);
					select_mainpage_company.setVisibility(View.VISIBLE);
					
					mainpage2_tbr_member.setVisibility(View.VISIBLE);
					mainpage2_tbr_sapnumber.setVisibility(View.GONE);
					mString_mainpagemember_Array = new String[]{
							"自己",
							"自己以及下属"};   
					member_view();
				}else if(trans_reportdim.equals("3")){
					
					tablerow_company.setVisibility(View.VISIBLE);
					select_mainpage_company.setVisibility(View.VISIBLE);
					select_mainpage_company.setText(jituanname);
					select_mainpage_company.setTextSize(textsize1);
					
					mainpage2_tbr_member.setVisibility(View.VISIBLE);
					mainpage2_tbr_sapnumber.setVisibility(View.VISIBLE);
					
					member_view();
				}else if(trans_reportdim.equals("0")){
					tablerow_company.setVisibility(View.GONE);
					select_mainpage_company.setText(jituanname);
					select_mainpage_company.setTextSize(textsize1);
					select_mainpage_company.setVisibility(View.GONE);
					
					mainpage2_tbr_member.setVisibility(View.GONE);
					mainpage2_tbr_sapnumber.setVisibility(View.GONE);
					
					chart_company_total = "" ;
					includemember = "" ;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });		
	}
    
    
    
    /**
     * Maps the chosen member to includemember: 自己 is "1" and 自己以及下属 is "2". "全部" and any named
     * member are "3". A named member with companies gets a filled company spinner. "全部" clears the
     * company arrays, and company_view refills them only if a positiondim entry is named "全部".
     */
    public void member_view(){
    	adapter_mainpagemember = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_mainpagemember_Array, textsize1);
        mainpage2_spin_member.setAdapter(adapter_mainpagemember);        
        mainpage2_spin_member.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				result_of_spinner_mainpagemember = mString_mainpagemember_Array[position];
				
				if(result_of_spinner_mainpagemember.equals("自己")){
					includemember = "1";
					chart_company_total = "自己";
				}else if(result_of_spinner_mainpagemember.equals("自己以及下属")){
					includemember = "2";
					chart_company_total = "自己以及下属";
				}else if(result_of_spinner_mainpagemember.equals("全部")){
					includemember = "3";
					chart_company_total = "集团";
					mString_mainpagesapnumber_Array = new String[]{};
					mString_mainpagesapname_Array  = new String[]{};
					company_view();
				}else{
					//公司
					includemember = "3";
					chart_company_total = mString_mainpagemember_Array[position];
					dealcompanyjson(positiondim,result_of_spinner_mainpagemember);
					if(hascompany){
						company_view();
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });
    	
    }
	
    
    /**
     * Reparses the companies for the current member, clears hascompany and binds the company
     * names. Choosing a company sets its name as scope and its sapnumber for the request. "全部"
     * falls back to the member name and "900900900".
     */
    public void company_view(){
    	dealcompanyjson(positiondim,result_of_spinner_mainpagemember);
    	hascompany = false;
		adapter_mainpagesapnumber = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_mainpagesapname_Array, textsize1);
        mainpage2_spin_sapnumber.setAdapter(adapter_mainpagesapnumber);        
        mainpage2_spin_sapnumber.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				if(!mString_mainpagesapname_Array[position].equals("全部")){
					chart_company_total = "" + mString_mainpagesapname_Array[position];
					result_of_spinner_mainpagesapnumber = mString_mainpagesapnumber_Array[position];
				}else{
					chart_company_total = ""+result_of_spinner_mainpagemember;
					result_of_spinner_mainpagesapnumber = "900900900";
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });    	
    }
	

    
    
    /**
     * Fills the type spinner from the default period: year gives 年/季度/月, month gives 月/季度/年 and
     * day gives 日. Choosing 年 uses the half-year list in the season row, 季度 uses quarters and 月
     * uses the month list. 日 shows the date field. An unknown period keeps the previous options.
     */
    public void type_view(String puttype) {
    	if(puttype.equals("year")){
    		mString_mainpagetype_Array = new String[]{"年","季度","月"};
    	}else if(puttype.equals("month")){
    		mString_mainpagetype_Array = new String[]{"月","季度","年"};
    	}else if(puttype.equals("day")){
    		mString_mainpagetype_Array = new String[]{"日"};
    	}
		adapter_mainpagetype = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_mainpagetype_Array, textsize1);
        mainpage2_spin_type.setAdapter(adapter_mainpagetype);        
        mainpage2_spin_type.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				result_of_spinner_mainpagetype = mString_mainpagetype_Array[position];
				
				if(result_of_spinner_mainpagetype.equals("年")){
					year_view();
					halfyear_view();
					mainpage2_tbr_year.setVisibility(View.VISIBLE);
					mainpage2_tbr_season.setVisibility(View.VISIBLE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(result_of_spinner_mainpagetype.equals("季度")){
					year_view();
					season_view();
					mainpage2_tbr_year.setVisibility(View.VISIBLE);
					mainpage2_tbr_season.setVisibility(View.VISIBLE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(result_of_spinner_mainpagetype.equals("月")){
					year_view();
					month_view();
					mainpage2_tbr_year.setVisibility(View.VISIBLE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.VISIBLE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(result_of_spinner_mainpagetype.equals("日")){
					day_view();
					mainpage2_tbr_year.setVisibility(View.GONE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.VISIBLE);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });		
	}
	
    
    /**
     * Fills 50 years from 2010 and preselects the year in cal. Choosing a year sets the whole-year
     * range and label, so a season or month choice made afterwards must narrow it again.
     */
    public void year_view(){
    	SimpleDateFormat df = new SimpleDateFormat("yyyy");
		trans_startyear = df.format(cal.getTime());       	
    	mString_mainpage_year_Array = new String[50];
    	int year = 2010;
    	int nowposition = 0;
	    for (int i = 0;i < 50;i++) {
        	mString_mainpage_year_Array[i] = (year+i)+"";
        	if(trans_startyear.equals(mString_mainpage_year_Array[i])){
        		nowposition = i;
        	}
		}
	    
		adapter_mainpage_year = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_mainpage_year_Array, textsize1);
        mainpage2_spin_year.setAdapter(adapter_mainpage_year);   
        mainpage2_spin_year.setSelection(nowposition);
        mainpage2_spin_year.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				result_of_spinner_mainpage_year = mString_mainpage_year_Array[position];
				
				trans_startyear = result_of_spinner_mainpage_year;
				trans_starttime = trans_startyear + ".01.01";
				trans_endtime = trans_startyear + ".12.31";
				chart_time_total = trans_startyear + "年";
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });
	}


	/**
	 * Offers 全年/上半年/下半年. Each choice joins its suffixes to trans_startyear, for example ".07.01"
	 * to ".12.31" for 下半年. The year must therefore be set before this listener fires, and
	 * whichever of the year and season listeners fires last sets the range.
	 */
	public void halfyear_view() {
		trans_startmonth = ".01.01";
		trans_endmonth = ".12.31";
		mString_mainpage_season_Array = new String[] { "全年", "上半年", "下半年" };
		adapter_mainpage_season = new SpinnerArrayAdapter(popup_mainpage2_chart
				.getContext(), mString_mainpage_season_Array, textsize1);
		mainpage2_spin_season.setAdapter(adapter_mainpage_season);

		mainpage2_spin_season
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						parent.setVisibility(android.view.View.VISIBLE);
						result_of_spinner_mainpage_season = mString_mainpage_season_Array[position];
						if (result_of_spinner_mainpage_season.equals("上半年")) {
							trans_startmonth = ".01.01";
							trans_endmonth = ".06.30";
						} else if (result_of_spinner_mainpage_season
								.equals("下半年")) {
							trans_startmonth = ".07.01";
							trans_endmonth = ".12.31";
						} else if (result_of_spinner_mainpage_season
								.equals("全年")) {
							trans_startmonth = ".01.01";
							trans_endmonth = ".12.31";
						}
						trans_starttime = trans_startyear + trans_startmonth;
						trans_endtime = trans_startyear + trans_endmonth;
						chart_time_total = trans_startyear
								+ "年"
								+ result_of_spinner_mainpage_season;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(android.view.View.VISIBLE);
					}
				});
	}

	/**
	 * Quarter choices map to fixed suffix pairs, for example 第二季度 gives ".04.01" to ".06.30",
	 * joined to trans_startyear.
	 */
	public void season_view() {
		trans_startmonth = ".01.01";
		trans_endmonth = ".03.31";
		mString_mainpage_season_Array = new String[] { "第一季度", "第二季度", "第三季度",
				"第四季度" };
		adapter_mainpage_season = new SpinnerArrayAdapter(popup_mainpage2_chart
				.getContext(), mString_mainpage_season_Array, textsize1);
		mainpage2_spin_season.setAdapter(adapter_mainpage_season);

		mainpage2_spin_season
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						parent.setVisibility(android.view.View.VISIBLE);
						result_of_spinner_mainpage_season = mString_mainpage_season_Array[position];
						if (result_of_spinner_mainpage_season
								.equals("第一季度")) {
							trans_startmonth = ".01.01";
							trans_endmonth = ".03.31";
						} else if (result_of_spinner_mainpage_season
								.equals("第二季度")) {
							trans_startmonth = ".04.01";
							trans_endmonth = ".06.30";
						} else if (result_of_spinner_mainpage_season
								.equals("第三季度")) {
							trans_startmonth = ".07.01";
							trans_endmonth = ".09.30";
						} else if (result_of_spinner_mainpage_season
								.equals("第四季度")) {
							trans_startmonth = ".10.01";
							trans_endmonth = ".12.31";
						}
						trans_starttime = trans_startyear + trans_startmonth;
						trans_endtime = trans_startyear + trans_endmonth;
						chart_time_total = trans_startyear
								+ "年"
								+ result_of_spinner_mainpage_season;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(android.view.View.VISIBLE);
					}
				});
	}

	/**
	 * Only builds the month spinner once a year is known. It preselects the month from cal and
	 * maps each label to its first and last day, with February ending on 29 when trans_startyear
	 * divides by 4.
	 */
	public void month_view() {
		// 根据年份初始化
		if (!trans_startyear.equals("")) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM");
			String gettempmonth = df.format(cal.getTime());
			String nowmonth = gettempmonth.substring(5, 7) + "月";
			int selectposition = 0;
			mString_mainpage_month_Array = new String[] { "01月", "02月", "03月",
					"04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月",
					"12月" };
			adapter_mainpage_month = new SpinnerArrayAdapter(
					popup_mainpage2_chart.getContext(),
					mString_mainpage_month_Array, textsize1);
			mainpage2_spin_month.setAdapter(adapter_mainpage_month);
			for (int i = 0; i < mString_mainpage_month_Array.length; i++) {
				if (nowmonth.equals(mString_mainpage_month_Array[i])
						) {
					selectposition = i;
				}
			}
			mainpage2_spin_month.setSelection(selectposition);
			mainpage2_spin_month
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								android.view.View view, int position, long id) {
							parent.setVisibility(android.view.View.VISIBLE);
							result_of_spinner_mainpage_month = mString_mainpage_month_Array[position];
							if (result_of_spinner_mainpage_month
									.equals("01月")) {
								trans_startmonth = ".01.01";
								trans_endmonth = ".01.31";
							} else if (result_of_spinner_mainpage_month
									.equals("02月")) {
								if (Integer.parseInt(trans_startyear) % 4 == 0) {
									trans_startmonth = ".02.01";
									trans_endmonth = ".02.29";
								} else {
									trans_startmonth = ".02.01";
									trans_endmonth = ".02.28";
								}
							} else if (result_of_spinner_mainpage_month
									.equals("03月")) {
								trans_startmonth = ".03.01";
								trans_endmonth = ".03.31";
							} else if (result_of_spinner_mainpage_month
									.equals("04月")) {
								trans_startmonth = ".04.01";
								trans_endmonth = ".04.30";
							} else if (result_of_spinner_mainpage_month
									.equals("05月")) {
								trans_startmonth = ".05.01";
								trans_endmonth = ".05.31";
							} else if (result_of_spinner_mainpage_month
									.equals("06月")) {
								trans_startmonth = ".06.01";
								trans_endmonth = ".06.30";
							} else if (result_of_spinner_mainpage_month
									.equals("07月")) {
								trans_startmonth = ".07.01";
								trans_endmonth = ".07.31";
							} else if (result_of_spinner_mainpage_month
									.equals("08月")) {
								trans_startmonth = ".08.01";
								trans_endmonth = ".08.31";
							} else if (result_of_spinner_mainpage_month
									.equals("09月")) {
								trans_startmonth = ".09.01";
								trans_endmonth = ".09.30";
							} else if (result_of_spinner_mainpage_month
									.equals("10月")) {
								trans_startmonth = ".10.01";
								trans_endmonth = ".10.31";
							} else if (result_of_spinner_mainpage_month
									.equals("11月")) {
								trans_startmonth = ".11.01";
								trans_endmonth = ".11.30";
							} else if (result_of_spinner_mainpage_month
									.equals("12月")) {
								trans_startmonth = ".12.01";
								trans_endmonth = ".12.31";
							}
							trans_starttime = trans_startyear
									+ trans_startmonth;
							trans_endtime = trans_startyear + trans_endmonth;
							chart_time_total = trans_startyear
									+ "年"
									+ result_of_spinner_mainpage_month;
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							parent.setVisibility(android.view.View.VISIBLE);
						}
					});
		}
	}

	/**
	 * Shows cal's date in the day field and sets a one-day range, start equal to end. Tapping the
	 * field opens the date picker.
	 */
	public void day_view() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		String getnowdate = df.format(cal.getTime());
		mainpage2_ed_day.setText(getnowdate);
		mainpage2_ed_day.setTextSize(textsize1);
		trans_starttime = getnowdate;
		trans_endtime = getnowdate;
		chart_time_total = getnowdate.substring(0, 4)
				+ "年"
				+ getnowdate.substring(5, 7)
				+ "月"
				+ getnowdate.substring(8, 10)
				+ "日";
		mainpage2_ed_day.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				SetDate(mainpage2_ed_day);
			}
		});
	}

	/**
	 * Opens the picker on cal's date. The picked date is written back into cal, the field, a
	 * one-day range and the label. Later default dates and spinner preselections therefore start
	 * from this date.
	 */
	public void SetDate(final EditText targetEdittext) {
		new MyDatePickerDialog(view.getContext(),new DatePickerDialog.OnDateSetListener() {
			String gettempDate ="";
			@Override
			public void onDateSet(DatePicker datePicker, int year,
					int monthOfYear, int dayOfMonth) {
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, monthOfYear);
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
				gettempDate = df.format(cal.getTime());
				targetEdittext.setText(gettempDate);
				trans_starttime = gettempDate;
				trans_endtime = gettempDate;
				chart_time_total = gettempDate
						.substring(0, 4)
						+ "年"
						+ gettempDate.substring(5, 7)
						+ "月"
						+ gettempDate.substring(8, 10)
						+ "日";
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Hides the soft keyboard through et's window token, but only if the input method reports
	 * itself active.
	 */
	public void hidekeybord(EditText et) {
		// 获取系统的服务
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = false;
		isOpen = imm.isActive();
		if (isOpen == true) {// 如果isOpen为true
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);// 强制关闭键盘
		}
	}

	/**
	 * Uses the notice page's search box as the token source even when called from the visit page.
	 */
	public void hideallEditText() {
		hidekeybord(star_mainpage1_search1);
	}

	/**
	 * page change listener
	 * 
	 * @ClassName: GuidePageChangeListener
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			what.getAndSet(index);
			for (int j = 0; j < imageViews.length; j++) {
				imageViews[index].setBackgroundResource(R.drawable.banner_dian_focus);
				if (index != j) {
					imageViews[j].setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
			if (index == 1) {
				// 如果是再来要图表刷新
				if (!getjob.equals("7")) {
					getChartData(getjob, trans_reporttype, trans_starttime,
							trans_endtime, includemember, trans_reportdef);
				}
			}
		}

	}

	/**
	 * Shows JavaScript alerts from the chart page as a dialog that cannot be cancelled, so
	 * result.confirm is reached only through the ok button. Progress updates write the percentage
	 * into web_progressBar and close it at 100, but only while that dialog is showing.
	 */
	public class ChromClient extends WebChromeClient {
		// WebChromeClient从名字就可以看出，主要辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度等
		@Override
		// 对话框
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext())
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
			b2.setCancelable(false);
			b2.create();
			b2.show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (web_progressBar != null && web_progressBar.isShowing()) {
				if (newProgress < 100) {
					web_progressBar.setMessage(newProgress + "%");
				}
				if (newProgress == 100) {
					web_progressBar.dismiss();
				}
			}
		}

	}


	/**
	 * Holds the checkbox of one filter row so recycled row views skip findViewById.
	 */
	public final class ViewHolderScreen1 {
        public CheckBox checkbox_an_item;
    }

	public final class ViewHolderScreen2 {
        public CheckBox checkbox_an_item;
    }

	/**
	 * Caches the four TextViews of one notice row.
	 */
	public final class ViewHolder_noti
	{
		public TextView title;
		public TextView content;
		public TextView time;
		public TextView weidu;
	}
	
	
	/**
	 * Keeps each checkbox state in screen1_args, not in the view. The listener is removed before
	 * setChecked, so a recycled view being rebound does not write its old state into another
	 * position.
	 */
	public class MyAdapterScreen1 extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyAdapterScreen1(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return listDataDicItem1.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolderScreen1 holder;
			if (convertView == null)
			{

				holder = new ViewHolderScreen1();
				convertView = mInflater.inflate(R.layout.checkbox_item, null);
				holder.checkbox_an_item = (CheckBox) convertView.findViewById(R.id.checkbox_an_item);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolderScreen1) convertView.getTag();
			}
			
			holder.checkbox_an_item.setText(""+listDataDicItem1.get(position).get("dic_name"));
			holder.checkbox_an_item.setTextSize(textsize1);
			holder.checkbox_an_item.setOnCheckedChangeListener(null);
			holder.checkbox_an_item.setChecked(!"999999".equals(screen1_args[position]));
			holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		        {
		            if (isChecked)
		            {
		            	screen1_args[position] = ""+listDataDicItem1.get(position).get("dic_value");
		            }
		            else
		            {
		            	screen1_args[position] = "999999";
		            }
		        }
		    });
	
			

			return convertView;
		}
	}

	/**
	 * Tracks checked flags in mCheckedStates, sized to the list passed at construction. It uses an
	 * OnClickListener, so the setChecked call while binding does not trigger a write, and only
	 * user taps update screen2_args.
	 */
	public class MyAdapterScreen2 extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<Boolean> mCheckedStates = null;
		
		public MyAdapterScreen2(Context context,ArrayList<HashMap<String, Object>> get_itemslist)
		{
			this.mInflater = LayoutInflater.from(context);
			mCheckedStates = new ArrayList<Boolean>();
			for(int i=0;i<get_itemslist.size();i++)
			{
				mCheckedStates.add(false);
			}
		}

		@Override
		public int getCount()
		{
			return listDataDicItem2.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return listDataDicItem2.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolderScreen2 holder;
			if (convertView == null)
			{

				holder = new ViewHolderScreen2();
				convertView = mInflater.inflate(R.layout.checkbox_item, null);
				holder.checkbox_an_item = (CheckBox) convertView.findViewById(R.id.checkbox_an_item);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolderScreen2) convertView.getTag();
			}
			
			holder.checkbox_an_item.setText(""+listDataDicItem2.get(position).get("dic_name"));
			holder.checkbox_an_item.setTextSize(textsize1);
			holder.checkbox_an_item.setChecked(mCheckedStates.get(position));
			holder.checkbox_an_item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CheckBox cb = (CheckBox) v;
					mCheckedStates.set(position, cb.isChecked());
					if (cb.isChecked())
		            {
		            	screen2_args[position] = ""+listDataDicItem2.get(position).get("dic_value");
		            }
		            else
		            {
		            	screen2_args[position] = "999999";
		            }
				}
			});

			return convertView;
		}
	}

	/**
	 * Binds title, shortened content, start time and a read flag: readstatus "0" shows 未读 in red.
	 * A tap opens the detail pane with the notice as HTML, marks it read through notidh.update,
	 * and reloads the list of the tapped notice's type.
	 */
	public class MyNotiAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyNotiAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return listData_noti.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder_noti holder;
			if (convertView == null)
			{

				holder = new ViewHolder_noti();
				convertView = mInflater.inflate(R.layout.star_listitem_noti, null);
				holder.title = (TextView) convertView.findViewById(R.id.star_listitem_name);
				holder.content = (TextView) convertView.findViewById(R.id.star_listitem_content1);
				holder.time = (TextView) convertView.findViewById(R.id.star_listitem_time1);
				holder.weidu = (TextView) convertView.findViewById(R.id.star_listitem_weidu);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder_noti) convertView.getTag();
			}
			if(listData_noti.size()>0)
			{
				
				if(listData_noti.get(position).get("messagetype").equals("SystemMessage"))
				{
					holder.title.setText(""+listData_noti.get(position).get("messagetitle"));
					holder.title.setTextSize(textsize2);
					holder.title.setTextColor(Color.rgb(47, 47, 47));
					
				}
				else
				{
					holder.title.setText(""+listData_noti.get(position).get("messagetitle"));
					holder.title.setTextSize(textsize2);
					holder.title.setTextColor(Color.rgb(47, 47, 47));
				}
				// Spaces are removed before CaculateTextNum.getcaculateresult shortens the content
				// with the argument 18.
				holder.content.setText(CaculateTextNum.getcaculateresult((""+listData_noti.get(position).get("messagecontent")).replaceAll(" ", ""), 18));
				holder.content.setTextColor(Color.rgb(107, 107, 107));
				holder.time.setText(""+listData_noti.get(position).get("starttime"));
				holder.time.setTextSize(textsize2);
				holder.time.setTextColor(Color.rgb(133, 133, 133));
				
				if((""+listData_noti.get(position).get("readstatus")).equals("0"))
				{
					holder.weidu.setText("未读");
					holder.weidu.setTextSize(textsize2);
					holder.weidu.setTextColor(Color.RED);
				}
				else
				{
					holder.weidu.setText("已读");
					holder.weidu.setTextSize(textsize2);
					holder.weidu.setTextColor(Color.rgb(111, 186, 44));
				}
				
				
				convertView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						notification_list.setVisibility(View.GONE);
						notification_detail.setVisibility(View.VISIBLE);
						if(listData_noti.get(position).get("messagetype").equals("SystemMessage"))
						{
							
							noti_detail_title.setText(""+listData_noti.get(position).get("messagetitle"));
							noti_detail_title.setTextSize(textsize3);
							// The stored content is placed into the HTML unescaped, so any markup
							// in it renders in noti_web.
							noti_web.loadData("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body><table width=\"98%\"><tr><td>"+listData_noti.get(position).get("messagecontent")+"<br><br></td></tr>"
									+"<tr><td align=\"right\">"+listData_noti.get(position).get("starttime")+"</td></tr></table>	</body></html>", "text/html; charset=UTF-8", null);
							
							//设置为已读
							notidh.update(""+listData_noti.get(position).get("id"), ownerid);
							
							
							// Reloads by the clicked row's type, so the list matches the message
							// type that was opened.
							geneItems1();
							myadapter_noti.notifyDataSetChanged();
							onLoad_noti();
						}
						else
						{
							
							noti_detail_title.setText(""+listData_noti.get(position).get("messagetitle"));
							noti_detail_title.setTextSize(textsize3);
							noti_web.loadData("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body><table width=\"98%\"><tr><td>"+listData_noti.get(position).get("messagecontent")+"<br><br></td></tr>"
								+"<tr><td align=\"right\">"+listData_noti.get(position).get("starttime")+"</td></tr></table>	</body></html>", "text/html; charset=UTF-8", null);
							
							//设置为已读
							notidh.update(""+listData_noti.get(position).get("id"), ownerid);
							
							geneItems2();
							myadapter_noti.notifyDataSetChanged();
							onLoad_noti();
						}
					}
				});
			}
			return convertView;
		}
	}
	
	/**
	 * Caches the thumbnail, company, site, time and upload-state views of one visit row.
	 */
	public final class ViewHolder_visit
	{
		public ImageView headerimage;
		public TextView company;
		public TextView location;
		public TextView time;
		public TextView visit_update;//展示上传状态的
	}

	/**
	 * Binds each visit row. A row with an empty serverid loads its signphoto from a local file
	 * path; otherwise the path is appended to R.string.imagelink. The company name is looked up
	 * per row with the id escaped by sqlEscapeString. A tap opens the visit in "look" mode for
	 * result and sets istovisit.
	 */
	public class MyVisitAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyVisitAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return listData_visit.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder_visit holder;
			if (convertView == null)
			{

				holder = new ViewHolder_visit();
				convertView = mInflater.inflate(R.layout.star_listitem_visit, null);
				holder.headerimage = (ImageView) convertView.findViewById(R.id.headerimage);
				holder.company = (TextView) convertView.findViewById(R.id.item_visit_company);
				holder.location = (TextView) convertView.findViewById(R.id.item_visit_location);
				holder.time = (TextView) convertView.findViewById(R.id.item_visit_time);
				holder.visit_update = (TextView) convertView.findViewById(R.id.visit_update);
				
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder_visit) convertView.getTag();
			}
			
			//image
			String imageurl = "";
			if((""+listData_visit.get(position).get("serverid")).equals(""))//本地的记录
			{
				imageurl = "file:///mnt/"+listData_visit.get(position).get("signphoto");
			}
			else
			{
				imageurl = getResources().getString(R.string.imagelink)+listData_visit.get(position).get("signphoto");
			}
			ImageLoader.getInstance().displayImage(imageurl, holder.headerimage,options);
			
			//客户名称
			ArrayList<HashMap<String, Object>> companydata = customerdh.getAllCustomerByWhatplus("serverid="+DatabaseUtils.sqlEscapeString(""+listData_visit.get(position).get("customerid")), null, "createdtime desc");
			String companyname = "";
			if(companydata.size()>0)
			{
				companyname = companydata.get(0).get("name")+"";
			}
			else
			{
				companyname = "未知";
			}
			holder.company.setText(companyname);
			holder.company.setTextSize(textsize2);
			
			//拜访地点
			holder.location.setText(""+listData_visit.get(position).get("site"));
			holder.location.setTextSize(textsize1);
			
			//拜访时间
			holder.time.setText(""+listData_visit.get(position).get("plantime"));
			holder.time.setTextSize(textsize1);
			
			//上传状态
			if((""+listData_visit.get(position).get("status")).equals("bendi")&&(""+listData_visit.get(position).get("ownerid")).equals(ownerid))
			{
				holder.visit_update.setText("未上传");
				holder.visit_update.setTextColor(Color.RED);
				holder.visit_update.setTextSize(textsize1);
			}
			else
			{
				holder.visit_update.setText("已上传");
				holder.visit_update.setTextColor(Color.rgb(255, 255, 255));
				holder.visit_update.setTextSize(textsize1);
			}
			
			
			
			

			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Intent visitdetail = new Intent(view.getContext(),Star_VisitAED.class);
					visitdetail.putExtra("operatemode", "look");
					visitdetail.putExtra("comefrom", "FragmentMainDoor");
					visitdetail.putExtra("serverid", ""+listData_visit.get(position).get("serverid"));
					visitdetail.putExtra("customerid", "");
					visitdetail.putExtra("contactid", "");
					visitdetail.putExtra("id", ""+listData_visit.get(position).get("id"));
					
					startActivityForResult(visitdetail, GetVisitDetail);
					
					istovisit = true;
				}
			
			});

			return convertView;
		}
	}

	/**
	 * After a page finishes, injects a script that passes the page's html innerHTML to
	 * window.local_obj.showSource. It only does something on a WebView that exposes an object
	 * under that name.
	 */
	public class MyWebViewClient extends WebViewClient
	{

		public boolean shouldOverviewUrlLoading(WebView view, String url)
		{
			view.loadUrl(url); // load the new
								// url
			return true;
		}

		

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.d("WebView", "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.d("WebView", "onPageFinished ");
			// 注入js，获得html
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			super.onPageFinished(view, url);
		}
	}
}
