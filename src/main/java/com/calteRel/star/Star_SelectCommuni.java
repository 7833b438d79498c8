/*
 * Lets the user pick a contact for a visit from a list, or type a new contact name, and hands the
 * choice back to the calling screen as an activity result. onCreate reads the caller's extras,
 * finds the current login user and opens the local database helpers. It then wires the buttons and
 * calls geneItems, which builds the contact query. The query is made of four where fragments (og,
 * screen, sort, search), each with its own argument array, always joined in that order. Handlers
 * rebuild listData and notify MyAdapter, which reads that shared field directly. A row click or a
 * typed name packs contact and customer details into the result intent and finishes.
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
import android.widget.Toast;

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
 * Pull refresh and load-more are turned off in onCreate, so the two listener callbacks below are
 * left empty.
 */
public class Star_SelectCommuni extends Activity implements XListView.IXListViewListener {
	private ImageButton star_visit_getcommuni_back;
	private Button star_visit_getcommuni_startsearch1,star_visit_getcommuni_allcommuni,star_visit_getcommuni_inputnewcommuni;
	private EditText star_visit_getcommuni_search1,star_visit_getcommuni_newcommuni;
	private TextView star_visit_getcommuni_title;
	private MyAdapter myadapter;
	private XListView mlist_visit_communi = null;
	private Handler mHandler;
	/**
	 * getdataid is the customer serverid passed in (empty means no customer chosen) and comefrom
	 * names the caller. Both extras are expected to be present, since later code calls length()
	 * and equals() on them directly.
	 */
	String getdataid="",comefrom="",getvisit_customer_id="";
	int getresultcode=0;
	
	float textsize1,textbig,textsize2,textsizebig,textphotomap;
	private CustomerDBHelper customerdh = null;
	private CommunicationDBHelper communidh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	
	/**
	 * listData is the list the adapter displays; each handler replaces it with a new query result
	 * before notifying the adapter.
	 */
	ArrayList<HashMap<String,Object>>listData_visit_communi,listData,listData_login,listData_func,listData_login_customer,listDataDicMain2_Union,listDataDicItem2_Union;
	/**
	 * These defaults are overwritten in onCreate from the current login row, or by the fallback
	 * values there.
	 */
	String ownerid="999999999",getmobilephone_username="none";
	
	/**
	 * The query's where clause is selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch.
	 * Their argument arrays are merged in the same order, so the ? marks and arguments must line
	 * up across the four fragments.
	 */
	String selectwhatog="isdelete='1'";	String[] selectvalueog=null;	String selectorderbyog="createdtime desc";
	String selectwhatscreen="";	String[] selectvaluescreen=null;
	String selectwhatsort="";	String[] selectvaluesort=null;
	String selectwhatsearch="";	String[] selectvaluesearch=null;
	String[] sqlselect1=null;String select1="";
	
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_visit_getcommuni);
		//接收上级页面传来的值
        Intent intent = getIntent();
        // The caller's request code is later used as the result code in setResult.
        getresultcode=intent.getIntExtra("requestcode", 0);
        getdataid = intent.getStringExtra("dataid");
        comefrom = intent.getStringExtra("comefrom");
        //获得当前屏幕的逻辑密度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float screenWidth = 0.0f;
        // Screen width in pixels divided by scaledDensity gives sp-sized fonts: for 1080 px at
        // scaledDensity 3, textsize1 = 54/3 = 18, textsize2 = 43.2/3 = 14.4, and textbig = 67.5/3
        // = 22.5.
        float density = dm.scaledDensity;
        screenWidth = dm.widthPixels;
        textsize1 = (screenWidth /20)/density;
        textsize2 = (screenWidth /25)/density;
        textbig=(screenWidth /16)/density;
        
		{
			//读取登陆本地数据库信息
			logindh = new LoginUsersDBHelper(this);
			logindh.openDatabase();
			sharefuncdh = new SharedFuncDBHelper(this);
			sharefuncdh.openDatabase();
			// The first row with iscurrent='1' is taken as the logged-in user.
			listData_login = logindh.getAllLoginUsers("iscurrent='1'", 
					null, null);
			if(listData_login.size()>0){
				ownerid=""+listData_login.get(0).get("ownerid");
				getmobilephone_username=""+listData_login.get(0).get("ownername");
	    	}else{
	    		ownerid="999999";
	    		getmobilephone_username="none";
	    	}
	        //开启本地DB
	        customerdh=new CustomerDBHelper(this);
	        // These helpers must be open before geneItems runs below, and they stay in use for
	        // later searches and result lookups.
	        customerdh.openDatabase();
	        communidh=new CommunicationDBHelper(this);
	        communidh.openDatabase();
	        dicmaindh=new DictionMainDBHelper(this);
	        dicmaindh.openDatabase();
	        dicitemdh=new DictionItemDBHelper(this);
	        dicitemdh.openDatabase();
			
			star_visit_getcommuni_back=(ImageButton)findViewById(R.id.star_visit_getcommuni_back);
			star_visit_getcommuni_back.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)  
				{	finish();  }});
			
			star_visit_getcommuni_search1=(EditText)findViewById(R.id.star_visit_getcommuni_search1);  
			star_visit_getcommuni_search1.setTextSize(textsize2);
			star_visit_getcommuni_startsearch1=(Button)findViewById(R.id.star_visit_getcommuni_startsearch1); 
			star_visit_getcommuni_startsearch1.setTextSize(textsize2);
			
			star_visit_getcommuni_newcommuni=(EditText)findViewById(R.id.star_visit_getcommuni_newcommuni); 
			star_visit_getcommuni_newcommuni.setTextSize(textsize2);
			star_visit_getcommuni_inputnewcommuni=(Button)findViewById(R.id.star_visit_getcommuni_inputnewcommuni); 
			star_visit_getcommuni_inputnewcommuni.setTextSize(textsize2); 
			
			star_visit_getcommuni_title=(TextView)findViewById(R.id.star_visit_getcommuni_title); 
			star_visit_getcommuni_title.setText("拜访-获取联系人");
			star_visit_getcommuni_title.setTextSize(textbig); 
			
			//点击联系人搜索框
			star_visit_getcommuni_startsearch1.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) 
	                {
	            		// Non-empty text is wrapped for LIKE and bound four times. For example
	            		// "li" becomes "%li%" and is matched against name, mobile, weixinno and
	            		// qqno.
	            		if(star_visit_getcommuni_search1.getText().toString().length()>0)
	            		{
	            			selectwhatsearch="";
	            			//搜索内容作为参数传入，避免拼接进SQL
	            			String searchtext="%"+star_visit_getcommuni_search1.getText().toString()+"%";
		            		selectwhatsearch= " and (name like ? or mobile like ? or weixinno like ? or qqno like ? )";
		            		selectvaluesearch=new String[]{searchtext,searchtext,searchtext,searchtext};
		        	    	listData=null;
		        	    	// The screen fragment from geneItems is kept, so a search stays within
		        	    	// the passed customer's contacts.
		        	    	listData = communidh.getAllCommunication(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch
		        	     			,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen,selectvaluesort,selectvaluesearch)
		        	     					,selectorderbyog);
	            		}else{
	            			// An empty box clears only the search fragment and re-runs the query
	            			// with the other filters.
	            			selectwhatsearch="";
	            			selectvaluesearch=null;
										            		
		        	    	listData=null;
		        	    	listData = communidh.getAllCommunication(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch
		        	     			,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen,selectvaluesort,selectvaluesearch)
		        	     					,selectorderbyog);
	            		}
	        			
	      	    		// The adapter reads the listData field, so swapping the field and
	      	    		// notifying is enough to refresh the rows.
	      	    		myadapter.notifyDataSetChanged();
	      	    		onLoad();
	                }
	            });//点击联系人搜索框结束
			
			//全部联系人按钮
			star_visit_getcommuni_allcommuni=(Button)findViewById(R.id.star_visit_getcommuni_mode1);
			// The button is drawn in its selected style: green fill with white text.
			star_visit_getcommuni_allcommuni.setBackgroundResource(R.drawable.border_green_full);
			star_visit_getcommuni_allcommuni.setText("全部联系人");
			star_visit_getcommuni_allcommuni.setTextSize(textsize2);
			star_visit_getcommuni_allcommuni.setTextColor(Color.rgb(255, 255, 255));
			star_visit_getcommuni_allcommuni.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) 
                {	star_visit_getcommuni_search1.setText("");
					// Dropping the screen filter also drops the companyid limit from geneItems, so
					// contacts of every customer are listed. The emptied search box drops its filter.
					selectwhatscreen="";//添加筛选信息
					selectvaluescreen=null;
					selectwhatsearch="";
					selectvaluesearch=null;
					
					listData=null;
        	    	listData = communidh.getAllCommunication(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch
        	     			,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen,selectvaluesort,selectvaluesearch)
        	     					,selectorderbyog);
      	    		myadapter.notifyDataSetChanged();
      	    		onLoad();
                }
            });
			
			//录入联系人按钮
			star_visit_getcommuni_inputnewcommuni.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) 
                {	
                	// With no customer passed in, a toast is shown and the screen stays open with
                	// no result set.
                	if(getdataid.length()==0)
                	{    Toast toast1 = Toast.makeText(Star_SelectCommuni.this,
             				"还没有选择客户", Toast.LENGTH_SHORT);       				
           			 toast1.show();
           			 toast1=null;		}
                	else
                	{   if(star_visit_getcommuni_newcommuni.getText().toString().replaceAll(" ", "").length()==0)
	            		{  }
	            	else
	            	{ String getnewcommuniresult=star_visit_getcommuni_newcommuni.getText().toString().replaceAll(" ", "");
        			 Intent returncustomer = new Intent(Star_SelectCommuni.this,Star_VisitAED.class);
        			 // communiid is sent empty because a typed name has no stored contact record.
        			 returncustomer.putExtra("communiid","");
        			 returncustomer.putExtra("communiname",getnewcommuniresult);
        			 returncustomer.putExtra("customerid",getdataid);
        			 String targetaddress="";
        			 
   		     		 // The newest customer row whose serverid equals the passed id supplies the
   		     		 // name, type, status and address.
   		     		 ArrayList<HashMap<String,Object>>getcommunitocustomer = customerdh.getAllCustomerByWhatplus("serverid=?", 
	 			     	   			new String[] {getdataid}, "createdtime desc");
   		     		String getcompanyname="";
   		     		String getcompanytype="";
   		     		String getcompanystatus="";
   		     		if(getcommunitocustomer.size()>0)
   		 	    	 {
   		     			getcompanyname=getcommunitocustomer.get(0).get("name")+"";
   		     			getcompanytype=getcommunitocustomer.get(0).get("type")+"";
   		     			getcompanystatus=getcommunitocustomer.get(0).get("status")+"";
   		     			// Province, city and county codes are turned into dictionary names and
   		     			// followed by the raw address. A code with no dictionary entry adds an
   		     			// empty string.
   		     			targetaddress=returnCustomerStatus(getcommunitocustomer.get(0).get("province")+"")
   		     					+returnCustomerStatus(getcommunitocustomer.get(0).get("city")+"")
   		     							+returnCustomerStatus(getcommunitocustomer.get(0).get("county")+"")
   		     									+getcommunitocustomer.get(0).get("address");
   		 	    	 } 
                     returncustomer.putExtra("location",targetaddress);
        			 returncustomer.putExtra("customername",getcompanyname);
        			 returncustomer.putExtra("customertype",getcompanytype);
        			 // Status goes back as stored, or empty when the customer is not found.
        			 returncustomer.putExtra("customerstatus",getcompanystatus);
        			 
        			 Star_SelectCommuni.this.setResult(getresultcode, returncustomer);
        			 Star_SelectCommuni.this.finish();
        			 }
                	}
                }
            });
			
	        //把List中的元素放到ListView中
	        listData = new ArrayList<HashMap<String, Object>>();
	        //初始化项目
			geneItems();
			//为ListView写入内容
			myadapter = new MyAdapter(this);
	        mlist_visit_communi = (XListView) findViewById(R.id.star_visit_getcommuni_xListView);  //初始化XML布局文件中的ListView部件
	        // Pull gestures are disabled, so the list changes only through the buttons and
	        // geneItems.
	        mlist_visit_communi.setPullLoadEnable(false);
	        mlist_visit_communi.setPullRefreshEnable(false);
	        mlist_visit_communi.setAdapter(myadapter);//为ListView绑定Adapter
	        mlist_visit_communi.setXListViewListener(this);
	        mHandler = new Handler();
	}
}//创建结束	
	//加载联系人列表数据
	private void geneItems() {
		star_visit_getcommuni_search1.setText("");		
		listData=null;
		if(!getdataid.equals(""))
		{	selectwhatscreen=" and companyid=? ";
			selectvaluescreen=new String[]{getdataid};	}
		else{ selectwhatscreen="";
			selectvaluescreen=null;}//添加筛选信息
        selectwhatsort="";//添加排序信息
        selectwhatsearch="";//添加查询信息
        selectorderbyog="createdtime desc";
        selectvaluesort=null;
        selectvaluesearch=null;
        selectvalueog=null;
       
        // The base filter always starts as isdelete='1'; the share rules below may extend it.
        selectwhatog=" isdelete='1' ";
        //判断下是否有权限看到的设置
        String usersids="";		        
        // The shareownerids value is placed as the body of an SQL IN list, so it must be a
        // comma-separated id list.
        listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
        if(listData_func.size()>0)
        {   //判断下是否有所有隐私的权限
       	 	//如果有，直接在里面写入指定的员工的ID
            usersids=usersids+listData_func.get(0).get("shareownerids");
            // The opening bracket is left open so the next share rule can OR into it.
            selectwhatog=selectwhatog+" and ( (ownerid in ("+usersids+")) ";
        }
        
        String usersids1="";		        
        listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_BHCONTACT)+"'", null, null);
        if(listData_func.size()>0)
        {   //判断下是否有本行业联系人的权限
       	 	//如果有，直接在里面写入指定的员工的ID
            usersids1=usersids1+listData_func.get(0).get("shareownerids");
            // If the first share rule was absent, this one opens the bracket itself; otherwise it
            // ORs into the open one. For example, with lists "1,2" and "3" the text grows to "
            // isdelete='1'  and ( (ownerid in (1,2))  or (ownerid in (3)) ", and the closing
            // bracket is added below.
            if(usersids.equals(""))
            {  selectwhatog=selectwhatog+" and ( (ownerid in ("+usersids1+")) ";  }
            else{ selectwhatog=selectwhatog+" or (ownerid in ("+usersids1+")) ";  }
        }
        //判断员工是否分配客户 添加下面信息
        ArrayList<HashMap<String,Object>>listData_login = logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null, null);
        if(listData_login.size()>0)
    	 {   listData_login_customer = logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null, null);
            String customerid=listData_login_customer.get(0).get("customerid")+"";
            // Assigned companies are ORed in only when some share rule applied; otherwise the
            // ownerid-free base filter stands.
            if(!customerid.equals("")&&((!usersids.equals(""))||(!usersids1.equals("")))){
           	 selectwhatog="("+selectwhatog+" or companyid in ("+customerid+"))";
            }
    	 }
        // Closes the bracket opened by either share list above. It runs only when one of the two share lists
        // was found, so the brackets always pair up.
        if((!usersids.equals(""))||(!usersids1.equals("")))
        { selectwhatog=selectwhatog+")";	}
        // The base fragment carries no ? marks (its argument array is null). The screen fragment
        // adds one when a customer was passed.
        listData = communidh.getAllCommunication(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch
      			,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen,selectvaluesort,selectvaluesearch)
      					,selectorderbyog);
	}

	//停止刷新并更新刷新时间
    private void onLoad() {
    	// Both XListView indicators are stopped and "刚刚" is set as the refresh time label after
    	// each reload.
    	mlist_visit_communi.stopRefresh();
    	mlist_visit_communi.stopLoadMore();
    	mlist_visit_communi.setRefreshTime("刚刚");
    }
	@Override
	public void onRefresh() 
	{
	}
	@Override
	public void onLoadMore() 
	{
	}
	
    /**
     * Rows are not looked up through getItem or getItemId; each row view gets its own click
     * listener that captures the position.
     */
    public class MyAdapter extends BaseAdapter{
    	private LayoutInflater mInflater;
        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);        
        }
 
        public int getCount() {
            // listData is assigned in geneItems before setAdapter, so it is never read before a
            // query has run.
            return listData.size();
        }
 
        public Object getItem(int position) {
            return null;
        }
 
        public long getItemId(int position) {
            return 0;
        }
 
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder ;
            
            // A new row is inflated only when none can be reused, and its holder is kept in the
            // view tag for later binds.
            if (convertView == null) {
                holder=new ViewHolder();  
                
                convertView = mInflater.inflate(R.layout.star_listitem_selectcustomer, null);
                holder.company=(TextView)convertView.findViewById(R.id.company);
                convertView.setTag(holder);
                
            }else {
                holder=(ViewHolder)convertView.getTag();
            }
            
			//客户名为空时提醒用户未能取得客户名
            if((listData.get(position).get( "name")+"").length()>0)
                {holder.company.setText(listData.get(position).get( "name")+"");}
            else{holder.company.setText("未能取得客户名");}
            holder.company.setTextSize(textsize2); 
                                 
            //对点列表元素进行响应
            convertView.setOnClickListener(new View.OnClickListener() {

                // The listener is replaced on every bind, so a recycled view always reports its
                // current position.
                @Override
                public void onClick(View v) 
                {  //List 元素点击事件
                	//将选中的联系人及其客户信息传到上级页面
                	if(comefrom.equals("VisitAED"))
                	{	
                		// Unlike the typed-name path, status defaults to "1" here when the contact
                		// has no company or the customer is not found.
                		String getcompanyname="";
                		String getcompanytype="";
                		String getcompanystatus="1";
               		 	String targetaddress="";
           			 	Intent returncustomer = new Intent(Star_SelectCommuni.this,Star_VisitAED.class);
           			 	// The chosen contact's serverid, name and companyid are returned as
           			 	// communiid, communiname and customerid.
           			 	returncustomer.putExtra("communiid",listData.get(position).get( "serverid")+"");
           			 	returncustomer.putExtra("communiname",listData.get(position).get( "name")+"");
           			 	returncustomer.putExtra("customerid",listData.get(position).get( "companyid")+"");
           			 
           			 	// The customer lookup is skipped for a contact with an empty companyid,
           			 	// and the defaults above are returned.
           			 	if(!(listData.get(position).get( "companyid")+"").equals(""))
           			 	{
           				 	ArrayList<HashMap<String,Object>>getcommunitocustomer = customerdh.getAllCustomerByWhatplus("serverid=?", 
                   			 	   			new String[] {listData.get(position).get( "companyid")+""}, "createdtime desc");
                   			if(getcommunitocustomer.size()>0)
                   			{
                   				getcompanyname=getcommunitocustomer.get(0).get("name")+"";
                   				getcompanytype=getcommunitocustomer.get(0).get("type")+"";
                   				getcompanystatus=getcommunitocustomer.get(0).get("status")+"";
                   				targetaddress=returnCustomerStatus(getcommunitocustomer.get(0).get("province")+"")
                   					+returnCustomerStatus(getcommunitocustomer.get(0).get("city")+"")
                   							+returnCustomerStatus(getcommunitocustomer.get(0).get("county")+"")
                   									+getcommunitocustomer.get(0).get("address");
                   			} 
           			 	}
                       returncustomer.putExtra("location",targetaddress);
           			 	returncustomer.putExtra("customername",getcompanyname);
           			 	returncustomer.putExtra("customertype",getcompanytype);
           			 	returncustomer.putExtra("customerstatus",getcompanystatus);
           			 
           			 	// Clicks only return a result when comefrom is "VisitAED"; from any other
           			 	// caller a row click does nothing.
           			 	Star_SelectCommuni.this.setResult(getresultcode, returncustomer);
           			 	Star_SelectCommuni.this.finish();
                	}
                    
                } });           
            return convertView;
        }
 
    }
 
    /**
     * Holds the single text view of a row so getView can skip repeated findViewById calls.
     */
    public final class ViewHolder{
        public TextView company;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes without setResult, so the caller receives RESULT_CANCELED with no data,
    	// the same as the header back button.
    	switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Star_SelectCommuni.this.finish();
                break;
            }
    	// Only back is reported as handled; other keys keep their default handling.
    	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }//手机自带的退出键值为4
    /**
     * Looks up the dictionary whose dic_abbr is 'pcc', then the item in it whose serverid equals
     * the given code, ordered by dic_seq. It returns that item's dic_name, or "" if either lookup
     * finds nothing. Both queries run again on every call, three times for each address built.
     */
    public String returnCustomerStatus(String location_value){
		String location="";
		listDataDicMain2_Union=new ArrayList<HashMap<String,Object>>();
		listDataDicMain2_Union= dicmaindh.getAllMain("dic_abbr='pcc'", null, null);
		if(listDataDicMain2_Union.size()>0){
			listDataDicItem2_Union = new ArrayList<HashMap<String,Object>>();
			listDataDicItem2_Union = dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain2_Union.get(0).get("serverid")+"' and serverid='"+location_value+"'", 
	    			null, "dic_seq asc");
			if(listDataDicItem2_Union.size()>0){
				location=listDataDicItem2_Union.get(0).get("dic_name")+"";
			}
		}
		return location;
	};
}
