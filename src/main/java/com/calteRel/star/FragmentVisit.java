/*
 * Shows the signed-in user's visit records from the local visit database as a pull-to-refresh
 * list, filtered by one of three modes (cancelled visits, visits finished this week, visits
 * finished this month), an optional search text and an optional group or branch choice.
 * onActivityCreated wires the views, prunes old rows and calls GetAllids. The get_ids handler
 * turns the server's id list into the base clause selectwhatog, and geneItems widens it and runs
 * the query into listData for MyAdapter. Pull-to-refresh runs a server sync through gettoken,
 * which on success calls GetAllids again. The click handlers share state: each query joins
 * selectwhatog, the mode clause and selectcompany, and nowselections records the current mode.
 */
package com.calteRel.star;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.calteRel.Manifest;
import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.star.visit.Star_VisitWorks;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.NetTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView callbacks: onRefresh starts a delayed sync with the server, and
 * onLoadMore is empty because loading more is switched off on the main list.
 */
public class FragmentVisit extends Fragment implements XListView.IXListViewListener {
	private XListView mListView;
	private PopupWindow pop;
	private View popup_visit_menu;
	private View popup_company_menu1;
	private ImageButton star_visit_headmenu;
	private Button star_visit_plus;
	/**
	 * Rows shown by MyAdapter. Each query replaces the list; getCount reads its size, so it must
	 * hold a list again before notifyDataSetChanged runs.
	 */
	ArrayList<HashMap<String, Object>> listData;
	private Handler mHandler;
	private MyAdapter myadapter;
	private Button visit_startsearch1;
	private EditText visit_search1;
	/**
	 * Shared by every instance and created lazily by the network handlers, although those handlers
	 * call the static Base64.decode and Base64.ungzipbase directly.
	 */
	public static Base64 base64 = null;
	String getvisit_owner_id;
	String getvisit_customer_id = "";
	String getvisit_communi_id = "";
	String getlinkname = "";
	protected static final String ARG_POSITION = "fragment_visit";
	String[] jsondata = null;
	Bitmap resultbitmap = null;
	private View view;
	private DisplayImageOptions options;
	private VisitTrueDBHelper visitdh = null;
	private CustomerDBHelper customerdh = null;
	private CommunicationDBHelper communidh = null;
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	ArrayList<HashMap<String, Object>> listData_login_customer;
	float textsize1_25;
	float textsize2_20;
	float textsize3_16;
	ArrayList<HashMap<String, Object>> listData_login;
	ArrayList<HashMap<String, Object>> listData_func;
	ArrayList<HashMap<String, Object>> listData_Company;
	ArrayList<HashMap<String, Object>> listData_visit_owner;
	ArrayList<HashMap<String, Object>> listData_visit_customer;
	ArrayList<HashMap<String, Object>> listData_visit_communi;
	private TextView visit_title;
	public ProgressDialog pBar;
	String compressPath = "";
	private String job = "";
	/**
	 * Replaced in onActivityCreated by the current login user's ownerid, or by a fixed fallback
	 * when no login row is marked current.
	 */
	String ownerid = "999999999";
	String getmobilephone_username = "none";
	String gettoday = "";
	/**
	 * Base SQL WHERE fragment for visit queries. get_ids sets it to a serverid IN list or to
	 * empty, geneItems wraps it with the owner and customer conditions, and position 0 of the
	 * group popup replaces it outright. Every mode query appends further " and ..." terms to it.
	 */
	String selectwhatog = "";
	String[] selectvalueog = null;
	/**
	 * ORDER BY used for the week and month modes. The cancelled mode passes a literal "plantime
	 * desc" instead.
	 */
	String selectorderbyog = "plantime desc";
	/**
	 * Current list mode: "1" cancelled, "2" finished this week, "3" finished this month. It starts
	 * at "2" to match the button highlighted in onActivityCreated, and the search button,
	 * geneItems and the group popup all re-run the query for this mode.
	 */
	String nowselections = "2";
	String selectwhatscreen = "";
	String[] selectvaluescreen = null;
	String selectwhatsort = "";
	String[] selectvaluesort = null;
	String selectwhatsearch = "";
	String[] selectvaluesearch = null;
	String[] sqlselect1 = null;
	String select1 = "";
	boolean select_args1 = false;
	boolean select_args2 = false;
	boolean select_args3 = false;
	boolean select_args4 = false;
	boolean select_args5 = false;
	boolean select_args6 = false;
	String what_customer_type = "0";
	/**
	 * Request code for both add screens. onActivityResult compares the incoming result code with
	 * this value.
	 */
	private static final int ToAddVisit = 1993;
	private static final int GetVisitDetail = 1350;
	private static final int BrowserBackToBuyOnline = 1701;
	private static final int GetHiddenUserReturn = 1330;
	private Button star_visitmode1;
	private Button star_visitmode2;
	private Button star_visitmode3;
	/**
	 * Broadcast action sent by gettoken after a successful sync and listened for by
	 * systemReceiver.
	 */
	public static final String ACTION_DMEO_RECEIVE_MESSAGE = "getrefreshstate";
	private XListView mCompanyList;
	private XListView mlist_visit_owner;
	private XListView mlist_visit_customer;
	private XListView mlist_visit_communi;
	// 选择部门用
	private MyAdapterCompany mycompany;
	String syntime = "";
	/**
	 * Extra filter appended to every visit query: empty for all branches, or " and
	 * arg_048='<branch name>' " after a branch is picked in the popup for jobs 5 and 6. It stays
	 * in effect across mode switches and reloads.
	 */
	private String selectcompany = "";

	/**
	 * The "looktype" argument chooses the layout, so getArguments() must be non-null and contain
	 * that key. The two popup layouts are inflated without a parent because PopupWindow hosts them
	 * rather than the fragment's view tree.
	 */
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (getArguments().getString("looktype").equals("2")) {
			view = inflater.inflate(R.layout.star_fragment_visit, container,
					false);
		} else {
			view = inflater.inflate(R.layout.star_fragment_visit_main,
					container, false);
		}
		popup_visit_menu = inflater
				.inflate(R.layout.star_pop_visit_menu, null);
		popup_company_menu1 = inflater.inflate(
				R.layout.star_pop_summary_menu1, null);

		return view;
	}

	/**
	 * Runs after onCreateView, so view and the popup views already exist. The order matters: login
	 * data supplies ownerid before any network call, the database helpers open before
	 * DeleteNoUseData and GetAllids, and listData holds an empty list before the adapter is
	 * attached.
	 */
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取屏幕信息
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.scaledDensity;
		float screenWidth = dm.widthPixels;
		// The sizes are passed to setTextSize, which takes sp, so dividing by scaledDensity makes
		// the text a fixed fraction of the screen width. Example: a 1080 px wide screen with
		// scaledDensity 3 gives 1080/25/3 = 14.4, 1080/20/3 = 18 and 1080/16/3 = 22.5.
		textsize1_25 = screenWidth / 25.0F / density;
		textsize2_20 = screenWidth / 20.0F / density;
		textsize3_16 = screenWidth / 16.0F / density;
		SharedPreferences mySharedPreferences = view.getContext()
				.getSharedPreferences("andbase_mobileusers",
						Context.MODE_PRIVATE);
		// The job value chooses the title arrow, whether the title opens the group popup, and
		// which group list is built at the end of this method. It falls back to "1" if the
		// preference is missing.
		job = mySharedPreferences.getString("job", "1");
		logindh = new LoginUsersDBHelper(view.getContext());
		logindh.openDatabase();
		sharefuncdh = new SharedFuncDBHelper(view.getContext());
		sharefuncdh.openDatabase();
		// Uses the first login row marked current. Its syndatatime becomes the starting sync time
		// sent in onRefresh.
		listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if (listData_login.size() > 0) {
			ownerid = "" + listData_login.get(0).get("ownerid");
			getmobilephone_username = "" + listData_login.get(0).get("ownername");
			syntime = "" + listData_login.get(0).get("syndatatime");
		} else {
			ownerid = "999999";
			getmobilephone_username = "none";
			syntime = "0";
		}
		visitdh = new VisitTrueDBHelper(view.getContext());
		visitdh.openDatabase();
		customerdh = new CustomerDBHelper(view.getContext());
		customerdh.openDatabase();
		communidh = new CommunicationDBHelper(view.getContext());
		communidh.openDatabase();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.cust_pic).cacheInMemory()
				.cacheOnDisc().build();
		visit_search1 = (EditText) view.findViewById(R.id.visit_search1);
		visit_search1.setTextSize(textsize2_20);
		visit_startsearch1 = (Button) view.findViewById(R.id.visit_startsearch1);
		visit_startsearch1.setTextSize(textsize2_20);
		// The group/branch popup is half the screen wide and takes focus, so taps outside it
		// dismiss it through the background drawable.
		pop = new PopupWindow(popup_company_menu1, (int) (screenWidth / 2.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// 需要设置一下此参数，点击外边可消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		pop.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		pop.setFocusable(true);
		pop.update();
		visit_title = (TextView) view.findViewById(R.id.visit_title);
		// Jobs 2 to 6 show a ▼ arrow because only those roles can open the group popup. Every
		// other value shows the plain title.
		if ((job.equals("1")) || (job.equals("7"))) {
			visit_title.setText("拜访");
		} else if ((job.equals("2")) || (job.equals("3")) || (job.equals("4"))) {
			visit_title.setText("拜访 ▼");
		} else if ((job.equals("5")) || (job.equals("6"))) {
			visit_title.setText("拜访 ▼");
		} else {
			visit_title.setText("拜访");
		}
		visit_title.setTextSize(textsize3_16);
		visit_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For jobs 1, 7 and any other value a tap does nothing, and no group list is built
				// for them below.
				if ((job.equals("2")) || (job.equals("3")) || (job.equals("4"))
						|| (job.equals("5")) || (job.equals("6"))) {
					hideallEditText();
					if (pop.isShowing()) {
						pop.dismiss();
						visit_title.setText("拜访 ▼");
						visit_title.setTextSize(textsize3_16);
					} else {
						pop.showAsDropDown(v);
						visit_title.setText("拜访 ▲");
						visit_title.setTextSize(textsize3_16);
					}
				}
			}
		});
		// Outside taps dismiss the popup without going through the title listener, so the arrow is
		// reset here as well.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hideallEditText();
				visit_title.setText("拜访 ▼");
				visit_title.setTextSize(textsize3_16);
			}
		});
		Button pop2_add_plan = (Button) popup_visit_menu
				.findViewById(R.id.visit_add_plan);
		Button pop2_add_works = (Button) popup_visit_menu
				.findViewById(R.id.visit_add_works);
		// Declared final so the listeners below can reach it. It holds the add-plan and add-works
		// buttons.
		final PopupWindow pop2 = new PopupWindow(popup_visit_menu, (int) (screenWidth / 2.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// 需要设置一下此参数，点击外边可消失
		pop2.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		pop2.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		pop2.setFocusable(true);
		pop2.update();
		star_visit_plus = (Button) view.findViewById(R.id.star_visit_plus);
		// The add button starts invisible. Its listener toggles pop2 when it is shown.
		star_visit_plus.setVisibility(View.INVISIBLE);
		star_visit_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideallEditText();
				if (pop2.isShowing()) {
					pop2.dismiss();
				} else {
					pop2.showAsDropDown(v);
				}
			}
		});
		pop2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hideallEditText();
			}
		});
		// Both add screens use the ToAddVisit request code, and the popup closes after the
		// activity is launched.
		pop2_add_plan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideallEditText();
				Intent visitdetail = new Intent(view.getContext(),
						Star_VisitAED.class);
				startActivityForResult(visitdetail, ToAddVisit);
				if (pop2.isShowing()) {
					pop2.dismiss();
				}
			}
		});
		pop2_add_works.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideallEditText();
				Intent visitdetail = new Intent(view.getContext(),
						Star_VisitWorks.class);
				startActivityForResult(visitdetail, ToAddVisit);
				if (pop2.isShowing()) {
					pop2.dismiss();
				}
			}
		});
		// Initial look: mode 2 (visited this week) is filled with white text and the other two are
		// outlined with grey text, which matches nowselections = "2".
		star_visitmode1 = (Button) view.findViewById(R.id.star_visitmode1);
		star_visitmode2 = (Button) view.findViewById(R.id.star_visitmode2);
		star_visitmode3 = (Button) view.findViewById(R.id.star_visitmode3);
		star_visitmode1.setBackgroundResource(R.drawable.border_green_empty);
		star_visitmode2.setBackgroundResource(R.drawable.border_green_full);
		star_visitmode3.setBackgroundResource(R.drawable.border_green_empty);
		star_visitmode1.setText("已取消拜访");
		star_visitmode1.setTextSize(textsize2_20);
		star_visitmode1.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		star_visitmode2.setText("本周已拜访");
		star_visitmode2.setTextSize(textsize2_20);
		star_visitmode2.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		star_visitmode3.setText("本月已拜访");
		star_visitmode3.setTextSize(textsize2_20);
		star_visitmode3.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		// Switches to cancelled visits (iscancel='1'). With search text, a row matches if its
		// customer's name contains the text (through selectCustomers) or its site contains it.
		// Each of the three mode buttons restyles all three buttons, re-queries, refreshes the
		// adapter and records the new mode.
		star_visitmode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideallEditText();
				listData = null;
				star_visitmode1
						.setBackgroundResource(R.drawable.border_green_full);
				star_visitmode2
						.setBackgroundResource(R.drawable.border_green_empty);
				star_visitmode3
						.setBackgroundResource(R.drawable.border_green_empty);
				star_visitmode1.setText("已取消拜访");
				star_visitmode1.setTextSize(textsize2_20);
				star_visitmode1.setTextColor(Color.rgb(0xff, 0xff, 0xff));
				star_visitmode2.setText("本周已拜访");
				star_visitmode2.setTextSize(textsize2_20);
				star_visitmode2.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				star_visitmode3.setText("本月已拜访");
				star_visitmode3.setTextSize(textsize2_20);
				star_visitmode3.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				// Without search text only the mode clause and selectcompany are applied. When no
				// customer name matches, selectCustomers returns "", which gives "customerid in
				// ()"; SQLite treats an empty IN list as matching nothing, so only the site match
				// can select rows.
				if (visit_search1.getText().toString().length() > 0) {
					listData = visitdh.getAllVisit(selectwhatog
							+ " and (customerid in " + "("
							+ selectCustomers(visit_search1.getText().toString())
							+ ") or site like '%" + escapeSearch(visit_search1.getText().toString()) + "%') and iscancel='1' "
							+ selectcompany, null, "plantime desc");
				} else {
					listData = visitdh.getAllVisit(selectwhatog
							+ " and iscancel='1' " + selectcompany, null,
							"plantime desc");
				}
				myadapter.notifyDataSetChanged();
				onLoad();
				nowselections = "1";
			}
		});
		// Finished, non-cancelled visits whose endtime satisfies the week condition from
		// TimeUtil.ComputeAWeekDate, sorted by selectorderbyog.
		star_visitmode2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideallEditText();
				listData = null;
				star_visitmode1
						.setBackgroundResource(R.drawable.border_green_empty);
				star_visitmode2
						.setBackgroundResource(R.drawable.border_green_full);
				star_visitmode3
						.setBackgroundResource(R.drawable.border_green_empty);
				star_visitmode1.setText("已取消拜访");
				star_visitmode1.setTextSize(textsize2_20);
				star_visitmode1.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				star_visitmode2.setText("本周已拜访");
				star_visitmode2.setTextSize(textsize2_20);
				star_visitmode2.setTextColor(Color.rgb(0xff, 0xff, 0xff));
				star_visitmode3.setText("本月已拜访");
				star_visitmode3.setTextSize(textsize2_20);
				star_visitmode3.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				if (visit_search1.getText().toString().length() > 0) {
					listData = visitdh.getAllVisit(selectwhatog
							+ " and (customerid in " + "("
							+ selectCustomers(visit_search1.getText().toString())
							+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
							+ "%') and isfinished='1' and iscancel!='1' and "
							+ TimeUtil.ComputeAWeekDate("endtime") + selectcompany, null,
							selectorderbyog);
				} else {
					listData = visitdh.getAllVisit(selectwhatog
							+ " and isfinished='1' and iscancel!='1' and "
							+ TimeUtil.ComputeAWeekDate("endtime") + selectcompany, null,
							selectorderbyog);
				}
				myadapter.notifyDataSetChanged();
				onLoad();
				nowselections = "2";
			}
		});
		// Same as mode 2, but with the month condition from TimeUtil.ComputeAMonthDate.
		star_visitmode3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideallEditText();
				listData = null;
				star_visitmode1
						.setBackgroundResource(R.drawable.border_green_empty);
				star_visitmode2
						.setBackgroundResource(R.drawable.border_green_empty);
				star_visitmode3
						.setBackgroundResource(R.drawable.border_green_full);
				star_visitmode1.setText("已取消拜访");
				star_visitmode1.setTextSize(textsize2_20);
				star_visitmode1.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				star_visitmode2.setText("本周已拜访");
				star_visitmode2.setTextSize(textsize2_20);
				star_visitmode2.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				star_visitmode3.setText("本月已拜访");
				star_visitmode3.setTextSize(textsize2_20);
				star_visitmode3.setTextColor(Color.rgb(0xff, 0xff, 0xff));
				if (visit_search1.getText().toString().length() > 0) {
					listData = visitdh.getAllVisit(selectwhatog
							+ " and (customerid in " + "("
							+ selectCustomers(visit_search1.getText().toString())
							+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
							+ "%') and isfinished='1' and iscancel!='1' and "
							+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
							selectorderbyog);
				} else {
					listData = visitdh.getAllVisit(selectwhatog
							+ " and isfinished='1' and iscancel!='1' and "
							+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
							selectorderbyog);
				}
				myadapter.notifyDataSetChanged();
				onLoad();
				nowselections = "3";
			}
		});
		// Re-runs the query for the current mode with the current search text. It runs no query
		// for any value of nowselections outside 1, 2 and 3.
		visit_startsearch1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideallEditText();
				if (visit_search1.getText().toString().length() > 0) {
					if (nowselections.equals("2")) {
						listData = visitdh.getAllVisit(selectwhatog
								+ " and (customerid in " + "("
								+ selectCustomers(visit_search1.getText().toString())
								+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
								+ "%') and isfinished='1' and iscancel!='1' and "
								+ TimeUtil.ComputeAWeekDate("endtime")+ selectcompany, null,
								selectorderbyog);
						myadapter.notifyDataSetChanged();
						onLoad();
					} else if (nowselections.equals("3")) {
						listData = visitdh.getAllVisit(selectwhatog
								+ " and (customerid in " + "("
								+ selectCustomers(visit_search1.getText().toString())
								+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
								+ "%') and isfinished='1' and iscancel!='1' and "
								+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
								selectorderbyog);
						myadapter.notifyDataSetChanged();
						onLoad();
					} else if (nowselections.equals("1")) {
						listData = visitdh.getAllVisit(selectwhatog
								+ " and (customerid in " + "("
								+ selectCustomers(visit_search1.getText().toString())
								+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
								+ "%') and iscancel='1' "+ selectcompany, null,
								selectorderbyog);
						myadapter.notifyDataSetChanged();
						onLoad();
					}
				} else {
					if (nowselections.equals("2")) {
						listData = visitdh.getAllVisit(selectwhatog
								+ " and isfinished='1' and iscancel!='1' and "
								+ TimeUtil.ComputeAWeekDate("endtime")+ selectcompany, null,
								selectorderbyog);
						myadapter.notifyDataSetChanged();
						onLoad();
					} else if (nowselections.equals("3")) {
						listData = visitdh.getAllVisit(selectwhatog
								+ " and isfinished='1' and iscancel!='1' and "
								+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
								selectorderbyog);
						myadapter.notifyDataSetChanged();
						onLoad();
					} else if (nowselections.equals("1")) {
						listData = visitdh.getAllVisit(selectwhatog
								+ " and iscancel='1' "+ selectcompany, null,
								selectorderbyog);
						myadapter.notifyDataSetChanged();
						onLoad();
					}
				}
			}
		});
		// Gives the adapter an empty list to count until get_ids delivers the first result.
		listData = new ArrayList<HashMap<String, Object>>();
		// Old rows are pruned before the id request, so the first query does not load them.
		DeleteNoUseData();
		GetAllids();
		myadapter = new MyAdapter(view.getContext());
		mListView = (XListView) view.findViewById(R.id.star_visit_xListView);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(myadapter);
		mListView.setXListViewListener(this);
		// Used only by onRefresh to delay the sync by two seconds.
		mHandler = new Handler();
		// 根据角色,生成分组/分公司选择列表
		if (job.equals("2") || job.equals("3") || job.equals("4")) {
			listData_Company = new ArrayList<HashMap<String, Object>>();
			SetMyGroup();
			mCompanyList = (XListView) popup_company_menu1
					.findViewById(R.id.star_visit_xListView);
			mCompanyList.setPullLoadEnable(false);
			mCompanyList.setPullRefreshEnable(false);
			mycompany = new MyAdapterCompany(view.getContext());
			mCompanyList.setAdapter(mycompany);
		}
		if (job.equals("5") || job.equals("6")) {
			listData_Company = new ArrayList<HashMap<String, Object>>();
			GetAllCompany();
			mCompanyList = (XListView) popup_company_menu1
					.findViewById(R.id.star_visit_xListView);
			mCompanyList.setPullLoadEnable(false);
			mCompanyList.setPullRefreshEnable(false);
		}
	}

	// 转义单引号,避免搜索内容破坏SQL语句
	private String escapeSearch(String searchcontent) {
		return searchcontent.replace("'", "''");
	}

	// 将逗号分隔的编号列表逐项转义并加引号
	private String quoteIdList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String v = id.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			if (v.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("'").append(escapeSearch(v)).append("'");
		}
		return sb.toString();
	}

	/**
	 * Returns the serverids of customers whose name contains the search text, each quoted and
	 * joined by commas, for use inside "customerid in (...)". Example: matches with serverid 5 and
	 * 9 give "'5','9'". No match gives "".
	 */
	private String selectCustomers(String searchcontent) {
		String result = "";
		ArrayList<HashMap<String, Object>> companydata = customerdh
				.getAllCustomerByWhatplus("name like '%" + escapeSearch(searchcontent)
						+ "%'", null, "createdtime desc");
		if (companydata.size() > 0) {
			for (int i = 0; i < companydata.size(); i++) {
				if (i < companydata.size() - 1) {
					result = result + "'" + companydata.get(i).get("serverid")
							+ "'" + ",";
				} else {
					result = result + "'" + companydata.get(i).get("serverid")
							+ "'";
				}
			}
			return result;
		} else {
			return result;
		}
	}

	// 删除过期的无用数据
	private void DeleteNoUseData() {
		visitdh.deletenouse(TimeUtil.ComputeLasttwomonth("plantime"));
	}

	/**
	 * Builds the final base clause and loads listData for the current mode. selectwhatog must
	 * already hold the value get_ids set, because this method wraps it in place; calling it twice
	 * without that reset would wrap the clause again. It also clears the screen, sort and search
	 * fields and resets the ordering to "plantime desc".
	 */
	private void geneItems() {
		listData = null;
		selectwhatscreen = "";
		selectwhatsort = "";
		selectwhatsearch = "";
		selectorderbyog = "plantime desc";
		selectvaluescreen = null;
		selectvaluesort = null;
		selectvaluesearch = null;
		selectvalueog = null;
		gettoday = TimeUtil.getToday();
		System.out.println("twin selectwhatog " + selectwhatog);
		// With get_ids data "101,102" and a shared-owner list "7,8", selectwhatog becomes "( (
		// serverid in ('101','102')) or (id>0  and ((ownerid in (7,8)) )))". Without a shared
		// list it becomes "( ( serverid in ('101','102')) or (id>0 ))".
		if (!selectwhatog.equals("")) {
			selectwhatog = selectwhatog + " or (id>0 ";
		} else {
			selectwhatog = " (id>0 ";
		}
		// usersids holds the shareownerids of the first shared-function row for the unshare
		// function code. It is spliced into the IN list unquoted.
		String usersids = "";
		listData_func = sharefuncdh.getAllSharedFunc("funccode = '"
				+ getResources().getString(R.string.funccode_allunshare) + "'",
				null, null);
		if (listData_func.size() > 0) {
			usersids = usersids + listData_func.get(0).get("shareownerids");
			selectwhatog = selectwhatog + " and " + "(" + "(ownerid in ("
					+ usersids + ")) ";
		}
		// Closes the parentheses opened above: two when the owner condition was added, one
		// otherwise, so the clause stays balanced in both cases.
		if (!usersids.equals("")) {
			selectwhatog = selectwhatog + "))";
		} else {
			selectwhatog = selectwhatog + ")";
		}
		selectwhatog = "(" + selectwhatog + ")";
		// If the current owner's login row has a non-empty customerid value, visits for those
		// customers are OR'd into the whole clause.
		if (logindh.getAllLoginUsers("ownerid = '" + ownerid + "' ",
				null, null).size() > 0) {
			listData_login_customer = logindh.getAllLoginUsers("ownerid = '" + ownerid + "' ",
					null, null);
			String customerid = ""
					+ listData_login_customer.get(0).get("customerid");
			if (!customerid.equals("")) {
				selectwhatog = "(" + selectwhatog + " or customerid in (" + customerid
						+ "))";
			}
		}
		// The three mode branches match those in the mode buttons, so a reload keeps the mode and
		// the search text the user chose.
		if (nowselections.equals("1")) {
			if (visit_search1.getText().toString().length() > 0) {
				listData = visitdh.getAllVisit(selectwhatog
						+ " and (customerid in " + "("
						+ selectCustomers(visit_search1.getText().toString())
						+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
						+ "%') and iscancel='1' "+ selectcompany, null, "plantime desc");
			} else {
				listData = visitdh.getAllVisit(selectwhatog
						+ " and iscancel='1' "+ selectcompany, null, "plantime desc");
			}
		}
		if (nowselections.equals("2")) {
			if (visit_search1.getText().toString().length() > 0) {
				listData = visitdh.getAllVisit(selectwhatog
						+ " and (customerid in " + "("
						+ selectCustomers(visit_search1.getText().toString())
						+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
						+ "%') and isfinished='1' and iscancel!='1' and "
						+ TimeUtil.ComputeAWeekDate("endtime")+ selectcompany, null,
						selectorderbyog);
			} else {
				listData = visitdh.getAllVisit(selectwhatog
						+ " and isfinished='1' and iscancel!='1' and "
						+ TimeUtil.ComputeAWeekDate("endtime")+ selectcompany, null,
						selectorderbyog);
			}
		}
		if (nowselections.equals("3")) {
			if (visit_search1.getText().toString().length() > 0) {
				listData = visitdh.getAllVisit(selectwhatog
						+ " and (customerid in " + "("
						+ selectCustomers(visit_search1.getText().toString())
						+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
						+ "%') and isfinished='1' and iscancel!='1' and "
						+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
						selectorderbyog);
			} else {
				listData = visitdh.getAllVisit(selectwhatog
						+ " and isfinished='1' and iscancel!='1' and "
						+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
						selectorderbyog);
			}
		}
		System.out.println("selectwhatog is " + selectwhatog);
		// Must run after listData is reloaded, because it records the folder flag from the rows
		// just loaded.
		CanFolderDelete();
	}

	/**
	 * Ends both the refresh and load-more animations and sets the header's refresh-time label. It
	 * is called after every reload.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listData_login = null;
				listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
				syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
				JsonObject params = new JsonObject();
				params.addProperty("requestcommand", "sys_csynch");
				params.addProperty("userid", ownerid);
				params.addProperty("synchtime", syntime);
				params.addProperty("page", "0");
				NetTaskUtils task = new NetTaskUtils(view.getContext(), gettoken, 2);
				task.execute(getResources().getString(R.string.urllink),
						params.toString());
				onLoadMore();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Shows a dialog with the given text and an OK button that only closes it.
	 */
	public void showInfo(String getcontent) {
		new AlertDialog.Builder(view.getContext()).setTitle("输出信息")
				.setMessage(getcontent)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * loadImage delivers its result through the listener. The method returns whatever resultbitmap
	 * holds when it returns, which is the last bitmap that listener stored.
	 */
	private Bitmap ReturnBitmap(String imageurl) {
		ImageLoader.getInstance().loadImage(imageurl,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imgurl, View view,
							Bitmap loadedImage) {
						resultbitmap = loadedImage;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		return resultbitmap;
	}

	/**
	 * Adapter for the visit list. It reads listData directly, so a new list becomes visible only
	 * through notifyDataSetChanged.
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

		/**
		 * Reuses rows through ViewHolder tags. For each row it chooses the image URL, looks up the
		 * customer name and binds site and plantime.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String companyname = "";
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.star_listitem_visit,
						null);
				holder.headerimage = (ImageView) convertView
						.findViewById(R.id.headerimage);
				holder.company = (TextView) convertView
						.findViewById(R.id.item_visit_company);
				holder.location = (TextView) convertView
						.findViewById(R.id.item_visit_location);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_visit_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A row with an empty serverid uses its stored signphoto value as the image URI. A row
			// with a serverid gets the server image prefix from R.string.imagelink.
			String imageurl = "";
			if (("" + listData.get(position).get("serverid")).equals("")) {
				imageurl = "" + listData.get(position).get("signphoto");
			} else {
				imageurl = getResources().getString(R.string.imagelink)
						+ listData.get(position).get("signphoto");
			}
			ImageLoader.getInstance().displayImage(imageurl,
					holder.headerimage, options);
			// Runs a database query per bound row to find the customer by serverid. The newest
			// match by createdtime supplies the name, and no match shows "未知".
			ArrayList<HashMap<String, Object>> companydata = customerdh
					.getAllCustomerByWhatplus("serverid='"
							+ listData.get(position).get("customerid") + "'",
							null, "createdtime desc");
			if (companydata.size() > 0) {
				companyname = "" + companydata.get(0).get("name");
			} else {
				companyname = "未知";
			}
			holder.company.setText(companyname);
			holder.company.setTextSize(textsize2_20);
			holder.location.setText(""
					+ listData.get(position).get("site"));
			holder.location.setTextSize(textsize1_25);
			holder.time.setText(""
					+ listData.get(position).get("plantime"));
			holder.time.setTextSize(textsize1_25);
			// Opens the visit in read-only "look" mode, passing both serverid and local id so the
			// detail screen can find it. The result comes back with GetVisitDetail.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent visitdetail = new Intent(view.getContext(),
							Star_VisitAED.class);
					visitdetail.putExtra("operatemode", "look");
					visitdetail.putExtra("comefrom", "FragmentVisit");
					visitdetail.putExtra("serverid", ""
							+ listData.get(position).get("serverid"));
					visitdetail.putExtra("customerid", "");
					visitdetail.putExtra("contactid", "");
					visitdetail.putExtra("id", ""
							+ listData.get(position).get("id"));
					startActivityForResult(visitdetail, GetVisitDetail);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the four views of a visit row so getView does not search for them again on reuse.
	 */
	public final class ViewHolder {
		public ImageView headerimage;
		public TextView company;
		public TextView location;
		public TextView time;
	}

	/**
	 * Dispatches on resultCode and compares it with the two request-code constants. A refresh
	 * therefore happens only when the child returns a result code equal to one of them, and then
	 * data must carry extras with the expected key.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case ToAddVisit:
			if (data.getExtras().getString("action").equals("refresh")) {
				GetAllids();
			}
			break;
		case GetVisitDetail:
			if (data.getExtras().getString("refreshlist").equals("refresh")) {
				GetAllids();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the sync response posted by NetTaskUtils with what = 2. On "syn_ok" it stamps the
	 * new sync time, broadcasts the refresh action and reloads through GetAllids, whose handler
	 * ends the refresh animation. On any other outcome it ends the animation at once.
	 */
	Handler gettoken = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				listData_login = null;
				listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
				String syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
				// Turns spaces back into '+' so Base64 text that went through form-URL decoding
				// can be decoded again.
				String result = msg.obj.toString().replaceAll(" ", "+");
				SynAllTable synAllTable = new SynAllTable();
				String returns = synAllTable.Syntable(
						view.getContext().getResources().getString(R.string.urllink),
						view.getContext(), gettoken, result, ownerid, syntime);
				if (returns.equals("syn_ok")) {
					logindh.update(ownerid, new TimeUtil().getTime1(), "", "");
					// 发送广播通知刷新
					Intent in = new Intent();
					in.setAction("getrefreshstate");
					in.putExtra("NeedRefresh", "true");
					view.getContext().sendBroadcast(in);
					GetAllids();
				} else {
					onLoad();
				}
				break;
			}
		}
	};
	/** <Br>功能简述:系统发送端接收到广播后执行的代码 */
	private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("MainActivity", "接收系统动态注册广播消息");
			if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)) {
				intent.getStringExtra("NeedRefresh").equals("true");
			}
		}
	};

	/**
	 * The receiver only accepts broadcasts from senders that hold the app's BROADCAST permission.
	 */
	public void onStart() {
		super.onStart();
		IntentFilter filter_system = new IntentFilter();
		filter_system.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
		view.getContext().registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
	}

	public void onDestroyView() {
		super.onDestroyView();
		// 注销广播
		if (systemReceiver != null) {
			view.getContext().unregisterReceiver(systemReceiver);
		}
	}

	/**
	 * Asks the server for the visit id list (sys_getmodullist, type 1). get_ids turns the reply
	 * into the query base and reloads the list.
	 */
	public void GetAllids() {
		JsonObject params = new JsonObject();
		params.addProperty("requestcommand", "sys_getmodullist");
		params.addProperty("userid", ownerid);
		params.addProperty("type", "1");
		System.out.println("a is " + params);
		new NetTaskUtils(view.getContext(), get_ids, 2).execute(
				getResources().getString(R.string.urllink), params.toString());
	}

	/**
	 * The reply is Base64 of gzip data holding JSON. With code "4000" and a data field, the ids
	 * become " ( serverid in (...))". Without data, the base is cleared, so only the owner and
	 * customer conditions from geneItems apply.
	 */
	Handler get_ids = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result = msg.obj.toString().replaceAll(" ", "+");
				// An empty reply only shows a timeout toast and leaves the list as it is. A reply
				// that fails to unzip shows the toast but still reloads with an empty base.
				if (result.length() > 0) {
					if (base64 == null) {
						base64 = new Base64();
					}
					// 解压方法
					byte[] decodeStr = Base64.decode(result);
					String res = Base64.ungzipbase(decodeStr);
					if (res != null) {
						JSONObject json = null;
						try {
							json = new JSONObject(res);
							// A code other than "4000", or a JSONException, leaves the list and
							// the refresh animation unchanged.
							if (json.getString("code").equals("4000")) {
								if (json.has("data")) {
									String data = json.getString("data");
									selectwhatog = "";
									selectwhatog = selectwhatog + " ( serverid in (" + quoteIdList(data) + "))";
									geneItems();
									myadapter.notifyDataSetChanged();
									onLoad();
								} else {
									selectwhatog = "";
									geneItems();
									myadapter.notifyDataSetChanged();
									onLoad();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(view.getContext(), "连接超时",
								Toast.LENGTH_SHORT).show();
						selectwhatog = "";
						geneItems();
						myadapter.notifyDataSetChanged();
						onLoad();
					}
				} else {
					Toast.makeText(view.getContext(), "连接超时",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Position 0 ("自己", self) filters locally by ownerid in the popup handler. Position 1
	 * ("自己及下属", self and subordinates) reloads the full clause through GetAllids.
	 */
	public void SetMyGroup() {
		HashMap<String, Object> groupmap = new HashMap<String, Object>();
		groupmap.put("name", "自己");
		listData_Company.add(groupmap);
		HashMap<String, Object> groupmap1 = new HashMap<String, Object>();
		groupmap1.put("name", "自己及下属");
		listData_Company.add(groupmap1);
	}

	/**
	 * Requests the branch list (sys_getcompany). get_company fills listData_Company and attaches
	 * the popup's adapter.
	 */
	public void GetAllCompany() {
		JsonObject params = new JsonObject();
		params.addProperty("requestcommand", "sys_getcompany");
		params.addProperty("userid", ownerid);
		new NetTaskUtils(view.getContext(), get_company, 2).execute(
				getResources().getString(R.string.urllink), params.toString());
	}

	/**
	 * On code "4000" it prepends "全部分公司" (all branches), so position 0 clears the branch filter,
	 * then adds one entry per name in the data array. Other codes show the server's message if
	 * present.
	 */
	Handler get_company = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result = msg.obj.toString().replaceAll(" ", "+");
				if (result.length() > 0) {
					if (base64 == null) {
						base64 = new Base64();
					}
					// 解压方法
					byte[] decodeStr = Base64.decode(result);
					String res = Base64.ungzipbase(decodeStr);
					if (res != null) {
						JSONObject json = null;
						try {
							json = new JSONObject(res);
							if (json.getString("code").equals("4000")) {
								HashMap<String, Object> one = new HashMap<String, Object>();
								one.put("name", "全部分公司");
								listData_Company.add(one);
								JSONArray dataarray = json.getJSONArray("data");
								// 下面为解析json数组,遍历json数组
								for (int i = 0; i < dataarray.length(); i++) {
									JSONObject jsonObj = dataarray.getJSONObject(i);
									HashMap<String, Object> item = new HashMap<String, Object>();
									item.put("name", ""+jsonObj.getString("name"));
									listData_Company.add(item);
								}
								// The adapter is created only here for jobs 5 and 6, so their
								// popup list stays empty until this reply arrives.
								mycompany = new MyAdapterCompany(view.getContext());
								mCompanyList.setAdapter(mycompany);
							} else {
								if (json.has("message")) {
									Toast.makeText(view.getContext(),""+ json.getString("message"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(view.getContext(), "连接超时",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(view.getContext(), "连接超时",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Adapter for the group/branch popup. Tapping an entry changes the filter state, re-queries
	 * for the current mode and closes the popup.
	 */
	public class MyAdapterCompany extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<Boolean> mCheckedStates = null;

		public MyAdapterCompany(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listData_Company.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder_AllCompany holder = null;
			if (convertView == null) {
				holder = new ViewHolder_AllCompany();
				convertView = mInflater.inflate(R.layout.selectcompany_item,
						null);
				holder.Company = (Button) convertView.findViewById(R.id.companyid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_AllCompany) convertView.getTag();
			}
			holder.Company.setText(""+listData_Company.get(position).get("name"));
			holder.Company.setTextSize(textsize1_25);
			holder.Company.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (job.equals("2") || job.equals("3") || job.equals("4")) {
						// Position 0 replaces selectwhatog with a plain ownerid clause and skips
						// geneItems. The three mode checks are separate ifs, but at most one runs
						// because nowselections holds a single value.
						if (position == 0) {
							selectwhatog = " isdelete='1' and ownerid='"+ ownerid + "' ";
							if (nowselections.equals("1")) {
								if (visit_search1.getText().toString().length() > 0) {
									listData = visitdh.getAllVisit(selectwhatog
											+ " and (customerid in " + "("
											+ selectCustomers(visit_search1.getText().toString())
											+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
											+ "%') and iscancel='1' "+ selectcompany, null,
											"plantime desc");
								} else {
									listData = visitdh.getAllVisit(selectwhatog
											+ " and iscancel='1' "+ selectcompany, null,
											"plantime desc");
								}
							} if (nowselections.equals("2")) {
								if (visit_search1.getText().toString().length() > 0) {
									listData = visitdh.getAllVisit(selectwhatog
											+ " and (customerid in " + "("
											+ selectCustomers(visit_search1.getText().toString())
											+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
											+ "%') and isfinished='1' and iscancel!='1' and "
											+ TimeUtil.ComputeAWeekDate("endtime")+ selectcompany, null,
											selectorderbyog);
								} else {
									listData = visitdh.getAllVisit(selectwhatog
											+ " and isfinished='1' and iscancel!='1' and "
											+ TimeUtil.ComputeAWeekDate("endtime")+ selectcompany, null,
											selectorderbyog);
								}
							} if (nowselections.equals("3")) {
								if (visit_search1.getText().toString().length() > 0) {
									listData = visitdh.getAllVisit(selectwhatog
											+ " and (customerid in " + "("
											+ selectCustomers(visit_search1.getText().toString())
											+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
											+ "%') and isfinished='1' and iscancel!='1' and "
											+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
											selectorderbyog);
								} else {
									listData = visitdh.getAllVisit(selectwhatog
											+ " and isfinished='1' and iscancel!='1' and "
											+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
											selectorderbyog);
								}
							}
						} else {
							// Rebuilds the full clause asynchronously. The notify call below runs
							// on the current rows, and get_ids refreshes again when the reply
							// arrives.
							GetAllids();
						}
						myadapter.notifyDataSetChanged();
						onLoad();
						if (pop.isShowing()) {
							pop.dismiss();
						}
					} if (job.equals("5") || job.equals("6")) {
						if (position == 0) {
							selectcompany = "";
						} else {
							// The branch name is escaped and quoted. Example: "North" gives " and
							// arg_048='North' ".
							selectcompany = " and arg_048='"+ escapeSearch("" + listData_Company.get(position).get("name")) + "' ";
						}
						if (visit_search1.getText().toString().length() > 0) {
							if (nowselections.equals("2")) {
								listData = visitdh.getAllVisit(selectwhatog
										+ " and (customerid in " + "("
										+ selectCustomers(visit_search1.getText().toString())
										+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
										+ "%') and isfinished='1' and iscancel!='1' and "
										+ TimeUtil.ComputeAWeekDate("endtime")+ selectcompany, null,
										selectorderbyog);
								myadapter.notifyDataSetChanged();
								onLoad();
							} else if (nowselections.equals("3")) {
								listData = visitdh.getAllVisit(selectwhatog
										+ " and (customerid in " + "("
										+ selectCustomers(visit_search1.getText().toString())
										+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
										+ "%') and isfinished='1' and iscancel!='1' and "
										+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
										selectorderbyog);
								myadapter.notifyDataSetChanged();
								onLoad();
							} else if (nowselections.equals("1")) {
								listData = visitdh.getAllVisit(selectwhatog
										+ " and (customerid in " + "("
										+ selectCustomers(visit_search1.getText().toString())
										+ ") or site like '%" + escapeSearch(visit_search1.getText().toString())
										+ "%') and iscancel='1' "+ selectcompany, null,
										"plantime desc");
								myadapter.notifyDataSetChanged();
								onLoad();
							}
						} else {
							if (nowselections.equals("2")) {
								listData = visitdh.getAllVisit(selectwhatog
										+ " and isfinished='1' and iscancel!='1' and "
										+ TimeUtil.ComputeAWeekDate("endtime")+ selectcompany, null,
										selectorderbyog);
								myadapter.notifyDataSetChanged();
								onLoad();
							} else if (nowselections.equals("3")) {
								listData = visitdh.getAllVisit(selectwhatog
										+ " and isfinished='1' and iscancel!='1' and "
										+ TimeUtil.ComputeAMonthDate("endtime")+ selectcompany, null,
										selectorderbyog);
								myadapter.notifyDataSetChanged();
								onLoad();
							} else if (nowselections.equals("1")) {
								listData = visitdh.getAllVisit(selectwhatog
										+ " and iscancel='1' "+ selectcompany, null,
										"plantime desc");
								myadapter.notifyDataSetChanged();
								onLoad();
							}
						}
						// Repeats the refresh already done inside the mode branch. It also covers
						// a mode value outside 1 to 3, where no branch ran.
						myadapter.notifyDataSetChanged();
						onLoad();
						if (pop.isShowing()) {
							pop.dismiss();
						}
					}
				}
			});
			return convertView;
		}
	}

	public final class ViewHolder_AllCompany {
		public Button Company;
	}

	/**
	 * Hides the soft keyboard attached to the given field's window when the input method is
	 * active.
	 */
	public void hidekeybord(EditText et) {
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// 关闭软键盘
			imm.hideSoftInputFromWindow(
					et.getWindowToken(), 0);
		}
	}

	/**
	 * Called before every popup toggle and query so the keyboard does not cover the list or
	 * popups.
	 */
	public void hideallEditText() {
		hidekeybord(visit_search1);
	}

	/** 是否可以删除指定文件夹 */
	public void CanFolderDelete() {
		boolean candelete = true;
		for (int i = 0; i < listData.size(); i++) {
			String signphoto = "" + listData.get(i).get("signphoto");
			String signphoto1 = "" + listData.get(i).get("signphoto1");
			if (!signphoto.contains("uploadapp")) {
				candelete = false;
			}
			if (!signphoto1.contains("uploadapp")) {
				candelete = false;
			}
		}
		if (candelete) {
			SharedPreferences mySharedPreferences = view.getContext().getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("folderdelete", "yes");
			// If the first commit reports failure, one more commit is attempted.
			if (!editor.commit()) {
				editor.commit();
			}
		} else {
			SharedPreferences mySharedPreferences = view.getContext().getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("folderdelete", "no");
			if (!editor.commit()) {
				editor.commit();
			}
		}
	}
}
