/*
 * Lets the user pick one customer from the local customer table and hands the choice back to the
 * screen that opened it. onCreate reads the caller's extras and opens the database helpers. It
 * then finds the current login's owner and wires three type buttons and a name search, and
 * geneItems builds the base visibility condition from shared-function rows and loads the first
 * list. Every query joins four WHERE fragments in a fixed order (base, type screen, sort, search),
 * replaces the listData field and notifies the adapter, which reads that field directly. Tapping a
 * row turns the address codes into names and looks up the main contact. For the two known callers
 * it then sets the result and finishes.
 */
package com.calteRel.star;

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

import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.tools.UnionStringdata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户选择
 */
public class Star_SelectCustomer extends Activity implements XListView.IXListViewListener{
	
	/**
	 * Pull-to-refresh and load-more are both switched off below, so the listener callbacks
	 * onRefresh and onLoadMore never need to do work.
	 */
	private XListView mlist_visit_customer;
	/**
	 * The adapter keeps no copy of the rows; it reads the listData field on every call, so each
	 * query only has to reassign listData and call notifyDataSetChanged.
	 */
	private MyAdapter myadapter;
	private Handler mHandler;

	//listData为总数据集合；listData_communi为通讯录的数据集合；@listDataDicMain2_Union为DicMainHelper的数据集合；@listDataDicItem2_Union为字典项数据集合。
	ArrayList<HashMap<String, Object>> listData = null,listData_login_customer=null,listData_func=null,listData_login=null,listData_visit_customer=null,listData_communi=null,listDataDicMain2_Union=null,listDataDicItem2_Union=null;
	
	//getdataid为传过来的ID；getresultcode为请求码；comefrom为哪个界面传过来的值；communiid为通讯录的id；communiname为通讯录的name
	String getdataid="",comefrom="",getvisit_customer_id = "",communiid="",communiname="";
	/**
	 * Holds the request code from the extras; it is later passed to setResult as the result code,
	 * so the caller must compare the result code it receives against the request code it sent.
	 */
	int getresultcode = 0;
	
	/**
	 * These helpers are opened once in onCreate and then queried on the UI thread from the button
	 * listeners and row taps.
	 */
	private CustomerDBHelper customerdh = null;
	private CommunicationDBHelper communidh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	
	//ownerid是拥有者Id，需从LoginUsers表获取；getmobilephone_username是所有者姓名
	String ownerid="999999999",getmobilephone_username="none";
	//selectwhatog是根据什么样条件查询客户的；selectwhatscreen是根据什么样条件筛选客户的,默认为空字符串；selectwhatsort是根据什么样条件排序的，默认为空字符串；selectwhatsearch是根据什么样条件搜索客户的，默认为空字符串
	String selectwhatog = "ownerid in ('"+ownerid+"') and isdelete='1'",selectwhatscreen="",selectwhatsort="",selectwhatsearch="";
	//selectvalueog是查询条件的值集合，默认为null；selectvaluescreen是筛选条件的值集合，默认为null；selectvaluesort是排序条件的值集合，默认为null；selectvaluesearch是搜索条件的值集合，默认为null
	String[] selectvalueog=null,selectvaluescreen=null,selectvaluesort=null,selectvaluesearch=null;
	String[] sqlselect1=null;
	String select1 = "";
	//selectorderbyog是排序方式
	String selectorderbyog = "createdtime desc";
	
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	
	/**
	 * Only textsize1, textsize2 and textbig are assigned, in onCreate, and they scale with screen
	 * width.
	 */
	float textsizebig,textsize1,textsize2,textphotomap,textbig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_visit_getcustomer);
		
		Intent intent = getIntent();
		//获取请求码
		getresultcode = intent.getIntExtra("requestcode", 0);
		//获取ID
		getdataid = intent.getStringExtra("dataid");
		//获取来自哪个界面的
		comefrom = intent.getStringExtra("comefrom");
		
		// Each size is screen width divided by a fixed factor, then divided by scaledDensity so
		// setTextSize gets scaled pixels; e.g. width 1080 and scaledDensity 3 give textsize2 =
		// 1080/25/3 = 14.4 and textbig = 22.5.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.scaledDensity;
		float dmWidth = dm.widthPixels;
		textsize1 = dmWidth / 20f / density;
		textsize2 = dmWidth / 25f / density;
		textbig = dmWidth / 16f / density;
		
		logindh = new LoginUsersDBHelper(Star_SelectCustomer.this);
		logindh.openDatabase();
		
		sharefuncdh = new SharedFuncDBHelper(Star_SelectCustomer.this);
		sharefuncdh.openDatabase();
		
		dicmaindh = new DictionMainDBHelper(Star_SelectCustomer.this);
		dicmaindh.openDatabase();
				
		dicitemdh = new DictionItemDBHelper(Star_SelectCustomer.this);
		dicitemdh.openDatabase();
		
		//通过查询当前登录的所有者，可以获得所有者的两个值：ownerid（所有者ID）、所有者姓名，没有当前登录者时使用默认值
		listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		// The first row marked current supplies the owner id and name; geneItems later uses
		// ownerid to find that login's linked customer ids.
		if(listData_login.size()>0){
			ownerid= ""+listData_login.get(0).get("ownerid");
			getmobilephone_username= ""+listData_login.get(0).get("ownername");
		}else{
			ownerid= "999999";
			getmobilephone_username= "none";
		}
		
		customerdh = new CustomerDBHelper(Star_SelectCustomer.this);
		customerdh.openDatabase();
		
		communidh = new CommunicationDBHelper(Star_SelectCustomer.this);
		communidh.openDatabase();
				
		//返回按钮监听事件
		star_visit_getcustomer_back = (ImageButton) findViewById(R.id.star_visit_getcustomer_back);
		star_visit_getcustomer_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does the same as the hardware back key in onKeyDown: drops every list and closes
				// without setting a result.
				listData=null;
				listData_communi=null;
				listData_visit_customer=null;
				listDataDicMain2_Union=null;
				listDataDicItem2_Union=null;
				listData_login=null;
				listData_func=null;
				finish();
			}

		});
		
		star_visit_getcustomer_search1 = (EditText) findViewById(R.id.star_visit_getcustomer_search1);
		
		star_visit_getcustomer_mode1 = (Button) findViewById(R.id.star_visit_getcustomer_mode1);
		star_visit_getcustomer_mode2 = (Button) findViewById(R.id.star_visit_getcustomer_mode2);
		star_visit_getcustomer_mode3 = (Button) findViewById(R.id.star_visit_getcustomer_mode3);
		star_visit_getcustomer_title = (TextView) findViewById(R.id.star_visit_getcustomer_title);
		
		// Only the title text depends on the caller; the size is the same on both branches.
		if(comefrom.equals("VisitAED")){
			star_visit_getcustomer_title.setText("拜访-获取客户");
			star_visit_getcustomer_title.setTextSize(textbig);
		}else{
			star_visit_getcustomer_title.setText("选择客户");
			star_visit_getcustomer_title.setTextSize(textbig);
		}
		
		// Starts with the first button highlighted, matching geneItems, which leaves the type
		// screen empty so all types are shown.
		star_visit_getcustomer_mode1.setBackgroundResource(R.drawable.border_green_full);
		star_visit_getcustomer_mode2.setBackgroundResource(R.drawable.border_green_empty);
		star_visit_getcustomer_mode3.setBackgroundResource(R.drawable.border_green_empty);
		
		star_visit_getcustomer_mode1.setText("全部客户");
		star_visit_getcustomer_mode1.setTextSize(textsize2);
		star_visit_getcustomer_mode1.setTextColor(Color.rgb(255, 255, 255));
		
		star_visit_getcustomer_mode2.setText("潜在客户");
		star_visit_getcustomer_mode2.setTextSize(textsize2);
		star_visit_getcustomer_mode2.setTextColor(Color.rgb(153, 153, 153));
		
		star_visit_getcustomer_mode3.setText("实际客户");
		star_visit_getcustomer_mode3.setTextSize(textsize2);
		star_visit_getcustomer_mode3.setTextColor(Color.rgb(153, 153, 153));
		
		star_visit_getcustomer_mode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				star_visit_getcustomer_mode1.setBackgroundResource(R.drawable.border_green_full);
				star_visit_getcustomer_mode2.setBackgroundResource(R.drawable.border_green_empty);
				star_visit_getcustomer_mode3.setBackgroundResource(R.drawable.border_green_empty);
				
				star_visit_getcustomer_mode1.setText("全部客户");
				star_visit_getcustomer_mode1.setTextSize(textsize2);
				star_visit_getcustomer_mode1.setTextColor(Color.rgb(255, 255, 255));
				
				star_visit_getcustomer_mode2.setText("潜在客户");
				star_visit_getcustomer_mode2.setTextSize(textsize2);
				star_visit_getcustomer_mode2.setTextColor(Color.rgb(153, 153, 153));
				
				star_visit_getcustomer_mode3.setText("实际客户");
				star_visit_getcustomer_mode3.setTextSize(textsize2);
				star_visit_getcustomer_mode3.setTextColor(Color.rgb(153, 153, 153));
				
				// Switching mode clears the search box and the search fragment, so each mode shows
				// its whole type set under the base condition. An empty screen fragment means no
				// type filter.
				star_visit_getcustomer_search1.setText("");
				selectwhatscreen = "";
				selectwhatsearch = "";
				selectvaluesearch = null;
				listData=null;
				listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				myadapter.notifyDataSetChanged();
				onLoad();

			}
		});
		
		star_visit_getcustomer_mode2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				star_visit_getcustomer_mode1.setBackgroundResource(R.drawable.border_green_empty);
				star_visit_getcustomer_mode2.setBackgroundResource(R.drawable.border_green_full);
				star_visit_getcustomer_mode3.setBackgroundResource(R.drawable.border_green_empty);
				
				star_visit_getcustomer_mode1.setText("全部客户");
				star_visit_getcustomer_mode1.setTextSize(textsize2);
				star_visit_getcustomer_mode1.setTextColor(Color.rgb(153, 153, 153));
				
				star_visit_getcustomer_mode2.setText("潜在客户");
				star_visit_getcustomer_mode2.setTextSize(textsize2);
				star_visit_getcustomer_mode2.setTextColor(Color.rgb(255, 255, 255));
				
				star_visit_getcustomer_mode3.setText("实际客户");
				star_visit_getcustomer_mode3.setTextSize(textsize2);
				star_visit_getcustomer_mode3.setTextColor(Color.rgb(153, 153, 153));
				
				star_visit_getcustomer_search1.setText("");
				// The type='0' fragment goes with the "潜在客户" label; it is appended after the base
				// condition, so it narrows rather than replaces it.
				selectwhatscreen = " and type='0' ";
				selectwhatsearch = "";
				selectvaluesearch = null;
				listData=null;
				listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				myadapter.notifyDataSetChanged();
				onLoad();
			}
		});
		
		star_visit_getcustomer_mode3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				star_visit_getcustomer_mode1.setBackgroundResource(R.drawable.border_green_empty);
				star_visit_getcustomer_mode2.setBackgroundResource(R.drawable.border_green_empty);
				star_visit_getcustomer_mode3.setBackgroundResource(R.drawable.border_green_full);
				
				star_visit_getcustomer_mode1.setText("全部客户");
				star_visit_getcustomer_mode1.setTextSize(textsize2);
				star_visit_getcustomer_mode1.setTextColor(Color.rgb(153, 153, 153));
				
				star_visit_getcustomer_mode2.setText("潜在客户");
				star_visit_getcustomer_mode2.setTextSize(textsize2);
				star_visit_getcustomer_mode2.setTextColor(Color.rgb(153, 153, 153));
				
				star_visit_getcustomer_mode3.setText("实际客户");
				star_visit_getcustomer_mode3.setTextSize(textsize2);
				star_visit_getcustomer_mode3.setTextColor(Color.rgb(255, 255, 255));
				
				star_visit_getcustomer_search1.setText("");
				// The type='1' fragment goes with the "实际客户" label; the query is otherwise the
				// same as in the other two mode handlers.
				selectwhatscreen = " and type='1' ";
				selectwhatsearch = "";
				selectvaluesearch = null;
				listData=null;
				listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				myadapter.notifyDataSetChanged();
				onLoad();
			}
		});
		
		star_visit_getcustomer_search1.setTextSize(textsize2);
		
		star_visit_getcustomer_startsearch1 = (Button) findViewById(R.id.star_visit_getcustomer_startsearch1);
		star_visit_getcustomer_startsearch1.setTextSize(textsize2);
		star_visit_getcustomer_startsearch1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty box adds a name LIKE fragment and keeps the current type screen.
				// Single quotes are doubled so the literal stays closed, e.g. O'Neil becomes
				// '%O''Neil%'.
				if(star_visit_getcustomer_search1.getText().toString().length()>0){
					selectwhatsearch="";
					//单引号转义，防止拼接出错误的SQL
					selectwhatsearch+= " and (name like '%"+star_visit_getcustomer_search1.getText().toString().replace("'", "''")+"%' ) ";
					listData=null;
					listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				}else{
					// An empty box only drops the search fragment; the type chosen with the mode
					// buttons still applies.
					selectwhatsearch="";
					selectvaluesearch=null;
					listData=null;
					listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				}
				
				myadapter.notifyDataSetChanged();
				onLoad();
			}
		});

		// Order matters here. geneItems clears the search box, so that EditText must already be
		// bound. The adapter is created after geneItems, so its first getCount sees the loaded
		// list and not this empty placeholder.
		listData = new ArrayList<HashMap<String, Object>>();
		geneItems();
		myadapter = new MyAdapter(this);
		mlist_visit_customer = (XListView) findViewById(R.id.star_visit_getcustomer_xListView);
		mlist_visit_customer.setPullLoadEnable(false);
		mlist_visit_customer.setPullRefreshEnable(false);
		mlist_visit_customer.setAdapter(myadapter);
		mlist_visit_customer.setXListViewListener(this);
		mHandler = new Handler();

	}
	
	private ImageButton star_visit_getcustomer_back;
	private EditText star_visit_getcustomer_search1;
	private Button star_visit_getcustomer_startsearch1;
	private Button star_visit_getcustomer_mode1;
	private Button star_visit_getcustomer_mode2;
	private Button star_visit_getcustomer_mode3;
	private TextView star_visit_getcustomer_title;

	/**
	 * Resets every filter, rebuilds the base condition selectwhatog from shared-function rows and
	 * the login's linked customers, then loads listData. No shown code sets any of the four value
	 * arrays to non-null, so all conditions carry their values as literals.
	 */
	private void geneItems() {
		//清空搜索框框、清空listData、清空筛选条件、清空排序条件、清空查询条件,selectwhatog是查询的条件语句、selectwhatscreen是筛选的条件语句、selectwhatsort是排序的条件语句、selectwhatsearch是查询的条件语句

		star_visit_getcustomer_search1.setText("");
		listData=null;
		selectwhatscreen = "";
		selectwhatsort = "";
		selectwhatsearch ="";
		selectorderbyog = "createdtime desc";
		selectvaluescreen=null;
		selectvaluesort=null;
		selectvaluesearch=null;
	    selectvalueog = null;
	    //selectwhatog是根据什么条件查询数据的，此处如果SharedFunc表有记录，则多加一个条件；如果没有则不添加；
		selectwhatog = " isdelete='1' ";
		
		String usersids = "";
		// Each of the three shared-function lookups takes only the first matching row; its
		// shareownerids text is pasted unchanged inside "in (...)". listData_func is reused for
		// all three.
		listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
		if(listData_func.size()>0){
			usersids += listData_func.get(0).get("shareownerids");
			selectwhatog += " and ( (ownerid in ("+usersids+")) ";
		}
		
		String usersids1 = "";
		listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_PO_BHCUSTOMER)+"'", null, null);
		if(listData_func.size()>0){
			usersids1 += listData_func.get(0).get("shareownerids");
			// The first clause present opens the group with "and (", and later ones join with
			// "or". For example, with only the second and third codes present: isdelete='1' and (
			// (ownerid in (A) and type='0') or (ownerid in (B) and type='1') ).
			if(usersids.equals("")){
				selectwhatog += " and ( (ownerid in ("+usersids1+") and type='0') ";
			}else{
				selectwhatog += " or (ownerid in ("+usersids1+") and type='0') ";
			}
		}
		
		String usersids2 = "";
		listData_func = sharefuncdh.getAllSharedFunc("funccode ='"+getResources().getString(R.string.funccode_BHCUSTOMER)+"'", null, null);
		if(listData_func.size()>0){
			usersids2 += listData_func.get(0).get("shareownerids");
			if(usersids.equals("") && usersids1.equals("")){
				selectwhatog += " and ( (ownerid in ("+usersids2+") and type='1') ";
			}else{
				selectwhatog += " or (ownerid in ("+usersids2+") and type='1') ";
			}
		}
		
		// Closes the group only if some clause opened it; with no shared rows the base stays just
		// isdelete='1'.
		if(!usersids.equals("")||!usersids1.equals("")||!usersids2.equals("")){
			selectwhatog += ")";
		}
		

		// If the current owner's login row has a non-empty customerid, the whole base is wrapped
		// with an or, so those customers always show: (isdelete='1' and (...) or serverid in (C)).
		// By SQL precedence the and binds tighter than the or, so this branch also matches rows
		// whatever their isdelete value.
		if(logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null, null).size() > 0){
			
			//取得customerid
			listData_login_customer =  logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null, null);
			String customerid = ""+listData_login_customer.get(0).get("customerid");
			
			if(!customerid.equals("")){
				selectwhatog = "("+selectwhatog+" or serverid in ("+customerid+"))";
			}
			
		}
		
		// First load, with the screen, sort and search fragments all empty and the order reset to
		// newest created first.
		listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
	}

	/**
	 * Ends any refresh or load-more animation and sets the header time text; every handler calls
	 * it after reloading the list.
	 */
	private void onLoad() {
		mlist_visit_customer.stopRefresh();
		mlist_visit_customer.stopLoadMore();
		mlist_visit_customer.setRefreshTime("刚刚");
	}

	/**
	 * Empty because pull refresh and load-more are disabled in onCreate.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
	
	/**
	 *******************************************************************
	 * @方法描述：对物理键返回键进行监听，按下时清空数据并关闭当前界面
	 *******************************************************************
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The lists are dropped before finishing, the same as the back button and the row taps.
		// Only back is consumed; other keys keep their default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			listData=null;
			listData_communi=null;
			listData_visit_customer=null;
			listDataDicMain2_Union=null;
			listDataDicItem2_Union=null;
			listData_login=null;
			listData_func=null;
			finish();
		}
		return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/********************************************************************************************
	 * @方法作用：传入客户状态值，
	 * @参数1：客户状态值（serverid）
	 * @返回值：客户状态名称
	 * @思路1：通过查询字典项获得客户状态，字典主项为pcc
	 * @思路2：定义String location = ""
	 * @思路3：定义listDataDicMain2_Union，通过遍历dicmaindh取得dic_abbr为pcc的serverid（字典主项）
	 * @思路4：如果取得的字典主项serverid>0，定义listDataDicItem2_Union，通过遍历dicitemdh取得dicid为字典主项的serverid以及serverid为客户状态值的
	 *        （dic_name）字典项名称
	 * @思路5：如果取得的字典项名称>0,那么location=该字典项名称
	 * @思路6：返回值为location
	 ********************************************************************************************/
	public String returnCustomerStatus(String location_value){
		// Resolves a code to its dictionary name in two steps. First it finds the dictionary main
		// entry with dic_abbr 'pcc', then the item under that main whose serverid equals the code.
		// It returns that item's dic_name, or "" when either lookup finds nothing.
		String location = "";
		
		listDataDicMain2_Union = new ArrayList<HashMap<String, Object>>();
		listDataDicMain2_Union = dicmaindh.getAllMain("dic_abbr='pcc'", null, null);
		if(listDataDicMain2_Union.size()>0){
			
			listDataDicItem2_Union = new ArrayList<HashMap<String, Object>>();	
			// With the main entry's serverid M and code V, the item condition is dicid='M' and
			// serverid='V'. Only the first row in dic_seq order is used.
			listDataDicItem2_Union =  dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain2_Union.get(0).get("serverid")+"' and serverid='"+location_value+"'", null, "dic_seq asc");
			if(listDataDicItem2_Union.size()>0){
				location= ""+listDataDicItem2_Union.get(0).get("dic_name");
			}						
		}
		return location;
	}


	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the current listData each time, so it must not be null when the list draws;
			// every path that nulls it either reloads it at once or finishes the activity.
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from listData by position in getView, so these two methods
			// carry no data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Recycles views: the holder is stored in the view's tag the first time, so later
			// binds skip inflating and findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.star_listitem_selectcustomer, null);
				
				// 公司名称
				holder.company = (TextView) convertView
						.findViewById(R.id.company);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name's string form is checked, so the fallback text shows only when the stored
			// name converts to an empty string.
			if((""+listData.get(position).get("name")).length() > 0 ){
				holder.company.setText(""+listData.get(position).get("name"));
			}else{
				holder.company.setText("未能取得客户名");
			}
			holder.company.setTextSize(textsize2);

			// A new listener is set on every bind, replacing the one left by the recycled view, so
			// the captured position always matches the row shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					getdataid = ""+listData.get(position).get("serverid");
					// Builds the address as province name, city name, county name, then the raw
					// address; e.g. codes resolving to "广东", "深圳", "南山" and address "X路1号" give
					// "广东深圳南山X路1号". Codes with no dictionary match add nothing.
					String targetaddress = ""+returnCustomerStatus(""+listData.get(position).get("province"))+returnCustomerStatus(""+listData.get(position).get("city"))+returnCustomerStatus(""+listData.get(position).get("county"))+listData.get(position).get("address");
					
					//通过公司ID查询通讯录表判断该客户是否已有通讯录
					listData_communi = communidh.getAllCommunication("companyid='"+getdataid+"' and ismain='1'", null, null);
					// Only the first main contact (ismain='1') for the company is returned; with
					// none, both values are blank strings so the extras are always present.
					if(listData_communi.size()>0){
						communiid = ""+listData_communi.get(0).get("serverid");
						communiname = ""+listData_communi.get(0).get("name");
					}else{
						communiid="";
						communiname="";
					}
					
					//返回值到拜访界面
					if(comefrom.equals("VisitAED")) {
						// setResult only delivers the extras to the activity that called
						// startActivityForResult; the class named in the intent is not launched.
						Intent intent2 = new Intent(Star_SelectCustomer.this, Star_VisitAED.class);//为响应返回数据建立新的意图对象
						
						intent2.putExtra("customerid", getdataid);//返回获取的客户id
						intent2.putExtra("communiid", communiid);//返回通讯录id
						intent2.putExtra("communiname", communiname);//返回通讯录name
						intent2.putExtra("location", targetaddress);
						intent2.putExtra("customername", ""+listData.get(position).get("name")); //返回数据
						intent2.putExtra("customertype", ""+listData.get(position).get("type")); //返回数据
						intent2.putExtra("customerstatus", ""+listData.get(position).get("status")); //返回数据
						// The request code from the extras is reused as the result code here and
						// in the other branch.
						setResult(getresultcode, intent2);//设置返回数据的响应值
						
						listData=null;
						listData_communi=null;
						listData_visit_customer=null;
						listDataDicMain2_Union=null;
						listDataDicItem2_Union=null;
						listData_login=null;
						listData_func=null;
						finish();//关闭当前窗口
					}
					
					//返回值到申请界面
					if(comefrom.equals("Star_Shenqing_Frame")) {
						// Sends the same extras as the visit branch. When comefrom matches neither
						// caller, a tap sets no result and the screen stays open.
						Intent intent2 = new Intent(Star_SelectCustomer.this, Star_Shenqing_Frame.class);//为响应返回数据建立新的意图对象
						
						intent2.putExtra("customerid", getdataid);//返回获取的客户id
						intent2.putExtra("communiid", communiid);//返回通讯录id
						intent2.putExtra("communiname", communiname);//返回通讯录name
						intent2.putExtra("location", targetaddress);
						intent2.putExtra("customername", ""+listData.get(position).get("name")); //返回数据
						intent2.putExtra("customertype", ""+listData.get(position).get("type")); //返回数据
						intent2.putExtra("customerstatus", ""+listData.get(position).get("status")); //返回数据
						setResult(getresultcode, intent2);//设置返回数据的响应值
						
						listData=null;
						listData_communi=null;
						listData_visit_customer=null;
						listDataDicMain2_Union=null;
						listDataDicItem2_Union=null;
						listData_login=null;
						listData_func=null;
						finish();//关闭当前窗口
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds the name TextView so a recycled row view can be rebound without searching its layout
	 * again.
	 */
	public final class ViewHolder {
		public TextView company;//公司名称
	}
}
