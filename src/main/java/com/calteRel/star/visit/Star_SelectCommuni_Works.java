/*
 * Lets the user pick a contact for a visit, or type a new contact name, and returns the choice to
 * the calling screen as an activity result. onCreate reads the customer id, request code and
 * origin from the intent, opens the login, shared-function, customer, contact and dictionary
 * databases and wires the buttons. It then calls geneItems to build the base query and fill
 * listData before the adapter is attached. Every query joins four clause fields (base, customer
 * filter, sort, search) with their argument arrays, so each button resets only its own part and
 * reruns the same query. For the chosen contact, its customer is looked up to add name, type,
 * status and a place string built through returnCustomerStatus.
 */
package com.calteRel.star.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.UnionStringdata;

import java.util.ArrayList;
import java.util.HashMap;

public class Star_SelectCommuni_Works extends Activity implements XListView.IXListViewListener {
	private ImageButton star_visit_getcommuni_back;// 返回
	private EditText star_visit_getcommuni_search1;
	private Button star_visit_getcommuni_startsearch1;
	private EditText star_visit_getcommuni_newcommuni;
	private Button star_visit_getcommuni_inputnewcommuni;
	private Button star_visit_getcommuni_allcommuni;

	private XListView mlist_visit_communi;

	/**
	 * Current rows shown by the list; the adapter reads this field on every call, so handlers
	 * replace it and then call notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> listData;
	ArrayList<HashMap<String, Object>> listData_func;
	ArrayList<HashMap<String, Object>> listData_visit_communi;
	ArrayList<HashMap<String, Object>> listData_login;

	ArrayList<HashMap<String, Object>> listDataDicMain2_Union;// 数据字典主表
	ArrayList<HashMap<String, Object>> listDataDicItem2_Union;// 数据字典子表

	float textphotomap;
	float textsizebig;
	float textsize1;
	float textsize2;

	/**
	 * Customer serverid passed in by the caller; when non-empty it limits the list to that
	 * customer's contacts and is required before a new contact name can be returned.
	 */
	String getdataid = "";
	/**
	 * Request code received from the caller, sent back unchanged as the result code of setResult.
	 */
	int getresultcode = 0;
	/**
	 * Only the value "VisitAED" makes a tapped row return a contact.
	 */
	String comefrom = "";
	String getvisit_customer_id = "";
	private CustomerDBHelper customerdh = null;
	private CommunicationDBHelper communidh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;

	String ownerid = "999999999";
	String getmobilephone_username = "none";

	/**
	 * Base clause; geneItems rebuilds it with the delete flag and the shared owner-id conditions,
	 * and every query puts it first.
	 */
	String selectwhatog = "isdelete='1'";
	String[] selectvalueog = null;
	String selectorderbyog = "createdtime desc";// 默认排序

	/**
	 * The screen, sort and search pairs are appended after the base clause in this order; each
	 * clause string must have exactly as many ? as its array has values.
	 */
	String selectwhatscreen = "";
	String[] selectvaluescreen = null;// 当前筛选
	String selectwhatsort = "";
	String[] selectvaluesort = null;// 当前排序

	String selectwhatsearch = "";
	String[] selectvaluesearch = null;// 当前搜索

	String[] sqlselect1 = null;
	String select1 = "";
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_visit_getcommuni);

		Intent getintent = getIntent();
		this.getresultcode = getintent.getIntExtra("requestcode", 0);
		this.getdataid = getintent.getStringExtra("dataid");
		this.comefrom = getintent.getStringExtra("comefrom");

		// Text sizes follow screen width so rows scale across devices; for example 1080 px wide at
		// scaledDensity 3 gives textsize1 = 1080/20/3 = 18 and textsize2 = 1080/25/3 = 14.4.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float scaledDensity = dm.scaledDensity;
		float screenWidth = dm.widthPixels;
		this.textsize1 = screenWidth / 20 / scaledDensity;
		this.textsize2 = screenWidth / 25 / scaledDensity;

		logindh = new LoginUsersDBHelper(this);
		logindh.openDatabase();
		sharefuncdh = new SharedFuncDBHelper(this);
		sharefuncdh.openDatabase();
		// The first row flagged as the current login supplies the owner id and name; with no such
		// row the fallback values are used.
		listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if (listData_login.size() > 0) {
			this.ownerid = "" + listData_login.get(0).get("ownerid");
			this.getmobilephone_username = "" + listData_login.get(0).get("ownername");
		} else {
			this.ownerid = "999999";
			this.getmobilephone_username = "none";
		}

		customerdh = new CustomerDBHelper(this);
		customerdh.openDatabase();// 打开客户数据库
		communidh = new CommunicationDBHelper(this);
		communidh.openDatabase();// 打开联系人数据库
		dicmaindh = new DictionMainDBHelper(this);
		dicmaindh.openDatabase();// 打开字典主表数据库操作对象
		dicitemdh = new DictionItemDBHelper(this);
		dicitemdh.openDatabase();// 打开字典子表数据库操作对象

		star_visit_getcommuni_back = (ImageButton) findViewById(R.id.star_visit_getcommuni_back);
		star_visit_getcommuni_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		star_visit_getcommuni_search1 = (EditText) findViewById(R.id.star_visit_getcommuni_search1);
		star_visit_getcommuni_search1.setTextSize(this.textsize2);
		star_visit_getcommuni_startsearch1 = (Button) findViewById(R.id.star_visit_getcommuni_startsearch1);
		star_visit_getcommuni_startsearch1.setTextSize(this.textsize2);
		star_visit_getcommuni_newcommuni = (EditText) findViewById(R.id.star_visit_getcommuni_newcommuni);
		star_visit_getcommuni_newcommuni.setTextSize(this.textsize2);
		star_visit_getcommuni_inputnewcommuni = (Button) findViewById(R.id.star_visit_getcommuni_inputnewcommuni);
		star_visit_getcommuni_inputnewcommuni.setTextSize(this.textsize2);
		// 点击查询后执行的事件
		star_visit_getcommuni_startsearch1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A non-empty search box adds one LIKE clause over four columns; the same %text%
				// value fills all four placeholders, so typing "138" matches any contact whose
				// name, mobile, WeChat or QQ number contains 138.
				if (star_visit_getcommuni_search1.getText().toString().length() > 0) {
					selectwhatsearch = "";
					selectwhatsearch = " and (name like ? or mobile like ? or weixinno like ? or qqno like ?) ";
					selectvaluesearch = new String[] { "%"
							+ star_visit_getcommuni_search1.getText().toString() + "%",
							"%" + star_visit_getcommuni_search1.getText().toString() + "%",
							"%" + star_visit_getcommuni_search1.getText().toString() + "%",
							"%" + star_visit_getcommuni_search1.getText().toString() + "%" };
					listData = null;
					// The argument arrays are passed in the same order their clauses are
					// concatenated, so the ? placeholders line up with their values.
					listData = communidh.getAllCommunication(selectwhatog + selectwhatscreen + selectwhatsort
							+ selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen,
							selectvaluesort, selectvaluesearch), selectorderbyog);
				} else {
					// An empty box drops only the search part, which keeps any customer filter set
					// by geneItems.
					selectwhatsearch = "";
					selectvaluesearch = null;
					listData = null;
					listData = communidh.getAllCommunication(selectwhatog + selectwhatscreen + selectwhatsort
							+ selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen,
							selectvaluesort, selectvaluesearch), selectorderbyog);
				}
				myadapter.notifyDataSetChanged();
				onLoad();
			}
		});

		star_visit_getcommuni_allcommuni = (Button) findViewById(R.id.star_visit_getcommuni_mode1);
		star_visit_getcommuni_allcommuni.setBackgroundResource(R.drawable.border_green_full);
		star_visit_getcommuni_allcommuni.setText("全部联系人");
		star_visit_getcommuni_allcommuni.setTextSize(this.textsize2);
		star_visit_getcommuni_allcommuni.setTextColor(Color.rgb(255, 255, 255));
		// Shows contacts of every customer the base clause allows, and blanks the search box so it
		// matches the list.
		star_visit_getcommuni_allcommuni.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				star_visit_getcommuni_search1.setText("");
				// Clears the customer filter and the search, so contacts of all customers show,
				// still limited by the delete and owner conditions in selectwhatog.
				selectwhatscreen = "";
				selectvaluescreen = null;
				selectwhatsearch = "";
				selectvaluesearch = null;
				listData = null;
				// 查询数据
				listData = communidh.getAllCommunication(selectwhatog + selectwhatscreen + selectwhatsort
						+ selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen,
						selectvaluesort, selectvaluesearch), selectorderbyog);
				myadapter.notifyDataSetChanged();
				onLoad();
			}
		});

		// 点击录入新联系人后执行的事件
		star_visit_getcommuni_inputnewcommuni.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A new contact can only be returned once a customer has been chosen, because the
				// result carries that customer's id.
				if (getdataid.length() == 0) {
					Toast.makeText(Star_SelectCommuni_Works.this, "还没有选择客户", Toast.LENGTH_SHORT).show();
				} else {
					// All ASCII spaces are removed, not only the ends, so "Li Ming" is returned as
					// "LiMing" and a name of only spaces is ignored.
					if (star_visit_getcommuni_newcommuni.getText().toString().replaceAll(" ", "").length() != 0) {
						// 处理数据
						String getnewcommuniresult = star_visit_getcommuni_newcommuni.getText().toString()
								.replaceAll(" ", "");
						Intent returncustomer = new Intent(Star_SelectCommuni_Works.this, Star_VisitWorks.class);
						// An empty communiid tells the caller that this is a typed name rather
						// than a stored contact.
						returncustomer.putExtra("communiid", "");
						returncustomer.putExtra("communiname", getnewcommuniresult);
						returncustomer.putExtra("customerid", getdataid);
						String getcompanyname = "";
						String getcompanytype = "";
						String getcompanystatus = "";
						String location_complete = "";
						// Reads the customer's own row to fill the result; if none is found the
						// name, type, status and location go back as empty strings.
						ArrayList<HashMap<String, Object>> getcommunitocustomer = customerdh
								.getAllCustomerByWhatplus("serverid=?", new String[] { getdataid },
										"createdtime desc");
						if (getcommunitocustomer.size() > 0) {
							getcompanyname = "" + getcommunitocustomer.get(0).get("name");
							getcompanytype = "" + getcommunitocustomer.get(0).get("type");
							getcompanystatus = "" + getcommunitocustomer.get(0).get("status");

							// The location is the dictionary names of province, city and county
							// followed by the raw address, for example "GuangdongShenzhenNanshan"
							// plus the street text; a code with no dictionary entry adds nothing.
							location_complete = returnCustomerStatus(""
									+ getcommunitocustomer.get(0).get("province"))
									+ returnCustomerStatus("" + getcommunitocustomer.get(0).get("city"))
									+ returnCustomerStatus("" + getcommunitocustomer.get(0).get("county"))
									+ getcommunitocustomer.get(0).get("address");
						}
						returncustomer.putExtra("location", location_complete);
						returncustomer.putExtra("customername", getcompanyname);
						returncustomer.putExtra("customertype", getcompanytype);
						returncustomer.putExtra("customerstatus", getcompanystatus);

						// The result is addressed by the request code received in the intent, and
						// finish returns control to the caller.
						setResult(getresultcode, returncustomer);
						finish();
					}
				}
			}
		});

		// geneItems must run after the search box is found, because it clears it, and before the
		// adapter is created so getCount sees a filled list.
		listData = new ArrayList<HashMap<String, Object>>();
		geneItems();
		myadapter = new MyAdapter(this);
		mlist_visit_communi = (XListView) findViewById(R.id.star_visit_getcommuni_xListView);
		// Pull-to-refresh and load-more are both off, so the empty onRefresh and onLoadMore are
		// never triggered by the user; onLoad is called only to reset the list header after a
		// query.
		mlist_visit_communi.setPullLoadEnable(false);
		mlist_visit_communi.setPullRefreshEnable(false);
		mlist_visit_communi.setAdapter(myadapter);
		mlist_visit_communi.setXListViewListener(this);
		mHandler = new Handler();

	}

	/**
	 * Resets all query parts to their defaults, rebuilds the base clause from shared-function
	 * settings and loads the first list.
	 */
	private void geneItems() {
		// 初始化搜索框
		star_visit_getcommuni_search1.setText("");

		// 初始化数据
		listData = null;

		// 按客户筛选联系人
		if (!getdataid.equals("")) {
			// With a customer id the list shows only contacts whose companyid equals it.
			selectwhatscreen = " and companyid=? ";
			selectvaluescreen = new String[] { getdataid };
		} else {
			selectwhatscreen = "";
			selectvaluescreen = null;
		}
		selectwhatsort = "";
		selectwhatsearch = "";
		selectorderbyog = "createdtime desc";
		selectvaluesort = null;
		selectvaluesearch = null;

		// 设置当前数据展开会有的查询条件
		selectvalueog = null;
		selectwhatog = " isdelete='1' ";
		String usersids = "";
		// Each shared-function row found adds an ownerid IN (...) group; the id list is inserted
		// into the SQL text as stored, not bound as an argument.
		listData_func = sharefuncdh.getAllSharedFunc(
				"funccode = '" + this.getResources().getString(R.string.funccode_allunshare) + "'", null, null);
		if (listData_func.size() > 0) {
			usersids += listData_func.get(0).get("shareownerids");
			selectwhatog += " and ( (ownerid in (" + usersids + ")) ";
		}
		String usersids1 = "";
		listData_func = sharefuncdh.getAllSharedFunc(
				"funccode = '" + this.getResources().getString(R.string.funccode_BHCONTACT) + "'", null, null);
		if (listData_func.size() > 0) {
			usersids1 += listData_func.get(0).get("shareownerids");

			// The first group opens " and ( " and a later one joins with " or ", so with both rows
			// the clause becomes " isdelete='1'  and ( (ownerid in (A))  or (ownerid in (B)) )".
			if (usersids.equals("")) {
				selectwhatog += " and ( (ownerid in (" + usersids1 + ")) ";
			} else {
				selectwhatog += " or (ownerid in (" + usersids1 + ")) ";
			}

		}
		// The outer parenthesis opened by whichever group came first is closed only when at least
		// one group was added, keeping the clause balanced.
		if (!usersids.equals("") || !usersids1.equals("")) {
			selectwhatog += ")";
		}

		listData = communidh.getAllCommunication(selectwhatog + selectwhatscreen + selectwhatsort + selectwhatsearch,
				UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
				selectorderbyog);
	}

	/**
	 * Stops any header or footer animation and sets the refresh label after a query.
	 */
	private void onLoad() {
		mlist_visit_communi.stopRefresh();
		mlist_visit_communi.stopLoadMore();
		mlist_visit_communi.setRefreshTime("刚刚");
	}

	private Handler mHandler;
	private MyAdapter myadapter;

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Binds each contact row to a single text view showing the contact name, and turns a tap into
	 * the screen's result.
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
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses recycled row views through ViewHolder so findViewById runs only when a row is
		 * first inflated.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.star_listitem_selectcustomer, null);
				holder.company = (TextView) convertView.findViewById(R.id.company);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag(); 
			}
			// A name that is missing in the map still shows as the text "null", since only an
			// empty string triggers the placeholder.
			if (("" + listData.get(position).get("name")).length() > 0) {
				holder.company.setText("" + listData.get(position).get("name"));
			} else {
				holder.company.setText("未能取得客户名");
			}			
			holder.company.setTextSize(textsize2);
			// The listener is set again on every bind so a recycled view always returns the
			// contact at its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (comefrom.equals("VisitAED")) {
						Intent returncustomer = new Intent(Star_SelectCommuni_Works.this, Star_VisitWorks.class);
						returncustomer.putExtra("communiid", "" + listData.get(position).get("serverid"));
						returncustomer.putExtra("communiname", "" + listData.get(position).get("name"));
						returncustomer.putExtra("customerid", "" + listData.get(position).get("companyid"));
						String getcompanyname = "";
						String getcompanytype = "";
						// Status defaults to "1" when the contact has no company or its customer
						// isn't found, unlike the typed-name path, which defaults to an empty
						// string.
						String getcompanystatus = "1";
						String location_complete = "";
						// A contact with an empty companyid skips the customer lookup and returns
						// empty name, type and location.
						if (!("" + listData.get(position).get("companyid")).equals("")) {
							ArrayList<HashMap<String, Object>> getcommunitocustomer = customerdh
									.getAllCustomerByWhatplus(
											"serverid=?",
											new String[] { "" + listData.get(position).get("companyid") },
											"createdtime desc");
							if (getcommunitocustomer.size() > 0) {
								getcompanyname = "" + getcommunitocustomer.get(0).get("name");
								getcompanytype = "" + getcommunitocustomer.get(0).get("type");
								getcompanystatus = "" + getcommunitocustomer.get(0).get("status");

								location_complete = returnCustomerStatus(""
										+ getcommunitocustomer.get(0).get("province"))
										+ returnCustomerStatus("" + getcommunitocustomer.get(0).get("city"))
										+ returnCustomerStatus("" + getcommunitocustomer.get(0).get("county"))
										+ getcommunitocustomer.get(0).get("address");
							}
						}
						returncustomer.putExtra("location", location_complete);
						returncustomer.putExtra("customername", getcompanyname);
						returncustomer.putExtra("customertype", getcompanytype);
						returncustomer.putExtra("customerstatus", getcompanystatus);

						setResult(getresultcode, returncustomer);
						finish();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the row's text view inside the view's tag for reuse.
	 */
	public final class ViewHolder {
		public TextView company;
	}

	/**
	 * 重写返回键，点击返回键关闭当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Only Back is consumed; other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据地区编号从数据字典取得地区名称
	 */
	public String returnCustomerStatus(String location_value) {
		// Finds the dictionary whose abbreviation is 'pcc', then the item in it whose serverid
		// equals the given code, and returns its dic_name. If either lookup finds nothing it
		// returns "". Each call runs both queries, so one location string costs six queries.
		listDataDicMain2_Union = new ArrayList<HashMap<String, Object>>();
		listDataDicMain2_Union = dicmaindh.getAllMain("dic_abbr='pcc'", null, null);
		String location = "";
		if (listDataDicMain2_Union.size() > 0) {
			listDataDicItem2_Union = new ArrayList<HashMap<String, Object>>();
			// When several items match, the lowest dic_seq wins.
			listDataDicItem2_Union = dicitemdh.getAllItemOfMain("dicid=? and serverid=?", new String[] {
					"" + listDataDicMain2_Union.get(0).get("serverid"), location_value }, "dic_seq asc");
			if (listDataDicItem2_Union.size() > 0) {
				location = "" + listDataDicItem2_Union.get(0).get("dic_name");
			}
		}
		return location;
	}

}
