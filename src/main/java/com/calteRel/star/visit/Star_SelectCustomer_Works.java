/*
 * Shows the signed-in user's customers in a list and returns the one tapped to the screen that
 * opened it. It first builds an owner filter from shared-permission rows in the local database.
 * The All, Potential and Actual buttons and the search box then each rebuild a SQL where clause
 * from the same fields and re-query the customer table. All of these replace listData, and the
 * adapter reads that field directly, so a single notifyDataSetChanged redraws the list. Tapping a
 * row looks up the customer's main contact and place names and, when the caller passed "VisitAED",
 * sends them back with setResult and closes.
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

/**
 * The XListView listener methods are empty, because pull-to-refresh and load-more are turned off
 * in onCreate.
 */
public class Star_SelectCustomer_Works extends Activity implements XListView.IXListViewListener {
    
    /**
     * These are the rows currently shown. They are replaced, not edited in place, and MyAdapter
     * reads this field on every call.
     */
    ArrayList<HashMap<String, Object>> listData;
	private XListView mlist_visit_customer;
	private MyAdapter myadapter;
	
	private ImageButton star_visit_getcustomer_back;	
	private EditText star_visit_getcustomer_search1;
	private Button star_visit_getcustomer_mode1;
	private Button star_visit_getcustomer_mode2;
	private Button star_visit_getcustomer_mode3;
	private Button star_visit_getcustomer_startsearch1;
	float textsize1;
	float textsize2;
	
	float textsizebig;
	float textphotomap;
	
	String getdataid = "";
	/**
	 * This is the "requestcode" extra. It is handed back as the result code of setResult, so the
	 * caller sees its own value as resultCode.
	 */
	int getresultcode = 0;
	/**
	 * Only the value "VisitAED" makes a row tap return a result. Any other value leaves a tap
	 * without effect.
	 */
	String comefrom = "";
	
	
	String getvisit_customer_id = "";
	
	private Handler mHandler;
	
	//load data
	ArrayList<HashMap<String, Object>> listData_visit_customer;
	
	//load data
	ArrayList<HashMap<String, Object>> listData_communi;
	String communiid = "";
	String communiname = "";
	
	private CustomerDBHelper customerdh = null;
	private CommunicationDBHelper communidh = null;
		
	//dicmain and dicitem
	ArrayList<HashMap<String, Object>> listDataDicMain2_Union;
	ArrayList<HashMap<String, Object>> listDataDicItem2_Union;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	
	String ownerid = "999999999";
	String getmobilephone_username = "none";
	
	//select
	String selectwhatog = "ownerid in ('" + ownerid + "') and isdelete='1'";
	String[] selectvalueog = null;
	String selectorderbyog = "createdtime desc";
	
	/**
	 * The screen, sort and search pieces are each either empty or start with " and ". That lets
	 * them be appended straight after selectwhatog. Each has a matching value array for its ?
	 * placeholders.
	 */
	String selectwhatscreen = "";
	String[] selectvaluescreen = null;
	
	String selectwhatsort = "";
	String[] selectvaluesort = null;
	
	
	String selectwhatsearch = "";
	String[] selectvaluesearch = null;
	
	String[] sqlselect1 = null;
	String select1 = "";
	
	private LoginUsersDBHelper logindh = null;
	ArrayList<HashMap<String, Object>> listData_login;
	
	private SharedFuncDBHelper sharefuncdh = null;
	ArrayList<HashMap<String, Object>> listData_func;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_visit_getcustomer);
		
		Intent getrequestcode = this.getIntent(); 
		// If the extra is missing, the result code falls back to 0.
		getresultcode = getrequestcode.getIntExtra("requestcode", 0);
		getdataid = getrequestcode.getStringExtra("dataid");
		comefrom = getrequestcode.getStringExtra("comefrom");
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		final float scale = dm.scaledDensity;
		float width = dm.widthPixels;
		
		// Dividing by scaledDensity turns a fraction of the screen width into sp, the unit
		// setTextSize(float) uses. For example, a width of 1080 px at scale 3 gives textsize2 =
		// 1080 / 25 / 3 = 14.4 sp.
		textsize1 = width / 20 / scale;
		textsize2 = width / 25 / scale;
		
		//getCurrentUser
		logindh = new LoginUsersDBHelper(Star_SelectCustomer_Works.this);
		logindh.openDatabase();
		
		//getshared
		sharefuncdh = new SharedFuncDBHelper(Star_SelectCustomer_Works.this);
		sharefuncdh.openDatabase();
		
		//dicmain and dicitem
		dicmaindh = new DictionMainDBHelper(Star_SelectCustomer_Works.this);
		dicmaindh.openDatabase();
		
		dicitemdh = new DictionItemDBHelper(Star_SelectCustomer_Works.this);
		dicitemdh.openDatabase();
		
		// The first row marked iscurrent='1' is taken as the logged-in user. With no such row,
		// placeholder values are used instead.
		listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if(listData_login.size()>0){
			ownerid = "" + listData_login.get(0).get("ownerid");
			getmobilephone_username = "" + listData_login.get(0).get("ownername");
		}else{
			ownerid = "999999";
			getmobilephone_username = "none";
		}
		
		customerdh = new CustomerDBHelper(Star_SelectCustomer_Works.this);
		customerdh.openDatabase();
		communidh = new CommunicationDBHelper(Star_SelectCustomer_Works.this);
		communidh.openDatabase();
		
		star_visit_getcustomer_back = (ImageButton) findViewById(R.id.star_visit_getcustomer_back);
		star_visit_getcustomer_back.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				listData = null;
				listData_communi = null;
				listData_visit_customer = null;
				listDataDicMain2_Union = null;
				listDataDicItem2_Union = null;
				
				listData_login = null;
				listData_func = null;
				
				Star_SelectCustomer_Works.this.finish();
			}
		});
		
		
		star_visit_getcustomer_search1 = (EditText) findViewById(R.id.star_visit_getcustomer_search1);
		
		star_visit_getcustomer_mode1 = (Button) findViewById(R.id.star_visit_getcustomer_mode1);
		star_visit_getcustomer_mode2 = (Button) findViewById(R.id.star_visit_getcustomer_mode2);
		star_visit_getcustomer_mode3 = (Button) findViewById(R.id.star_visit_getcustomer_mode3);
		
		
		// geneItems clears the search box, so the findViewById for it above must run before this
		// call. It also replaces this empty list with the query result.
		listData = new ArrayList<HashMap<String, Object>>();
		geneItems();
		myadapter = new MyAdapter(Star_SelectCustomer_Works.this);
		
		// The initial highlight on the first button matches the state geneItems leaves behind,
		// which has no type filter.
		star_visit_getcustomer_mode1.setBackgroundResource(R.drawable.border_green_full);
		star_visit_getcustomer_mode2.setBackgroundResource(R.drawable.border_green_empty);
		star_visit_getcustomer_mode3.setBackgroundResource(R.drawable.border_green_empty);
		
		star_visit_getcustomer_mode1.setText("全部客户");
		star_visit_getcustomer_mode1.setTextSize(textsize2);
		star_visit_getcustomer_mode1.setTextColor(Color.rgb(255,255,255));
		
		star_visit_getcustomer_mode2.setText("潜在客户");
		star_visit_getcustomer_mode2.setTextSize(textsize2);
		star_visit_getcustomer_mode2.setTextColor(Color.rgb(153,153,153));
		
		star_visit_getcustomer_mode3.setText("实际客户");
		star_visit_getcustomer_mode3.setTextSize(textsize2);
		star_visit_getcustomer_mode3.setTextColor(Color.rgb(153,153,153));
		
		star_visit_getcustomer_mode1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				star_visit_getcustomer_mode1.setBackgroundResource(R.drawable.border_green_full);
				star_visit_getcustomer_mode2.setBackgroundResource(R.drawable.border_green_empty);
				star_visit_getcustomer_mode3.setBackgroundResource(R.drawable.border_green_empty);
				
				star_visit_getcustomer_mode1.setText("全部客户");
				star_visit_getcustomer_mode1.setTextSize(textsize2);
				star_visit_getcustomer_mode1.setTextColor(Color.rgb(255,255,255));
				
				star_visit_getcustomer_mode2.setText("潜在客户");
				star_visit_getcustomer_mode2.setTextSize(textsize2);
				star_visit_getcustomer_mode2.setTextColor(Color.rgb(153,153,153));
				
				star_visit_getcustomer_mode3.setText("实际客户");
				star_visit_getcustomer_mode3.setTextSize(textsize2);
				star_visit_getcustomer_mode3.setTextColor(Color.rgb(153,153,153));
				
				// Switching mode clears the search text and its clause, so the new list shows the
				// whole category. An empty selectwhatscreen drops the type filter.
				star_visit_getcustomer_search1.setText("");
				selectwhatsearch = "";
				selectvaluesearch = null;
				selectwhatscreen = "";
				
				listData = null;			
				// The value arrays are passed in the same order the clauses are joined (og,
				// screen, sort, search). The ? placeholders are matched in that order.
				listData = customerdh.getAllCustomerByWhatplus(selectwhatog + selectwhatscreen + selectwhatsort + selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				// This redraw works without a new adapter because getCount and getView read the
				// listData field, which now points at the new result.
				myadapter.notifyDataSetChanged();
				onLoad();
			}
			
		});
		
		star_visit_getcustomer_mode2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				star_visit_getcustomer_mode1.setBackgroundResource(R.drawable.border_green_empty);
				star_visit_getcustomer_mode2.setBackgroundResource(R.drawable.border_green_full);
				star_visit_getcustomer_mode3.setBackgroundResource(R.drawable.border_green_empty);
				
				star_visit_getcustomer_mode1.setText("全部客户");
				star_visit_getcustomer_mode1.setTextSize(textsize2);
				star_visit_getcustomer_mode1.setTextColor(Color.rgb(153,153,153));
				
				star_visit_getcustomer_mode2.setText("潜在客户");
				star_visit_getcustomer_mode2.setTextSize(textsize2);
				star_visit_getcustomer_mode2.setTextColor(Color.rgb(255,255,255));
				
				star_visit_getcustomer_mode3.setText("实际客户");
				star_visit_getcustomer_mode3.setTextSize(textsize2);
				star_visit_getcustomer_mode3.setTextColor(Color.rgb(153,153,153));
				
				star_visit_getcustomer_search1.setText("");
				selectwhatsearch = "";
				selectvaluesearch = null;
				// This type filter is a literal with no placeholders, so selectvaluescreen stays
				// null.
				selectwhatscreen = " and type='0' ";
				
				listData = null;		
				listData = customerdh.getAllCustomerByWhatplus(selectwhatog + selectwhatscreen + selectwhatsort + selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				myadapter.notifyDataSetChanged();
				onLoad();
			}
			
		});
		
		star_visit_getcustomer_mode3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				star_visit_getcustomer_mode1.setBackgroundResource(R.drawable.border_green_empty);
				star_visit_getcustomer_mode2.setBackgroundResource(R.drawable.border_green_empty);
				star_visit_getcustomer_mode3.setBackgroundResource(R.drawable.border_green_full);
				
				star_visit_getcustomer_mode1.setText("全部客户");
				star_visit_getcustomer_mode1.setTextSize(textsize2);
				star_visit_getcustomer_mode1.setTextColor(Color.rgb(153,153,153));
				
				star_visit_getcustomer_mode2.setText("潜在客户");
				star_visit_getcustomer_mode2.setTextSize(textsize2);
				star_visit_getcustomer_mode2.setTextColor(Color.rgb(153,153,153));
				
				star_visit_getcustomer_mode3.setText("实际客户");
				star_visit_getcustomer_mode3.setTextSize(textsize2);
				star_visit_getcustomer_mode3.setTextColor(Color.rgb(255,255,255));
				
				star_visit_getcustomer_search1.setText("");
				selectwhatsearch = "";
				selectvaluesearch = null;
				// Same as the Potential button, but it keeps only rows with type '1'.
				selectwhatscreen = " and type='1' ";
				
				listData = null;	
				listData = customerdh.getAllCustomerByWhatplus(selectwhatog + selectwhatscreen + selectwhatsort + selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				myadapter.notifyDataSetChanged();
				onLoad();
			}
			
		});
		
		star_visit_getcustomer_search1.setTextSize(textsize2);
		star_visit_getcustomer_startsearch1 = (Button) findViewById(R.id.star_visit_getcustomer_startsearch1);
		star_visit_getcustomer_startsearch1.setTextSize(textsize2);
		star_visit_getcustomer_startsearch1.setOnClickListener(new View.OnClickListener(){
			//search

			@Override
			public void onClick(View arg0) {
				// The search is added on top of the current owner and type filters. An empty box
				// instead removes only the search clause.
				if(star_visit_getcustomer_search1.getText().toString().length()>0){
					selectwhatsearch = "";
					
					selectwhatsearch = " and (name like ? " 
					+ "or linkman like ? or mobilephone like ? or phone like ?) "
							+ "";
					
					// There are four placeholders, so the same pattern is given four times. Typing
					// "ab" binds "%ab%", which matches any row whose name, linkman, mobile or
					// phone contains "ab".
					selectvaluesearch = new String[] { "%" + star_visit_getcustomer_search1.getText().toString() + "%", 
							"%" + star_visit_getcustomer_search1.getText().toString() + "%",
							"%" + star_visit_getcustomer_search1.getText().toString() + "%", 
							"%" + star_visit_getcustomer_search1.getText().toString() + "%"
							};
	
					listData = null;		
					listData = customerdh.getAllCustomerByWhatplus(selectwhatog + selectwhatscreen + selectwhatsort + selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				}else{
					selectwhatsearch = "";
					selectvaluesearch = null;
					
					listData = null;		
					listData = customerdh.getAllCustomerByWhatplus(selectwhatog + selectwhatscreen + selectwhatsort + selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
				}
				
				myadapter.notifyDataSetChanged();
				onLoad();
			}			
		});
		
		mlist_visit_customer = (XListView) findViewById(R.id.star_visit_getcustomer_xListView);
		// With both pull gestures off, onRefresh and onLoadMore are never needed. onLoad only
		// resets the header after a query.
		mlist_visit_customer.setPullLoadEnable(false);
		mlist_visit_customer.setPullRefreshEnable(false);
		mlist_visit_customer.setAdapter(myadapter);
		mlist_visit_customer.setXListViewListener(this);
    	mHandler = new Handler();
	}

    /**
     * Resets every filter piece and its values to defaults, then rebuilds selectwhatog from three
     * shared-permission rows and loads the first list. Each permission row found adds one owner-id
     * group, joined by "or" inside a single bracket.
     */
    private void geneItems() {
    	star_visit_getcustomer_search1.setText("");
    	
		listData = null;		
		selectwhatscreen = "";
		selectwhatsort = "";
		selectwhatsearch = "";
		selectorderbyog = "createdtime desc";
		
		selectvaluescreen = null;
		selectvaluesort = null;
		selectvaluesearch = null;
		selectvalueog = null;
		
		// build the owner filter from the shared function permissions
		selectwhatog = " isdelete='1' ";
		String usersids = "";
		String usersids1 = "";
		String usersids2 = "";
		ArrayList<String> ownerargs = new ArrayList<String>();
		boolean bracketopen = false;
		
    	// Only the first matching row is used. Its shareownerids text lists the owners whose
    	// customers of any type are visible.
    	listData_func = sharefuncdh.getAllSharedFunc("funccode = ?", new String[] { getResources().getString(R.string.funccode_allunshare) }, null);
		if(listData_func.size()>0){
			usersids = usersids + listData_func.get(0).get("shareownerids");
			// For example, "'u1','u2'" here and "u3" from the type-1 row give " isdelete='1'  and
			// ( (ownerid in (?,?))  or (ownerid in (?) and type='1') )" with arguments [u1, u2,
			// u3].
			selectwhatog = selectwhatog + " and ( (ownerid in (" + bindOwnerIds(usersids, ownerargs) + ")) ";
			bracketopen = true;
		}
		
		// type = 0
    	listData_func = sharefuncdh.getAllSharedFunc("funccode = ?", new String[] { getResources().getString(R.string.funccode_PO_BHCUSTOMER) }, null);
		if(listData_func.size()>0){
			usersids1 = usersids1 + listData_func.get(0).get("shareownerids");
			if(!bracketopen){
				// Whichever clause comes first opens the outer bracket with " and ( ". Later ones
				// join with " or ", so any one permission is enough to show a row.
				selectwhatog = selectwhatog + " and ( (ownerid in (" + bindOwnerIds(usersids1, ownerargs) + ") and type='0') ";
				bracketopen = true;
			}else{
				selectwhatog = selectwhatog + " or (ownerid in (" + bindOwnerIds(usersids1, ownerargs) + ") and type='0') ";
			}
		}
		
		// type = 1
		listData_func = sharefuncdh.getAllSharedFunc("funccode = ?", new String[] { getResources().getString(R.string.funccode_BHCUSTOMER) }, null);
		if(listData_func.size()>0){
			usersids2 = usersids2 + listData_func.get(0).get("shareownerids");
			if(!bracketopen){
				selectwhatog = selectwhatog + " and ( (ownerid in (" + bindOwnerIds(usersids2, ownerargs) + ") and type='1') ";
				bracketopen = true;
			}else{
				selectwhatog = selectwhatog + " or (ownerid in (" + bindOwnerIds(usersids2, ownerargs) + ") and type='1') ";
			}
		}
		
		// This closes the bracket opened by whichever clause came first. It runs only if one of
		// the clauses opened the bracket.
		if(bracketopen){
			selectwhatog = selectwhatog + ")";
		}
		
		// ownerargs was filled by bindOwnerIds in the same order the ? marks were written, so the
		// array lines up with selectwhatog.
		if(ownerargs.size()>0){
			selectvalueog = ownerargs.toArray(new String[ownerargs.size()]);
		}
		
		listData = customerdh.getAllCustomerByWhatplus(selectwhatog + selectwhatscreen + selectwhatsort + selectwhatsearch, UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch), selectorderbyog);
    }
    
    /**
     * Turns a comma-separated id list into "?,?,…" and appends each id to args, in order. One "?"
     * is written per comma-separated entry, so "a, 'b'" gives "?,?" and adds a and b.
     */
    private String bindOwnerIds(String ids, ArrayList<String> args) {
    	StringBuilder marks = new StringBuilder();
    	for (String id : ids.split(",")) {
    		String value = id.trim();
    		// The length check keeps a lone quote character from reaching substring(1, 0), which
    		// would throw. Surrounding quotes are removed because the value is now bound, not
    		// pasted into the SQL.
    		if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
    			value = value.substring(1, value.length() - 1);
    		}
    		if (marks.length() > 0) {
    			marks.append(",");
    		}
    		marks.append("?");
    		args.add(value);
    	}
    	return marks.toString();
    }
    
    /**
     * Stops both XListView spinners and sets the header time text. Each query handler calls it
     * after notifyDataSetChanged.
     */
    private void onLoad() {
    	mlist_visit_customer.stopRefresh();
    	mlist_visit_customer.stopLoadMore();
    	mlist_visit_customer.setRefreshTime("刚刚");
    }
    
    /**
     * This is left empty because pull-to-refresh is disabled.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
    
	public final class ViewHolder{

        public TextView company;		
    }
	
	/**
	 * Binds listData rows to one-line items showing the customer name. The tap handler is attached
	 * here, per row.
	 */
	public class MyAdapter extends BaseAdapter {

	    private LayoutInflater mInflater;
	
	    public MyAdapter(Context context) {
	        this.mInflater = LayoutInflater.from(context);
	    }
	
	    @Override
	    public int getCount() {
	        // This reads the outer field each time, so it always reflects the latest query.
	        return listData.size();
	    }
	
	    @Override
	    public Object getItem(int position) {
	        // Rows are never fetched through getItem. getView and its click handler read listData
	        // by position instead.
	        return null;
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }
	
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        final ViewHolder holder;
	        // A recycled view keeps its ViewHolder in the tag, which saves a findViewById on each
	        // bind.
	        if (convertView == null) {
	
	            holder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.star_listitem_selectcustomer, null);
	            
	            holder.company = (TextView) convertView.findViewById(R.id.company);
	            
	            convertView.setTag(holder);
	
	        } else {
	
	            holder = (ViewHolder) convertView.getTag();
	
	        }
	        
	        // A missing name becomes the text "null" through string concatenation. So only a
	        // stored empty name gets the fallback text.
	        if((listData.get(position).get("name") + "").length()>0){
	        	holder.company.setText(listData.get(position).get("name") + "");
	        }else{
	        	holder.company.setText("未能取得客户名");
	        }
	        
	        holder.company.setTextSize(textsize2);
            
            // The listener is set again on every bind, so a recycled view always acts on the
            // position it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {  
                @Override
                public void onClick(View v)  
                {
                	// serverid identifies the customer both here and in the contact lookup below.
                	getdataid = "" + listData.get(position).get("serverid");
                	
                	String location = "";
        			// Province, city and county ids are turned into dictionary names and joined
        			// without separators, followed by the raw address. An id with no dictionary
        			// match adds nothing.
        			location = location + returnCustomerStatus("" + listData.get(position).get("province"));
        			location = location + returnCustomerStatus("" + listData.get(position).get("city"));
        			location = location + returnCustomerStatus("" + listData.get(position).get("county"));
        			location = location + listData.get(position).get("address");
                	
                	// Only the contact marked ismain='1' for this company is used. Without one,
                	// empty id and name are returned.
                	listData_communi = communidh.getAllCommunication("companyid=? and ismain='1'", new String[] { getdataid }, null);
                	if(listData_communi.size()>0){
                		communiid = "" + listData_communi.get(0).get("serverid");
                		communiname = "" + listData_communi.get(0).get("name");
                	}else{
                		communiid = "";
                		communiname = "";
                	}
                	
                	if(comefrom.equals("VisitAED")){
                    	Intent intent = new Intent(Star_SelectCustomer_Works.this, Star_VisitAED.class);    
                    	intent.putExtra("customerid", getdataid);
                    	intent.putExtra("communiid", communiid);
                    	intent.putExtra("communiname", communiname);
                    	intent.putExtra("location", location);
                    	intent.putExtra("customername", "" + listData.get(position).get("name"));
                    	intent.putExtra("customertype", "" + listData.get(position).get("type"));
                    	intent.putExtra("customerstatus", "" + listData.get(position).get("status"));
                    	                       
                    	// setResult must come before finish so the caller receives these extras in
                    	// onActivityResult.
                    	Star_SelectCustomer_Works.this.setResult(getresultcode, intent);
                    	
                    	// Clearing the lists drops references before the activity closes. After
                    	// this, the adapter must not be asked to draw again.
                    	listData = null;
                    	listData_communi = null;
                		listData_visit_customer = null;
                		listDataDicMain2_Union = null;
                		listDataDicItem2_Union = null;
                		
                    	listData_login = null;
                   		listData_func = null;
                    	
                    	Star_SelectCustomer_Works.this.finish();
                	}
                }
            });
	        
	        return convertView;
	    }
	    
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    
        // Back leaves without setResult, so the caller gets the default canceled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	
        	listData = null;
        	listData_communi = null;
    		listData_visit_customer = null;
    		listDataDicMain2_Union = null;
    		listDataDicItem2_Union = null;
    		
        	listData_login = null;
       		listData_func = null;
        	
            Star_SelectCustomer_Works.this.finish();  
        }    

        // Returns true for the back key. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    } 
	
	// looks up the dictionary name of a province/city/county id
	public String returnCustomerStatus(String location_value) {
		String location = "";
		
		listDataDicMain2_Union = new ArrayList<HashMap<String, Object>>();
		// The main dictionary with abbreviation 'pcc' holds the place names. Only its first row's
		// serverid is used as the parent id.
		listDataDicMain2_Union = dicmaindh.getAllMain("dic_abbr='pcc'", null, null);
		
		if(listDataDicMain2_Union.size()>0){
			listDataDicItem2_Union = new ArrayList<HashMap<String, Object>>();
			// The item is matched by both parent id and its own serverid. If several match, the
			// one with the lowest dic_seq wins.
			listDataDicItem2_Union = dicitemdh.getAllItemOfMain("dicid=? and serverid=?", new String[] { "" + listDataDicMain2_Union.get(0).get("serverid"), location_value }, "dic_seq asc");
			
			if(listDataDicItem2_Union.size()>0){
	    		location = location + listDataDicItem2_Union.get(0).get("dic_name");
	    	}
    	}
		
		return location;
	}
	
}
