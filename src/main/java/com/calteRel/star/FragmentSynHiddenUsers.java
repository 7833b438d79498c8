/*
 * Shows a pull-to-refresh list of customer rows from a local database whose isdelete is '1',
 * limited to the owners the current login may see through shared-function rows. The user can
 * narrow the list by keyword, by two dictionary-driven checkbox filters and by sort order, and for
 * some job values by a self/subordinate or branch-company menu. Every narrowing step rebuilds a
 * SQL where-string from the fields selectwhatog, selectwhatscreen, selectwhatsort,
 * selectwhatsearch, selectwhatscreen1 and selectcompany, joined in that fixed order, then
 * re-queries listData and notifies the adapter. Pull-to-refresh sends a sync request; after
 * SynAllTable applies it, a broadcast comes back to this fragment's own receiver, which rebuilds
 * the list. Tapping a row starts a chain of requests (transfer record, optional verification, edit
 * URL) that sets sendcanwrite and opens a web editor, whose result triggers a single-customer
 * sync.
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.Manifest;
import com.calteRel.R;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.TransCustomerDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.UnionStringdata;
import com.calteRel.tools.network.NetTaskUtils;
import com.calteRel.webviews.Star_Customer_WebBroser;
import com.calteRel.webviews.Star_Customer_WebBroser_Edit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the XListView listener on the main list and both filter lists, but only the main
 * list keeps pull-to-refresh enabled, so onRefresh is reached from that list.
 */
public class FragmentSynHiddenUsers extends Fragment implements XListView.IXListViewListener {
	/**
	 * Action that gettoken broadcasts after a successful sync, with extra NeedRefresh set to
	 * "true"; the receiver below answers it by rebuilding the whole list through geneItems.
	 */
	public static final String ACTION_DMEO_RECEIVE_MESSAGE = "getrefreshstate";
	/**
	 * With extra DicRefresh "true", makes the receiver reload the customer-type checkbox list and
	 * reset every first-group selection.
	 */
	public static final String ACTION_CHANGE_SCREEN = "changescreen";
	/**
	 * With extra DicRefresh "true", makes the receiver reload the customerGenre checkbox list and
	 * reset every second-group selection.
	 */
	public static final String ACTION_CHANGE_SCREEN1 = "changescreen1";
	/**
	 * The receiver shows this action's getmessage extra as a toast.
	 */
	public static final String ACTION_ACCOUNT = "account_manager";
	public static final String ARG_POSITION = "fragment_hiddenusers";
	private static final int GetHiddenUserReturn = 1330;
	public ProgressDialog pBar;
	/**
	 * Request code passed to both web browser activities, and also the result code that
	 * onActivityResult switches on.
	 */
	private static final int WEBRETURN = 1710;
	
	private XListView mListView;
	private Handler mHandler;
	private MyAdapter myadapter;
	private MyAdapterScreen1 myadapter1;
	private MyAdapterScreen2 myadapter2;
	private Button star_synuser_plus;
	
	private Button mSearchStart;
	private EditText mSearchEditText;
	private ImageButton star_synuser_arrowleft;
	private TextView hidden_title;
	
	private Button true_screen;
	private Button true_sort;
	private PopupWindow pop;
	private View popup_hiddenuser_screen;
	private XListView mListScreen1;
	private XListView mListScreen2;
	
	private View popup_hiddenuser_sort;
	
	private View view ;
	/**
	 * Placeholder until onActivityCreated replaces it with the current login's ownerid, or with
	 * "999999" when no current login row exists.
	 */
	String ownerid="999999999";
	String getmobilephone_username="none";
	ArrayList<HashMap<String, Object>> listData;
	/**
	 * One entry per row of the first checkbox list, kept the same length as listDataDicItem1;
	 * "999999" marks an unchecked row, otherwise the entry holds that row's quoted dic_value.
	 */
	String[] screen1_args = new String[0];
	String[] screen2_args = new String[0];
	ArrayList<HashMap<String, Object>> listDataDicMain1;
	ArrayList<HashMap<String, Object>> listDataDicItem1;
	ArrayList<HashMap<String, Object>> listDataDicMain2;
	ArrayList<HashMap<String, Object>> listDataDicItem2;
	ArrayList<HashMap<String, Object>> listDataDicMain3;
	ArrayList<HashMap<String, Object>> listDataDicItem3;
	/**
	 * Base ownership clause of every customer query; this initial value is replaced by geneItems
	 * before the first query runs.
	 */
	String selectwhatog ="ownerid in ('"+ownerid+"') and isdelete='1'";
	String[] selectvalueog = null;
	/**
	 * ORDER BY text; the three sort buttons switch it and geneItems resets it to createdtime desc.
	 */
	String selectorderbyog="createdtime desc";
	String selectwhatscreen1 ="";
	String[] selectvaluescreen1 = null;
	
	String selectwhatscreen ="";
	String[] selectvaluescreen = null;
	
	String selectwhatsort ="";
	String[] selectvaluesort = null;
	
	String selectwhatsearch ="";
	String[] selectvaluesearch = null;
	
	String[] sqlselect1 = null;  
	String select1="";
	String[] sqlselect2 = null;   
	String select2 = "";
	
	
	
	String[] jsondata = null;
	
	private CustomerDBHelper customerdh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	private TransCustomerDBHelper transcusdh = null;
	String unshareid ="";
	
	/**
	 * Set on each row tap to whether the tapped row's owner is listed in the current login's
	 * isshared='no' row; when no such row exists it keeps the value from an earlier tap.
	 */
	boolean unsharecanwrite = false;
	String dataownerid="";
	/**
	 * Write flag handed to the edit browser; set by gettoken7 or gettoken8 just before gettoken4
	 * requests the edit URL.
	 */
	boolean sendcanwrite = false;
	
	/**
	 * Server id and type of the last tapped row, read later by gettoken7, gettoken8 and gettoken4
	 * when building requests and the browser intent.
	 */
	String getdataid="";
	String getnowcustomertype="";
	
	/**
	 * Last sync time of the current login, sent as synchtime; "0" when no current login row
	 * exists.
	 */
	String syntime ="";
	private String job = "";
	
	private XListView mCompanyList;
	ArrayList<HashMap<String, Object>> listData_Company ;
	/**
	 * Created on the first decoded response, but the decode and ungzip calls below are static and
	 * do not use this instance.
	 */
	public static Base64 base64=null;
	private MyAdapterCompany mycompany;
	private View popup_company_menu1;
	
	/**
	 * Extra where-clause for the branch-company menu (jobs 5 and 6): empty for all branches,
	 * otherwise an arg_048 equality on the chosen name.
	 */
	private String selectcompany ="";
	/**
	 * Text sizes in sp derived from screen width in onActivityCreated, so text scales with device
	 * width.
	 */
	float textsize1_20;
	float textsize2_25 ;
	float textsize3_16;
	float textsizeplus;
	
	ArrayList<HashMap<String, Object>> listData_func;
	ArrayList<HashMap<String, Object>> listData_login;
	ArrayList<HashMap<String, Object>> listData_transcus;
	ArrayList<HashMap<String, Object>> listData_login_customer;
	
	ArrayList<HashMap<String, Object>> unsharelist;
	
	/**
	 * Picks the list layout from the looktype argument ("2" gives one layout, anything else the
	 * main one); the arguments must hold looktype, since equals is called on it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		String looktype ="";
		looktype = getArguments().getString("looktype");
		
		if(looktype.equals("2")){
			view = inflater.inflate(R.layout.star_fragment_hiddenuserlist, container, false);
		}else{
			view = inflater.inflate(R.layout.star_fragment_hiddenuserlist_main, container, false);
		}
		
		
		// The three popup contents are inflated without a parent because they become PopupWindow
		// contents in onActivityCreated, not children of this view.
		popup_hiddenuser_screen = inflater.inflate(R.layout.star_popup_hiddenuser, null);
		popup_hiddenuser_sort = inflater.inflate(R.layout.star_popup_hiddensort, null);
		popup_company_menu1= inflater.inflate(R.layout.star_pop_summary_menu1, null);
		Log.i("fragmenttest", "fragmentSynTrueUser onCreateView");
		return view;
		
	}
	
	/**
	 * Builds all view wiring after the activity exists; order matters, because database helpers,
	 * mSearchEditText and mListScreen1/2 must exist before SetTiaojian1/2 and geneItems use them.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm=this.getResources().getDisplayMetrics();  
		float density=dm.scaledDensity;  
		int widthPixels=dm.widthPixels;    
		
		// Width divided by a count and by scaledDensity gives an sp size that fits that many
		// characters across; for example, 1080 pixels at density 3 gives 18 for /20, 14.4 for /25,
		// 22.5 for /16 and 36 for /10.
		textsize1_20=((float)widthPixels)/20/density;
		textsize2_25=((float)widthPixels)/25/density;   
		textsize3_16=((float)widthPixels)/16/density;
		textsizeplus=((float)widthPixels)/10/density;
		
		// The stored job value decides the title text, whether the title opens a menu and which
		// company menu is built; the default is "1".
		SharedPreferences appsp1=view.getContext().getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE);
		job = appsp1.getString("job", "1");
		logindh = new LoginUsersDBHelper(view.getContext());
		logindh.openDatabase();
		
		sharefuncdh = new SharedFuncDBHelper(view.getContext());
		sharefuncdh.openDatabase();
		
		// Only the row marked iscurrent='1' supplies the owner id, owner name and sync time used
		// by every later request.
		listData_login = logindh.getAllLoginUsers("iscurrent='1'",null,null);
		if(listData_login.size()>0){
			ownerid=""+listData_login.get(0).get("ownerid");
			getmobilephone_username = ""+listData_login.get(0).get("ownername");
			syntime = ""+listData_login.get(0).get("syndatatime");
		}else{
			ownerid="999999";
			getmobilephone_username="none";
			syntime ="0";
		}
		customerdh = new CustomerDBHelper(view.getContext());
		customerdh.openDatabase();
		
		dicmaindh = new DictionMainDBHelper(view.getContext());
		dicmaindh.openDatabase();
		
		dicitemdh = new DictionItemDBHelper(view.getContext());
		dicitemdh.openDatabase();
		
		transcusdh = new TransCustomerDBHelper(view.getContext());
		transcusdh.openDatabase();
		
		// Company menu window, half the screen wide; inside the title listener below, pop still
		// means this field.
		pop = new PopupWindow(popup_company_menu1, (int) (widthPixels/2),LayoutParams.WRAP_CONTENT,false);
		// A background drawable is set so that outside touches can dismiss the window on older
		// platform versions; the same setup is repeated for the two filter popups.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.update();
		hidden_title = (TextView)view.findViewById(R.id.hidden_title); 
		// Jobs 2 to 6 get a ▼ marker because only they can open the company menu; jobs 1, 7 and
		// any other value get the plain title.
		if(job.equals("1")||job.equals("7")){
			hidden_title.setText("客户");
		}else{
			if(job.equals("2")||job.equals("3")||job.equals("4")){
				hidden_title.setText("客户 ▼");
			}else{
				if(job.equals("5")||job.equals("6")){
					hidden_title.setText("客户 ▼");
				}else{
					hidden_title.setText("客户");
				}
			}
		}
		
		 hidden_title.setTextSize(textsize3_16);
		 hidden_title.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 // Only jobs 2 to 6 toggle the company menu; the title shows ▲ while the menu is
				 // open, and the dismiss listener restores ▼ however the menu closes.
				 if(job.equals("2")||job.equals("3")||job.equals("4")||job.equals("5")||job.equals("6")){
						hideallEditText();
						if(pop.isShowing()){
							pop.dismiss();
							hidden_title.setText("客户/潜在客户 ▼");
							hidden_title.setTextSize(textsize3_16);
						}
						else{
							pop.showAsDropDown(v);
							hidden_title.setText("客户/潜在客户 ▲");
							hidden_title.setTextSize(textsize3_16);
						}
					}
			 }
        });
		
		
		 pop.setOnDismissListener(new OnDismissListener() {
			 @Override public void onDismiss() {
				 hidden_title.setText("客户/潜在客户 ▼");
				 hidden_title.setTextSize(textsize3_16);
			 }
		 });
		
		 star_synuser_plus = (Button)view.findViewById(R.id.star_hiddenuser_plus1);
		 star_synuser_plus.setTextSize(textsizeplus);
		 star_synuser_plus.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View v) {
					hideallEditText();
					
					
					// Asks the server for a new-customer page; gettoken1 receives the token and
					// URL and opens the browser for result.
					JsonObject request = new JsonObject();
					request.addProperty("requestcommand", "cust_getpotoperurl");
					request.addProperty("userid", ownerid);
					new NetTaskUtils(view.getContext(),gettoken1,2).execute(getResources().getString(R.string.urllink),request.toString());
					
				}
	        });
		 
		 
		 
		 mSearchEditText = (EditText)view.findViewById(R.id.hidden_search1);
		 mSearchEditText.setTextSize(textsize1_20);
		 mSearchStart = (Button)view.findViewById(R.id.hidden_startsearch1);
		 mSearchStart.setTextSize(textsize1_20);
		 mSearchStart.setOnClickListener(new View.OnClickListener() {
			 
	        @Override
	        public void onClick(View v) {
	        	hideallEditText();
	        	if(mSearchEditText.getText().toString().length()>0){
	        		//转义单引号，避免查询语句出错
	        		String keyword = mSearchEditText.getText().toString().replace("'", "''");
	        		selectwhatsearch = "";
	    			// Matches the keyword anywhere in four columns; for O'Neil the text becomes
	    			// O''Neil, giving name like '%O''Neil%' and so on, so the quote does not end
	    			// the SQL string.
	    			selectwhatsearch =" and (name like '%"+keyword+"%' or linkman like '%"+keyword+"%' or mobilephone like '%"+keyword+"%' or phone like '%"+keyword+"%') ";
	    		
	    			selectvaluesearch = null;
	        		listData = null;
	     			// Every other filter part stays as it is, so a search narrows the current
	     			// screen, sort and company choice rather than replacing them.
	     			listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
	        	}else{
	        		selectwhatsearch = "";
	    			selectvaluesearch = null;
	        		listData = null;
	     			listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
	        	}

        		 // myadapter reads the listData field on each call, so notifying is enough after
        		 // the field is reassigned; onLoad stops any running refresh indicator.
        		 myadapter.notifyDataSetChanged();
        		 onLoad();
	        }
	     });
		 

		 // From here on, pop in this method is this local screen-filter window, which hides the
		 // company-menu field of the same name; listeners created below refer to the local window.
		 PopupWindow pop = new PopupWindow(popup_hiddenuser_screen, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,false);
		 PopupWindow pop1 = new PopupWindow(popup_hiddenuser_sort, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,false);
		 
		 Button pop_lb1 = (Button) popup_hiddenuser_screen.findViewById(R.id.pop_hidden_customertype); 
		 pop_lb1.setTextSize(textsize2_25);
		 Button pop_lb2 = (Button) popup_hiddenuser_screen.findViewById(R.id.pop_hidden_type);
		 pop_lb2.setTextSize(textsize2_25);
		 
		 
		 pop_lb1.setBackgroundColor(Color. rgb(230, 230, 230));  //进入时第一个按钮是选中的，应该把按钮设置颜色
		 pop_lb2.setBackgroundColor(Color. rgb(255, 255, 255));
		 
		 
		 // The two side menus hold the two checkbox lists; the two tab buttons show one and hide
		 // the other, and the grey background marks the active tab.
		 View popup_buyonline_rightmenu1 = popup_hiddenuser_screen.findViewById(R.id.popup_hiddenuser_rightmenu1);
		 View popup_buyonline_rightmenu2 = popup_hiddenuser_screen.findViewById(R.id.popup_hiddenuser_rightmenu2);
		 
		 Button pop_ok = (Button) popup_hiddenuser_screen.findViewById(R.id.popup_hiddenuser_rm1_ok);
		 pop_ok.setTextSize(textsize2_25);
		 
		 Button pop_ok2 = (Button) popup_hiddenuser_screen.findViewById(R.id.popup_hiddenuser_rm2_ok);
		 pop_ok2.setTextSize(textsize2_25);
		 
		 Button sb1 = (Button) popup_hiddenuser_sort.findViewById(R.id.popup_hiddenuser_so_b1);
		 Button sb2 = (Button) popup_hiddenuser_sort.findViewById(R.id.popup_hiddenuser_so_b2);
		 Button sb3 = (Button) popup_hiddenuser_sort.findViewById(R.id.popup_hiddenuser_so_b3);
		 
		 sb1.setText("按创建时间排序");
		 sb1.setTextSize(textsize2_25);
		 sb2.setText("按修改时间排序");
		 sb2.setTextSize(textsize2_25);
		 sb3.setText("按公司名称排序");
		 sb3.setTextSize(textsize2_25);
		 
		 pop.setBackgroundDrawable(new BitmapDrawable());
		 pop.setOutsideTouchable(true);
		 pop.setFocusable(true);
		 pop.update();
		 
		 pop1.setBackgroundDrawable(new BitmapDrawable());
		 pop1.setOutsideTouchable(true);
		 pop1.setFocusable(true);
		 pop1.update();
		 
		 
		 
		 // Both tab buttons start with the empty tab background, which switches to star_rolltab1
		 // while their popup is open.
		 true_screen = (Button)view.findViewById(R.id.true_screen);
		 true_screen.setTextSize(textsize1_20);
		 true_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
		 true_sort = (Button)view.findViewById(R.id.true_sort);
		 true_sort.setTextSize(textsize1_20);
		 true_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
		 
		 pop_lb1.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	hideallEditText();
	        	popup_buyonline_rightmenu1.setVisibility(View.VISIBLE);
	     		popup_buyonline_rightmenu2.setVisibility(View.GONE);
	     		pop_lb1.setBackgroundColor(Color. rgb(230, 230, 230));
	     		pop_lb2.setBackgroundColor(Color. rgb(255, 255, 255));
	        }
	     });
		 
		 
		 pop_lb2.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	hideallEditText();
		        	popup_buyonline_rightmenu1.setVisibility(View.GONE);
		     		popup_buyonline_rightmenu2.setVisibility(View.VISIBLE);
		     		pop_lb1.setBackgroundColor(Color. rgb(255, 255, 255));
		     		pop_lb2.setBackgroundColor(Color. rgb(230, 230, 230));
		        }
		     });
		 
		 true_screen.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	hideallEditText();
		        	// Opening and closing the filter popup also swaps the tab background; the
		        	// dismiss listener below resets it when the popup closes by an outside touch.
		        	if(pop.isShowing()){
		        		pop.dismiss();
		        		true_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
					}
					else{
						
						pop.showAsDropDown(v);
						true_screen.setBackgroundResource(R.drawable.star_rolltab1);
					}
		        }
		 });
		 
		 pop.setOnDismissListener(new OnDismissListener() {
			 @Override public void onDismiss() {
				 true_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
			 }
	     });
		 

		 true_sort.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	hideallEditText();
		        	if(pop1.isShowing()){
		        		pop1.dismiss();
		        		true_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
					}
					else{
						pop1.showAsDropDown(v); 
						true_sort.setBackgroundResource(R.drawable.star_rolltab1);
					}
		        }
		 });
		 
		 
		 // Closing the sort popup also hides the keyboard.
		 pop1.setOnDismissListener(new OnDismissListener() {
			 @Override public void onDismiss() {
				 hideallEditText();
				 true_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
			 }
	    });
		 
		 
		 // Each sort button changes only selectorderbyog and re-runs the query with all current
		 // filters, then closes the sort popup.
		 sb1.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	hideallEditText();
		        	listData = null;
		        	selectorderbyog="createdtime desc";
		     		listData = null;
		     		listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
		     		
		     		
		     		
		     		myadapter.notifyDataSetChanged();
		  	        onLoad();
		        	if(pop1.isShowing()){
		        		pop1.dismiss();
		        	}
		        }
		 });
		 sb2.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	hideallEditText();
		        	listData = null;
		        	selectorderbyog="modifiertime desc";
		     		listData = null;
		     		listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
		     		
		     		
		     		
		     		myadapter.notifyDataSetChanged();
		  	        onLoad();
		        	if(pop1.isShowing()){
		        		pop1.dismiss();
		        	}
		        }
		 });
		 sb3.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	hideallEditText();
		        	listData = null;
		        	// COLLATE LOCALIZED is the Android SQLite collation that orders text by the
		        	// current locale.
		        	selectorderbyog="name COLLATE LOCALIZED";
		     		listData = null;
		     		listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
		     		
		     		
		     		
		     		myadapter.notifyDataSetChanged();
		  	        onLoad();
		        	if(pop1.isShowing()){
		        		pop1.dismiss();
		        	}
		        }
		 });
		 
		 
		 // Turns the checkbox selections into IN clauses; both OK buttons, one per side menu,
		 // apply both groups together.
		 pop_ok.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	hideallEditText();
		        	listData = null;
		        	select1="";
	        		sqlselect1=null;
		        	// Sentinel entries are skipped; for example, screen1_args of
		        	// {"999999","A","B"} gives select1 "'A','B'" and the clause " and customertype
		        	// in ('A','B') ".
		        	for(int i=0;i<screen1_args.length;i++){
	        			if(screen1_args[i].equals("999999")){
	        				
	        			}else{
	        				if(select1.length()>0)
	        					select1 = select1 +","+ "'"+screen1_args[i]+"'";
	        				else
	        					select1 = "'"+screen1_args[i]+"'";
	        			}
	        		}
	        		sqlselect1 = new String[]{"0"};
	        		selectwhatscreen = "";
	        		// With nothing checked the clause stays empty, so the customer-type filter is
	        		// removed instead of matching no rows.
	        		if(!select1.equals("")){
	        			selectwhatscreen = " and customertype in ("+select1+") ";
	        		}	
	        		select2="";
	        		sqlselect2=null;
	        		for(int i=0;i<screen2_args.length;i++){
	        			if(screen2_args[i].equals("999999")){
	        				
	        			}else{
	        				if(select2.length()>0)
	        					select2 = select2 +","+ "'"+screen2_args[i]+"'";
	        				else
	        					select2 = "'"+screen2_args[i]+"'";
	        			}
	        		}
	                selectwhatscreen1 = "";
	                if(!select2.equals("")){
	        			// The second group filters the type column in the same way through
	        			// selectwhatscreen1.
	        			selectwhatscreen1 = " and type in ("+select2+")";
	        		}	
	                
	                
	                listData = null;
	         		listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
	                 
	         		myadapter.notifyDataSetChanged();
	         		onLoad();
	                 if(pop.isShowing()){
			        		pop.dismiss();
						}
		        }
		 });
		 
		 
		 // Same body as pop_ok, so either side menu's OK applies both checkbox groups.
		 pop_ok2.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	hideallEditText();
		        	listData = null;
		        	select1="";
	        		sqlselect1=null;
		        	for(int i=0;i<screen1_args.length;i++){
	        			if(screen1_args[i].equals("999999")){
	        				
	        			}else{
	        				if(select1.length()>0)
	        					select1 = select1 +","+ "'"+screen1_args[i]+"'";
	        				else
	        					select1 = "'"+screen1_args[i]+"'";
	        			}
	        		}
	        		sqlselect1 = new String[]{"0"};
	        		selectwhatscreen = "";
	        		if(!select1.equals("")){
	        			selectwhatscreen = " and customertype in ("+select1+") ";
	        		}	
	        		select2="";
	        		sqlselect2=null;
	        		for(int i=0;i<screen2_args.length;i++){
	        			if(screen2_args[i].equals("999999")){
	        				
	        			}else{
	        				if(select2.length()>0)
	        					select2 = select2 +","+ "'"+screen2_args[i]+"'";
	        				else
	        					select2 = "'"+screen2_args[i]+"'";
	        			}
	        		}
	                selectwhatscreen1 = "";
	                if(!select2.equals("")){
	        			selectwhatscreen1 = " and type in ("+select2+")";
	        		}	
	                
	                
	                listData = null;
	         		listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
	                 
	         		myadapter.notifyDataSetChanged();
	         		onLoad();
	                 if(pop.isShowing()){
			        		pop.dismiss();
						}
		        }
		 });
		 
		 
		 // mListScreen1 must be assigned before SetTiaojian1, which attaches the adapter to it;
		 // pull actions are disabled on both filter lists.
		 mListScreen1 = (XListView)popup_hiddenuser_screen.findViewById(R.id.hidden_screen1_xlist);
		 mListScreen1.setPullLoadEnable(false);   
		 mListScreen1.setPullRefreshEnable(false);
		 mListScreen1.setXListViewListener(this);
		 SetTiaojian1();
		 
		 mListScreen2 = (XListView)popup_hiddenuser_screen.findViewById(R.id.hidden_screen2_xlist);
		 mListScreen2.setPullLoadEnable(false);   
		 mListScreen2.setPullRefreshEnable(false);
		 mListScreen2.setXListViewListener(this);
		 SetTiaojian2();

		 
		 
		 
		 
		 // geneItems replaces this empty list right away; myadapter is created afterwards, and
		 // getCount reads the field each time.
		 listData = new ArrayList<HashMap<String, Object>>();
	     geneItems();
	     myadapter = new MyAdapter(view.getContext());
		 mListView = (XListView)view.findViewById(R.id.xListView);
	     mListView.setPullLoadEnable(false);
	     mListView.setAdapter(myadapter);
	     mListView.setXListViewListener(this);
	     
	     // Handler created here but not posted to in the shown code.
	     mHandler = new Handler();
	     Log.i("fragmenttest", "fragmentSynTrueUser onActivityCreated");
	     // Jobs 2 to 4 get a fixed two-entry menu (self, and self plus subordinates) whose adapter
	     // is attached at once.
	     if(job.equals("2")||job.equals("3")||job.equals("4")){
			  listData_Company = new ArrayList<HashMap<String, Object>>(); 
			  
			  SetMyGroup();
			  
			  mCompanyList = (XListView)popup_company_menu1.findViewById(R.id.star_visit_xListView);
			  mCompanyList.setPullLoadEnable(false);   
		      mCompanyList.setPullRefreshEnable(false);
		    
			  mycompany = new MyAdapterCompany(view.getContext());
			  mCompanyList.setAdapter(mycompany);
	     }
	    
	     // Jobs 5 and 6 get a menu filled from the server; get_company attaches its adapter only
	     // when the response arrives, so until then the menu list is empty.
	     if(job.equals("5")||job.equals("6")){
			  listData_Company = new ArrayList<HashMap<String, Object>>();  
			  GetAllCompany();
			  mCompanyList = (XListView)popup_company_menu1.findViewById(R.id.star_visit_xListView);
			  mCompanyList.setPullLoadEnable(false);   
		      mCompanyList.setPullRefreshEnable(false);
	     }
	    
	    
	}
		
		
	
	
	/**
	 * Loads the ctype dictionary items into the first checkbox list and resets every selection to
	 * the sentinel; when no main row or no items exist, the adapter is not attached and
	 * screen1_args keeps its earlier contents.
	 */
	public void SetTiaojian1(){
		myadapter1 = new MyAdapterScreen1(popup_hiddenuser_screen.getContext());
		listDataDicMain1 = new ArrayList<HashMap<String, Object>>();
		listDataDicMain1 = dicmaindh.getAllMain("dic_abbr='ctype'",null,null);
		if(listDataDicMain1.size()>0){
			listDataDicItem1 = new ArrayList<HashMap<String, Object>>();
			// Only the first matching main row is used; its serverid is quoted so the where-text
			// stays valid.
			listDataDicItem1 = dicitemdh.getAllItemOfMain("dicid='"+sqlQuote(""+listDataDicMain1.get(0).get("serverid"))+"'", null, "dic_seq asc");
			if(listDataDicItem1.size()>0){
				screen1_args = new String[listDataDicItem1.size()];
				for(int i=0;i<listDataDicItem1.size();i++){
					screen1_args[i]="999999";
				}
				mListScreen1.setAdapter(myadapter1);
			}
		}
	}
	
	
	/**
	 * Same as SetTiaojian1 for the customerGenre dictionary, the second checkbox list and
	 * screen2_args.
	 */
	public void SetTiaojian2(){
		myadapter2 = new MyAdapterScreen2(popup_hiddenuser_screen.getContext());
		listDataDicMain2 = new ArrayList<HashMap<String, Object>>();
		listDataDicMain2 = dicmaindh.getAllMain("dic_abbr='customerGenre'",null,null);
		if(listDataDicMain2.size()>0){
			listDataDicItem2 = new ArrayList<HashMap<String, Object>>();
			listDataDicItem2 = dicitemdh.getAllItemOfMain("dicid='"+sqlQuote(""+listDataDicMain2.get(0).get("serverid"))+"'", null, "dic_seq asc");
			if(listDataDicItem2.size()>0){
				screen2_args = new String[listDataDicItem2.size()];
				for(int i=0;i<listDataDicItem2.size();i++){
					screen2_args[i]="999999";
				}
				mListScreen2.setAdapter(myadapter2);
			}
		}
	}
	
	
	  /**
	   * Resets every filter, the search text and the sort order, rebuilds the ownership clause
	   * from shared-function rows, and reloads listData; used at start and after each sync.
	   */
	  private void geneItems() {
		  mSearchEditText.setText("");
		  listData = null;
		  selectwhatscreen ="";
		  selectwhatsort ="";
		  selectwhatsearch ="";
		  selectwhatscreen1 ="";
		  selectorderbyog="createdtime desc";
		  
		  selectvaluescreen = null;
		  selectvaluesort = null;
		  selectvaluesearch = null;
		  selectvalueog = null;
		  
		  // Starts from isdelete='1'; with no shared-function rows and no customer id the query
		  // sees every such row regardless of owner.
		  selectwhatog=" isdelete='1' ";
		  
		  String usersids = "";
		  // Each found shareownerids value is inserted verbatim into an IN list, so it must
		  // already be a comma list valid in SQL.
		  listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"' and ownerid='"+ownerid+"'", null, null);
		  if(listData_func.size()>0){
			  usersids += listData_func.get(0).get("shareownerids");
			 
			  selectwhatog += " and ( (ownerid in ("+usersids+")) ";
		  }
		  
		  
		  String usersids1 = "";
		  listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_PO_BHCUSTOMER)+"' and ownerid='"+ownerid+"'", null, null);
		  if(listData_func.size()>0){
			  usersids1 += listData_func.get(0).get("shareownerids");
			
			  // Whichever clause comes first opens the group with " and ( " and later ones join
			  // with " or "; for example, if only the PO_BHCUSTOMER row exists, the result is "
			  // isdelete='1'  and ( (ownerid in (X) and type='0') )".
			  if(usersids.equals("")){
				  selectwhatog += " and ( (ownerid in ("+usersids1+") and type='0') ";
			  }else{
				  selectwhatog += " or (ownerid in ("+usersids1+") and type='0') ";
			  }
		  }
		  
		  
		  String usersids2 = "";
		  listData_func = sharefuncdh.getAllSharedFunc("funccode ='"+getResources().getString(R.string.funccode_BHCUSTOMER)+"' and ownerid='"+ownerid+"'", null, null);
		  if(listData_func.size()>0){
			  usersids2 += listData_func.get(0).get("shareownerids");
		
			  if(usersids.equals("") && usersids1.equals("")){
				  selectwhatog += " and ( (ownerid in ("+usersids2+") and type='1') ";
			  }else{
				  selectwhatog += " or (ownerid in ("+usersids2+") and type='1') ";
			  }
		  }
		  
		  
		  
		  // The group is closed only when one of the three clauses opened it, keeping the
		  // parentheses balanced.
		  if(!usersids.equals("")||!usersids1.equals("")||!usersids2.equals("")){
			  
			  selectwhatog  =  selectwhatog +")";
		  }
		  
		  
		  
		  
		  
		  
		  // When the login row has a customerid, the whole clause is wrapped as "( ... or serverid
		  // in (ids))", so those customers are shown regardless of the ownership rules.
		  if(logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null, null).size()>0){
			  listData_login_customer = logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null, null);
			  String customerid = ""+listData_login_customer.get(0).get("customerid");
			  if(!customerid.equals("")){
				  selectwhatog = "("+selectwhatog +" or serverid in ("+customerid+"))";
			  }
			  
			  
			  
		  }
		  
		  
		  
		  System.out.println("selectwhatog is " +selectwhatog);
		  
		  listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
		  
	  }
	  /**
	   * Ends the refresh and load-more indicators on the main list and sets its refresh label to
	   * "just now".
	   */
	  private void onLoad() {
	        mListView.stopRefresh();
	        mListView.stopLoadMore();
	        mListView.setRefreshTime("刚刚");
	  }
	  
	  
	    @Override
	    public void onRefresh() {
	    	listData_login = null;
			listData_login = logindh.getAllLoginUsers("iscurrent='1'",null,null);
	    	syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
	    	
	    	CusCamDBHelper cuscamdh = new CusCamDBHelper(view.getContext());
			cuscamdh.openDatabase();
			// The CusCam table is emptied before the sync request is sent.
			cuscamdh.deleteall();
	    	
			JsonObject request = new JsonObject();
			request.addProperty("requestcommand", "sys_csynch");
			request.addProperty("userid", ownerid);
			request.addProperty("synchtime", syntime);
			request.addProperty("page", "0");
			new NetTaskUtils(view.getContext(),gettoken,2).execute(getResources().getString(R.string.urllink),request.toString());
	        
	    }

	    /**
	     * Nothing happens here; pull-to-load is disabled on all three lists.
	     */
	    @Override
	    public void onLoadMore() {
	    	
	    }
	    
	    /**
	     * Shows the given text in a simple dialog with one button that only closes it.
	     */
	    public void showInfo(String getcontent){
	    	new AlertDialog.Builder(view.getContext()).setTitle("我的listview")
			.setMessage("...content is "+getcontent)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
	    }
	    
	    
	    @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (resultCode) { 
			case WEBRETURN:
				Bundle getdata = data.getExtras();
				String getstatus = getdata.getString("refreshlist");
				String getid = getdata.getString("id");
				// On "refresh" only the edited customer is fetched again, and gettoken3 updates
				// the list when it is stored.
				if(getstatus.equals("refresh")){
					JsonObject request = new JsonObject();
					request.addProperty("requestcommand", "cust_getpotcustomerbyid");
					request.addProperty("userid", ownerid);
					request.addProperty("id", getid);
					new NetTaskUtils(view.getContext(),gettoken3,2).execute(getResources().getString(R.string.urllink),request.toString());
				}
					
				break;
			}
		}
		
		
	    /**
	     * Receives the sync response; only message code 2 is handled, as in every handler here.
	     */
	    Handler gettoken = new Handler(){                                       
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					listData_login = null;
					listData_login = logindh.getAllLoginUsers("iscurrent='1'",null,null);
			    	// This local syntime hides the field and is passed to Syntable for this
			    	// response only.
			    	String syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
			    	
					// Spaces are turned back into '+' before decoding, because '+' is a Base64
					// alphabet character and a space is not.
					String result = msg.obj.toString().replaceAll(" ", "+");
					SynAllTable syn = new SynAllTable();
					// The handler passes itself to Syntable, so further messages for the same sync
					// can arrive back here.
					String todowhat = syn.Syntable(view.getContext().getResources().getString(R.string.urllink),view.getContext(),gettoken,result,ownerid,syntime);
					if(todowhat.equals("syn_ok")){
						// Records the current time as the login's sync time, so the next refresh
						// asks only for later changes.
						logindh.update(ownerid, new TimeUtil().getTime1(), "", "");
						SetTiaojian1();
						SetTiaojian2();
						mSearchEditText.setText("");
						
						
						// The fragment's own receiver catches this broadcast and runs geneItems,
						// which reloads the list and stops the refresh indicator.
						Intent in1 = new Intent();  
						in1.setAction(ACTION_DMEO_RECEIVE_MESSAGE); //Action与接收器相同  
						in1.putExtra("NeedRefresh", "true"); 
						
						view.getContext().sendBroadcast(in1);  
			            
					}else{
						// On syn_redo the refresh indicator keeps running and only a toast is
						// shown; on any other result the indicator is stopped.
						if(todowhat.equals("syn_redo")){
							Toast.makeText(view.getContext(), "同步数据中", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(view.getContext(), "同步数据失败", Toast.LENGTH_SHORT).show();
							onLoad();
						}
					}
					
					
					
					break;
				default:
					break;
				}
			};
		};
	
	
	
		/**
		 * Handles the new-customer page request from the plus button: decode, ungzip, parse, then
		 * open the browser.
		 */
		Handler gettoken1 = new Handler(){     
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					String result = msg.obj.toString().replaceAll(" ", "+");
					// An empty reply or a failed ungzip (null) shows a short toast instead.
					if(result.length()>0){
						if(base64==null)
						{base64=new Base64();}
						byte[] decodeStr = Base64.decode(result);
						String res = Base64.ungzipbase(decodeStr);
						if(res!=null){
							try {
								JSONObject json = new JSONObject(res);
								// Any code other than 4000 ends here without a message.
								if(json.getString("code").equals("4000"))
								{
									String data = json.getString("data");
									JSONObject jsonObj = new JSONObject(data);
									String token = jsonObj.getString("token");
									String url = jsonObj.getString("url");
									// The server returns a relative path, which is prefixed with
									// the geturl resource.
									url = getResources().getString(R.string.geturl)+url;
									
									Intent tobrowser = new Intent(view.getContext(), Star_Customer_WebBroser.class);
									tobrowser.putExtra("token", token);
									tobrowser.putExtra("url", url);
									// Method "1" with an empty dataid opens the browser for a new
									// record; its result comes back through onActivityResult.
									tobrowser.putExtra("method", "1");
									tobrowser.putExtra("dataid", "");
									startActivityForResult(tobrowser, WEBRETURN);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
					}
					
					
					break;
				default:
					break;
				}
			};
		};
		
		
		
		
		/**
		 * Stores the single customer returned after an edit and, only on syn_ok, re-runs the
		 * current query so the edited row shows.
		 */
		Handler gettoken3 = new Handler(){                                       
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					String result = msg.obj.toString().replaceAll(" ", "+");
					SynAllTable syn = new SynAllTable();
					String todowhat = syn.SynAnCustomer(view.getContext().getResources().getString(R.string.urllink),view.getContext(),gettoken3,result);
					if(todowhat.equals("syn_ok")){
						listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
				 		myadapter.notifyDataSetChanged();
				 		
				 		onLoad();
					}
					break;
				default:
					break;
				}
			};
		};
		
		
		
		
		/**
		 * Handles the transfer record of the tapped customer and decides what comes next: a direct
		 * edit URL request (gettoken4), a verification request (gettoken8), or a dialog.
		 */
		Handler gettoken7 = new Handler(){                                       
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					String result = msg.obj.toString().replaceAll(" ", "+");
					if(result.length()>0){
						if(base64==null)
						{base64=new Base64();}
						byte[] decodeStr = Base64.decode(result);
						String res = Base64.ungzipbase(decodeStr);
						if(res!=null){
							try {
								JSONObject json = new JSONObject(res);
								String getcode = json.getString("code");
								if(getcode.equals("4000"))
								{
									if(json.has("data"))
									{
										String data = json.getString("data");
										JSONObject jsonObj = new JSONObject(data);
										String tranid = jsonObj.getString("tranid");
										String trancustomerid = jsonObj.getString("trancustomerid");
										String tranauditstatus = null;
										// A missing tranauditstatus makes getString throw; the
										// customer is then opened with write access only if
										// unsharecanwrite is set, and nothing is stored.
										try
										{
											tranauditstatus = jsonObj.getString("tranauditstatus");
										} catch (Exception e) {
											sendcanwrite = false;
											if(unsharecanwrite){
												sendcanwrite = true;
											}
											JsonObject request = new JsonObject();
											request.addProperty("requestcommand", "cust_getpotoperurl");
											request.addProperty("userid", ownerid);
											new NetTaskUtils(view.getContext(),gettoken4,2).execute(getResources().getString(R.string.urllink),request.toString());
											return;
										}
										
										// Stores the transfer record by server id, deleting any
										// earlier row with the same tranid first so each tranid
										// has one row.
										List<HashMap<String,Object>> transdatalist = transcusdh.getAllTransCustomer("serverid='"+sqlQuote(tranid)+"'", null, null);
										if(transdatalist.size()>0){
											transcusdh.delete(tranid);
											transcusdh.insert(tranid,trancustomerid,tranauditstatus);
										}else{
											transcusdh.insert(tranid,trancustomerid,tranauditstatus);
										}
										
										String nownerid = jsonObj.getString("nownerid");
										String nownername = jsonObj.getString("nownername");
										// Status "0" moves the local row to the new owner before
										// isok decides the next step; missing nownerid, nownername
										// or isok fields throw and end in the catch below.
										if(tranauditstatus.equals("0")){
											customerdh.updateownerid(getdataid, nownerid, nownername);
											String isok = jsonObj.getString("isok");
											if(isok.equals("2")){
												
												JsonObject request = new JsonObject();
												request.addProperty("requestcommand", "sys_verifydata");
												request.addProperty("loginid", ownerid);
												request.addProperty("customerid", trancustomerid);
												// The funccode follows the tapped row's type: "0"
												// uses the PO_BHCUSTOMER code, "1" the BHCUSTOMER
												// code, and any other type sends no funccode.
												if(getnowcustomertype.equals("0")){
													request.addProperty("funccode", getResources().getString(R.string.funccode_PO_BHCUSTOMER));
												}else{
													if(getnowcustomertype.equals("1")){
														request.addProperty("funccode", getResources().getString(R.string.funccode_BHCUSTOMER));
													}
												}
												new NetTaskUtils(view.getContext(),gettoken8,2).execute(getResources().getString(R.string.urllink),request.toString());
											}
											// isok "0" only shows a notice and, after the user
											// confirms it, re-runs the query; no edit page is
											// opened.
											if(isok.equals("0")){
												new AlertDialog.Builder(view.getContext()).setTitle("注意!")
												.setMessage("此客户已经被移交，将从列表被删除")
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
												 		myadapter.notifyDataSetChanged();
												 		
													}
												}).show();
											}
											
											if(isok.equals("1")){
												JsonObject request = new JsonObject();
												request.addProperty("requestcommand", "sys_verifydata");
												request.addProperty("loginid", ownerid);
												request.addProperty("customerid", trancustomerid);
												if(getnowcustomertype.equals("0")){
													request.addProperty("funccode", getResources().getString(R.string.funccode_PO_BHCUSTOMER));
												}else{
													if(getnowcustomertype.equals("1")){
														request.addProperty("funccode", getResources().getString(R.string.funccode_BHCUSTOMER));
													}
												}
												new NetTaskUtils(view.getContext(),gettoken8,2).execute(getResources().getString(R.string.urllink),request.toString());
											}
										}else{
											// Statuses "1" and "-1" both go to verification; an
											// empty status skips it and opens the editor with
											// write access off; any other status does nothing.
											if(tranauditstatus.equals("1")){
												JsonObject request = new JsonObject();
												request.addProperty("requestcommand", "sys_verifydata");
												request.addProperty("loginid", ownerid);
												request.addProperty("customerid", trancustomerid);
												if(getnowcustomertype.equals("0")){
													request.addProperty("funccode", getResources().getString(R.string.funccode_PO_BHCUSTOMER));
												}else{
													if(getnowcustomertype.equals("1")){
														request.addProperty("funccode", getResources().getString(R.string.funccode_BHCUSTOMER));
													}
												}
												new NetTaskUtils(view.getContext(),gettoken8,2).execute(getResources().getString(R.string.urllink),request.toString());
											}else{
												if(tranauditstatus.equals("")||tranauditstatus==null){
													sendcanwrite = false;
													//获取潜在客户的小工具
													JsonObject request = new JsonObject();
													request.addProperty("requestcommand", "cust_getpotoperurl");
													request.addProperty("userid", ownerid);
													new NetTaskUtils(view.getContext(),gettoken4,2).execute(getResources().getString(R.string.urllink),request.toString());
												}else{
													if(tranauditstatus.equals("-1")){
														JsonObject request = new JsonObject();
														request.addProperty("requestcommand", "sys_verifydata");
														request.addProperty("loginid", ownerid);
														request.addProperty("customerid", trancustomerid);
														if(getnowcustomertype.equals("0")){
															request.addProperty("funccode", getResources().getString(R.string.funccode_PO_BHCUSTOMER));
														}else{
															if(getnowcustomertype.equals("1")){
																request.addProperty("funccode", getResources().getString(R.string.funccode_BHCUSTOMER));
															}
														}
														
														new NetTaskUtils(view.getContext(),gettoken8,2).execute(getResources().getString(R.string.urllink),request.toString());
													}
												}												
											}
										}
									}else{
										// Without a data field the tapped row's own server id is
										// verified instead of the transfer's customer id.
										JsonObject request = new JsonObject();
										request.addProperty("requestcommand", "sys_verifydata");
										request.addProperty("loginid", ownerid);
										request.addProperty("customerid", getdataid);
										if(getnowcustomertype.equals("0")){
											request.addProperty("funccode", getResources().getString(R.string.funccode_PO_BHCUSTOMER));
										}else{
											if(getnowcustomertype.equals("1")){
												request.addProperty("funccode", getResources().getString(R.string.funccode_BHCUSTOMER));
											}
										}
										new NetTaskUtils(view.getContext(),gettoken8,2).execute(getResources().getString(R.string.urllink),request.toString());
									}
								}
							} catch (JSONException e) {
								
								// Any missing or malformed field ends the chain here with only a
								// stack trace.
								e.printStackTrace();
							}
						}else{
							Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(view.getContext(), "连接出现错误", Toast.LENGTH_SHORT).show();
					}
					
					break;
				default:
					break;
				}
			};
		};
		
		
		
		/**
		 * Sets sendcanwrite from the verification result and always continues to the edit URL
		 * request; a false result still grants write access when unsharecanwrite is set.
		 */
		Handler gettoken8 = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					String result = msg.obj.toString().replaceAll(" ", "+");
					if(result.length()>0){
						if(base64==null)
						{base64=new Base64();}
						byte[] decodeStr = Base64.decode(result);
						String res = Base64.ungzipbase(decodeStr);
						if(res!=null){
							try {
								JSONObject json = new JSONObject(res);
								String getcode = json.getString("code");
								if(getcode.equals("4000"))
								{
									JsonObject request;
									String data = json.getString("data");
									JSONObject jsonObj = new JSONObject(data);
									// The result field must be a JSON boolean, or getBoolean
									// throws and the chain stops in the catch.
									boolean canwrite =  jsonObj.getBoolean("result");
									if(canwrite){
										sendcanwrite = true;
										
										
										//获取潜在客户的小工具
										request = new JsonObject();
										request.addProperty("requestcommand", "cust_getpotoperurl");
										request.addProperty("userid", ownerid);
										new NetTaskUtils(view.getContext(),gettoken4,2).execute(getResources().getString(R.string.urllink),request.toString());
										
										
									}else{
										sendcanwrite = false;
										if(unsharecanwrite){
											sendcanwrite = true;
										}
										
										//获取潜在客户的小工具
										request = new JsonObject();
										request.addProperty("requestcommand", "cust_getpotoperurl");
										request.addProperty("userid", ownerid);
										new NetTaskUtils(view.getContext(),gettoken4,2).execute(getResources().getString(R.string.urllink),request.toString());
										
										
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
					}
					
					
					break;
				default:
					break;
				}
			};
		};

		/**
		 * Opens the edit browser for the tapped customer using the token and URL from the reply,
		 * carrying the state collected by the earlier handlers.
		 */
		Handler gettoken4 = new Handler(){    
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					String result = msg.obj.toString().replaceAll(" ", "+");
					if(result.length()>0){
						if(base64==null)
						{base64=new Base64();}
						byte[] decodeStr = Base64.decode(result);
						String res = Base64.ungzipbase(decodeStr);
						if(res!=null){
							try {
								JSONObject json = new JSONObject(res);
								if(json.getString("code").equals("4000"))
								{
									String data = json.getString("data");
									JSONObject jsonObj = new JSONObject(data);
									String token = jsonObj.getString("token");
									String url = jsonObj.getString("url");
									url = getResources().getString(R.string.geturl)+url;
									
									Intent tobrowser = new Intent(view.getContext(), Star_Customer_WebBroser_Edit.class);
									
									tobrowser.putExtra("token", token);
									tobrowser.putExtra("url", url);
									// Method "3" with the tapped row's id, type and write flag;
									// the browser's result returns through onActivityResult.
									tobrowser.putExtra("method", "3");
									tobrowser.putExtra("dataid", getdataid);
									tobrowser.putExtra("customertype",getnowcustomertype);
									tobrowser.putExtra("sendcanwrite",sendcanwrite);
									startActivityForResult(tobrowser, WEBRETURN);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
					}
					
					
					
					break;
				default:
					break;
				}
			};
		};
	    
	    
	    
	/**
	 * Registers the receiver each time the fragment starts, for the four actions declared at the
	 * top.
	 */
	@Override
	public void onStart() {
		super.onStart();
		//动态注册系统广播
		IntentFilter filter_system = new IntentFilter();  
		filter_system.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
		filter_system.addAction(ACTION_CHANGE_SCREEN);
		filter_system.addAction(ACTION_CHANGE_SCREEN1);
		filter_system.addAction(ACTION_ACCOUNT);
		// Passing a permission means only senders holding it are delivered to this receiver.
		view.getContext().registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
		
	}
	
	
	/**
	 * Unregisters the receiver registered in onStart.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if(systemReceiver!=null)
			view.getContext().unregisterReceiver(systemReceiver);
	}
	   
	//创建广播接收器  
	    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {  
	  
	        // Each action check reads its extra only after the action matches, so the extra must
	        // be present for that action.
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            Log.e("MainActivity", "接收系统动态注册广播消息");  
	            // Full reload: geneItems also clears the search text and resets the sort and
	            // checkbox-derived clauses.
	            if(intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)&&(intent.getStringExtra("NeedRefresh").equals("true"))){
	            	geneItems();
					myadapter.notifyDataSetChanged();
					onLoad();
	            };
	            // Rebuilds screen1_args at the new item count, all set to the sentinel, before the
	            // adapter is notified and re-attached.
	            if(intent.getAction().equals(ACTION_CHANGE_SCREEN)&&(intent.getStringExtra("DicRefresh").equals("true"))){
	            	listDataDicMain1 = dicmaindh.getAllMain("dic_abbr='ctype'",null,null);
	     			if(listDataDicMain1.size()>0){
	     				listDataDicItem1 = dicitemdh.getAllItemOfMain("dicid='"+sqlQuote(""+listDataDicMain1.get(0).get("serverid"))+"'", null, "dic_seq asc");
	    				if(listDataDicItem1.size()>0){
	    					screen1_args = new String[listDataDicItem1.size()];
	    					for(int i=0;i<listDataDicItem1.size();i++){
	    						screen1_args[i]="999999";
	    					}
	    					myadapter1.notifyDataSetChanged();
	    					mListScreen1.setAdapter(myadapter1);
	    				}
	    			}
	            };
	            
	            if(intent.getAction().equals(ACTION_CHANGE_SCREEN1)&&(intent.getStringExtra("DicRefresh").equals("true"))){
	            	listDataDicMain2 = dicmaindh.getAllMain("dic_abbr='customerGenre'",null,null);
	     			if(listDataDicMain2.size()>0){
	     				listDataDicItem2 = dicitemdh.getAllItemOfMain("dicid='"+sqlQuote(""+listDataDicMain2.get(0).get("serverid"))+"'", null, "dic_seq asc");
	     				if(listDataDicItem2.size()>0){
	     					screen2_args = new String[listDataDicItem2.size()];
	    					for(int i=0;i<listDataDicItem2.size();i++){
	    						screen2_args[i]="999999";
	    					}
	    					myadapter2.notifyDataSetChanged();
	    					mListScreen2.setAdapter(myadapter2);
	    					
	    				}
	    			}
	            };
	            
	            
	            // Shows the sender's message as a short toast.
	            if(intent.getAction().equals(ACTION_ACCOUNT)){
					Toast.makeText(view.getContext(), intent.getStringExtra("getmessage"), Toast.LENGTH_SHORT).show();
	            }
	            
	        }  
	    };  
	
	    
	    
	
	    /**
	     * Main list adapter; it reads the listData field on every call, so reassigning listData
	     * and notifying is enough to show new rows.
	     */
	    public class MyAdapter extends BaseAdapter {
	    	
	    	
	    	/**
	    	* 从指定的上下文加载视图布局
	    	*/
	    	private LayoutInflater mInflater; 
	    	
	    	public MyAdapter(Context context) {
	    		super();
	    		mInflater = LayoutInflater.from(context);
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
	    	 * Recycled rows reuse the holder from the view tag; every listener is set again on
	    	 * each bind so that it captures the current position.
	    	 */
	    	@Override
	    		public View getView(final int position, View convertView, ViewGroup parent) {
	    		ViewHolder holder=null;
	    		if(convertView ==null) {
	    			holder = new ViewHolder();
	    			convertView = mInflater.inflate(R.layout.star_listitem_hidden, null);
	    			
	    			holder.headerimage = (ImageView) convertView.findViewById(R.id.headerimage);
	    			holder.company = (TextView)convertView.findViewById(R.id.company);
	    			holder.user_call = (ImageButton) convertView.findViewById(R.id.user_call);
	    			holder.user_mail = (ImageButton) convertView.findViewById(R.id.user_mail);
	    			holder.username = (TextView)convertView.findViewById(R.id.username);
	    			holder.user_status = (TextView)convertView.findViewById(R.id.user_status);
	    			
	    			holder.statusinfo = (TextView)convertView.findViewById(R.id.statusinfo);
	    			
	    			convertView.setTag(holder);
	    		} else {
	    			holder = (ViewHolder) convertView.getTag();
	    		}
	    		holder.headerimage.setBackgroundResource(R.drawable.cust_pic);
	    		
	    		// An empty name shows a placeholder text instead.
	    		if((""+listData.get(position).get("name")).length()>0){
	    			holder.company.setText(""+listData.get(position).get("name"));
	    		}else{
	    			holder.company.setText("未能取得客户名");
	    		}
	    		
	    		holder.company.setTextSize(textsize1_20);
	    		
	    			holder.username.setText(""+listData.get(position).get("ownername"));
	    		holder.username.setTextSize(textsize2_25);
	    		String user_status="";
	    		// The status label is looked up in the culeState dictionary by the row's status
	    		// value, which costs two database queries per bind; when nothing matches, "无" is
	    		// shown.
	    		listDataDicMain3 = new ArrayList<HashMap<String, Object>>();
				listDataDicMain3 = dicmaindh.getAllMain("dic_abbr='culeState'",null,null);
				if(listDataDicMain3.size()>0){
					listDataDicItem3 = new ArrayList<HashMap<String, Object>>();
					listDataDicItem3 = dicitemdh.getAllItemOfMain("dicid='"+sqlQuote(""+listDataDicMain3.get(0).get("serverid"))+"' and dic_value='"+sqlQuote(""+listData.get(position).get("status"))+"'", null, "dic_seq asc");
					if(listDataDicItem3.size()>0){
						user_status = ""+ listDataDicItem3.get(0).get("dic_name");
					}else{
						user_status="无";
					}
				}else{
					user_status="无";
				}
				holder.user_status.setText(user_status);
				holder.user_status.setTextSize(textsize2_25);
				holder.statusinfo.setText("状态：");
				holder.statusinfo.setTextSize(textsize2_25);
	    		
	    		holder.user_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// ACTION_CALL dials directly and needs the CALL_PHONE permission.
						Uri telnumber = Uri.parse("tel:"+listData.get(position).get("mobilephone"));
						Intent intent = new Intent(Intent.ACTION_CALL,telnumber); 
						startActivity(intent);      //开始打电话
					}
	    		});
	    		
	    		holder.user_mail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opens an SMS app to the row's mobile number with a prefilled greeting.
						Intent sms=new Intent(Intent.ACTION_SENDTO,Uri.parse("sms:"+listData.get(position).get("mobilephone")));
						 sms.putExtra("sms_body","您好：");
						 startActivity(sms);
					}
	    		});
	    		
	    		// Stores the tapped row's id, type and owner in fields that the later handlers
	    		// read, then asks for its transfer record, handled by gettoken7.
	    		convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getdataid = ""+listData.get(position).get("serverid");
						getnowcustomertype = ""+listData.get(position).get("type");
						dataownerid = ""+listData.get(position).get("ownerid");
						unsharelist = sharefuncdh.getAllSharedFunc("ownerid ='"+ownerid+"' and isshared='no'", null , null);
						if(unsharelist.size()>0){
							unshareid =""+unsharelist.get(0).get("shareownerids");
							// The stored list is compared item by item through containsId, so the
							// quotes and spaces around ids do not matter.
							if(containsId(unshareid, dataownerid)){
								unsharecanwrite = true;
								
								
							}else{
								unsharecanwrite = false;
							}
						}
						
						JsonObject request = new JsonObject();
						request.addProperty("requestcommand", "cust_gettransferrecord");
						request.addProperty("userid", ownerid);
						request.addProperty("customerid", getdataid);
						new NetTaskUtils(view.getContext(),gettoken7,2).execute(getResources().getString(R.string.urllink),request.toString());     
						
					}
				});
	    		return convertView;
	    	}
	    	
	    }
	    
	    
	    /**
	     * Checkbox adapter for the first filter group; each checkbox writes its row's entry in
	     * screen1_args, which the OK buttons read.
	     */
	    public class MyAdapterScreen1 extends BaseAdapter {
	    	private LayoutInflater mInflater;  
	    	public MyAdapterScreen1(Context context) {
	    		super();
	    		mInflater = LayoutInflater.from(context);
	    	}
	    	
	    	@Override
	    	public int getCount() {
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
	    		public View getView(final int position, View convertView, ViewGroup parent) {
	    		ViewHolderScreen1 holder =null;
	    		if(convertView ==null) {
	    			holder = new ViewHolderScreen1();
	    			convertView = mInflater.inflate(R.layout.checkbox_item, null);
	    			holder.checkbox_an_item = (CheckBox)convertView.findViewById(R.id.checkbox_an_item);
	    			

	    			convertView.setTag(holder);
	    		} else {
	    			holder = (ViewHolderScreen1) convertView.getTag();
	    		}
	    		
	    		holder.checkbox_an_item.setText(""+listDataDicItem1.get(position).get("dic_name"));
	    		holder.checkbox_an_item.setTextSize(textsize2_25);
	    		holder.checkbox_an_item.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							 // A checked row stores its dic_value with quotes doubled, since the
							 // OK handler wraps it in quotes inside an IN list.
							 screen1_args[position]=sqlQuote(""+listDataDicItem1.get(position).get("dic_value"));
						}else{
							screen1_args[position]="999999";
						}
						
					}
	    			
	    		});
	    		
	    		
	    		return convertView;
	    	}

	    }
	    
	    
	    /**
	     * Same as MyAdapterScreen1 for the second group, writing screen2_args.
	     */
	    public class MyAdapterScreen2 extends BaseAdapter {
	    	private LayoutInflater mInflater;  
	    	public MyAdapterScreen2(Context context) {
	    		super();
	    		mInflater = LayoutInflater.from(context);
	    	}
	    	
	    	@Override
	    	public int getCount() {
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
	    		public View getView(final int position, View convertView, ViewGroup parent) {
	    		ViewHolderScreen2 holder =null;
	    		if(convertView ==null) {
	    			holder = new ViewHolderScreen2();
	    			convertView = mInflater.inflate(R.layout.checkbox_item, null);
	    			holder.checkbox_an_item = (CheckBox)convertView.findViewById(R.id.checkbox_an_item);
	    			

	    			convertView.setTag(holder);
	    		} else {
	    			holder = (ViewHolderScreen2) convertView.getTag();
	    		}
	    		
	    		holder.checkbox_an_item.setText(""+listDataDicItem2.get(position).get("dic_name"));
	    		holder.checkbox_an_item.setTextSize(textsize2_25);
	    		holder.checkbox_an_item.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							 screen2_args[position]=sqlQuote(""+listDataDicItem2.get(position).get("dic_value"));
						}else{
							screen2_args[position]="999999";
						}
						
					}
	    			
	    		});
	    		
	    		
	    		return convertView;
	    	}

	    }
	    
	
	   /**
	    * Holds the row views found once per inflated main-list row.
	    */
	   public final class ViewHolder {
	        public ImageView headerimage;
	        public TextView company;
	        public TextView userjob;
	        
	        public ImageButton user_call;
	        public ImageButton user_mail;
	        
	        public TextView username;
	        public TextView user_status;
	        public TextView statusinfo;
	        
			public ImageButton user_more;
	    }
	   
	   /**
	    * Holds the one checkbox of a filter-list row.
	    */
	   public final class ViewHolderScreen1{
	        public CheckBox checkbox_an_item;
	    }
	   
	   public final class ViewHolderScreen2{
	        public CheckBox checkbox_an_item;
	   }
	   
	   
	   /**
	    * Company menu adapter; what a click does depends on job, with position 0 always meaning
	    * the unrestricted or "self" choice.
	    */
	   public class MyAdapterCompany extends BaseAdapter {
			private ArrayList<Boolean> mCheckedStates = null;  
			private LayoutInflater mInflater;   
        		
			   public MyAdapterCompany(Context context) {
			    		super();
			    		mInflater = LayoutInflater.from(context);
			    	}
			    	
			    	@Override
			    	public int getCount() {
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
			        public View getView(final int position, View convertView, ViewGroup parent) {
			    		ViewHolder_AllCompany holder;
			    		if (convertView == null) {
			    			holder = new ViewHolder_AllCompany();
			    			convertView = mInflater.inflate(R.layout.selectcompany_item, null);
			    			
			    			holder.Company = (Button)convertView.findViewById(R.id.companyid);
			    			
			    			convertView.setTag(holder);
			    		} else {
			    			holder = (ViewHolder_AllCompany) convertView.getTag();
			    		}
			    		holder.Company.setText(""+listData_Company.get(position).get("name"));
			    		holder.Company.setTextSize(textsize2_25);
			    		holder.Company.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								// Jobs 2 to 4: position 0 shows only the login's own customers;
								// position 1 rebuilds the shared-owner clause as geneItems does,
								// but without the customerid wrapping.
								if(job.equals("2")||job.equals("3")||job.equals("4")){
									if(position==0){
										
										selectwhatog=" isdelete='1' and ownerid='"+ownerid+"' ";
									}else{
										selectwhatog=" isdelete='1' ";
										String usersids = "";
										listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"' and ownerid='"+ownerid+"'", null, null);
										if(listData_func.size()>0){
											usersids += listData_func.get(0).get("shareownerids");
										 
											selectwhatog += " and ( (ownerid in ("+usersids+")) ";
										}
										  
										  
										String usersids1 = "";
										listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_PO_BHCUSTOMER)+"' and ownerid='"+ownerid+"'", null, null);
										if(listData_func.size()>0){
											usersids1 += listData_func.get(0).get("shareownerids");
											
										  if(usersids.equals("")){
											  selectwhatog += " and ( (ownerid in ("+usersids1+") and type='0') ";
										  }else{
											  selectwhatog += " or (ownerid in ("+usersids1+") and type='0') ";
										  }
										}
										
										  
										String usersids2 = "";
										listData_func = sharefuncdh.getAllSharedFunc("funccode ='"+getResources().getString(R.string.funccode_BHCUSTOMER)+"' and ownerid='"+ownerid+"'", null, null);
										if(listData_func.size()>0){
											usersids2 += listData_func.get(0).get("shareownerids");
										
										  if(usersids.equals("") && usersids1.equals("")){
											  selectwhatog += " and ( (ownerid in ("+usersids2+") and type='1') ";
										  }else{
											  selectwhatog += " or (ownerid in ("+usersids2+") and type='1') ";
										  }
										}
										  
										  
										if(!usersids.equals("")||!usersids1.equals("")||!usersids2.equals("")){
											selectwhatog = selectwhatog+")";
										}
									  

									}
									listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
									myadapter.notifyDataSetChanged();
									onLoad();
									// Here pop is the company-menu field, since this code is
									// outside onActivityCreated.
									if(pop.isShowing()){
										pop.dismiss();
									}
								}
								
								// Jobs 5 and 6: position 0 is the "all branches" entry added first
								// by get_company and clears the filter; any other position filters
								// arg_048 by that entry's name.
								if(job.equals("5")||job.equals("6")){
									if(position==0){
										selectcompany="";
									}else{
										selectcompany = " and arg_048='"+sqlQuote(""+listData_Company.get(position).get("name"))+"' ";
									}
									listData = customerdh.getAllCustomerByWhatplus(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectwhatscreen1+selectcompany,UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);
									myadapter.notifyDataSetChanged();
									onLoad();
									if(pop.isShowing()){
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
	    * Entry order matters: the click handler treats position 0 as self only and position 1 as
	    * self and subordinates.
	    */
	   public void SetMyGroup(){
		   HashMap<String, Object> groupmap = new HashMap<String, Object>();
			groupmap.put("name", "自己");
			listData_Company.add(groupmap);
			
			groupmap = new HashMap<String, Object>();
			groupmap.put("name", "自己及下属");
			listData_Company.add(groupmap);
	   }
	   
	   
	   
	   /**
	    * Requests the branch-company names; get_company fills the menu.
	    */
	   public void GetAllCompany(){
			JsonObject request = new JsonObject();
			request.addProperty("requestcommand", "sys_getcompany");
			request.addProperty("userid", ownerid);
			new NetTaskUtils(view.getContext(),get_company,2).execute(getResources().getString(R.string.urllink),request.toString());
	   }
	   
	   
	   /**
	    * On code 4000, adds the "all branches" entry first so it sits at position 0, then one
	    * entry per returned name; other codes show the server message when one is present.
	    */
	   Handler get_company = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:				
					String result = msg.obj.toString().replaceAll(" ", "+");
					if(result.length()>0){
						if(base64==null)
						{base64=new Base64();}
						byte[] decodeStr = Base64.decode(result);
						String res = Base64.ungzipbase(decodeStr);
						if(res!=null){
							try {
								JSONObject json = new JSONObject(res);
								if(json.getString("code").equals("4000"))
								{
									HashMap<String, Object> one = new HashMap<String, Object>();
									one.put("name", "全部分公司");
									listData_Company.add(one);
									JSONArray list = json.getJSONArray("data");
									for(int i=0;i<list.length();i++)
									{
										JSONObject jsonObj = list.getJSONObject(i);
										HashMap<String, Object> item = new HashMap<String, Object>();
										item.put("name", jsonObj.getString("name"));
										listData_Company.add(item);
									}
									// A new adapter is attached because none exists yet for jobs 5
									// and 6.
									mycompany = new MyAdapterCompany(view.getContext());
									mCompanyList.setAdapter(mycompany);
								}else{
									if(json.has("message")){
										Toast.makeText(view.getContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					    			}
						
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			};
		};
	    
		/**
		 * Hides the soft keyboard for the given field's window when the input method reports it is
		 * active.
		 */
		public void hidekeybord(EditText et){                        	
	        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);          	  
	        boolean isOpen=imm.isActive();          	  
	        if(isOpen)                                           //如果输入法打开则关闭
	        {                                                             
	        imm.hideSoftInputFromWindow(et.getWindowToken(),0);             //强制隐藏键盘
	        }     
		  }
	    
	    /**
	     * Called by nearly every click so the search keyboard closes before popups or queries.
	     */
	    public void hideallEditText(){
	    	hidekeybord(mSearchEditText);
	    }
	    
	    /**
	     * Doubles single quotes for use inside a SQL string literal; for example, a'b becomes
	     * a''b.
	     */
	    private static String sqlQuote(String value){
	    	return value.replace("'", "''");
	    }
	    
	    /**
	     * Checks a comma list with optional quotes and spaces; for example, ids "'12', '34'" and
	     * id "34" give true, because "'34'" trims and strips to 34.
	     */
	    private static boolean containsId(String ids, String id){
	    	for(String one : ids.split(",")){
	    		if(one.trim().replace("'", "").equals(id)){
	    			return true;
	    		}
	    	}
	    	return false;
	    }
}
