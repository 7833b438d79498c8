/*
 * Shows a selectable list of contact rows from the local communication table and returns the
 * chosen or newly typed contact to Star_VisitAED through setResult, along with its customer's
 * name, type, status and location. onCreate reads the request code and extras, opens the database
 * helpers, binds the views and calls geneItems. geneItems builds the base WHERE clause from share
 * settings and the current login user, then loads the list. The search button appends a LIKE
 * clause to that same base clause and reloads. MyAdapter shows each row's name and, on tap, looks
 * up the linked customer and finishes, while returnCustomerStatus turns stored province, city and
 * county ids into names from a dictionary table.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class Star_SelectCommuniEdit extends Activity implements XListView.IXListViewListener{
	private TextView star_visit_edit_getcommuni_title;
	private ImageButton star_visit_getcommuni_back;
	private EditText star_visit_getcommuni_search1;
	private EditText star_visit_getcommuni_newcommuni;
	private Button star_visit_getcommuni_inputnewcommuni;
	private Button star_visit_getcommuni_startsearch1;
	private Button star_visit_getcommuni_allcommuni;
	
	//发送至上一个画面值
	String getdataid="";
	/**
	 * Request code from the launching intent; it is echoed back as the result code of setResult
	 * rather than RESULT_OK.
	 */
	int getresultcode=0;
	String comefrom="";
	String dowhat="";
	String getvisit_customer_id="";
	//客户信息相应内容
	private CustomerDBHelper customerdh=null;
	private CommunicationDBHelper communidh=null;
	private DictionMainDBHelper dicmaindh=null;
	private DictionItemDBHelper dicitemdh=null;
	
	private LoginUsersDBHelper logindh=null;
	
	private SharedFuncDBHelper sharefuncdh=null;
	ArrayList<HashMap<String,Object>> listData_func;
	ArrayList<HashMap<String, Object>> listData_login,listData_login_customer;
	/**
	 * Placeholder that onCreate always replaces, either with the current user's ownerid or with
	 * 999999 when no login row has iscurrent='1'.
	 */
	String ownerid="999999999";
	String getmobilephone_username="none";
	
	/**
	 * WHERE fragments are joined in the order og, screen, sort, search, with one argument array
	 * for each. geneItems rebuilds all of them, and only the screen fragment uses a ? placeholder.
	 */
	String selectwhatog="isdelete='1'";
	String[] selectvalueog=null;
	String selectorderbyog="createdtime desc";
	String selectwhatscreen="";
	String[] selectvaluescreen=null;
	String selectwhatsort="";
	String[] selectvaluesort=null;
	String selectwhatsearch="";
	String[] selectvaluesearch=null;
	String[] sqlselect1=null;
	String select1="";
	
	private XListView mlist_visit_communi;
	private Handler mHandler;
	ArrayList<HashMap<String,Object>> listData;
	private MyAdapter myadapter;
	/**
	 * Caches the row's TextView so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView company;
	}
	
	ArrayList<HashMap<String, Object>> listDataDicMain2_Union;
	ArrayList<HashMap<String, Object>> listDataDicItem2_Union;
	ArrayList<HashMap<String, Object>> listData_visit_communi;
	
	float textsize1;
	float textsize2;
	float textbig;
	float textsizebig;
	float textphotomap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_visit_edit_getcommuni);
		
		// The intent must carry dataid, comefrom and dowhat, because each is later used with
		// equals, which throws on a missing extra.
		Intent intent=this.getIntent();
		getresultcode=intent.getIntExtra("requestcode", 0);
		getdataid=intent.getStringExtra("dataid");
		comefrom=intent.getStringExtra("comefrom");
		dowhat=intent.getStringExtra("dowhat");
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaledDensity=dm.scaledDensity;
		float screenWidth=dm.widthPixels;
		// Sizes scale with screen width in sp units. For example, a width of 1080 px with
		// scaledDensity 3 gives textsize1 = 18, textsize2 = 14.4 and textbig = 22.5.
		textsize1=screenWidth/20/scaledDensity;
		textsize2=screenWidth/25/scaledDensity;
		textbig=screenWidth/16/scaledDensity;
		
		
		logindh=new LoginUsersDBHelper(this);
		logindh.openDatabase();
		sharefuncdh=new SharedFuncDBHelper(this);
		sharefuncdh.openDatabase();
		dicmaindh=new DictionMainDBHelper(this);
		dicmaindh.openDatabase();
		dicitemdh=new DictionItemDBHelper(this);
        dicitemdh.openDatabase();
		
		// Only the first row with iscurrent='1' is read; its ownerid is later used to find the
		// user's customerid in geneItems.
		listData_login =logindh.getAllLoginUsers("iscurrent='1'", null,null);
		if(listData_login.size()>0){
			ownerid=""+listData_login.get(0).get("ownerid");
			getmobilephone_username=""+listData_login.get(0).get("ownername");
		}else{
			ownerid="999999";
			getmobilephone_username="none";
		}
		
		customerdh=new CustomerDBHelper(this);
		customerdh.openDatabase();
		communidh=new CommunicationDBHelper(this);
		communidh.openDatabase();
		
		star_visit_getcommuni_newcommuni=(EditText)findViewById(R.id.star_visit_getcommuni_newcommuni);
		star_visit_getcommuni_newcommuni.setTextSize(textsize2);
		star_visit_getcommuni_inputnewcommuni=(Button)findViewById(R.id.star_visit_getcommuni_inputnewcommuni);
		star_visit_getcommuni_inputnewcommuni.setTextSize(textsize2);
		
		star_visit_edit_getcommuni_title=(TextView)findViewById(R.id.star_visit_edit_getcommuni_title);
		star_visit_edit_getcommuni_title.setText("拜访-获取联系人");
		star_visit_edit_getcommuni_title.setTextSize(textbig);
		star_visit_getcommuni_newcommuni.setVisibility(View.GONE);
		star_visit_getcommuni_inputnewcommuni.setVisibility(View.GONE);
		
		// The free-text box for entering a new contact appears only when dowhat is customer.
		if (dowhat.equals("customer")) {
			star_visit_getcommuni_newcommuni.setVisibility(View.VISIBLE);
			star_visit_getcommuni_inputnewcommuni.setVisibility(View.VISIBLE);
		}else{
			star_visit_getcommuni_newcommuni.setVisibility(View.GONE);
			star_visit_getcommuni_inputnewcommuni.setVisibility(View.GONE);
		}
		
		
		star_visit_getcommuni_back=(ImageButton)findViewById(R.id.star_visit_getcommuni_back);
		star_visit_getcommuni_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Drops the activity's references to the loaded lists before finishing; the key
				// handler and both return paths do the same.
				listData=null;
				listData_login=null;
				listData_func=null;
				listData_visit_communi=null;
				listDataDicMain2_Union=null;
				listDataDicItem2_Union=null;
				
				finish();
			}
		});
		
		star_visit_getcommuni_search1=(EditText)findViewById(R.id.star_visit_getcommuni_search1);
		star_visit_getcommuni_search1.setTextSize(textsize2);
		star_visit_getcommuni_startsearch1=(Button)findViewById(R.id.star_visit_getcommuni_startsearch1);
		star_visit_getcommuni_startsearch1.setTextSize(textsize2);
		star_visit_getcommuni_startsearch1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// An empty box takes the else branch; spaces alone count as text here.
				if(star_visit_getcommuni_search1.getText().toString().length()>0){
					// single quotes are doubled so the input stays inside the SQL literal
					String keyword=star_visit_getcommuni_search1.getText().toString().replace("'", "''");
					selectwhatsearch="";
					selectwhatsearch=" and (name like '%"+keyword+"%' "
						+"or mobile like '%"+keyword+"%' "
						+"or weixinno like '%"+keyword+"%' "
						+"or qqno like '%"+keyword+"%' )";
					listData=null;
					// Because the keyword is written into the SQL text, selectvaluesearch stays
					// null. Only selectvaluescreen, set when a dataid was given, carries an
					// argument.
					listData=communidh.getAllCommunication(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
				}else{
					// A blank search clears the search fragment and reloads with the base and
					// screen filters only, which gives the same rows geneItems loaded.
					selectwhatsearch="";
					selectvaluesearch=null;
					listData=null;
					listData=communidh.getAllCommunication(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				}
				// This works after listData is replaced because MyAdapter reads the activity's
				// listData field on every call and holds no copy of its own.
				myadapter.notifyDataSetChanged();
				onLoad();
			}
		});
		
		star_visit_getcommuni_inputnewcommuni.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Spaces are stripped everywhere, not just at the ends, so 'ab cd' is sent as
				// 'abcd'. Input made only of spaces is ignored and the screen stays open.
				if (star_visit_getcommuni_newcommuni.getText().toString().replaceAll(" ","").length()!=0) {
					String getnewcommuniresult=star_visit_getcommuni_newcommuni.getText().toString().replaceAll(" ", "");
					Intent returncustomer = new Intent(Star_SelectCommuniEdit.this,Star_VisitAED.class);
					// communiid is sent empty here, unlike the list path, which sends the row's
					// serverid.
					returncustomer.putExtra("communiid", "");
					returncustomer.putExtra("communiname", getnewcommuniresult);
					returncustomer.putExtra("customerid", getdataid);
					String getcompanyname="";
					String getcompanytype="";
					String getcompanystatus="";
					String targetaddress="";
					// The customer is looked up by serverid equal to dataid. With no matching row,
					// name, type, status and location all go back empty.
					ArrayList<HashMap<String, Object>> getcommunitocustomer=customerdh.getAllCustomerByWhatplus("serverid=?", new String[] { getdataid }, "createdtime desc");
					if (getcommunitocustomer.size()>0) {
						getcompanyname=""+getcommunitocustomer.get(0).get("name");
						getcompanytype=""+getcommunitocustomer.get(0).get("type");
						getcompanystatus=""+getcommunitocustomer.get(0).get("status");

						// Location is the province, city and county names from the dictionary,
						// followed by the stored street address.
						targetaddress=returnCustomerStatus(""+getcommunitocustomer.get(0).get("province"))+returnCustomerStatus(""+getcommunitocustomer.get(0).get("city"))+returnCustomerStatus(""+getcommunitocustomer.get(0).get("county"))+getcommunitocustomer.get(0).get("address");
					}
					returncustomer.putExtra("location", targetaddress);
					returncustomer.putExtra("customername", getcompanyname);
					returncustomer.putExtra("customertype", getcompanytype);
					// This path returns the customer's status, or an empty status when the customer
					// row is not found.
					returncustomer.putExtra("customerstatus", getcompanystatus);

					setResult(getresultcode, returncustomer);
					listData=null;
					listData_login=null;
					listData_func=null;
					listData_visit_communi=null;
					listDataDicMain2_Union=null;
					listDataDicItem2_Union=null;
					
					finish();
				}
			}
		});
		
		
		// geneItems first nulls listData and then assigns the query result. It must run after
		// search1 is bound, because it clears that field's text.
		listData = new ArrayList();
		geneItems();
		myadapter=new MyAdapter(this);
		mlist_visit_communi = (XListView) findViewById(R.id.star_visit_getcommuni_xListView);
		// Both pull gestures are off, so the list is filled only by geneItems and the search
		// button. onLoad still runs after each search to reset the list header.
		mlist_visit_communi.setPullLoadEnable(false);
		mlist_visit_communi.setPullRefreshEnable(false);
		mlist_visit_communi.setAdapter(myadapter);
		mlist_visit_communi.setXListViewListener(this);
		
		
		mHandler = new Handler();
	}

	private void geneItems() {
		star_visit_getcommuni_search1.setText("");
		listData=null;
		selectvaluescreen = null;
		// An empty dataid lists contacts of every company the base filter allows. Otherwise the
		// list is limited to that company through a bound ? argument.
		if (!getdataid.equals("")) {
			selectwhatscreen=" and companyid=? ";
			selectvaluescreen = new String[] { getdataid };
		}else{
			selectwhatscreen="";
		}
		selectwhatsort="";
		selectwhatsearch = "";
		selectorderbyog = "createdtime desc";
		selectvaluesort = null;
		selectvaluesearch = null;
		selectvalueog = null;
		
		selectwhatog = " isdelete='1' ";
		String usersids="";
		// Only the first matching shared-function row is read, and its shareownerids text is
		// placed inside IN (...) as it stands.
		listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+this.getResources().getString(R.string.funccode_allunshare)+"'", null,null);
		if(listData_func.size()>0){
			usersids=usersids+listData_func.get(0).get("shareownerids");
			selectwhatog=selectwhatog + " and ( (ownerid in ("+usersids+")) ";
		}
		String usersids1="";
		listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+this.getResources().getString(R.string.funccode_BHCONTACT)+"'", null,null);
		if(listData_func.size()>0){
			usersids1=usersids1+listData_func.get(0).get("shareownerids");
			
			// When the first share list is absent, the second one must open the 'and (' group
			// itself. Otherwise it joins the open group with or.
			if(usersids.equals("")){
				selectwhatog=selectwhatog + " and ( (ownerid in ("+usersids1+")) ";
			}else{
				selectwhatog=selectwhatog + " or (ownerid in ("+usersids1+")) ";
			}
		}
		
		//客户联系
		if(logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null,null).size()>0){
			listData_login_customer=logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null,null);
			String customerid=""+listData_login_customer.get(0).get("customerid");
			if(!customerid.equals("")){
				// The customerid value also goes into IN (...) unquoted.
				selectwhatog="("+selectwhatog+" or companyid in ("+customerid+"))";
			}
		}
		
		// Closes the group opened at either share step. For example, with share ids 1,2 and 3 and
		// customerid 7, the clause becomes (isdelete='1' and ((ownerid in (1,2)) or (ownerid in
		// (3)) or companyid in (7))), spacing aside.
		if(!usersids.equals("")|| !usersids1.equals("")){
			selectwhatog=selectwhatog+")";
		}
		
		// The rows come back newest first under the createdtime desc order set above.
		listData=communidh.getAllCommunication(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
	}

	
	private void onLoad() {
		
		// Resets the list header and footer and stamps the refresh label.
		mlist_visit_communi.stopRefresh();
		mlist_visit_communi.stopLoadMore();
		mlist_visit_communi.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	public class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public MyAdapter(Context c){
			this.mInflater=LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			// Reads the activity field each time, so a reassigned listData is picked up by
			// notifyDataSetChanged.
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

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// A recycled convertView already carries its ViewHolder as a tag; only new views are
			// inflated.
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.star_listitem_selectcustomer, null);
				holder.company=(TextView)convertView.findViewById(R.id.company);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			// A row whose name is an empty string shows a fixed placeholder text instead.
			if((listData.get(position).get("name")+"").length()>0){
				holder.company.setText(""+listData.get(position).get("name"));
			}else{
				holder.company.setText("未能取得客户名");
			}
			holder.company.setTextSize(textsize2);
			// The listener is reattached on every bind, so a recycled view always acts on its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					String targetaddress="";
					// Taps do nothing unless the screen was opened with comefrom VisitAED.
					if (comefrom.equals("VisitAED")) {
						Intent returncustomer = new Intent(Star_SelectCommuniEdit.this,Star_VisitAED.class);
						returncustomer.putExtra("communiid", listData.get(position).get("serverid")+"");
						returncustomer.putExtra("communiname", listData.get(position).get("name")+"");
						returncustomer.putExtra("customerid", listData.get(position).get("companyid")+"");
						String getcompanyname="";
						String getcompanytype="";
						// Status defaults to "1" when the contact has no companyid or no customer
						// row matches, whereas the typed-contact path sends an empty status.
						String getcompanystatus="1";
						if (!(listData.get(position).get("companyid")+"").equals("")) {
							ArrayList<HashMap<String, Object>> getcommunitocustomer=customerdh.getAllCustomerByWhatplus("serverid=?", new String[] { listData.get(position).get("companyid")+"" }, "createdtime desc");
							if (getcommunitocustomer.size()>0) {
								getcompanyname=""+getcommunitocustomer.get(0).get("name");
								getcompanytype=""+getcommunitocustomer.get(0).get("type");
								getcompanystatus=""+getcommunitocustomer.get(0).get("status");
								// Same location build as the typed-contact path, using the row's
								// companyid as the customer serverid.
								targetaddress=returnCustomerStatus(""+getcommunitocustomer.get(0).get("province"))+returnCustomerStatus(""+getcommunitocustomer.get(0).get("city"))+returnCustomerStatus(""+getcommunitocustomer.get(0).get("county"))+getcommunitocustomer.get(0).get("address");
							}
						}
						returncustomer.putExtra("location", targetaddress);
						returncustomer.putExtra("customername", getcompanyname);
						returncustomer.putExtra("customertype", getcompanytype);
						returncustomer.putExtra("customerstatus", getcompanystatus);
						
						// The caller receives its own request code as the result code.
						setResult(getresultcode, returncustomer);
						listData=null;
						listData_login=null;
						listData_func=null;
						listData_visit_communi=null;
						listDataDicMain2_Union=null;
						listDataDicItem2_Union=null;
						finish();
					}
				}});
			
			return convertView;
		}
		
	}
	
	/**
	 * Only back is consumed and has an effect; other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keycode,KeyEvent event){
		switch(keycode){
		case KeyEvent.KEYCODE_BACK:
			listData=null;
			listData_login=null;
			listData_func=null;
			listData_visit_communi=null;
			listDataDicMain2_Union=null;
			listDataDicItem2_Union=null;
			
			finish();				
			break;
		}
		// Returning true for back stops the framework's own back handling from running after
		// finish.
		return keycode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keycode, event);
	}
	/**
	 * Looks up a place name. It reads the dictionary main row whose dic_abbr is 'pcc', then the
	 * item of that dictionary whose serverid equals location_value, and returns that item's
	 * dic_name, or an empty string when either row is missing. It is called once each for
	 * province, city and county, so one location takes six dictionary queries.
	 */
	public String returnCustomerStatus(String location_value){
		listDataDicMain2_Union=new ArrayList();
		listDataDicMain2_Union=dicmaindh.getAllMain("dic_abbr='pcc'", null, null);
		String location="";
		if(listDataDicMain2_Union.size()>0){
			listDataDicItem2_Union=new ArrayList();
			listDataDicItem2_Union=dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain2_Union.get(0).get("serverid")+"' and serverid='"+location_value+"'", null, "dic_seq asc");
			if(listDataDicItem2_Union.size()>0){
				location=""+listDataDicItem2_Union.get(0).get("dic_name");
			}
		}
		
		return location;
	}
}
