/*
 * Shows the current user's visit plans for today in a list and runs a full data-dictionary sync.
 * When the activity is created, it reads the current login row to get the owner id, opens the
 * local database helpers, loads matching visits into listData and binds MyAdapter, which reads
 * that shared list on every call. Tapping add or a row opens Star_VisitAED. A returned refresh
 * request, or a broadcast carrying NeedRefresh=true, reloads the list through geneItems. The sync
 * button clears both dictionary tables and sends a request that passes the handler gettoken1; on a
 * 'syn_ok' status it broadcasts dictionary-refresh notices.
 */
package com.calteRel.star;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.NetTaskUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

//本类用于效果: 1.列表Title 名称显示和添加按钮 2.数据字典同步 3.数据库数据展示 4.详情界面跳转
public class FragmentMainDoor extends Fragment implements XListView.IXListViewListener {

	public static final String ARG_POSITION = "fragment_maindoor";
	public static Base64 base64 = null;
	Bitmap resultbitmap = null;

	Calendar cal = Calendar.getInstance(Locale.CHINA);
	String getdate = "";
	int whogettime = 0;

	private TextView maindoor_title; //标题栏 
	
	private Button star_maindoor_addlist;
	private EditText star_maindoor_startdate;
	private EditText star_maindoor_enddate;
	private Button star_maindoor_syn;  //联网同步的
	private TextView star_maindoor_listname; //标题行内容的Title
	private MyAdapter myadapter; //list适配器
	private XListView mListView;
	private Handler mHandler;
	ArrayList<HashMap<String, Object>> listData;
	HashMap<String, Object> map;
	private VisitTrueDBHelper visitdh = null;
	private CustomerDBHelper customerdh = null;
	private CommunicationDBHelper communidh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	private View view; 
	/**
	 * Request codes given to startActivityForResult for the add screen and the detail screen;
	 * onActivityResult switches on these values.
	 */
	private static final int ToAddVisit = 1993;
	private static final int GetVisitDetail = 1350;
	String dairyid = "";
	String dairyserverid = "";
	String syntime = "";
	/**
	 * Initial owner id only; onActivityCreated always overwrites it, with '999999' when no current
	 * login row exists.
	 */
	String ownerid = "999999999";
	String getmobilephone_username = "none";
	String gettoday = "";
	
	String selectwhatog = "ownerid=? and id>? and plantime like '%"+gettoday+"%'";
	String[] selectvalueog = {ownerid,"0"};
	String selectorderbyog = "createdtime desc";
	String nowselections ="1";
	
	String selectwhatscreen = "";
	String[] selectvaluescreen = null;
	String selectwhatsort = "";
	String[] selectvaluesort = null;
	String selectwhatsearch = "";
	String[] selectvaluesearch = null;
	
	String[] sqlselect1 = null;
	String select1 = "";
	
	private DisplayImageOptions options;
	int screenheight;
	int screenwidth;
	/**
	 * Set once in onActivityCreated from the screen width and reused by MyAdapter for every row it
	 * binds.
	 */
	float textsize1;
	float textsize2;
	float textsize3;
	
	ArrayList<HashMap<String, Object>> listData_login;
	ArrayList<HashMap<String, Object>> listData_func;
	ArrayList<HashMap<String, Object>> listDataDicMain2_Union; 
	ArrayList<HashMap<String, Object>> listDataDicItem2_Union; 
	
	boolean select_args1 = false;
	boolean select_args2 = false;
	boolean select_args3 = false;
	boolean select_args4 = false;
	boolean select_args5 = false;
	boolean select_args6 = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.star_maindoor, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//原始界面元素定义
		star_maindoor_listname = (TextView) view.findViewById(R.id.star_maindoor_listname);
		star_maindoor_addlist = (Button) view.findViewById(R.id.star_maindoor_addlist);
		star_maindoor_syn = (Button) view.findViewById(R.id.maindoor_syn);
		
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scale = dm.scaledDensity;
		
		float screenWidth = dm.widthPixels;
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		// Dividing by scaledDensity cancels the sp scaling that setTextSize applies, so text
		// height in pixels is a fixed share of screen width. For example, at 1080 px wide with
		// scaledDensity 3, textsize1 = 1080/25/3 = 14.4 sp, which is 43.2 px; textsize2 = 18 sp
		// and textsize3 = 22.5 sp.
		textsize1 = screenWidth / 25 / scale;
		textsize2 = screenWidth / 20 / scale;
		textsize3 = screenWidth / 16 / scale;
		
		logindh = new LoginUsersDBHelper(view.getContext());
	    logindh.openDatabase();
	    
	    sharefuncdh = new SharedFuncDBHelper(this.view.getContext());
	    sharefuncdh.openDatabase();
	    
	    // Only rows marked iscurrent='1' are read; if several match, the first one returned
	    // supplies the owner id, owner name and last sync time.
	    listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
	    if(listData_login.size() > 0){
	    	ownerid = "" + listData_login.get(0).get("ownerid");
	    	getmobilephone_username = "" + listData_login.get(0).get("ownername");
	    	syntime = "" + listData_login.get(0).get("syndatatime");
	    }else{
	    	// With no current login, this fallback id is used, so the visit query only matches
	    	// rows stored under '999999'.
	    	ownerid = "999999";
	    	getmobilephone_username = "none";
	    	syntime = "0";
	    }
	    
		maindoor_title = (TextView) view.findViewById(R.id.maindoor_title);
	    maindoor_title.setTextSize(textsize3);
		
		// visitdh must be open before geneItems runs below. customerdh is queried by MyAdapter for
		// each row, and the two dictionary helpers serve the sync and returnCustomerStatus.
		visitdh = new VisitTrueDBHelper(view.getContext());
		visitdh.openDatabase();
		
		customerdh = new CustomerDBHelper(view.getContext());
		customerdh.openDatabase();

		communidh = new CommunicationDBHelper(view.getContext());
		communidh.openDatabase();
		
		dicmaindh = new DictionMainDBHelper(view.getContext());
		dicmaindh.openDatabase();
		
		dicitemdh = new DictionItemDBHelper(view.getContext());
		dicitemdh.openDatabase();

		// Rows show the cust_pic stub while a photo loads; loaded photos are cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.cust_pic).cacheInMemory().cacheOnDisc().build();
		
    	//文本框的赋值
		star_maindoor_listname.setTextSize(textsize2);
		star_maindoor_listname.setText("拜访计划");
		
		star_maindoor_addlist.setTextSize(textsize2);
		
		listData = new ArrayList<HashMap<String, Object>>();
		// listData must be filled before the adapter is attached, because getCount reads
		// listData.size() as soon as the list asks for rows.
		geneItems();
		
		myadapter = new MyAdapter(view.getContext());
		mListView = (XListView) view.findViewById(R.id.xListView);
		
		//关闭上拉加载和下拉刷新
		mListView.setPullLoadEnable(false);
		// With both pull gestures off, the user cannot trigger onRefresh or onLoadMore; reloads
		// come from activity results and the refresh broadcast.
		mListView.setPullRefreshEnable(false);
		mListView.setAdapter(myadapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		
		star_maindoor_addlist.setOnClickListener(new View.OnClickListener()  
	    {  
	        @Override  
	        public void onClick(View v)  
	        {       	  
	    		// Opens the visit editor in add mode with empty customer and contact ids; its
	    		// result returns through onActivityResult.
	    		Intent visitdetail = new Intent(view.getContext(),Star_VisitAED.class);
	    		visitdetail.putExtra("operatemode", "add");
	    		visitdetail.putExtra("comefrom", "FragmentMainDoor");
	    		visitdetail.putExtra("customerid", "");
	    		visitdetail.putExtra("contactid", "");
	    		startActivityForResult(visitdetail,ToAddVisit);
	        }  
	    });
		
		star_maindoor_syn.setOnClickListener(new View.OnClickListener()  
	    {  
	        @Override  
	        public void onClick(View v)  
	        {
	        	//各个表同步用用户ownerid即可
	        	AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
	        	// The dialog asks for confirmation first because the full dictionary sync can take
	        	// a while; cancelling only shows a warning toast and changes nothing.
	        	builder.setMessage("同步数据字典时间比较长，请您耐心等待");
	        	//点击确定的回调  
	        	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        		@Override  
	        		public void onClick(DialogInterface dialog, int which) {
	        			
	        			// Both dictionary tables are emptied before the request is sent, so the
	        			// local dictionary stays empty until the reply is processed. synchtime and
	        			// page are always sent as '0', whatever the stored syntime holds.
	        			dicmaindh.DeleteAll();
	        			dicitemdh.DeleteAll();
	        			
	        			JsonObject json = new JsonObject(); 
	        			json.addProperty("requestcommand", "sys_csynchdic");
	        			json.addProperty("userid", ownerid);
	        			json.addProperty("synchtime", "0"); 
	        			json.addProperty("page", "0");
	        			// NetTaskUtils gets gettoken1 and the code 2; gettoken1 handles what == 2
	        			// as the dictionary reply.
	        			new NetTaskUtils(view.getContext(),gettoken1,2).execute(getResources().getString(R.string.urllink),json.toString());
	        		}  
	        	});  
	        	//点击取消调回调  
	        	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	        		@Override  
	        		public void onClick(DialogInterface dialog, int which) {
	        			Toast.makeText(view.getContext(), "若不同步字典，一些操作将会失败，请选择wifi环境下同步数据字典",Toast.LENGTH_SHORT).show();
	        		}  
	        	});  
	        	//创建出来并且显示  
	        	builder.show();
	        }    
	    });
	    
	}
	
	//得到数据集
	private void geneItems(){
		// Replaces listData with a new list rather than editing the old one. MyAdapter reads the
		// field on each call, so calling notifyDataSetChanged afterwards shows the new rows.
		listData = null;
	    
	    selectwhatscreen = "";
		selectwhatsort = "";
		selectwhatsearch = "";
		selectorderbyog = "createdtime desc";
	    
		selectvaluescreen = null;
		selectvaluesort = null;
		selectvaluesearch = null;
		
		selectvalueog = new String[]{ownerid,"0"};
		// The date is re-read on every call, so a reload after midnight switches to the new day's
		// plans.
		gettoday = TimeUtil.getToday();
		
	    // Selects this owner's visits whose resultdes is empty and whose plantime text contains
	    // today's date string, with the newest created first.
	    listData = visitdh.getAllVisit("ownerid = '"+ownerid+"' and resultdes='' and plantime like '%"+gettoday+"%' ", null, selectorderbyog);
	}

	/**
	 * Returns the XListView header and footer to their idle states after a reload and labels the
	 * refresh time '刚刚'.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
				
	}

	@Override
	public void onLoadMore() {
		
	}
	
	//测试信息输出方法
	public void showInfo(String getcontent){  
		// Debug helper that shows the given text in a dialog whose single button just closes it.
		new AlertDialog.Builder(this.view.getContext()).setTitle("输出信息").setMessage(getcontent)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override  
				public void onClick(DialogInterface dialog, int which) {  
				}  
			}).show();
	}
	
	private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("MainActivity","接收系统动态注册广播消息");
			// Reloads only for the ACTION_DMEO_RECEIVE_MESSAGE action when the NeedRefresh extra
			// is exactly 'true'.
			if(intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)&&intent.getStringExtra("NeedRefresh").equals("true")){
				geneItems();
				myadapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	private Bitmap ReturnBitmap(String imageurl){
		
		ImageLoadingListener il = new ImageLoadingListener(){
			//ネットのイメージを表示する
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
				
				// Only a completed load writes resultbitmap; the failure and cancel callbacks
				// leave it unchanged.
				resultbitmap = loadedImage;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
							
			}					
		};	
		
		ImageLoader.getInstance().loadImage(imageurl,il);
		
		return resultbitmap;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch compares resultCode with the two request-code constants, so a branch runs
		// only when the launched activity finishes with result code 1993 or 1350. The add branch
		// then checks the 'action' extra and the detail branch checks 'refreshlist'; either
		// reloads the list when its value is 'refresh'.
		switch (resultCode) {
			case ToAddVisit:
				if(data.getExtras().getString("action").equals("refresh")){
					geneItems();
					myadapter.notifyDataSetChanged();
					onLoad();
				}
				break;
			
			case GetVisitDetail:
				if(data.getExtras().getString("refreshlist").equals("refresh")){
					geneItems();
					myadapter.notifyDataSetChanged();
					onLoad();
				}
				break;
			default:
			break;
		}
		
	}
	
	/**
	 * Binds each HashMap in listData to a star_listitem_visit row. getItem returns null and
	 * getItemId returns 0, so rows are reached only by position.
	 */
	public class MyAdapter extends BaseAdapter{
	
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
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Child views are looked up and stored in a ViewHolder only for new rows, and recycled
			// rows reuse the holder from the tag. For that reason, every value below is set again
			// on each call.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.star_listitem_visit, null);
				holder.headerimage = (ImageView)convertView.findViewById(R.id.headerimage); 
				holder.company = (TextView)convertView.findViewById(R.id.item_visit_company);
				holder.location = (TextView)convertView.findViewById(R.id.item_visit_location);
				holder.time = (TextView)convertView.findViewById(R.id.item_visit_time);
				
				
				holder.time.setTextSize(textsize1);
				
				convertView.setTag(holder);
			}else {				
				holder = (ViewHolder) convertView.getTag();				
			}

			
			//赋值也需要再次写（该方法）
			String imageurl = getResources().getString(R.string.imagelink) + listData.get(position).get("signphoto");
			ImageLoader.getInstance().displayImage(imageurl, holder.headerimage, options);
			// Looks up the customer whose serverid equals the visit's customerid on every bind. If
			// several match, the newest created supplies the name; if none match, the label is
			// '未知'.
			ArrayList<HashMap<String, Object>> companydata = customerdh.getAllCustomerByWhatplus("serverid=?", new String[]{listData.get(position).get("customerid")+""}, "createdtime desc");
			String companyname = "未知";
			if(companydata.size()>0){
				companyname = companydata.get(0).get("name")+"";
			}
			holder.company.setText(companyname);
			holder.company.setTextSize(textsize2);
			holder.location.setText(listData.get(position).get("site")+"");
			holder.location.setTextSize(textsize1);
			holder.time.setText(listData.get(position).get("plantime")+"");
			holder.time.setTextSize(textsize1);
			
			// A new listener is set on each bind and captures this position, so a recycled row
			// opens the visit it currently shows. The editor opens in look mode, keyed by the
			// visit's serverid.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent visitdetail = new Intent(view.getContext(),Star_VisitAED.class);
			    		visitdetail.putExtra("operatemode", "look");
			    		visitdetail.putExtra("comefrom", "FragmentMainDoor");
			    		visitdetail.putExtra("serverid", listData.get(position).get("serverid")+"");
			    		visitdetail.putExtra("customerid", "");
			    		visitdetail.putExtra("contactid", "");
			    		startActivityForResult(visitdetail,GetVisitDetail);
					}
				});
			
			
			return convertView;
		}
		
	}
	
	
	//创建目录
	public static void mkdir ( String path) {
	        
	        File fd = null ;
	        
	        try  {
	            
	            // Creates the directory and any missing parents only when the path does not
	            // already exist; the boolean from mkdirs is not checked, and exceptions are only
	            // printed.
	            fd = new File (path);
	            
	            if ( !fd.exists ()) {
	                
	                fd.mkdirs ();
	            
	            }
	        
	        }  catch  (Exception e) {
	            
	            e.printStackTrace ();
	        
	        }
	    
	}
	
	 @Override
	public void onStart() {
        super.onStart();
        
        IntentFilter filter_system = new IntentFilter();
		filter_system.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
		// Registered with a permission, so only senders holding Manifest.permission.BROADCAST can
		// deliver to systemReceiver.
		this.view.getContext().registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//注销广播接收器
		if(systemReceiver!=null){
			// Unregisters the receiver that onStart registered, using the same view context.
			this.view.getContext().unregisterReceiver(systemReceiver);
		}
		
	}
	
	/**
	 * Maps a stored code to its display name through the dictionary. It finds the main entry with
	 * dic_abbr 'pcc', then the item under that entry's serverid whose dic_value equals
	 * location_value, taking the lowest dic_seq first, and returns its dic_name. It returns ''
	 * when either lookup is empty, and a null argument is searched as the text 'null'.
	 */
	public String returnCustomerStatus(String location_value) {
		String location = "";
		
		listDataDicMain2_Union = new ArrayList<HashMap<String, Object>>();
		listDataDicMain2_Union = dicmaindh.getAllMain("dic_abbr='pcc'", null, null);
		if(listDataDicMain2_Union.size()>0){
			listDataDicItem2_Union = new ArrayList<HashMap<String, Object>>();
			listDataDicItem2_Union = dicitemdh.getAllItemOfMain("dicid=? and dic_value=?", new String[]{listDataDicMain2_Union.get(0).get("serverid")+"", location_value+""}, "dic_seq asc");
			if(listDataDicItem2_Union.size()>0){
				location = "" + listDataDicItem2_Union.get(0).get("dic_name");
			}
		}else{
			location = "";
		}
		
		return location;
	}
		
	/**
	 * Holds a row's child views so that getView skips findViewById on recycled rows.
	 */
	public final class ViewHolder{
		public ImageView headerimage;
		public TextView company;
		public TextView location;
		public TextView time;
	}
	
	/**
	 * Broadcasts with this action and NeedRefresh=true make systemReceiver reload the list.
	 */
	public static final String ACTION_DMEO_RECEIVE_MESSAGE = "getrefreshstate";
	
	/**
	 * Receives message 2 and passes its text, together with the URL, this handler and the owner
	 * id, to SynDictionTable.
	 */
	Handler gettoken1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
				case 2: //数据字典同步返回
					// Every space becomes '+', so 'ab c' turns into 'ab+c' before it is parsed.
					String result = msg.obj.toString().replaceAll(" ", "+"); //再看情况需不需要这个转化
					//解析服务器返回信息，做出相应措施
				
					SynDictionTable syn = new SynDictionTable();
					// Syntable returns a status string; only 'syn_ok' leads to the toast and
					// broadcasts, and any other value ends the message silently.
					String todowhat = syn.Syntable(view.getContext().getResources().getString(R.string.urllink),view.getContext(),gettoken1,result,ownerid,"0");
					if(todowhat.equals("syn_ok")){
						Toast.makeText(view.getContext(), "字典表同步完成", Toast.LENGTH_SHORT).show();
						// Six broadcasts follow: three with action changescreen and three with
						// changescreen1, each carrying DicRefresh=true, so a receiver for either
						// action gets the notice three times.
						Intent in1_1 = new Intent();
						in1_1.setAction("changescreen");
						in1_1.putExtra("DicRefresh", "true");
						view.getContext().sendBroadcast(in1_1);
						
						Intent in1_2 = new Intent();
						in1_2.setAction("changescreen1");
						in1_2.putExtra("DicRefresh", "true");
						view.getContext().sendBroadcast(in1_2);
						
						Intent in3_1 = new Intent();
						in3_1.setAction("changescreen");
						in3_1.putExtra("DicRefresh", "true");
						view.getContext().sendBroadcast(in3_1);
						
						Intent in3_2 = new Intent();
						in3_2.setAction("changescreen1");
						in3_2.putExtra("DicRefresh", "true");
						view.getContext().sendBroadcast(in3_2);
						
						Intent in2_1 = new Intent();
						in2_1.setAction("changescreen");
						in2_1.putExtra("DicRefresh", "true");
						view.getContext().sendBroadcast(in2_1);
						
						Intent in2_2 = new Intent();
						in2_2.setAction("changescreen1");
						in2_2.putExtra("DicRefresh", "true");
						view.getContext().sendBroadcast(in2_2);
					}
					
					break;
			}
		}
	};
	
}
