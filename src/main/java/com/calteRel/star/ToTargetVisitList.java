/*
 * Shows the logged-in owner's finished visits to one customer, optionally narrowed to one contact.
 * onCreate takes the owner from the current login row and opens the visit, customer and
 * communication databases. It reads the customer and contact ids from the launching Intent and
 * calls geneItems to fill listData before MyAdapter is attached. MyAdapter draws each row from
 * listData, looks up the company name per row and opens a detail screen on tap. When that screen
 * returns a "refresh" flag, geneItems reloads listData and the adapter is notified.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.tools.Base64;
import com.calteRel.tools.CaculateTextNum;
import com.calteRel.tools.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ToTargetVisitList extends Activity implements XListView.IXListViewListener{
	private XListView mListView;
	private MyAdapter myadapter;
	private Handler mHandler;
	/**
	 * Request code used to open the visit detail screen; onActivityResult compares the returned
	 * result code against this same value.
	 */
	private static final int GetVisitDetail = 1991;

	public static Base64 base64 = null;
	String getvisit_customer_id = "",getvisit_owner_id;
	String getvisit_communi_id = "",customername,customerid,contactid,comefrom;
	String getlinkname="";
	private DisplayImageOptions options;
	ArrayList<HashMap<String, Object>> listData;

	ArrayList<HashMap<String, Object>> listData_login,listData_func;
	private ImageButton star_visit_headmenu; 
	private TextView visit_title;
	float textsize1,textsize2,textsize3;

	Bitmap resultbitmap=null;
	/**
	 * Starting values only: onCreate overwrites ownerid, getmobilephone_username and syntime in
	 * both of its branches, from the current login row or with fallbacks.
	 */
	String ownerid="999999999",getmobilephone_username="none",gettoday="";
	/**
	 * Filter strings and argument arrays for screening, sorting and searching; geneItems resets
	 * the screen, sort and search parts and the order before each query.
	 */
	String selectwhatog="ownerid=? and id>? and plantime like '%"+gettoday+"%'",
			selectwhatscreen="",selectwhatsort="",selectwhatsearch="";
	String[] selectvalueog={ownerid,"0"},sqlselect1=null,selectvaluescreen=null,
			selectvaluesort=null,selectvaluesearch=null;
	String nowselections="2",select1="";
	private VisitTrueDBHelper visitdh=null;
	boolean select_args1=false,select_args2=false,select_args3=false,select_args4=false,select_args5=false,select_args6=false;
	String selectorderbyog="plantime desc",syntime="",what_customer_type="0";
	private CommunicationDBHelper communidh=null;
	private CustomerDBHelper customerdh=null;

	private LoginUsersDBHelper logindh;
	private SharedFuncDBHelper sharefuncdh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_targetvisitlist);
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		float scaleDensity = dm.scaledDensity;
		float widthPixels = dm.widthPixels;
		// Sizes scale with screen width and are divided by scaledDensity because setTextSize takes
		// sp; e.g. 1080 px wide at scaledDensity 3 gives 1080/25/3 = 14.4 sp.
		textsize1=widthPixels/25; 
		textsize1=textsize1/scaleDensity; 
		textsize2=widthPixels/20;
		textsize2=textsize2/scaleDensity;
		textsize3=widthPixels/16;
		textsize3=textsize3/scaleDensity; 
		logindh=new LoginUsersDBHelper(this);
		logindh.openDatabase();
		sharefuncdh=new SharedFuncDBHelper(this);
		sharefuncdh.openDatabase();

		// Only rows flagged iscurrent='1' qualify, and the first one supplies owner id, name and
		// sync time.
		listData_login=logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if(listData_login.size()>0){
			ownerid=""+listData_login.get(0).get("ownerid");
			getmobilephone_username=""+listData_login.get(0).get("ownername");
			syntime=""+listData_login.get(0).get("syndatatime");
		}else{
			ownerid="999999";
			getmobilephone_username="none";
			syntime="0";
		}

		visitdh=new VisitTrueDBHelper(this);
		visitdh.openDatabase();

		customerdh=new CustomerDBHelper(this);
		customerdh.openDatabase();

		communidh=new CommunicationDBHelper(this);
		communidh.openDatabase();
		// Rows show the cust_pic drawable while a photo loads, and loaded photos are cached in
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.cust_pic) 
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		// geneItems calls contactid.length(), so the Intent is expected to carry a contactid
		// extra; an empty value lists visits for every contact of the customer.
		Intent intent = getIntent();
		customername=intent.getStringExtra("customername");
		customerid=intent.getStringExtra("customerid");
		contactid=intent.getStringExtra("contactid");
		comefrom=intent.getStringExtra("comefrom");
		star_visit_headmenu=(ImageButton)findViewById(R.id.star_visit_headmenu);
		visit_title=(TextView)findViewById(R.id.visit_title);
		visit_title.setText("拜访"+"-"+CaculateTextNum.getcaculateresult(customername, 5));
		visit_title.setTextSize(textsize3);

		star_visit_headmenu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		listData = new ArrayList<HashMap<String, Object>>();
		// Must run before the adapter is attached, because getCount reads listData.size().
		geneItems();
		myadapter = new MyAdapter(this);
		mListView = (XListView) findViewById(R.id.star_visit_xListView);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(myadapter);
		mListView.setXListViewListener(this);
		// Used only by onLoadMore to delay its reload.
		mHandler = new Handler();

	}

	//生成列表中的数据添加到listData中  
	private void geneItems() {
		// listData is replaced by a new list, not refilled; MyAdapter reads the outer field on
		// every call, so notifyDataSetChanged picks up the new list.
		listData = null;

		selectwhatscreen="";
		selectwhatsort="";
		selectwhatsearch="";
		selectorderbyog="plantime desc";

		selectvaluescreen=null;
		selectvaluesort=null;
		selectvaluesearch=null;
		selectvalueog=new String[]{ownerid,"0"};

		gettoday=TimeUtil.getToday();
		// Only visits whose result is not '0' and whose resultdes is non-empty are listed, latest
		// plantime first; the contact condition is added only when contactid is non-empty.
		if(contactid.length()>0){		
			// Concatenating with "" turns a null customerid into the text "null" rather than
			// passing a null argument.
			listData = visitdh.getAllVisit(
					"ownerid = ? and customerid=? and contactid=? and result!='0' and resultdes!=''", 
					new String[]{ownerid,""+customerid,contactid},selectorderbyog);
		}else{
			listData = visitdh.getAllVisit(
					"ownerid = ? and customerid=? and result!='0' and resultdes!=''", 
					new String[]{ownerid,""+customerid},selectorderbyog);
		}
	}

	/**
	 * Holds no copy of the data; it indexes the activity's listData directly by position.
	 */
	public class MyAdapter extends BaseAdapter {  
		private LayoutInflater mInflater;  
		public MyAdapter(Context context){  
			this.mInflater = LayoutInflater.from(context);  
		} 
		@Override  
		public int getCount() {  
			return listData.size();  
		}  
		@Override  
		public Object getItem(int position) {  
			// getItem and getItemId return fixed values; rows are addressed only by position into
			// listData.
			return null;  
		}  
		@Override  
		public long getItemId(int position) {  
			return 0;  
		}  
		@Override  
		public View getView(final int position, View convertView, ViewGroup parent) {  
			// An inflated row keeps its ViewHolder in its tag, so a recycled row skips inflation
			// and findViewById.
			ViewHolder holder = null;  
			if (convertView == null) {  

				holder=new ViewHolder();    
				convertView = mInflater.inflate(R.layout.star_listitem_visit, null);
				holder.headerimage=(ImageView)convertView.findViewById(R.id.headerimage);
				holder.company=(TextView)convertView.findViewById(R.id.item_visit_company);
				holder.location=(TextView)convertView.findViewById(R.id.item_visit_location);
				holder.time=(TextView)convertView.findViewById(R.id.item_visit_time);
				convertView.setTag(holder);  
			}else {  
				holder = (ViewHolder)convertView.getTag();  
			}  
			// URL is the imagelink string resource followed by the visit's signphoto value; a
			// missing key appends the text "null".
			String imageurl=getResources().getString(R.string.imagelink)+(listData.get(position).get("signphoto"));
			ImageLoader.getInstance().displayImage(imageurl,holder.headerimage,options);

			// The company name comes from the customer row whose serverid equals the visit's
			// customerid, newest createdtime first, queried again each time a row is drawn.
			ArrayList<HashMap<String, Object>> companydata = customerdh.getAllCustomerByWhatplus("serverid=?", 
					new String[]{""+listData.get(position).get("customerid")}, 
					"createdtime desc");
			String companyname;
			if(companydata.size()>0){
				companyname=""+companydata.get(0).get("name");
			}else{
				// Shown when no customer row matches.
				companyname="未知";
			}
			holder.company.setText(companyname);
			holder.company.setTextSize(textsize2);

			holder.location.setText(""+listData.get(position).get("site"));
			holder.location.setTextSize(textsize1);
			holder.time.setText(""+listData.get(position).get("plantime"));
			holder.time.setTextSize(textsize1);


			// The listener is set again on every call so that a recycled row opens the visit now
			// at its position.
			convertView.setOnClickListener(new View.OnClickListener(){	

				@Override
				public void onClick(View v) {
					// Detail opens read-only ("look") with empty customer and contact ids; the
					// visit is identified by its serverid and local id.
					Intent visitdetail=new Intent(ToTargetVisitList.this,Star_VisitAED.class);				
					visitdetail.putExtra("operatemode", "look");	
					visitdetail.putExtra("comefrom", "ToTargetVisitList");	
					visitdetail.putExtra("serverid", ""+listData.get(position).get("serverid"));
					visitdetail.putExtra("customerid", "");
					visitdetail.putExtra("contactid", "");
					visitdetail.putExtra("id", ""+listData.get(position).get("id"));
					startActivityForResult(visitdetail, GetVisitDetail);

				}

			});		

			return convertView;  
		}  

	} 

	public final class ViewHolder {  

		public ImageView headerimage;  
		public TextView company;  
		public TextView location;  
		public TextView time;  

	} 


	//刷新  
	@Override  
	public void onRefresh() {  
	}  



	/**
	 * Ends any refresh or load-more animation and sets the list's refresh-time label.
	 */
	private void onLoad() {  
		mListView.stopRefresh();  
		mListView.stopLoadMore();  
		mListView.setRefreshTime("刚刚");  
	}  

	//加载  
	@Override  
	public void onLoadMore() {  
		// Reloads after two seconds on the thread that created mHandler, which is the UI thread
		// since onCreate made it.
		mHandler.postDelayed(new Runnable() {  

			@Override  
			public void run() {  
				geneItems();  
				myadapter.notifyDataSetChanged();  
				onLoad();  
			}  
		}, 2*1000);  //设置延迟时间，这里为2秒


	}  


	/**
	 * Returns whatever resultbitmap holds when loadImage returns; the listener writes the loaded
	 * bitmap into resultbitmap once loading completes.
	 */
	private Bitmap ReturnBitmap(String imageurl ) {

		ImageLoader.getInstance().loadImage(imageurl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(
					String imageUri,
					View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imgurl,
					View view,
					Bitmap loadedImage) {
				resultbitmap=loadedImage;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		return resultbitmap;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Switches on resultCode, not requestCode: the detail screen must set result code 1991 and
		// a "refreshlist" extra, and only the value "refresh" triggers a reload.
		switch (resultCode)
		{

		case GetVisitDetail:
			String sendrefreshlist=data.getExtras().getString("refreshlist");
			if(sendrefreshlist.equals("refresh")){
				geneItems();
				myadapter.notifyDataSetChanged();
				onLoad();
			}
			break;

		}
	}
}
