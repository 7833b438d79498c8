/*
 * Builds a "more" menu for the user marked current in the login table. After the view is inflated,
 * onActivityCreated opens the local database helpers, chooses which function rows to list from the
 * function table, and adds one row per function. It then adds fixed entries for settings,
 * dictionary sync, data sync, password change, notification deletion and about. Function rows
 * start Star_Fragment_Container with a "dowhat" extra chosen from the row's funccode by
 * SetFunctionAction, and setImageButton picks their icon. Sync replies arrive on the gettoken
 * (data) or gettoken1 (dictionary) handler, which pass them to SynAllTable or SynDictionTable and
 * report the result with toasts or refresh broadcasts.
 */
package com.calteRel.star;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.FunctionDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.NotificationDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.NetTaskUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment whose whole menu depends on the current login row; its content is built in
 * onActivityCreated, not in onCreateView, because it needs the database helpers first.
 */
public class FragmentMoreMenu extends Fragment{

	public static final String ARG_POSITION = "moremenu";
	/**
	 * Action of the broadcast sent after the owner's notifications are deleted, so screens
	 * listening for it can reload.
	 */
	public static final String ACTION_NOTIFICATION_UPDATE = "update_notification";
	/**
	 * Request code used when the settings entry starts the shortcut settings screen.
	 */
	private static final int GetShortCutCode = 9881;
	/**
	 * Request code shared by every function row started from SetFunctionAction.
	 */
	private static final int WEBRETURN = 9882;
	/**
	 * Root of the inflated layout; every listener and both handlers take their Context from it, so
	 * it must be set before any of them runs.
	 */
	private View view;
	/**
	 * Helpers opened once in onActivityCreated and kept open for the click listeners and handlers
	 * that run later.
	 */
	private FunctionDBHelper funcdh = null;
	private LoginUsersDBHelper logindh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	private NotificationDBHelper notidh = null;
	
	/**
	 * Owner id of the current login. It stays empty if no row has iscurrent='1', and it becomes
	 * the text "null" if that row has no ownerid value, because it is built by string
	 * concatenation.
	 */
	String ownerid = "";
	/**
	 * Function codes read from string resources; they feed the SQL filters as well as the icon and
	 * click mapping, so all three uses must agree.
	 */
	String code_customer,code_communi;
	String code_campaigns,code_visit;
	String code_order,code_check,code_shenqing;
	String code_summary,code_duel;
	
	private ScrollView more_function_list;
	private LinearLayout more_funclist_layout;
	/**
	 * Rows come back as maps keyed by column name and are read with get("ownerid"),
	 * get("funccode"), get("funcname") and get("syndatatime").
	 */
	ArrayList<HashMap<String, Object>> listData_func,listData_func_position,listData_login;
	private TextView  communi_title;
	/**
	 * Text sizes in sp, derived from the screen width in onActivityCreated.
	 */
	float textsize1,textsize2;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		 // attachToRoot is false so the container adds the view itself; the reference is kept in
		 // the view field for later lookups.
		 view = inflater.inflate(R.layout.star_fragment_moremenu,
				container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
		// Each helper is opened here, before any query below or any later click uses it.
		logindh = new LoginUsersDBHelper(view.getContext());
		logindh.openDatabase();
		
		funcdh = new FunctionDBHelper(view.getContext());
		funcdh.openDatabase();
		
		dicmaindh = new DictionMainDBHelper(view.getContext());
		dicmaindh.openDatabase();
		
		dicitemdh = new DictionItemDBHelper(view.getContext());
		dicitemdh.openDatabase();
		
		notidh =new NotificationDBHelper(view.getContext());
		notidh.openDatabase();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();  
		float rate = dm.scaledDensity;   
		float ScreenWidth = dm.widthPixels;
		// Dividing pixels by scaledDensity turns a fraction of the screen width into sp, the unit
		// setTextSize(float) uses. For a 1080 px wide screen at scaledDensity 3, textsize1 =
		// 1080/35/3 ≈ 10.3 and textsize2 = 1080/16/3 = 22.5.
		textsize1 = (ScreenWidth/35)/rate;
		textsize2 = (ScreenWidth/16)/rate;
		
		
		// Codes are read once and pasted into the SQL filters below, so each must equal a funccode
		// stored in the function table exactly.
		code_customer =  getResources().getString(R.string.funccode_ALL_CUSTOMER);
		code_communi = getResources().getString(R.string.funccode_BHCONTACT);
		code_campaigns = getResources().getString(R.string.funccode_BHCAMPAIGNS);
		code_visit = getResources().getString(R.string.funccode_BHVISITRECORD);
		code_order = getResources().getString(R.string.funccode_ORDER);
		code_check = getResources().getString(R.string.funccode_CHECK);
		code_summary =  getResources().getString(R.string.funccode_SUMMARY);
		code_duel =  getResources().getString(R.string.funccode_DUEL);
		code_shenqing =  getResources().getString(R.string.funccode_shenqing);
		
		
		communi_title = (TextView)view.findViewById(R.id.communi_title);
		communi_title.setTextSize(textsize2);
		
		// Only the first current login row is used. With none, the whole block below is skipped
		// and the menu gets no entries at all, not even the fixed ones.
		listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
	    if(listData_login.size()>0){
	    	this.ownerid = "" + listData_login.get(0).get("ownerid");
	    	//列表，若变化需修改
	    	if(funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_customer + "','" + code_campaigns + "','" + code_communi + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position!=''", null, "funcseq asc").size()>0){
	    		// Some row holds position '2', so customer stays in every query of this branch.
	    		if(funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_customer + "','" + code_campaigns + "','" + code_communi + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position='2'", null, "funcseq asc").size()>0){
		    		if(funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_customer + "','" + code_campaigns + "','" + code_communi + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position='3'", null, "funcseq asc").size()>0){
			    		// Positions '2', '3' and '4' are all taken: all nine codes are allowed,
			    		// filtered to unpositioned rows.
			    		if(funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_customer + "','" + code_campaigns + "','" + code_communi + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position='4'", null, "funcseq asc").size()>0){
					    	listData_func = funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_customer + "','" + code_campaigns + "','" + code_communi + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position=''", null, "funcseq asc");
			    		}else{
			    			listData_func = funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_customer + "','" + code_campaigns + "','" + code_communi + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position=''", null, "funcseq asc");
			    		}
		    		}else{
		    			// No row holds position '3', so communi is left out of this position-'4'
		    			// check and of both resulting lists.
		    			if(funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_customer + "','" + code_campaigns + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position='4'", null, "funcseq asc").size()>0){
		    				listData_func = funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_customer + "','" + code_campaigns + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position=''", null, "funcseq asc");
		    			}else{
		    				listData_func = funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_customer + "','" + code_campaigns + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position=''", null, "funcseq asc");
		    			}
		    		}
	    		}else{
					// No row holds position '2': customer is dropped from every check and list in
					// this branch.
					if(funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_campaigns + "','" + code_communi + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position='3'", null, "funcseq asc").size()>0){
						if(funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_campaigns + "','" + code_communi + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position='4'", null, "funcseq asc").size()>0){
							listData_func = funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_campaigns + "','" + code_communi + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position=''", null, "funcseq asc");
						}else{
							listData_func = funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_campaigns + "','" + code_communi + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position=''", null, "funcseq asc");
						}
					}else{
						// No row holds position '3' either, so communi is also excluded here.
						if(funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_campaigns + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position='4'", null, "funcseq asc").size()>0){
							listData_func = funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_campaigns + "','" + code_visit + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position=''", null, "funcseq asc");
						}else{
							listData_func = funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_campaigns + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position=''", null, "funcseq asc");
						}
					}
	    		}
	    	}else{
		    	// No listed function holds any position, so only campaigns, order, check, summary,
		    	// duel and shenqing can appear.
		    	listData_func = funcdh.getAllListFunc("ownerid='" + this.ownerid + "' and funccode in ('" + code_campaigns + "','" + code_order + "','" + code_check + "','" + code_summary + "','" + code_duel + "','"+ code_shenqing +"') and position=''", null, "funcseq asc");	
	    	}
	    	
	    		// Rows are appended to more_funclist_layout in the order the query returned, i.e.
	    		// ascending funcseq.
	    		more_function_list=(ScrollView)view.findViewById(R.id.more_function_list);
	    		more_funclist_layout=(LinearLayout)view.findViewById(R.id.more_funclist_layout);
	    		LayoutInflater lf1 = LayoutInflater.from(more_funclist_layout.getContext());
	    		// One star_function_item view is built per selected function row; an empty result
	    		// adds no function rows, and the fixed entries follow anyway.
	    		for(int i=0;i<listData_func.size();i++){
	    			
	    			View item_view = lf1.inflate(R.layout.star_function_item, null);
	    			ImageButton function_img=(ImageButton)item_view.findViewById(R.id.function_img);
	    	    	TextView function_name=(TextView)item_view.findViewById(R.id.function_name);
	    	    	TextView function_right=(TextView)item_view.findViewById(R.id.funclist_right);
	    	    	
	    	    	//关键代码，功能没加，都得在这里加
	    	    	setImageButton(function_img,""+listData_func.get(i).get("funccode"));
	    	    	
	    	    	// The displayed label comes from the funcname column, not from the code.
	    	    	String funcname = "" + listData_func.get(i).get("funcname");
	    	    	function_name.setText(funcname);
	    	    	function_right.setText(">");
	    	    	
	    	    	//第一项之后加一行间隔
	    	    	if(i==1){
	    	    		View item_non = lf1.inflate(R.layout.star_listitem_none, null);
			    		item_non.setBackgroundColor(Color.rgb(239, 239, 244));
	    	    		more_funclist_layout.addView(item_non);
	    	    	}
	    	    	
	    	    	// Only the name TextView gets a listener, not the icon or the whole row; a
	    	    	// code unknown to SetFunctionAction leaves the row without any action.
	    	    	SetFunctionAction(function_name,""+listData_func.get(i).get("funccode"));
	    	    	more_funclist_layout.addView(item_view);
	    		}
	    		
	    		//加设置入口
	    		View item_non = lf1.inflate(R.layout.star_listitem_none, null);
	    		// This separator is always added, so the fixed entries start after a gap even when
	    		// no function rows were listed.
	    		item_non.setBackgroundColor(Color.rgb(239, 239, 244));
	    		more_funclist_layout.addView(item_non);
	    		
	    		View item_view = lf1.inflate(R.layout.star_function_item, null);
    			ImageButton function_img=(ImageButton)item_view.findViewById(R.id.function_img);
    	    	TextView function_name=(TextView)item_view.findViewById(R.id.function_name);
    	    	TextView function_right=(TextView)item_view.findViewById(R.id.funclist_right);
    	    	// Fixed "settings" entry, built from the same item layout with a fixed icon and
    	    	// label.
    	    	function_name.setText("设置");
    	    	function_img.setImageResource(R.drawable.star_set_green);
    	    	function_right.setText(">");
    	    	function_name.setOnClickListener(
    	    			new OnClickListener(){
    	    				@Override
    	    				public void onClick(View v){		
    	    					// Opens the shortcut settings screen for a result tagged
    	    					// GetShortCutCode.
    	    					Intent visitdetail = new Intent(view.getContext(),Star_SetShortCut_new.class);
    	    					startActivityForResult(visitdetail,GetShortCutCode);
    	    				}
    	    			}
    	    	);
    	    	more_funclist_layout.addView(item_view);
    	    	
    	    	//加同步字典
	    		View item_view_syndic = lf1.inflate(R.layout.star_function_item, null);
    			ImageButton function_syndic_img=(ImageButton)item_view_syndic.findViewById(R.id.function_img);
    	    	TextView function_syndic_name=(TextView)item_view_syndic.findViewById(R.id.function_name);
    	    	TextView function_syndic_right=(TextView)item_view_syndic.findViewById(R.id.funclist_right);
    	    	// Fixed "sync dictionary" entry; the dialog warns that the sync takes a long time
    	    	// before anything is changed.
    	    	function_syndic_name.setText("同步字典");
    	    	function_syndic_img.setImageResource(R.drawable.star_syn_green);
    	    	function_syndic_right.setText(">");
    	    	function_syndic_name.setOnClickListener(
    	    			new OnClickListener(){
    	    				@Override
    	    				public void onClick(View v){
    	    					
    	    					// Nothing is deleted or sent until the user confirms with the
    	    					// positive button.
    	    					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
    	    					builder.setMessage("同步数据字典时间比较长，请您耐心等待");
    	    					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    	    						public void onClick(DialogInterface dialog, int which) {

    	    							// Both dictionary tables are emptied before the request is
    	    							// sent, so if the sync then fails the local dictionary
    	    							// stays empty until a later sync succeeds.
    	    							dicmaindh.DeleteAll();
    	    	    						dicitemdh.DeleteAll();
    	    								JsonObject a = new JsonObject();
    	    								a.addProperty("requestcommand", "sys_csynchdic");
    	    								a.addProperty("userid", ownerid);
    	    								// A fixed synchtime of "0" is sent on every dictionary
    	    								// sync, unlike data sync, which sends the stored
    	    								// syndatatime.
    	    								a.addProperty("synchtime", "" + 0);
    	    								a.addProperty("page", "0");
								    		
    	    								// The reply is handled by gettoken1, which acts only
    	    								// on messages whose what is 2.
    	    								NetTaskUtils nettask1 = new NetTaskUtils(view.getContext(), gettoken1, 2);
								    		nettask1.execute(getResources().getString(R.string.urllink),	a.toString());
    	    						}
    	    					});
    	    					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    	    						public void onClick(DialogInterface dialog, int which) {
    	    							// On cancel nothing is cleared or sent; the toast warns
    	    							// that some operations will fail without a dictionary and
    	    							// suggests syncing over Wi-Fi.
    	    							Toast.makeText(view.getContext(), "若不同步字典，一些操作将会失败，请选择wifi环境下同步数据字典", Toast.LENGTH_SHORT).show();
    	    						}
    	    					});
    	    					builder.show();	
    	    				}
    	    			}
    	    	);
    	    	more_funclist_layout.addView(item_view_syndic);
    	    	

    	    	//加同步数据
	    		View item_view_syndata = lf1.inflate(R.layout.star_function_item, null);
    			ImageButton function_syndata_img=(ImageButton)item_view_syndata.findViewById(R.id.function_img);
    	    	TextView function_syndata_name=(TextView)item_view_syndata.findViewById(R.id.function_name);
    	    	TextView function_syndata_right=(TextView)item_view_syndata.findViewById(R.id.funclist_right);
    	    	// Fixed "sync data" entry; unlike the dictionary entry it sends at once with no
    	    	// confirmation dialog and deletes nothing first.
    	    	function_syndata_name.setText("同步数据");
    	    	function_syndata_img.setImageResource(R.drawable.star_syn_green);
    	    	function_syndata_right.setText(">");
    	    	function_syndata_name.setOnClickListener(
    	    			new OnClickListener(){
    	    				@Override
    	    				public void onClick(View v){
    	    					
    	    					// The current login is re-read on each click; with no current
    	    					// login row the sync starts from "0".
    	    					listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
    	    					
    	    					// The value is also stored in the syntime field; the gettoken
    	    					// handler later reads its own fresh copy instead.
    	    					syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
								JsonObject a = new JsonObject();
								a.addProperty("requestcommand", "sys_csynch");
								a.addProperty("userid", ownerid);
								a.addProperty("synchtime", syntime);
								a.addProperty("page", "0");
					    		
								// The reply goes to gettoken, which passes the result on to
								// SynAllTable.
								NetTaskUtils nettask1 = new NetTaskUtils(view.getContext(), gettoken, 2);
					    		nettask1.execute(getResources().getString(R.string.urllink),	a.toString());
    	    				}
    	    			}
    	    	);
    	    	more_funclist_layout.addView(item_view_syndata);
    	    	
    	    	//修改密码
    	    	View item_view_changepassword = lf1.inflate(R.layout.star_function_item, null);
    			ImageButton function_changepassword_img=(ImageButton)item_view_changepassword.findViewById(R.id.function_img);
    	    	TextView function_changepassword_name=(TextView)item_view_changepassword.findViewById(R.id.function_name);
    	    	TextView function_changepassword_right=(TextView)item_view_changepassword.findViewById(R.id.funclist_right);
    	    	// Fixed "change password" entry; it starts Star_Change_Password with plain
    	    	// startActivity, so no result comes back here.
    	    	function_changepassword_name.setText("修改密码");
    	    	function_changepassword_img.setImageResource(R.drawable.star_syn_green);
    	    	function_changepassword_right.setText(">");
    	    	function_changepassword_name.setOnClickListener(
    	    			new OnClickListener(){
    	    				@Override
    	    				public void onClick(View v){
    	    					
    	    					Intent tobrowser = new Intent(view.getContext(),Star_Change_Password.class);
    	    					startActivity(tobrowser);
    	    				}
    	    			}
    	    	);
    	    	more_funclist_layout.addView(item_view_changepassword);
    	    	
    	    	//删除所有提醒
    	    	View item_view_deletenoti = lf1.inflate(R.layout.star_function_item, null);
    			ImageButton function_deletenoti_img=(ImageButton)item_view_deletenoti.findViewById(R.id.function_img);
    	    	TextView function_deletenoti_name=(TextView)item_view_deletenoti.findViewById(R.id.function_name);
    	    	TextView function_deletenoti_right=(TextView)item_view_deletenoti.findViewById(R.id.funclist_right);
    	    	// Fixed entry that deletes all notifications and warning reminders, guarded by a
    	    	// confirmation dialog.
    	    	function_deletenoti_name.setText("删除所有通知和预警提醒");
    	    	function_deletenoti_img.setImageResource(R.drawable.star_syn_green);
    	    	function_deletenoti_right.setText(">");
    	    	function_deletenoti_name.setOnClickListener(
    	    			new OnClickListener(){
    	    				@Override
    	    				public void onClick(View v){
    	    					
    	    					
    	    					
    	    					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
    	    					builder.setMessage("您确定删除？");
    	    					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    	    						public void onClick(DialogInterface dialog, int which) {
    	    							// Deletion goes through notidh.deleteall for the current
    	    							// ownerid; the ACTION_NOTIFICATION_UPDATE broadcast is
    	    							// sent only afterwards, so listeners reload from the
    	    							// emptied table.
    	    							notidh.deleteall(ownerid);
    	    							
    	    							Intent update = new Intent();
    	    							update.setAction(ACTION_NOTIFICATION_UPDATE);
    	    							view.getContext().sendBroadcast(update);
    	    							
    	    							Toast.makeText(view.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
    	    						}
    	    					});
    	    					// The negative button does nothing itself; the dialog closes and
    	    					// no data is touched.
    	    					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    	    						public void onClick(DialogInterface dialog, int which) {
    	    							
    	    						}
    	    					});
    	    					builder.show();	
    	    				}
    	    			}
    	    	);
    	    	more_funclist_layout.addView(item_view_deletenoti);
    	    	
    			//关于
    	    	View item_view_about = lf1.inflate(R.layout.star_function_item, null);
    			ImageButton function_about_img=(ImageButton)item_view_about.findViewById(R.id.function_img);
    	    	TextView function_about_name=(TextView)item_view_about.findViewById(R.id.function_name);
    	    	TextView function_about_right=(TextView)item_view_about.findViewById(R.id.funclist_right);
    	    	// Fixed "about" entry, the last row added; it reuses the settings icon and opens
    	    	// Activity_About without expecting a result.
    	    	function_about_name.setText("关于");
    	    	function_about_img.setImageResource(R.drawable.star_set_green);
    	    	function_about_right.setText(">");
    	    	function_about_name.setOnClickListener(
    	    			new OnClickListener(){
    	    				@Override
    	    				public void onClick(View v){
    	    					Intent tobrowser = new Intent(view.getContext(),Activity_About.class);
    	    					startActivity(tobrowser);
    	    				}
    	    			}
    	    	);
    	    	more_funclist_layout.addView(item_view_about);
	    }
	}
	
	
	//关键代码，功能图标需加在这里
	public void setImageButton(ImageButton ib,String funccode){
		
		if(funccode.equals(getResources().getString(R.string.funccode_ALL_CUSTOMER)))
    	{
    		ib.setImageResource(R.drawable.star_customer_green);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_BHCONTACT)))
    	{
    		ib.setImageResource(R.drawable.star_communication_green);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_BHVISITRECORD)))
    	{
    		ib.setImageResource(R.drawable.star_visit_green);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_ORDER)))
    	{
    		ib.setImageResource(R.drawable.star_buyonline_green);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_CHECK)))
    	{
    		ib.setImageResource(R.drawable.star_check_green);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_BHCAMPAIGNS)))
    	{
    		ib.setImageResource(R.drawable.star_market_green);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_SUMMARY)))
    	{
    		ib.setImageResource(R.drawable.star_work_green);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_DUEL)))
    	{
    		ib.setImageResource(R.drawable.star_duel_green);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_shenqing)))
    	{
    		ib.setImageResource(R.drawable.star_check_green);
    	}
	}
	
	//点功能需加在这里
	public void SetFunctionAction(TextView tx,String funccode){

		if(funccode.equals(getResources().getString(R.string.funccode_BHVISITRECORD)))
    	{
			tx.setOnClickListener(
    			new OnClickListener(){
    				@Override
    				public void onClick(View v){
    					
    					// Visit record rows open the container with dowhat "tovisitlist".
    					Intent tobrowser = new Intent(view.getContext(),Star_Fragment_Container.class);
    					tobrowser.putExtra("comefrom", "moremenu");
    					tobrowser.putExtra("dowhat", "tovisitlist");
    					startActivityForResult(tobrowser,WEBRETURN);
    				}
    			}
			);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_ALL_CUSTOMER)))
    	{
			tx.setOnClickListener(
    			new OnClickListener(){
    				@Override
    				public void onClick(View v){
    					
    					// Customer rows open the container with dowhat "tocustomer".
    					Intent tobrowser = new Intent(view.getContext(),Star_Fragment_Container.class);
    					tobrowser.putExtra("comefrom", "moremenu");
    					tobrowser.putExtra("dowhat", "tocustomer");
    					startActivityForResult(tobrowser,WEBRETURN);
    				}
    			}
			);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_BHCONTACT)))
    	{
			tx.setOnClickListener(
    			new OnClickListener(){
    				@Override
    				public void onClick(View v){
    					
    					Intent tobrowser = new Intent(view.getContext(),Star_Fragment_Container.class);
    					tobrowser.putExtra("comefrom", "moremenu");
					tobrowser.putExtra("dowhat", "tocommuni");
    					startActivityForResult(tobrowser,WEBRETURN);
    				}
    			}
			);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_ORDER)))
    	{
			tx.setOnClickListener(
	    			new OnClickListener(){
	    				@Override
	    				public void onClick(View v){
	    					
	    					Intent tobrowser = new Intent(view.getContext(),Star_Fragment_Container.class);
	    					tobrowser.putExtra("comefrom", "moremenu");
					tobrowser.putExtra("dowhat", "tobuyonline");
	    					startActivityForResult(tobrowser,WEBRETURN);
	    				}
	    			}
			);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_CHECK)))
    	{
			tx.setOnClickListener(
	    			new OnClickListener(){
	    				@Override
	    				public void onClick(View v){
	    					
	    					Intent tobrowser = new Intent(view.getContext(),Star_Fragment_Container.class);
	    					tobrowser.putExtra("comefrom", "moremenu");
					tobrowser.putExtra("dowhat", "tocheck");
	    					startActivityForResult(tobrowser,WEBRETURN);
	    				}
	    			}
			);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_BHCAMPAIGNS)))
    	{
			tx.setOnClickListener(
	    			new OnClickListener(){
	    				@Override
	    				public void onClick(View v){

	    					Intent tobrowser = new Intent(view.getContext(),Star_Fragment_Container.class);
	    					tobrowser.putExtra("comefrom", "moremenu");
					// Campaign rows map to "tomarket", not to a name built from the code.
					tobrowser.putExtra("dowhat", "tomarket");
	    					startActivityForResult(tobrowser,WEBRETURN);
	    				}
	    			}
			);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_SUMMARY)))
    	{
			tx.setOnClickListener(
	    			new OnClickListener(){
	    				@Override
	    				public void onClick(View v){
	    					
	    					Intent tobrowser = new Intent(view.getContext(),Star_Fragment_Container.class);
	    					tobrowser.putExtra("comefrom", "moremenu");
					tobrowser.putExtra("dowhat", "tosummary");
	    					startActivityForResult(tobrowser,WEBRETURN);
	    				}
	    			}
			);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_DUEL)))
    	{
			tx.setOnClickListener(
	    			new OnClickListener(){
	    				@Override
	    				public void onClick(View v){
	    					
	    					Intent tobrowser = new Intent(view.getContext(),Star_Fragment_Container.class);
	    					tobrowser.putExtra("comefrom", "moremenu");
					tobrowser.putExtra("dowhat", "toduel");
	    					startActivityForResult(tobrowser,WEBRETURN);
	    				}
	    			}
			);
    	}
		if(funccode.equals(getResources().getString(R.string.funccode_shenqing)))
    	{
			tx.setOnClickListener(
	    			new OnClickListener(){
	    				@Override
	    				public void onClick(View v){

	    					Intent tobrowser = new Intent(view.getContext(),Star_Fragment_Container.class);
	    					tobrowser.putExtra("comefrom", "moremenu");
					// shenqing rows map to "toshenqing"; the extras are the only thing that
					// differs between these listeners.
					tobrowser.putExtra("dowhat", "toshenqing");
	    					startActivityForResult(tobrowser,WEBRETURN);
	    				}
	    			}
			);
    	}
	}
	
	/**
     * 保存文件
     */
    public static void saveFile(String toSaveString, String filePath) {

        // Creates any missing parent directories and the file itself, then overwrites the whole
        // file with the string's bytes in the platform default charset. I/O errors are printed and
        // swallowed, so the caller gets no signal of failure.
        try {
            File saveFile = new File(filePath);
            if (!saveFile.exists()) {
                File dir = new File(saveFile.getParent());
                dir.mkdirs();
                saveFile.createNewFile();
            }
            // FileOutputStream opened without append truncates any earlier content.
            FileOutputStream outStream = new FileOutputStream(saveFile);
            outStream.write(toSaveString.getBytes());
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    
	
	public static Base64 base64 = null;

	String syntime = "";
	//同步数据返回处理
	Handler gettoken = new Handler(){

        @Override

        public void handleMessage(Message msg) {
            // Only messages whose what is 2 are handled; that case has no break and falls into
            // default, which only breaks.
            switch(msg.what){

            case 2:
            	listData_login = null;
            	// The current login is read again here because it may have changed since the menu
            	// was built.
            	listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
            	// This local shadows the syntime field. It is re-read from the current login row
            	// on every reply, and is "0" when no such row exists.
            	String syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
            	
            	//对返回结果进行转码，转码前系统会将加号转为空格，转成base64代码后加号和=号会变成空格
            	String result=msg.obj.toString().replaceAll(" ", "+");
            	String todowhat;
            	
            	// SynAllTable receives the base URL, this same handler, the restored reply, the
            	// owner and the last sync time. Its string result decides the outcome: "syn_ok"
            	// records the sync, "syn_redo" only shows an in-progress toast, and anything else
            	// is reported as a failure.
            	SynAllTable syn=new SynAllTable();
                todowhat=syn.Syntable(view.getContext().getResources().getString(R.string.urllink),view.getContext(),gettoken, result,ownerid,syntime);
                if(todowhat.equals("syn_ok")){
                	// On "syn_ok" the owner's login row is updated through logindh.update with
                	// TimeUtil.getTime1() as the second argument; nothing is written on "syn_redo"
                	// or on failure.
                	TimeUtil timetrans = new TimeUtil();	
            		logindh.update(ownerid, timetrans.getTime1(), "", "");
                }else if(todowhat.equals("syn_redo")){
                	Toast.makeText(view.getContext(), "同步数据中", Toast.LENGTH_SHORT).show();
                }else{
                	Toast.makeText(view.getContext(), "同步数据失败", Toast.LENGTH_SHORT).show();
                }

            default:
            	break;
            }
		}

	};
	
	//同步字典返回处理
	Handler gettoken1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// As in gettoken, only what 2 is handled, and that case falls through to default,
			// which only breaks.
			switch (msg.what) {
			case 2:
            	//对返回结果进行转码，转码前系统会将加号转为空格，转成base64代码后加号和=号会变成空格
            	String result=msg.obj.toString().replaceAll(" ", "+");
            	String todowhat;
            	
            	// Unlike data sync, "0" is always passed as the sync time, matching the synchtime
            	// sent in the dictionary request.
            	SynDictionTable syn1 = new SynDictionTable();
                todowhat=syn1.Syntable(view.getContext().getResources().getString(R.string.urllink),view.getContext(),gettoken1, result,ownerid,"0");
                // On success, "changescreen" and "changescreen1" are each broadcast three times
                // with DicRefresh="true", six sends in all, so every receiver registered for
                // either action is told to reload its dictionary values.
                if(todowhat.equals("syn_ok")){
                	
                	Toast.makeText(view.getContext(), "字典表同步完成", Toast.LENGTH_SHORT).show();
                	//通知各页面刷新字典
                	Intent in = new Intent();
			    	in.setAction("changescreen");
			    	in.putExtra("DicRefresh", "true");
					view.getContext().sendBroadcast(in);
					
					Intent in1 = new Intent();
			    	in1.setAction("changescreen1");
			    	in1.putExtra("DicRefresh", "true");
					view.getContext().sendBroadcast(in1);
					
					Intent in3 = new Intent();
			    	in3.setAction("changescreen");
			    	in3.putExtra("DicRefresh", "true");
					view.getContext().sendBroadcast(in3);
					
					Intent in31 = new Intent();
			    	in31.setAction("changescreen1");
			    	in31.putExtra("DicRefresh", "true");
					view.getContext().sendBroadcast(in31);
					
					Intent in2 = new Intent();
			    	in2.setAction("changescreen");
			    	in2.putExtra("DicRefresh", "true");
					view.getContext().sendBroadcast(in2);
					
					Intent in21 = new Intent();
			    	in21.setAction("changescreen1");
			    	in21.putExtra("DicRefresh", "true");
					view.getContext().sendBroadcast(in21);
                }else if(todowhat.equals("syn_redo")){
                	// "syn_redo" only reports that syncing is in progress; no refresh broadcast is
                	// sent until a later reply returns "syn_ok".
                	Toast.makeText(view.getContext(), "同步数据中", Toast.LENGTH_SHORT).show();
                }else{
                	Toast.makeText(view.getContext(), "同步数据失败", Toast.LENGTH_SHORT).show();
                }

            default:
            	break;
            }
		}
	};
	
}
