/*
 * Shows one customer from the local customer table, found by the serverid passed in the listid
 * extra. The screen lists its name, a label for its customer type, the name of its earliest
 * recorded contact, a label for its status, and counts of this user's visits and contact records
 * for it. The current user's ownerid, read from the login table, restricts both counts. If no
 * customer row matches, the activity finishes before anything is shown. The back button returns
 * result code backtoVisit with a refreshlist extra.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Star_Customer_Detail extends Activity {
	
	private ImageButton star_customer_detail_back;
	private TextView star_customer_detail_cusname;
	private Button star_customer_detail_plan_edit;
	
	private ImageView star_customer_headimg;
	private TextView star_customer_company;
	private TextView star_customer_companytype;
	private TextView star_customer_market;
	private TextView star_customer_name;
	private TextView star_customer_status;
	private Button add_newaccount;
	private Button star_addvisit;
	private TextView star_customer_visitcount;
	private TextView star_customer_communicount;
	private TextView star_customer_contactcount;
	
	ArrayList<HashMap<String, Object>> listData_login;
	ArrayList<HashMap<String, Object>> listData_func;
	String ownerid = "";
	String ownername = "";
	String listid = "";
	private ArrayList<HashMap<String, Object>> companydata;
	private CustomerDBHelper customerdh = null;
	private VisitTrueDBHelper visitdh = null;
	private CommunicationDBHelper communidh = null;
	/**
	 * Result code passed to setResult by the back button.
	 */
	int backtoVisit = 1330;
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	
	float textsize1;
	float textsize2;
	float textsizebig;
	float textphotomap;
	
	private WebView customer_web;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.star__customer_detail);
        DisplayMetrics dm = getResources().getDisplayMetrics();
    	float density = dm.scaledDensity;
    	float screenWidth = dm.widthPixels;
    	
    	// Text sizes in sp scaled to the screen width: for a 1080-pixel width at scaledDensity
    	// 3.0, textsize1 = 1080/30/3 = 12 sp and textsizebig = 1080/10/3 = 36 sp.
    	textsize1 = screenWidth/30/density;
    	textsize2 = screenWidth/25/density;
    	textsizebig = screenWidth/10/density;
    	textphotomap = screenWidth/20/density;
    	
    	logindh = new LoginUsersDBHelper(this);
    	logindh.openDatabase();
    	sharefuncdh = new SharedFuncDBHelper(this);
    	sharefuncdh.openDatabase();
    	// Only the first row flagged current is used; the ownerid read here filters the visit and
    	// contact counts further down.
    	listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
    	if(listData_login.size()>0){
    		ownerid = ""+listData_login.get(0).get("ownerid");
    		ownername = ""+listData_login.get(0).get("ownername");
    	}else{
    		ownerid = "999999";//赋一个不可能的值
    		ownername = "none";//赋一个不可能有的人
    	}
    	
    	star_customer_detail_back = (ImageButton)findViewById(R.id.star_customer_detail_back);
    	star_customer_detail_cusname = (TextView)findViewById(R.id.star_customer_detail_cusname);
    	star_customer_detail_plan_edit = (Button)findViewById(R.id.star_customer_detail_plan_edit1);
    	star_customer_headimg = (ImageView)findViewById(R.id.star_customer_headimg);
    	star_customer_company = (TextView)findViewById(R.id.star_customer_company);
    	star_customer_companytype = (TextView)findViewById(R.id.star_customer_companytype);
    	star_customer_name = (TextView)findViewById(R.id.star_customer_name);
    	star_customer_status = (TextView)findViewById(R.id.star_customer_status);
    	add_newaccount = (Button)findViewById(R.id.add_newaccount);
    	star_addvisit = (Button)findViewById(R.id.star_addvisit);
    	star_customer_visitcount = (TextView)findViewById(R.id.star_customer_visitcount);
    	star_customer_communicount = (TextView)findViewById(R.id.star_customer_communicount);
    	star_customer_contactcount = (TextView)findViewById(R.id.star_customer_contactcount);
    	star_customer_market = (TextView)findViewById(R.id.star_customer_market);
    	customer_web = (WebView) findViewById(R.id.customer_web);
    	
    	customerdh = new CustomerDBHelper(this);
        customerdh.openDatabase();
        visitdh = new VisitTrueDBHelper(this);
        visitdh.openDatabase();
        communidh = new CommunicationDBHelper(this);
        communidh.openDatabase();
    	
        // The launching Intent must carry a listid extra; its value is matched against the
        // customer serverid column.
        listid = getIntent().getExtras().getString("listid");
        
        // An empty listid is replaced by the fixed id 999999999 in the query rather than searching
        // for an empty serverid; if that matches no row, the check below ends the activity.
        if(listid.length()>0){
    
		    companydata = customerdh.getAllCustomerByWhatplus("serverid=?",
		 		       new String[]{listid}, "createdtime asc");
        }else{
        	companydata = customerdh.getAllCustomerByWhatplus("serverid=?",
		 		       new String[]{"999999999"}, "createdtime asc");
        }
        // Every later step reads companydata.get(0), so an empty result must finish and return
        // here; calling finish alone would not stop the rest of onCreate.
        if(companydata.size()==0){
        	finish();
        	return;
        }
		String getcompanytype = "";
		String customer_status = "";
    	
    	star_customer_detail_cusname.setText(""+companydata.get(0).get("name"));
    	star_customer_headimg.setBackgroundResource(R.drawable.cust_pic);
    	star_customer_company.setText(""+companydata.get(0).get("name"));
    	
    	// The type code is compared as text after ""+ concatenation, so a missing value becomes
    	// "null" and, like any code outside 1 to 6, gets the unknown-type label.
    	if((""+companydata.get(0).get("customertype")).equals("1")){
    		getcompanytype = "直营直销";
    	}else if((""+companydata.get(0).get("customertype")).equals("2")){
    		getcompanytype = "直营经销";
    	}else if((""+companydata.get(0).get("customertype")).equals("3")){
    		getcompanytype = "专销";
    	}else if((""+companydata.get(0).get("customertype")).equals("4")){
    		getcompanytype = "非专销";
    	}else if((""+companydata.get(0).get("customertype")).equals("5")){
    		getcompanytype = "网销直营";
    	}else if((""+companydata.get(0).get("customertype")).equals("6")){
    		getcompanytype = "代工";
    	}else{
    		getcompanytype = "未知类型";
    	}
    	
    	star_customer_companytype.setText(getcompanytype);
    	

    	// Contacts are looked up by the customer's serverid as companyid, oldest first, so the
    	// name shown is the earliest record's; when there are none, the unknown label is used.
    	ArrayList<HashMap<String, Object>> contactdata = communidh.getAllCommunication("companyid=?",
 		       new String[]{""+companydata.get(0).get("serverid")}, "createdtime asc");
    	String contactname = "";
	
	    if(contactdata.size()>0){
	    		contactname = ""+contactdata.get(0).get("name");
				@SuppressWarnings("unused")
				String contactjob = ""+contactdata.get(0).get("job");
	    }else{
	    		contactname = "未知";
	        	}
    	
    	star_customer_name.setText(contactname);
    	

    	
    	// Status codes 1 to 7 map to fixed labels; anything else, including a missing value read
    	// as "null", shows the unknown label.
    	if((""+companydata.get(0).get("status")).equals("1")){
    		customer_status = "试图联系";
    	}else if((""+companydata.get(0).get("status")).equals("2")){
    		customer_status = "将来联系";
    	}else if((""+companydata.get(0).get("status")).equals("3")){
    		customer_status = "已联系";
    	}else if((""+companydata.get(0).get("status")).equals("4")){
    		customer_status = "虚假线索";
    	}else if((""+companydata.get(0).get("status")).equals("5")){
    		customer_status = "丢失线索";
    	}else if((""+companydata.get(0).get("status")).equals("6")){
    		customer_status = "未联系";
    	}else if((""+companydata.get(0).get("status")).equals("7")){
    		customer_status = "需要条件";
    	}else{
    		customer_status = "未知";
    	}
    	
    	
    	star_customer_status.setText(customer_status);
    	

    	// Counts visit rows belonging to the current ownerid for this customer's serverid; the
    	// where clause is built by concatenating both values into the text.
    	int visitcount = visitdh.getTotalCount("ownerid='"+ownerid+"' and customerid='"+companydata.get(0).get("serverid")+"'", null, null);
    	
    	star_customer_visitcount.setText(visitcount+"");
    	
    	// Contact records are counted with the same owner filter, matching this customer through
    	// companyid; the result goes to the contact-count view.
    	int contactcount = communidh.getTotalCount("ownerid='"+ownerid+"' and companyid='"+companydata.get(0).get("serverid")+"'", null, null);
    	
    	star_customer_contactcount.setText(contactcount+"");
    	
    	// Back returns an Intent with refreshlist=refresh under result code backtoVisit; the
    	// Intent names FragmentSynHiddenUsers but is only handed to setResult, not started.
    	star_customer_detail_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent tofragmentvisit = new Intent(Star_Customer_Detail.this,FragmentSynHiddenUsers.class);
				tofragmentvisit.putExtra("refreshlist", "refresh");
				setResult(backtoVisit,tofragmentvisit);
       	        finish();
			}
    	});
        
         star_addvisit.setOnClickListener(new View.OnClickListener(){

 			@Override
 			public void onClick(View v) {
 			}
         });
	}
}
