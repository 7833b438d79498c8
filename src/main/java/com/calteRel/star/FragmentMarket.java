/*
 * Shows market-activity records from the local MarketDBHelper database in a pull-to-refresh list,
 * with a name search, a type/status check-box screen, a sort popup and a role-dependent group or
 * company dropdown. The set of visible rows comes from the server: GetAllids posts
 * sys_getmodullist, the get_ids reply puts the returned serverid list into selectwhatog, and
 * geneItems adds the local visibility rule and reloads listData. Every filter control rebuilds
 * listData from the same shared clause fields and then notifies MyAdapter, so the filters combine
 * instead of replacing one another. Pull-to-refresh sends sys_csynch, runs SynAllTable in the
 * gettoken reply, and on success broadcasts NeedRefresh, which systemReceiver turns into a new
 * GetAllids call. Tapping a row first fetches node ids with camp_parexparids and then opens
 * StarMarketAED in look mode, while the plus button opens it in add mode.
 */
package com.calteRel.star;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.Manifest;
import com.calteRel.R;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.MarketDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.market.StarMarketAED;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.UnionStringdata;
import com.calteRel.tools.network.NetTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so that pulling the main list down calls onRefresh. The two screen
 * lists also register this listener, but pull-refresh and pull-load are turned off on both of
 * them.
 */
public class FragmentMarket extends Fragment implements XListView.IXListViewListener
{
	//广播刷新
	public static final String ACTION_DMEO_RECEIVE_MESSAGE = "getrefreshstate";
	RefreshListener listrefreshlistener;
	public static final String ARG_POSITION = "fragment_market";
	public static final String ACTION_CHANGE_SCREEN = "changescreen";
	public static final String ACTION_CHANGE_SCREEN1 = "changescreen1";
	
    /**
     * Replaced in onActivityCreated by the ownerid of the current login row, or by a fallback when
     * there is none. It is sent as userid in every server request.
     */
    String ownerid = "999999999";
    String getmobilephone_username = "none";
    /**
     * The list query's WHERE text is always built as selectwhatog + selectwhatscreen +
     * selectwhatscreen1 + selectwhatsort + selectwhatsearch + selectcompany. Every part after
     * selectwhatog begins with " and" and is written to follow it. Each reload reassembles all
     * parts, so changing one filter keeps the others in force.
     */
    String selectwhatog = "";
    String[] selectvalueog = null;
    /**
     * ORDER BY text for every reload; the sort popup switches it to createdtime or modifiedtime,
     * and geneItems sets it back to createdtime desc.
     */
    String selectorderbyog = "createdtime desc";
    String selectwhatscreen1 = "";
    String[] selectvaluescreen1 = null;
    String selectwhatscreen = "";
    String[] selectvaluescreen = null;
    String selectwhatsort ="";
    String[] selectvaluesort = null;
    String selectwhatsearch ="";
    String[] selectvaluesearch = null;
    /**
     * One slot per type dictionary item, in dictionary order. "999999" marks an unchecked box, and
     * a checked box holds that item's dic_value. The OK buttons read these slots to build the type
     * IN list.
     */
    String[] screen1_args = new String[0];
    String[] screen2_args = new String[0];
    String[] sqlselect1 =null;
    String select1 = "";
    String[] sqlselect2 =null;
    String select2 = "";
    String[] jsondata = null;
    //数据库操作
    private DictionMainDBHelper dicmaindh = null;
    private DictionItemDBHelper dicitemdh = null;    
    private MarketDBHelper marketdh = null;
    private LoginUsersDBHelper logindh = null;
    private SharedFuncDBHelper sharefuncdh = null;
    //page组件
	ArrayList<HashMap<String, Object>> listDataDicMain1;
    ArrayList<HashMap<String,Object>> listDataDicItem1;
    ArrayList<HashMap<String, Object>> listDataDicMain2;
    ArrayList<HashMap<String,Object>> listDataDicItem2;
    ArrayList<HashMap<String, Object>> listDataDicMain3;
    ArrayList<HashMap<String,Object>> listDataDicItem3;
    /**
     * Rows shown by MyAdapter, whose getCount reads listData.size(), so a non-null list must be in
     * place whenever the list lays out. Each reload replaces the reference and then calls
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String,Object>> listData;
    ArrayList<HashMap<String,Object>> listData_func;
    ArrayList<HashMap<String,Object>> listData_login;
    private XListView mListView;
    private XListView mListScreen1;
    private XListView mListScreen2;
    private Handler mHandler;
    /**
     * Text sizes in sp, computed in onActivityCreated from the screen width so that text scales
     * with the device.
     */
    float textsize1_20,textsize2_25,textsize3_16,textsizeplus;
    private MyAdapter myadapter;
    private MyAdapterScreen1 myadapter1;
    private MyAdapterScreen2 myadapter2;
    private Button star_market_plus;
    /**
     * Set when a row is tapped and read later by the getmarkettoken reply, so it holds the
     * serverid of the most recent tap.
     */
    String getdataid="";
    String getnowcustomertype ="";
    private EditText mSearchEditText;
    private Button mSearchStart;
    private View view;
    private View popup_market_screen;
	private View popup_market_sort;
    private TextView market_title;
    private Button market_screen;
    private Button market_sort;
    String syntime = "";
    private String job = "";
    public ProgressDialog pBar;
    //公司筛选
    private static final int WEBRETURN = 1710;
    private static final int GetHiddenUserReturn = 1330;
    /**
     * Entries for the dropdown under the title. Jobs 2 to 4 get two fixed group entries from
     * SetMyGroup. Jobs 5 and 6 get "全部分公司" followed by the companies from the sys_getcompany
     * reply.
     */
    ArrayList<HashMap<String,Object>> listData_Company;
    /**
     * Either empty or " and arg_048='<company name>' ". Only company taps for jobs 5 and 6 set it,
     * and geneItems leaves it as it is.
     */
    private String selectcompany = "";
    private XListView mCompanyList;
    private MyAdapterCompany mycompany;
    private View popup_company_menu1;
    private ImageButton star_market_arrowleft;
    /**
     * The title dropdown holding mCompanyList. onActivityCreated declares a local PopupWindow with
     * the same name for the screen popup, but MyAdapterCompany's clicks use this field.
     */
    private PopupWindow pop;
    public static Base64 base64 = null;
    
    @Override  
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
    		@Nullable Bundle savedInstanceState) {
    	// Requires an arguments bundle with a looktype string. A missing bundle or key throws
    	// NullPointerException here. The value "2" picks star_fragment_market, and any other value
    	// picks star_fragment_market_main.
    	if(this.getArguments().getString("looktype").equals("2"))
    	{
    	view = inflater.inflate(R.layout.star_fragment_market, container, false);
    	}
    	else
    	{
        view = inflater.inflate(R.layout.star_fragment_market_main, container, false);	
    	}
    	
    	// The three popup layouts are inflated without a parent because each one becomes the
    	// content of its own PopupWindow in onActivityCreated.
    	popup_market_screen = inflater.inflate(R.layout.star_pop_market_menu1, null);
    	popup_market_sort = inflater.inflate(R.layout.star_popup_hiddensort, null);
    	popup_company_menu1 = inflater.inflate(R.layout.star_pop_summary_menu1, null);       	    	
    	Log.i("fragmenttest", "fragmentSynTrueUser onCreateView");
        return view; 
    }
    
    /**
     * onCreate() 不一样的地方，功能是控制widget根据手机分辨率来调整大小!
     * @return void
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //屏幕自适应
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // setTextSize takes sp by default, so dividing pixels by scaledDensity makes the text a
        // fixed share of the screen width. Example: width 1080 and scaledDensity 3 give
        // textsize1_20 = 1080/20/3 = 18, textsize2_25 = 14.4, textsize3_16 = 22.5 and textsizeplus
        // = 36.
        float scaledDensity = dm.scaledDensity;
        float width=dm.widthPixels;   //width is x
        textsize1_20=width/20/scaledDensity;
        textsize2_25=width/25/scaledDensity;
        textsize3_16=width/16/scaledDensity;
        textsizeplus = width/10/scaledDensity;
        //判断当前用户的角色
        job = view.getContext().getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE).getString("job", "1");
        logindh =new LoginUsersDBHelper(view.getContext());
        logindh.openDatabase();
        sharefuncdh =new SharedFuncDBHelper(view.getContext());
        sharefuncdh.openDatabase();
        
        // The row with iscurrent='1' supplies the user id, name and last sync time. Without such a
        // row, fixed fallbacks are used and syntime "0" is stored.
        listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
        if(listData_login.size()>0)
	  	 	{
	    	 		ownerid = ""+listData_login.get(0).get("ownerid");
	    	 		getmobilephone_username =""+listData_login.get(0).get("ownername");
	    	 		syntime = ""+listData_login.get(0).get("syndatatime");
	  	 	}
	  	 else
	  	 	{
	    	 		ownerid = "999999";
	    	 		getmobilephone_username ="none";
	    	 		syntime = "0";
	  	 	}
        marketdh = new MarketDBHelper(view.getContext());
		marketdh.openDatabase();
		
		//增加读取字典数据库帮助
        dicmaindh = new DictionMainDBHelper(view.getContext());
        dicmaindh.openDatabase();
        dicitemdh = new DictionItemDBHelper(view.getContext());
        dicitemdh.openDatabase();
        // The dropdown is half the screen wide, for example 540 px on a 1080 px screen. The
        // background drawable together with outside-touchable makes a tap outside dismiss it, and
        // that runs the dismiss listener below.
        pop = new PopupWindow(popup_company_menu1, (int)(width/2), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.update();
        
        market_title = (TextView)view.findViewById(R.id.market_title);
        //职务2到6的标题显示为下拉框
        if(job.equals("1") || job.equals("7"))
        {
        	market_title.setText("市场活动");
        }
        else if(job.equals("2") || job.equals("3")  || job.equals("4"))
        {
        	market_title.setText("市场活动"+" ▼");
        }
        else if(job.equals("5") || job.equals("6"))
        	market_title.setText("市场活动"+" ▼");
        else
        	market_title.setText("市场活动");
        market_title.setTextSize(textsize3_16);
        market_title.setOnClickListener(new View.OnClickListener() 
	        {
	        	@Override
	        	public void onClick(View v) 
	        {
	        	// Only jobs 2 to 6 open the dropdown; for other jobs the tap does nothing. The
	        	// arrow flips to ▲ while the dropdown is open.
	        	if(job.equals("2") || job.equals("3")  || job.equals("4") ||
	        			job.equals("5") || job.equals("6"))
	        {
	        	hideallEditText();
	        	if (pop.isShowing()) 
	        	{
	        			pop.dismiss();
	        			market_title.setText("市场活动"+" ▼");
	        			market_title.setTextSize(textsize3_16);
	        	} 
	        	else 
	        	{
	        			pop.showAsDropDown(v);
	        			market_title.setText("市场活动"+" ▲");
	        			market_title.setTextSize(textsize3_16);
	        	}
        	
        	}
        
        	}
        });
        
        // An outside tap dismisses the dropdown without going through the title click, so the
        // arrow is reset here as well.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() 
        {
    			@Override
    			public void onDismiss() 
    		{
    			hideallEditText();
    			market_title.setText("市场活动"+" ▼");
    			market_title.setTextSize(textsize3_16);
    		}
        });
        
        star_market_plus = (Button)view.findViewById(R.id.star_market_plus1);
        star_market_plus.setTextSize(textsizeplus);
        star_market_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				hideallEditText();
				// Add mode passes an empty market_serverid, while row taps open the same activity
				// with dowhat "look" and a real id.
				Intent startfragment=new Intent(view.getContext(),StarMarketAED.class);
	            startfragment.putExtra("dowhat","add");
	          	startfragment.putExtra("market_serverid","");
	            FragmentMarket.this.startActivity(startfragment);
			}
		});
        mSearchEditText = (EditText)view.findViewById(R.id.market_search1);
        mSearchEditText.setTextSize(textsize1_20);
        mSearchStart = (Button)view.findViewById(R.id.market_startsearch1);
        mSearchStart.setTextSize(textsize1_20);
        mSearchStart.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hideallEditText();
				// A non-empty box becomes a LIKE filter on name, with single quotes doubled.
				// Example: O'Neil gives " and (name like '%O''Neil%') ". An empty box clears the
				// search part. Both branches reload with every other filter kept.
				if (mSearchEditText.getText().toString().length()>0)
				{
					selectwhatsearch = "";
					//单引号转义
					selectwhatsearch+=" and (name like '%"+mSearchEditText.getText().toString().replace("'", "''")+"%') ";
					selectvaluesearch = null;
					listData = null;
					 listData =marketdh.getAllMarket(selectwhatog+selectwhatscreen+selectwhatscreen1+selectwhatsort+selectwhatsearch+selectcompany,  UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
	           		myadapter.notifyDataSetChanged();
	           		onLoad();
				}
				else
				{
					selectwhatsearch = "";
					selectvaluesearch = null;
					listData = null;
					 listData =marketdh.getAllMarket(selectwhatog+selectwhatscreen+selectwhatscreen1+selectwhatsort+selectwhatsearch+selectcompany,  UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
	           		myadapter.notifyDataSetChanged();
	           		onLoad();
				}
			}
		});
        
        // This local pop is the full-screen type/status screen and hides the field pop inside this
        // method. The screen button, its dismiss listener and both OK buttons refer to it.
        final PopupWindow pop = new PopupWindow(popup_market_screen, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        final Button pop_lb1 = (Button)popup_market_screen.findViewById(R.id.pop_market_menu1_type);
        pop_lb1.setTextSize(textsize2_25);
        final Button pop_lb2 = (Button)popup_market_screen.findViewById(R.id.pop_market_menu1_status);
        pop_lb2.setTextSize(textsize2_25);
        //排序
        final PopupWindow pop3 = new PopupWindow(popup_market_sort, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        Button sb1 = (Button)popup_market_sort.findViewById(R.id.popup_hiddenuser_so_b1);
        Button sb2 = (Button)popup_market_sort.findViewById(R.id.popup_hiddenuser_so_b2);
        Button sb3 = (Button)popup_market_sort.findViewById(R.id.popup_hiddenuser_so_b3);
        sb1.setText("按创建时间排序");
        sb1.setTextSize(textsize2_25);
        sb2.setText("按修改时间排序");
        sb2.setTextSize(textsize2_25);
        sb3.setVisibility(View.GONE);
        pop3.setBackgroundDrawable(new BitmapDrawable());
		pop3.setOutsideTouchable(true);
		pop3.setFocusable(true);
		pop3.update();
		
		// The type panel is the one highlighted at start, matching pop_lb1's click handler: grey
		// (230) marks the selected side and white marks the other.
		pop_lb1.setBackgroundColor(Color.rgb(230, 230, 230));
		pop_lb2.setBackgroundColor(Color.rgb(255, 255, 255));
        final View popup_market_rightmenu1 = popup_market_screen.findViewById(R.id.popup_market_rightmenu1);
        final View popup_market_rightmenu2= popup_market_screen.findViewById(R.id.popup_market_rightmenu2);
        Button pop_ok1 = (Button)popup_market_screen.findViewById(R.id.popup_market_rm1_ok);
        pop_ok1.setTextSize(textsize2_25);
        Button pop_ok2 = (Button)popup_market_screen.findViewById(R.id.popup_market_rm2_ok);
        pop_ok2.setTextSize(textsize2_25);
        pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.update();
		
        market_screen = (Button)view.findViewById(R.id.market_screen);
        market_screen.setTextSize(textsize1_20);
        market_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
        //排序按钮
        market_sort = (Button)view.findViewById(R.id.market_sort);
        market_sort.setTextSize(textsize1_20);
        market_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
        market_sort.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) 
		{
			hideallEditText();
			// The sort button toggles the popup and swaps the tab background to show whether it is
			// open.
			if (pop3.isShowing()) {
	        // 隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
				pop3.dismiss();
				market_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
				} 
				else 
				{
						pop3.showAsDropDown(v);
						market_sort.setBackgroundResource(R.drawable.star_rolltab1);
				}
			}
		});
		
        // Resets the tab background when the popup closes by an outside tap as well as by the
        // button.
        pop3.setOnDismissListener(new PopupWindow.OnDismissListener() 
        {
        public void onDismiss() 
        {
        	market_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
        }
        });
		
        sb1.setOnClickListener(new View.OnClickListener() 
        {
		@Override
		public void onClick(View v) 
		{
			hideallEditText();
			// Changes only the ORDER BY and reloads with the current filters, then closes the
			// popup.
			selectorderbyog = "createdtime desc";
			listData =marketdh.getAllMarket(selectwhatog+selectwhatscreen+selectwhatscreen1+selectwhatsort+selectwhatsearch+selectcompany,  UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
			myadapter.notifyDataSetChanged();
			onLoad();
			if (pop3.isShowing()) {
				pop3.dismiss();
				} 
			}
		});
		
        sb2.setOnClickListener(new View.OnClickListener() 
		{
		@Override
		public void onClick(View v) {
		hideallEditText();
		selectorderbyog = "modifiedtime desc";
		listData =marketdh.getAllMarket(selectwhatog+selectwhatscreen+selectwhatscreen1+selectwhatsort+selectwhatsearch+selectcompany,  UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
		myadapter.notifyDataSetChanged();
		onLoad();
		if (pop3.isShowing()) {
			pop3.dismiss();
			} 
			}
			});
        
        
        // Switches the screen popup to the type panel. Only visibility and highlighting change,
        // and the check states in both panels are kept.
        pop_lb1.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				hideallEditText();
				popup_market_rightmenu1.setVisibility(View.VISIBLE);
				popup_market_rightmenu2.setVisibility(View.GONE);
				pop_lb1.setBackgroundColor(Color.rgb(230, 230, 230));
				pop_lb2.setBackgroundColor(Color.rgb(255, 255, 255));
			}
		});
        
        pop_lb2.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				hideallEditText();
				popup_market_rightmenu1.setVisibility(View.GONE);
				popup_market_rightmenu2.setVisibility(View.VISIBLE);
				pop_lb1.setBackgroundColor(Color.rgb(255, 255, 255));
				pop_lb2.setBackgroundColor(Color.rgb(230, 230, 230));
			}
		});
        market_screen.setOnClickListener(new View.OnClickListener() 
        {	
        @Override
        public void onClick(View v) 
        {
				hideallEditText();
            	if (pop.isShowing()) 
            	{
					pop.dismiss();
					market_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
            	} 
            	else 
            	{
					pop.showAsDropDown(v);
					market_screen.setBackgroundResource(R.drawable.star_rolltab1);
            	}
             }
           });
            
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() 
        {
		public void onDismiss() 
		{
			hideallEditText();
			market_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
		}
        });
        
        
        
        // Builds both the type and status IN lists from the check-box slots and reloads. Example:
        // screen1_args {"999999","A","B"} gives select1 "'A','B'" and " and type in ('A','B') ".
        // When every slot is "999999", select1 stays empty and no type filter is applied.
        pop_ok1.setOnClickListener(new View.OnClickListener() 
        {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) 
			{
				hideallEditText();
				listData = null;
				select1 = "";
				sqlselect1 =null;
				for (int i=0;i<screen1_args.length;i++)
				{
					if(!screen1_args[i].equals("999999"))
					{
						// The comma is written only before the second and later values, so the
						// list has no leading separator.
						if(select1.length()>0)
						{
							select1+=",'"+screen1_args[i]+"'";
						}
						else
						{
							select1+="'"+screen1_args[i]+"'";
						}
					}			              
				}
				sqlselect1 =new String[] {"0"};
				selectwhatscreen = "";
				if(!select1.equals(""))
					selectwhatscreen = " and type in ("+select1+") ";
	                
				select2 = "";
				sqlselect2 =null;
				for (int i=0;i<screen2_args.length;i++)
				{
					if(!screen2_args[i].equals("999999"))
					{
						if(select2.length()>0)
						{
							select2+=",'"+screen2_args[i]+"'";
						}
						else
						{
							select2+="'"+screen2_args[i]+"'";
						}
					}			              
				}
				selectwhatscreen1 = "";
				// With no status box checked, the status part is cleared rather than left at its
				// previous value.
				if(!select2.equals(""))
					selectwhatscreen1 = " and status in ("+select2+")";
				listData = null; 
				listData = marketdh.getAllMarket(selectwhatog+selectwhatscreen+selectwhatscreen1+selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
				myadapter.notifyDataSetChanged();	
				onLoad();
				if (pop.isShowing()) 
            	    {
					   pop.dismiss();
            	    } 
            }
           });
        
        // Runs exactly the same steps as pop_ok1, so the OK button on either panel applies the
        // type and status selections together.
        pop_ok2.setOnClickListener(new View.OnClickListener() 
        {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) 
			{
				hideallEditText();
				listData = null;
				select1 = "";
				sqlselect1 =null;
				for (int i=0;i<screen1_args.length;i++)
				{
					if(!screen1_args[i].equals("999999"))
					{
						if(select1.length()>0)
						{
							select1+=",'"+screen1_args[i]+"'";
						}
						else
						{
							select1+="'"+screen1_args[i]+"'";
						}
					}			              
				}
				sqlselect1 =new String[] {"0"};
				selectwhatscreen = "";
				if(!select1.equals(""))
					selectwhatscreen = " and type in ("+select1+") ";

				select2 = "";
				sqlselect2 =null;
				for (int i=0;i<screen2_args.length;i++)
				{
					if(!screen2_args[i].equals("999999"))
					{
						if(select2.length()>0)
						{
							select2+=",'"+screen2_args[i]+"'";
						}
						else
						{
							select2+="'"+screen2_args[i]+"'";
						}
					}			              
				}
				selectwhatscreen1 = "";
				if(!select2.equals(""))
					selectwhatscreen1 = " and status in ("+select2+")";
				listData = null; 
				listData = marketdh.getAllMarket(selectwhatog+selectwhatscreen+selectwhatscreen1+selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
				myadapter.notifyDataSetChanged();	
				onLoad();
				if (pop.isShowing()) 
            	    {
					   pop.dismiss();
            	    } 
            }
           });
        // The list must be found before SetTiaojian1 runs, because that method sets its adapter on
        // mListScreen1.
        mListScreen1 = (XListView)popup_market_screen.findViewById(R.id.market_screen1_xlist);
        mListScreen1.setPullLoadEnable(false);
        mListScreen1.setPullRefreshEnable(false);
        mListScreen1.setXListViewListener(this);
        SetTiaojian1();
        
        mListScreen2 = (XListView)popup_market_screen.findViewById(R.id.market_screen2_xlist);
        mListScreen2.setPullLoadEnable(false);
        mListScreen2.setPullRefreshEnable(false);
        mListScreen2.setXListViewListener(this);
        SetTiaojian2();
        // listData is created before the adapter is attached so that getCount has a list to
        // measure. GetAllids only starts the request, and its reply, handled later on the main
        // thread, finds myadapter already built.
        listData = new ArrayList<HashMap<String, Object>>();
        GetAllids();
        myadapter = new MyAdapter(view.getContext());
        mListView = (XListView)view.findViewById(R.id.xListView);
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        
        // Jobs 2 to 4 get the two fixed group entries at once, so their adapter can be attached
        // right away.
        if(job.equals("2") || job.equals("3")  || job.equals("4"))
        {
        	listData_Company = new ArrayList<HashMap<String, Object>>();
        	SetMyGroup();
        	mCompanyList = (XListView)popup_company_menu1.findViewById(R.id.star_visit_xListView);
        	mCompanyList.setPullLoadEnable(false);
        	mCompanyList.setPullRefreshEnable(false);
        	mycompany = new MyAdapterCompany(view.getContext());
        	mCompanyList.setAdapter(mycompany);
        }
        
        // Jobs 5 and 6 get their entries from the server. mCompanyList receives an adapter only
        // when the get_company reply succeeds.
        if(job.equals("5") || job.equals("6"))
        {
        	listData_Company = new ArrayList<HashMap<String, Object>>();
        	GetAllCompany();
        	mCompanyList = (XListView)popup_company_menu1.findViewById(R.id.star_visit_xListView);
        	mCompanyList.setPullLoadEnable(false);
        	mCompanyList.setPullRefreshEnable(false);
        }
    }
    
  //筛选内容数据处理，默认不筛选
    public void SetTiaojian1()
    {
    	//取得字典主项
        listDataDicMain1 = new  ArrayList<HashMap<String, Object>>();
        // Two-step lookup: the main entry's serverid is the dicid of its items, and the items are
        // read in dic_seq order.
        listDataDicMain1 = dicmaindh.getAllMain("dic_abbr='"+"atype"+"'", null,null);
        if(listDataDicMain1.size()>0)
    	{
    	//取得字典子项
        listDataDicItem1 = new ArrayList<HashMap<String, Object>>();
        listDataDicItem1 = dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain1.get(0).get("serverid")+"'",null,"dic_seq asc");
        		if(listDataDicItem1.size()>0)
            	{
        			this.screen1_args = new String[listDataDicItem1.size()];
        			for (int i=0;i<listDataDicItem1.size();i++)
        			{
        				screen1_args[i]="999999";
        			}
        	       	// A new adapter starts with all boxes unchecked, which matches the freshly
        	       	// reset "999999" slots, so what the popup shows and what OK applies stay the
        	       	// same.
        	       	myadapter1 = new MyAdapterScreen1(this.popup_market_screen.getContext(),listDataDicItem1);
        			mListScreen1.setAdapter(myadapter1);        			
            	}
    	}        
    }
    
    /**
     * Same steps as SetTiaojian1, for the astatus dictionary, filling screen2_args and
     * mListScreen2.
     */
    public void SetTiaojian2()
    {
    	//取得字典主项
        listDataDicMain2 = new  ArrayList<HashMap<String, Object>>();
        listDataDicMain2 = dicmaindh.getAllMain("dic_abbr='"+"astatus"+"'", null,null);
        if(listDataDicMain2.size()>0)
    	{
    	//取得字典子项
        listDataDicItem2 = new ArrayList<HashMap<String, Object>>();
        listDataDicItem2 = dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain2.get(0).get("serverid")+"'",null,"dic_seq asc");
        		if(listDataDicItem2.size()>0)
            	{
        			this.screen2_args = new String[listDataDicItem2.size()];
        			for (int i=0;i<listDataDicItem2.size();i++)
        			{
        				screen2_args[i]="999999";
        			}
        	       	myadapter2 = new MyAdapterScreen2(this.popup_market_screen.getContext(),listDataDicItem2);
        			mListScreen2.setAdapter(myadapter2);        			
            	}
    	}        
    }
    /**
     * Clears the search box and the screen, sort and search state, and sets the order back to
     * createdtime desc. It then extends selectwhatog with the local visibility rule and reloads
     * listData. selectcompany is not reset. The rule is appended, not assigned, so a caller
     * wanting a fresh clause must clear selectwhatog first, as the GetAllids reply does.
     */
    private void geneItems() 
    {
    	mSearchEditText.setText("");
    	listData = null;
		selectwhatscreen = "";
		selectwhatsort ="";
		selectwhatsearch ="";
		selectwhatscreen1 = "";
		selectorderbyog = "createdtime desc";
		selectvaluescreen = null;
			selectvaluesort = null;
			selectvaluesearch = null;
	
			selectvalueog = null;
			if(!this.selectwhatog.equals(""))
			{
				this.selectwhatog+=" or (isdeleted='1' ";
			}
			else
			{
				this.selectwhatog=" (isdeleted='1' ";
			}
			
			//共享功能
			String usersids = "";
			// The share record for funccode_allunshare, when present, opens the owner group with
			// its shareownerids. quoteIdList turns those ids into a quoted IN list.
			this.listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
			if(this.listData_func.size()>0)
	    	{
				usersids += ""+listData_func.get(0).get("shareownerids");
				this.selectwhatog+=" and ( (ownerid in ("+quoteIdList(usersids)+")) ";
	    	}
			
			String usersids2 = "";
			this.listData_func = sharefuncdh.getAllSharedFunc("funccode ='"+getResources().getString(R.string.funccode_BHCAMPAIGNS)+"'", null, null);
			if(this.listData_func.size()>0)
	    	{
				usersids2 += ""+listData_func.get(0).get("shareownerids");
				// The BHCAMPAIGNS share list opens the owner group itself when the first list was
				// absent, and otherwise joins the already open group with " or".
				if(usersids.equals(""))
					this.selectwhatog+=" and ( (ownerid in ("+quoteIdList(usersids2)+") ) ";
				else
	    		
					this.selectwhatog+=" or (ownerid in ("+quoteIdList(usersids2)+") ) ";
	    	}
			// The closing count must match what was opened: one for the isdeleted group alone, two
			// when a share group was opened. The whole rule is then wrapped so that later " and"
			// filters bind to both alternatives. Example with ids and one share list: " ( (
			// serverid in ('5','9')) or (isdeleted='1'  and ( (ownerid in ('7')) ))) ".
			if(usersids.equals("")&&usersids2.equals(""))
			{
				this.selectwhatog+=")";
			}
			else
			{
				this.selectwhatog+="))";
			}
			this.selectwhatog=" ("+this.selectwhatog+") ";
			// Prints the finished clause to standard output on every reload through this method.
			System.out.println("selectwhatog is "+this.selectwhatog);
			listData = marketdh.getAllMarket(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
	}
    /**
	 * 停止刷新
	 */
	private void onLoad() 
	{
		// Stops both pull indicators on the main list and stamps the refresh label with "刚刚".
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() 
	{
		// With no current login row there is nothing to sync, so the pull indicator is stopped and
		// no request is sent.
		listData_login = null;
		listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if(listData_login.size()==0)
		{
			onLoad();
			return;
		}
    	syntime = ""+listData_login.get(0).get("syndatatime");	
		CusCamDBHelper cuscamdh = new CusCamDBHelper(view.getContext());
		cuscamdh.openDatabase();
       	// All CusCamDBHelper rows are deleted before the sync request is sent.
       	cuscamdh.deleteall();
    	JsonObject a = new JsonObject();	    	
    	a.addProperty("requestcommand", "sys_csynch");
    	a.addProperty("userid", ownerid);
    	a.addProperty("synchtime", syntime);
    	a.addProperty("page", "0");
    	
    	// The reply is handled by gettoken, whose handleMessage acts only on msg.what 2. The
    	// request carries the user id, the stored sync time and page "0".
    	NetTaskUtils cou = new NetTaskUtils(view.getContext(),gettoken,2);
    	cou.execute(this.getResources().getString(R.string.urllink),a.toString());
	}

	/**
	 * Left empty; pull-load is turned off on every list in this fragment.
	 */
	@Override
	public void onLoadMore() 
	{
		
	}
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter_system = new IntentFilter();
		filter_system.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
		// Registered with the app's BROADCAST permission, so only senders holding that permission
		// reach systemReceiver. onDestroyView unregisters it.
		view.getContext().registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		//解除广播
		if(systemReceiver !=null)
		{
			view.getContext().unregisterReceiver(systemReceiver);
		}
	}
		private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("MainActivity", "接收系统动态注册广播消息");
				// Senders must put a NeedRefresh extra; a missing extra makes needrefresh null and
				// the equals call throws. Only "true" starts GetAllids, which rebuilds the id list
				// and reloads the rows.
				if (!intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE))
					return;
				String needrefresh = intent.getStringExtra("NeedRefresh");
				if (needrefresh.equals("true")) {
					GetAllids();
				}
			}
		};
	
	/**
	 * Binds listData rows to star_listitem_market. Each bound row also reads the status dictionary
	 * and sends a server request when it is tapped.
	 */
	public class MyAdapter extends BaseAdapter 
	{
		
		private LayoutInflater mInflater;
		public MyAdapter(Context context) 
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return listData.size();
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
			ViewHolder holder = null;
			// Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
			// a row view is first inflated.
			if (convertView == null) 
			{
				holder = new ViewHolder();	
				convertView = mInflater.inflate(R.layout.star_listitem_market, null);		
				holder.headerimage = (ImageView) convertView.findViewById(R.id.headerimage);
				holder.company = (TextView) convertView.findViewById(R.id.company);
				holder.username = (TextView) convertView.findViewById(R.id.username);
				holder.user_status = (TextView) convertView.findViewById(R.id.user_status);
				holder.statusinfo = (TextView) convertView.findViewById(R.id.statusinfo);
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
            holder.headerimage.setBackgroundResource(R.drawable.cust_pic);
            // The text "未能取得客户名" is shown when the name is empty.
            if((""+listData.get(position).get("name")).length()>0)
            {
            	holder.company.setText(""+listData.get(position).get("name"));
            }
            else
            {
            	holder.company.setText("未能取得客户名");
            }
            holder.company.setTextSize(textsize1_20);
            holder.username.setText(""+listData.get(position).get("ownername"));
            holder.username.setTextSize(textsize2_25);
            String user_status = "状态未知";
            String last_status = "";
		  	listDataDicMain3 = new ArrayList<HashMap<String, Object>>();
		  	// The status label is looked up in the astatus dictionary on every bind, by matching
		  	// dic_value with the row's status. "状态未知" stays when no item matches.
		  	listDataDicMain3 = dicmaindh.getAllMain("dic_abbr='"+"astatus"+"'", null,null);
		  	if(listDataDicMain3.size()>0)
			{
				listDataDicItem3 = new ArrayList<HashMap<String, Object>>();
				listDataDicItem3 = dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain3.get(0).get("serverid")+"' and dic_value='"+listData.get(position).get("status")+"'",null,"dic_seq asc");
					if(listDataDicItem3.size()>0)
					{					
						user_status = ""+listDataDicItem3.get(0).get("dic_name");
					}
					// For "审核" and for "费用结算", a pass or fail word is appended. auditstatus2 is
					// used when it is non-empty and auditstatus otherwise; "0" adds 通过, "1" adds
					// 不通过, and any other value adds nothing.
					if(user_status.equals("审核"))
					{
						if(!(""+listData.get(position).get("auditstatus2")).equals(""))
						{
							//二审结果优先
							if ((""+listData.get(position).get("auditstatus2")).equals("0"))
			    			{
								last_status = "通过";
			    			}
							else if ((""+listData.get(position).get("auditstatus2")).equals("1"))
							{
								last_status = "不通过";
							}
						}
						else
						{
							if ((""+listData.get(position).get("auditstatus")).equals("0"))
			    			{
								last_status = "通过";
			    			}
							else if ((""+listData.get(position).get("auditstatus")).equals("1"))
							{
								last_status = "不通过";
							}
						}
					}
					if(user_status.equals("费用结算"))
					{
						if(!(""+listData.get(position).get("auditstatus2")).equals(""))
						{
							//二审结果优先
							if ((""+listData.get(position).get("auditstatus2")).equals("0"))
			    			{
								last_status = "通过";
			    			}
							else if ((""+listData.get(position).get("auditstatus2")).equals("1"))
							{
								last_status = "不通过";
							}
						}
						else
						{
							if ((""+listData.get(position).get("auditstatus")).equals("0"))
			    			{
								last_status = "通过";
			    			}
							else if ((""+listData.get(position).get("auditstatus")).equals("1"))
							{
								last_status = "不通过";
							}
						}
					}
			  	}
            holder.user_status.setText(user_status+last_status);
            holder.user_status.setTextSize(textsize2_25);
            holder.statusinfo.setText("状态：");
            holder.statusinfo.setTextSize(textsize2_25);
            
            // A tap does not open the detail page directly. It first asks the server for the node
            // ids of this record, and the getmarkettoken reply opens StarMarketAED.
            convertView.setOnClickListener(new View.OnClickListener()
            {
            	@Override
    			public void onClick(View v) 
            	{
	    			// Stored in fields because the reply handler needs the id after this click has
	    			// returned.
	    			getdataid =""+listData.get(position).get("serverid");
	    			getnowcustomertype = ""+listData.get(position).get("type");
            			JsonObject a = new JsonObject();

    	    			a.addProperty("requestcommand", "camp_parexparids");
    	    			a.addProperty("userid", ownerid);
    	    			a.addProperty("id", getdataid);
    	    			NetTaskUtils cou = new NetTaskUtils(view.getContext(),getmarkettoken,2);
            			cou.execute(getResources().getString(R.string.urllink),a.toString());
            	}
             });
           return convertView;
    	}
		
	}

	public final class ViewHolder 
	{
		public ImageView headerimage;
		public TextView username;
		public TextView company;
		public TextView user_status;
		public TextView statusinfo;
		public TextView userjob;
		public ImageButton user_more;
	}
	
	/**
	 * Maps a stored dictionary value to its display name. Example: abbr "astatus" and a state
	 * equal to some item's dic_value give that item's dic_name. Returns "" when the main entry or
	 * the item is missing.
	 */
	public String returnDicChildValue(String abbr, String state)
	{
		String resultstate = "";
	    ArrayList<HashMap<String, Object>> main_data = new ArrayList<HashMap<String, Object>>();
	    
	    main_data = dicmaindh.getAllMain("dic_abbr='" + abbr + "'", null, null);
	    if (main_data.size() > 0) 
	    {
	      ArrayList<HashMap<String, Object>> child_data = new ArrayList<HashMap<String, Object>>();
	      child_data = dicitemdh.getAllItemOfMain("dicid='"
	          + main_data.get(0).get("serverid") + "' and dic_value='" + state + "'", null, "dic_seq asc");
	      if (child_data.size() > 0) 
	      {
	    	resultstate = ""+child_data.get(0).get("dic_name");
	      }
	    }
	    return resultstate;
	}
	
	/**
	 * 取得可见的市场活动id，返回后刷新列表
	 * @return void
	 */
	public void GetAllids()
	  {
	    	// Asks the server which records this user may see; type "2" is sent with the user id.
	    	// The request text is printed before it is sent.
	    	JsonObject a = new JsonObject();
	    	a.addProperty("requestcommand", "sys_getmodullist");
	    	a.addProperty("userid", ownerid);
	    	a.addProperty("type", "2");
	    	System.out.println("a is "+a);
	    	
	    	NetTaskUtils cou = new NetTaskUtils(view.getContext(),get_ids,2);
	    	cou.execute(this.getResources().getString(R.string.urllink),a.toString());
	    }
	
	
	Handler get_ids = new Handler()
	  {
	    	
			public void handleMessage(Message msg) 
	    {
	    	switch (msg.what) {
			case 2:
				// Spaces are turned back into '+', a Base64 alphabet character, before decoding.
				// The decoded bytes are then unpacked by Base64.ungzipbase.
				String result = msg.obj.toString().replaceAll(" ", "+");
				if(result.length()>0)
					{	
					if(FragmentMarket.base64==null)
		        	{
		        		FragmentMarket.base64 = new Base64();
		        	}
					byte[] decodeStr = Base64.decode(result);//解码
				    String res = Base64.ungzipbase(decodeStr);//解压
				    if(res!=null)
		        	 	{		
					    	try
					    	{
					    		JSONObject json = new JSONObject(res);
					    		// Only code 4000 rebuilds the list. Other codes, and JSON errors,
					    		// leave the list and the pull indicator unchanged.
					    		if(json.getString("code").equals("4000"))
							 	 { 
									// selectwhatog is cleared first because geneItems appends to
									// it; without the reset, each refresh would keep the previous
									// id group.
									selectwhatog = "";
					    			if (json.has("data")) 
									{
							    		String data = json.getString("data");
							    		// The returned ids become the first alternative. Example:
							    		// data "5,9" gives " ( serverid in ('5','9'))", and
							    		// geneItems then adds " or (isdeleted='1' ..." and wraps
							    		// the whole clause.
							    		selectwhatog+=" ( serverid in ("+quoteIdList(data)+"))";
							    		geneItems();
								    	myadapter.notifyDataSetChanged();
								    	onLoad();
									}
									else
									{
										geneItems();
								    	myadapter.notifyDataSetChanged();
								    	onLoad();
									}
							 	 }
		        	 	}catch(JSONException e){
		        	 		e.printStackTrace();
		        	 	}
		        	 }
				    else
				    {
						 // When unpacking yields null, a timeout toast is shown and the list is
						 // still rebuilt from the local visibility rule alone.
						 Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
						selectwhatog = "";
						geneItems();
				    	myadapter.notifyDataSetChanged();
						onLoad();
				    }	
					}
				else
				{
					// An empty reply only shows the toast. The list keeps its rows and onLoad is
					// not called here.
					Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
	    };
	  };
	
	  
	  /**
	   * Position 0, "自己", limits rows to the user's own records. Position 1, "自己及下属", applies the
	   * shared-owner rule in MyAdapterCompany's click.
	   */
	  public void SetMyGroup()//设置我的组
	  {		  
		  HashMap <String, Object> groupmap = new HashMap<String,Object>();
		  groupmap.put("name", "自己");
		  this.listData_Company.add(groupmap);
		  HashMap <String, Object> groupmap1 = new HashMap<String,Object>();
		  groupmap1.put("name", "自己及下属");
		  this.listData_Company.add(groupmap1);
	  }
	  
	  /**
	   * Requests the company list for jobs 5 and 6. get_company fills listData_Company and
	   * attaches the adapter.
	   */
	  public void GetAllCompany()
	  {			
			JsonObject a = new JsonObject();
	    	
	    	a.addProperty("requestcommand", "sys_getcompany");
	    	a.addProperty("userid", ownerid);
	    	
	        NetTaskUtils cou = new NetTaskUtils(view.getContext(),get_company,2);
			cou.execute(this.getResources().getString(R.string.urllink),a.toString());
	  }
	  
	  Handler get_company = new Handler()
	  {	    	
			public void handleMessage(Message msg) 
	    {
	    		switch (msg.what)
	    		{
	        case 2:
	        {
	        	String result = msg.obj.toString().replaceAll(" ", "+");
				if(result.length()>0)
					{	
				if(FragmentMarket.base64==null)
	        	{
	        		FragmentMarket.base64 = new Base64();
	        	}
				byte[] decodeStr = Base64.decode(result);//解码
			    String res = Base64.ungzipbase(decodeStr);//解压
			    if(res!=null)
	        	 	{	
				    	try
				    	{
				    		JSONObject json = new JSONObject(res);
				    		if(json.getString("code").equals("4000"))
						 	 { 
				    			// "全部分公司" is placed first, so position 0 in the adapter always
				    			// means no company filter.
				    			HashMap <String, Object> one = new HashMap<String,Object>();
				    		    one.put("name", "全部分公司");
				    		    listData_Company.add(one);
				    		    JSONArray list = json.getJSONArray("data");
				    		    for (int i = 0;i<list.length();i++) 
				    		    {
					    		    JSONObject jsonObj =  list.getJSONObject(i);
					    		    HashMap <String, Object> item = new HashMap<String,Object>();
					    		    item.put("name", jsonObj.getString("name"));
				    		    	listData_Company.add(item);
				    		    }
				    		    // The adapter is created and attached only after the entries are
				    		    // in place, because getCount reads listData_Company directly.
				    		    mycompany = new MyAdapterCompany(view.getContext());
				            	mCompanyList.setAdapter(mycompany);
							}
							else
							{
								// For a code other than 4000, the server's message is shown when
								// the reply has one, and the list stays empty.
								if (json.has("message")) {
									Toast.makeText(view.getContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
								}
							}
			    		    
	        	 	}catch(JSONException e){
	        	 		e.printStackTrace();
	        	 	}
	        	 }
			    else
			    {
					 Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
			 	
			    }	
				}
			else
			{
				Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
			}
	          break;
	        }
	    			}
	    };
	  };
	  
	  
	  /**
		 * 选择公司Adapter
		 * 
		 */
		public class MyAdapterCompany extends BaseAdapter
		{
			private LayoutInflater mInflater;
			private ArrayList<Boolean> mCheckedStates = null;
			public MyAdapterCompany(Context context) 
			{
				this.mInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() 
			{
		        return listData_Company.size();
		        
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
			public View getView(final int position, View convertView, ViewGroup parent) 
			{
				ViewHolder_AllCompany holder = null;
				if(convertView == null )
				{
					holder=new ViewHolder_AllCompany();	  				
					convertView = mInflater.inflate(R.layout.selectcompany_item, null);
					holder.Company = (Button)convertView.findViewById(R.id.companyid);					
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder_AllCompany)convertView.getTag();
				}
				// Each button shows one entry's name. The click below reads the position to choose
				// between the fixed groups or between all companies and one company.
				holder.Company.setText(""+listData_Company.get(position).get("name"));
				holder.Company.setTextSize(textsize2_25);
				holder.Company.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// For jobs 2 to 4, a tap replaces selectwhatog as a whole. The serverid
						// list from the last GetAllids reply therefore no longer applies until the
						// next refresh rebuilds the clause.
						if(job.equals("2") || job.equals("3")  || job.equals("4"))
						{
							// Position 0 matches only rows whose ownerid equals the current user.
							if(position==0)
							{
								//只能看自己的市场活动
								selectwhatog = " isdeleted='1' and ownerid='"+ownerid+"' ";
							}
							else
							{
								//能看自己及共享人员的市场活动
								selectwhatog = " isdeleted='1' ";
								// Builds the same owner groups as geneItems but without the
								// serverid alternative and without the outer wrapping. One ")"
								// closes the group that the first matching share list opened.
								String usersids = "";
								listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
								if(listData_func.size()>0)
						    	{
									usersids += ""+listData_func.get(0).get("shareownerids");
									selectwhatog+=" and ( (ownerid in ("+quoteIdList(usersids)+")) ";
						    	}
								
								String usersids2 = "";
								listData_func = sharefuncdh.getAllSharedFunc("funccode ='"+getResources().getString(R.string.funccode_BHCAMPAIGNS)+"'", null, null);
								if(listData_func.size()>0)
						    	{
									usersids2 += ""+listData_func.get(0).get("shareownerids");
									if(usersids.equals(""))
										selectwhatog+=" and ( (ownerid in ("+quoteIdList(usersids2)+") ) ";
									else
						    		
										selectwhatog+=" or (ownerid in ("+quoteIdList(usersids2)+") ) ";
						    	}
								if(!usersids.equals("")||!usersids2.equals(""))
								{
									selectwhatog+=")";
								}
							}
							// The reload keeps the screen, sort and search parts, and then closes
							// the field dropdown.
							listData = marketdh.getAllMarket(selectwhatog+selectwhatscreen+selectwhatscreen1+selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
		            	 	myadapter.notifyDataSetChanged();
		            	 	onLoad();
		            	 	if (pop.isShowing()) 
		            	 	    {
		            			   pop.dismiss();
		            	 	    } 
						}
						if(job.equals("5") || job.equals("6"))
						{
							// For jobs 5 and 6, only selectcompany changes. Position 0 clears it,
							// and other positions filter arg_048 by the company name with quotes
							// doubled, for example " and arg_048='A''B' ".
							if(position==0)
							{
								selectcompany = "";
							}
							else
							{
								selectcompany = " and arg_048='"+(""+listData_Company.get(position).get("name")).replace("'", "''")+"' ";
							}
							listData = marketdh.getAllMarket(selectwhatog+selectwhatscreen+selectwhatscreen1+selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
		            	 	myadapter.notifyDataSetChanged();
		            	 	onLoad();
		            	 	if (pop.isShowing()) 
		            	 	    {
		            			   pop.dismiss();
		            	 	    } 
						}
					}
				});

				return convertView;
			}

		}
	  
	  public final class ViewHolder_AllCompany 
	  {
	        public Button Company;
	  }
	
	/**
	 * Check-box adapter for the type panel. mCheckedStates keeps each box's state by position, so
	 * recycled views show the right check mark.
	 */
	public class MyAdapterScreen1 extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<Boolean> mCheckedStates = null;
		public MyAdapterScreen1(Context context,ArrayList<HashMap<String, Object>> get_itemslist) 
		{
			this.mInflater = LayoutInflater.from(context);
			this.mCheckedStates = new ArrayList<Boolean>();
			for( int i = 0;i<get_itemslist.size();i++) 
			{
		            this.mCheckedStates.add(false);
			}
		}

		@Override
		public int getCount() 
		{
	        return listDataDicItem1.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolderScreen1 holder = null;
			if(convertView == null )
			{
				holder=new ViewHolderScreen1();	  				
				convertView = mInflater.inflate(R.layout.checkbox_item, null);
				holder.checkbox_an_item = (CheckBox) convertView.findViewById(R.id.checkbox_an_item);
					
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolderScreen1) convertView.getTag();
			}
				
			holder.checkbox_an_item.setText(""+listDataDicItem1.get(position).get("dic_name"));
			holder.checkbox_an_item.setTextSize(textsize2_25);
			// The stored state is applied before the click listener is set. setChecked does not
			// fire an OnClickListener, so rebinding a row leaves screen1_args unchanged.
			holder.checkbox_an_item.setChecked(this.mCheckedStates.get(position)); 
			holder.checkbox_an_item.setOnClickListener(new View.OnClickListener() 
            {
            	@Override
    			public void onClick(View v) 
            	{
            		 CheckBox cb = (CheckBox) v;
            			// A click records the new state and updates the matching slot: dic_value
            			// when checked, "999999" when not. Nothing is queried until an OK button
            			// is pressed.
            			mCheckedStates.set(position,cb.isChecked());
            			if(cb.isChecked()==true)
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
	 * Same behaviour as MyAdapterScreen1, for the status items, writing screen2_args.
	 */
	public class MyAdapterScreen2 extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<Boolean> mCheckedStates = null;
		public MyAdapterScreen2(Context context,ArrayList<HashMap<String, Object>> get_itemslist) 
		{
			this.mInflater = LayoutInflater.from(context);
			this.mCheckedStates = new ArrayList<Boolean>();
			for( int i = 0;i<get_itemslist.size();i++) 
			{
		            this.mCheckedStates.add(false);
			}
		}

		@Override
		public int getCount() 
		{
	        return listDataDicItem2.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolderScreen2 holder = null;
			if(convertView == null )
			{
				holder=new ViewHolderScreen2();	  				
				convertView = mInflater.inflate(R.layout.checkbox_item, null);
				holder.checkbox_an_item = (CheckBox) convertView.findViewById(R.id.checkbox_an_item);
					
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolderScreen2) convertView.getTag();
			}
				
			holder.checkbox_an_item.setText(""+listDataDicItem2.get(position).get("dic_name"));
			holder.checkbox_an_item.setTextSize(textsize2_25);
			holder.checkbox_an_item.setChecked(this.mCheckedStates.get(position)); 
			holder.checkbox_an_item.setOnClickListener(new View.OnClickListener() 
            {
            	@Override
    			public void onClick(View v) 
            	{
            		 CheckBox cb = (CheckBox) v;
            			mCheckedStates.set(position,cb.isChecked());
            			if(cb.isChecked()==true)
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
	public final class ViewHolderScreen1 
	{
        public CheckBox checkbox_an_item;
	}
	
	public final class ViewHolderScreen2 
	{
        public CheckBox checkbox_an_item;
	}
	
	//同步数据
	Handler gettoken = new Handler()
	  {	    	
			// Handles the sys_csynch reply. SynAllTable.Syntable receives the reply text, this
			// handler, the user id and the stored sync time, and returns a word that decides the
			// next step.
			public void handleMessage(Message msg) 
	    {
	    		switch (msg.what)
	    		{
	    	 case 2:
	    	 {
              listData_login = null;
              listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
              // This local syntime is re-read from the login table and falls back to "0" when no
              // current row exists.
              String syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";	
	          String result = msg.obj.toString().replaceAll(" ", "+");
              SynAllTable syn = new SynAllTable();
	          String todowhat = syn.Syntable(view.getContext().getResources().getString(R.string.urllink), view.getContext(),gettoken,result,ownerid,syntime);
	          // On syn_ok, the login row is updated with the current time, both screen
	          // dictionaries are reloaded, and the search box is cleared. The pull indicator is
	          // stopped later, by the get_ids reply that the broadcast leads to.
	          if(todowhat.equals("syn_ok"))//tb_loginuser date refresh
	          {
	        	  	//update user table to complete job
	        	  	logindh.update(ownerid,new TimeUtil().getTime1(),"","");
					SetTiaojian1();
					SetTiaojian2();
					mSearchEditText.setText("");
					//广播通知刷新列表
					Intent in5 = new Intent();
					// The broadcast is received by this fragment's systemReceiver, which calls
					// GetAllids, and by any other receiver of the same action.
					in5.setAction(ACTION_DMEO_RECEIVE_MESSAGE);
					in5.putExtra("NeedRefresh", "true");
					view.getContext().sendBroadcast(in5);
	          }
	          else if(todowhat.equals("syn_redo"))
	          {
	        	  // For syn_redo, only a toast is shown and onLoad is not called, so the pull
	        	  // indicator keeps running.
	        	  Toast.makeText(view.getContext(), "同步数据中", Toast.LENGTH_SHORT).show();
	          }
	          else
	          {
	        	  Toast.makeText(view.getContext(), "同步数据失败", Toast.LENGTH_SHORT).show();
	        	  onLoad();
	          }
	          break;
	        }
	        
	    			}
	    };
	  };
	  
	//取得审核节点后打开市场活动详情
		Handler getmarkettoken = new Handler()
		  {	    	
				// Handles the camp_parexparids reply for the last tapped row. Only code 4000 opens
				// the detail page.
				public void handleMessage(Message msg) 
		    {
		    		switch (msg.what)
		    		{
		    	 case 2:
		    	 {
		          String result = msg.obj.toString().replaceAll(" ", "+");
		          if(result.length()>0)
		          {
		        	  if(FragmentMarket.base64==null)
		          		{
		          			FragmentMarket.base64 = new Base64();
		          		}
		  			byte[] decodeStr = Base64.decode(result);
		  	        String res = Base64.ungzipbase(decodeStr);
		  	        if(res!=null)
		          		{
		  	        	try
					    	{
					    		JSONObject json = new JSONObject(res);
					    		// data is a JSON text holding parids, exparids and acparids. A
					    		// missing key throws JSONException, which is printed, and no page
					    		// opens.
					    		if(json.getString("code").equals("4000"))
							 	 { 
					    			String data = json.getString("data");
					    			JSONObject data1 = new JSONObject(data);
					    			String parids = data1.getString("parids");
					    			String exparids = data1.getString("exparids");
					    			String acparids = data1.getString("acparids");//审核节点
					    			// Look mode is opened for getdataid, with the three id strings
					    			// passed on as extras.
					    			Intent startfragment=new Intent(view.getContext(),StarMarketAED.class);
					    		    startfragment.putExtra("dowhat","look");
					    		    startfragment.putExtra("market_serverid",getdataid);
					    		    startfragment.putExtra("parids",parids);
					    			startfragment.putExtra("exparids",exparids);
					    			startfragment.putExtra("acparids",acparids);
					                startActivity(startfragment);
							 	 }
					    	}
					    	catch(JSONException e)
					    	{
								e.printStackTrace();
					    	}
		          		}
		          		else
		          		{
		          			Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
		          		}
		          }
		          else
		          {
		        	  Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
		          }
		          break;
		        }
		        
		    			}
		    };
		  };

			/**
			 * Hides the soft keyboard for the window of the given field, but only when
			 * InputMethodManager.isActive() reports true.
			 */
			public void hidekeybord(EditText et)
		 	{
			 	InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  		
			 	boolean isOpen=imm.isActive();        		
			 	if(isOpen)
			 	{ 
			 		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);   
			 	}
		 	}
		  
		  /**
		   * Called at the start of almost every click handler, so that popups and reloads are not
		   * covered by the keyboard opened for the search box.
		   */
		  public void hideallEditText()
		  {
			  hidekeybord(mSearchEditText);
		  }

		  /**
		   * Turns a comma-separated id string into a quoted SQL list. It trims each id, strips one
		   * pair of surrounding single quotes, skips empty ids, and doubles inner quotes. Example:
		   * "5, '9',,x'y" gives "'5','9','x''y'". Input with no non-empty id returns "".
		   */
		  private static String quoteIdList(String ids)
		  {
			  StringBuilder sb = new StringBuilder();
			  for (String id : ids.split(","))
			  {
				  String v = id.trim();
				  // Only one outer pair is removed, so "'5'" becomes 5. A lone "'" is shorter than
				  // two characters, is kept, and is written as ''''.
				  if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'"))
					  v = v.substring(1, v.length() - 1);
				  if (v.length() == 0)
					  continue;
				  if (sb.length() > 0)
					  sb.append(',');
				  sb.append('\'').append(v.replace("'", "''")).append('\'');
			  }
			  return sb.toString();
		  }
}
