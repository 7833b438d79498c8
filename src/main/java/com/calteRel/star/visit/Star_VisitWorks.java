/*
 * Builds and submits a new visit task from a form. Staff lists for the principal and helper fields
 * come from the server and are picked on a separate list screen. The customer and contact come
 * from selection screens, the planned time from chained date and time pickers, and the goal from a
 * spinner filled from local dictionary tables. The submit button posts a visitrecord_addtask
 * request through NetTaskUtils, and the submitvisit handler unpacks the Base64 and gzip reply,
 * inserts local visit rows, broadcasts "visit_refresh" and closes the screen. The string fields
 * carry the selections between the listeners, onActivityResult and the handlers, and initDBHelper
 * must run before any method that reads the local tables.
 */
package com.calteRel.star.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.star.SpinnerArrayAdapter;
import com.calteRel.tools.Base64;
import com.calteRel.tools.MyDatePickerDialog;
import com.calteRel.tools.MyTimePickerDialog;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.NetTaskUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Star_VisitWorks extends Activity{
	/**
	 * Request code shared by the principal picker and the helper picker; the "return_what" extra
	 * in the result tells onActivityResult which field the returned names belong to.
	 */
	private static final int SelectExparticipants=6543;
	private static final int SelectCustomer=6401;
	private static final int SelectCommuni = 6402;
	private ImageButton visit_works_arrowleft;
	
	private TextView visit_works_title;
	private TextView visit_works_sub_title;
	private TextView visit_works_sub_text01;
	private EditText visit_works_sub_whodo;
	private TextView visit_works_sub_text02;
	private EditText visit_works_sub_whohelpdo;
	private TextView visit_works_sub_text03;
	private EditText visit_works_sub_customer;
	private TextView visit_works_sub_text04;
	private EditText visit_works_sub_communi;
	private TextView visit_works_sub_text05;
	private EditText visit_works_sub_plantime;
	private TextView visit_works_sub_text06;
	private Spinner visit_works_sub_goal;
	private TextView visit_works_sub_text07;
	private EditText visit_works_sub_location;
	private Button visit_works_sub_submit;
	
	private SpinnerArrayAdapter adapter_visitgoal;
	private String[] mString_visitgoal_Array;
	
	String result_of_spinner_visitgoal;
	
	private VisitTrueDBHelper visitdh=null;
	private CustomerDBHelper customerdh=null;
	private CommunicationDBHelper communidh=null;
	private DictionMainDBHelper dicmaindh=null;
	private DictionItemDBHelper dicitemdh=null;
	private LoginUsersDBHelper logindh=null;
	private SharedFuncDBHelper sharefuncdh=null;
	int time_EditText_whogettime=0;
	/**
	 * Shared by every SetDate call, so each picker opens on the date and time chosen last, or on
	 * the current time the first time.
	 */
	Calendar cal=Calendar.getInstance(Locale.CHINA);
	
	public static Base64 base64=null;
	/**
	 * Font sizes derived from the screen width in onCreate and applied in SetTextSize and the goal
	 * spinner adapter.
	 */
	float textsize1,textsize2,textsize3;
	
	String get_operatemode="";
	String comefrom="";
	String get_visitrecord_serverid="";
	String get_ownerid="";
	String get_selected_customerid="";
	String get_selected_customername="";
	String get_selected_communiid="";
	String get_selected_communiname="";
	String get_selected_linkname="";
	String get_visittype="";
	/**
	 * The put_*_value fields hold dictionary dic_value codes rather than display names; they start
	 * as "0" and become "" when a lookup finds no matching item.
	 */
	String put_visittype_value="0";
	String get_plandate="";
	String get_location="";
	String get_visitgoal="";
	String put_visitgoal_value="0";
	String get_visitresult="";
	String put_visitresult_value="0";
	String get_visitresult_detail="";
	String get_visit_cuspurpose="";
	String put_visit_cuspurpose_value="0";
	String get_bak="";
	String get_photoimg_start="";
	String get_photoimg_start_old="";
	String get_visit_starttime="";
	String get_photoimg_end="";
	String get_photoimg_end_old="";
	String get_visit_endtime="";
	String get_customerstatus="";
	String put_customerstatus_value="0";//潜在客户状态
	String get_ownername;
	String getresult_photourl_start="";//保存开始拜访的照片服务器返回地址
	String getresult_photourl_end="";//保存结束拜访的照片服务器返回地址
	String submit_latitude_start="";//保存开始拜访时所在纬度
	String submit_longitude_start="";//保存开始拜访时所在经度
	String submit_locationdetail_start="";//保存开始拜访时所在详细地址
	String submit_latitude_end="";//保存结束拜访时所在纬度
	String submit_longitude_end="";//保存结束拜访时所在经度
	String submit_locationdetail_end="";//保存结束拜访时所在详细地址
	String returndate="";
	String temp_trans_list;
	
	String get_comment_ownerid="";
	
	String get_name_list;//返回的人员姓名列表
	/**
	 * Comma-free strings as returned by the picker screen; they stay null until that screen
	 * returns, and fuze_id_list is handed to the helper picker so chosen principals can be
	 * excluded.
	 */
	String fuze_id_list;//返回负责人ID列表
	String xiezhu_id_list;//返回协助人ID列表
	String visit_oblist="";//拜访干系人列表
	String get_servertime="";
	
	String isfinished="";
	
	/**
	 * Receives the reply to the submit request as message what 2, with the encoded response text
	 * in msg.obj.
	 */
	Handler submitvisit=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Re-enables the button disabled at submit time for every reply, so the user can
				// resend after any failure shown below.
				visit_works_sub_submit.setEnabled(true);
				// Space is not in the Base64 alphabet while '+' is, so spaces are turned back into
				// '+' before decoding.
				String result=msg.obj.toString().replaceAll(" ", "+");
				if (result.length()>0) {
					if (base64==null) {
						base64=new Base64();
					}
					byte[] decodeStr=Base64.decode(result);//先解码
					// ungzipbase returns null when the bytes cannot be decompressed, which leads
					// to the timeout toast further down.
					String res=Base64.ungzipbase(decodeStr);//再解压
					if (res!=null) {
						try {
							JSONObject json=new JSONObject(res);
							String getcode=json.getString("code");
							String getmessage=json.getString("message");
							// Only code 4000 counts as success; any other code shows the server's
							// own message text.
							if (getcode.equals("4000")) {
								if (json.has("data")) {
									JSONArray list=json.getJSONArray("data");
									// One local visit row is written per element of "data"; only
									// the server id and owner come from the element, while
									// customer, contact, plan time, place, goal and status come
									// from the form and are the same for every row.
									for (int i = 0; i < list.length(); i++) {
										JSONObject data1=list.getJSONObject(i);
										String serverid=data1.getString("id");
										String ownerid=data1.getString("ownerid");
										String ownername=data1.getString("ownername");
										// The visit type is looked up by its dictionary name for
										// each row, and is "" if the visitType dictionary has no
										// such item.
										put_visittype_value=returnDicChildValue("visitType", "领导安排");
										visitdh.insert(
												serverid, ownerid, ownername, get_selected_customerid, get_selected_communiid, get_selected_communiname,
												put_visittype_value, visit_works_sub_plantime.getText().toString(), get_location, put_visitgoal_value,
												"", "", put_visitresult_value, "", put_visit_cuspurpose_value, "", "", "", TimeUtil.getTodayAndHour(),
												put_customerstatus_value, "", "", "", "", "", "", "", "", "", "", "{}", "", "", "0");
									}
									// After the rows are stored, the broadcast tells any receiver
									// for "visit_refresh" to reload, and then the form closes.
									Toast.makeText(Star_VisitWorks.this, "记录生成完毕", Toast.LENGTH_SHORT).show();
									/*立即刷新拜访列表*/
									Intent in=new Intent();
									in.setAction("visit_refresh");
									in.putExtra("NeedRefreshed", "true");
									sendBroadcast(in);//发出广播
									/*结束本页面*/
									finish();
								}else{
									// A success code without a "data" array is handled like a lost
									// connection.
									Toast.makeText(Star_VisitWorks.this, "连接超时", Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(Star_VisitWorks.this, getmessage, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the button is already enabled
							// again, so no other state changes.
							e.printStackTrace();
						}
						
						
						
					}else{
						Toast.makeText(Star_VisitWorks.this, "连接超时", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(Star_VisitWorks.this, "连接超时", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	//获取负责人列表
	Handler getjoinmember1=new Handler(){
		// Handles the staff list for the principal field: on success the whole decompressed JSON
		// is forwarded to the list screen with no ids marked, and the choice comes back through
		// onActivityResult.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result=msg.obj.toString().replaceAll(" ", "+");
				if (result.length()>0) {
					if (base64==null) {
						base64=new Base64();
					}
					byte[] decodeStr=Base64.decode(result);//先解码
					String res=Base64.ungzipbase(decodeStr);//再解压
					if (res!=null) {
						try {
							JSONObject json=new JSONObject(res);
							String getcode=json.getString("code");
							String getmessage=json.getString("message");
							if (getcode.equals("4000")) {
								Intent selectitems=new Intent(Star_VisitWorks.this,Star_VisitWorks_SelectItemsList.class);
								selectitems.putExtra("items_list", res);
								selectitems.putExtra("items_checked_list", "");
								selectitems.putExtra("select_dowhat", "select_fuze");
								selectitems.putExtra("checkedman_id", "");//负责人需要显示所有人，因此不需要标记
								startActivityForResult(selectitems, SelectExparticipants);
							}else {
								Toast.makeText(Star_VisitWorks.this, getmessage, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else{
						Toast.makeText(Star_VisitWorks.this, "连接超时", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(Star_VisitWorks.this, "连接超时", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	//获取协助人列表
	Handler getjoinmember2=new Handler(){
		// Handles the staff list for the helper field; it sends the same request as the principal
		// handler, but passes the chosen principal ids so the list screen can exclude them.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result=msg.obj.toString().replaceAll(" ", "+");
				if (result.length()>0) {
					if (base64==null) {
						base64=new Base64();
					}
					byte[] decodeStr=Base64.decode(result);//先解码
					String res=Base64.ungzipbase(decodeStr);//再解压
					if (res!=null) {
						try {
							JSONObject json=new JSONObject(res);
							String getcode=json.getString("code");
							String getmessage=json.getString("message");
							if (getcode.equals("4000")) {
								Intent selectitems=new Intent(Star_VisitWorks.this,Star_VisitWorks_SelectItemsList.class);
								selectitems.putExtra("items_list", res);
								selectitems.putExtra("items_checked_list", "");
								selectitems.putExtra("select_dowhat", "select_xiezhu");
								selectitems.putExtra("checkedman_id", fuze_id_list);//协助人不能选择已经选择了的负责人，因此需要将负责人id列表传递过去
								startActivityForResult(selectitems, SelectExparticipants);
							}else {
								Toast.makeText(Star_VisitWorks.this, getmessage, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else{
						Toast.makeText(Star_VisitWorks.this, "连接超时", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(Star_VisitWorks.this, "连接超时", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Binds the views, opens the local tables, reads the current user, wires every field's click
	 * handler, fills the goal spinner, and finally applies the width-based font sizes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_visit_works);
		DisplayMetrics dm=getResources().getDisplayMetrics();
        final float f=dm.scaledDensity;
        float displayWidth=dm.widthPixels;
        // Sizes scale with screen width and are divided by scaledDensity to get sp; e.g. 1080 px
        // wide at scaledDensity 3 gives 22.5, about 16.4 and 14.4.
        textsize1=(displayWidth/16)/f;
        textsize2=(displayWidth/22)/f;
        textsize3=(displayWidth/25)/f;
        
        visit_works_arrowleft=(ImageButton)findViewById(R.id.visit_works_arrowleft);
        
        visit_works_title=(TextView)findViewById(R.id.visit_works_title);
        visit_works_sub_title=(TextView)findViewById(R.id.visit_works_sub_title);
        visit_works_sub_text01=(TextView)findViewById(R.id.visit_works_sub_text01);
        visit_works_sub_whodo=(EditText)findViewById(R.id.visit_works_sub_whodo);
        
        visit_works_sub_text02=(TextView)findViewById(R.id.visit_works_sub_text02);
        visit_works_sub_whohelpdo=(EditText)findViewById(R.id.visit_works_sub_whohelpdo);
        
        visit_works_sub_text03=(TextView)findViewById(R.id.visit_works_sub_text03);
        visit_works_sub_customer=(EditText)findViewById(R.id.visit_works_sub_customer);
        
        visit_works_sub_text04=(TextView)findViewById(R.id.visit_works_sub_text04);
        visit_works_sub_communi=(EditText)findViewById(R.id.visit_works_sub_communi);
        
        visit_works_sub_text05=(TextView)findViewById(R.id.visit_works_sub_text05);
        visit_works_sub_plantime=(EditText)findViewById(R.id.visit_works_sub_plantime);
        
        visit_works_sub_text06=(TextView)findViewById(R.id.visit_works_sub_text06);
        visit_works_sub_goal=(Spinner)findViewById(R.id.visit_works_sub_goal);
        
        visit_works_sub_text07=(TextView)findViewById(R.id.visit_works_sub_text07);
        visit_works_sub_location=(EditText)findViewById(R.id.visit_works_sub_location);
        visit_works_sub_submit=(Button)findViewById(R.id.visit_works_sub_submit);
        
        // The helpers must be open before getUserInfo reads the login table and before
        // returnDicChildData fills the spinner below.
        initDBHelper();
        getUserInfo();
        
        visit_works_sub_whodo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*获取负责人列表*/
				JsonObject requestObj=new JsonObject();
				// Both staff fields send this same command with the current user id; only the
				// handler receiving the reply differs.
				requestObj.addProperty("requestcommand", "sys_getowner");
				requestObj.addProperty("userid", get_ownerid);
				new NetTaskUtils(Star_VisitWorks.this, getjoinmember1,
						2).execute(
								getResources().getString(R.string.urllink),
								requestObj.toString());
			}
		});
        
        visit_works_sub_whohelpdo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//必须选择负责人之后才能指定协助人，之前不能指定协助人
				if (!visit_works_sub_whodo.getText().toString().equals("")) {
					/*获取协助人列表*/
					JsonObject requestObj=new JsonObject();
					requestObj.addProperty("requestcommand", "sys_getowner");
					requestObj.addProperty("userid", get_ownerid);
					new NetTaskUtils(Star_VisitWorks.this, getjoinmember2,
							2).execute(
									getResources().getString(R.string.urllink),
									requestObj.toString());
				}else{
					Toast.makeText(Star_VisitWorks.this, "还未选择负责人", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        visit_works_sub_customer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent selectcustomer=new Intent(Star_VisitWorks.this,Star_SelectCustomer_Works.class);
				selectcustomer.putExtra("requestcode", SelectCustomer);
				selectcustomer.putExtra("dataid", "");//因为这是新建/编辑页面，所以dataid无需知道父Activity的dataid，直接用空值
				selectcustomer.putExtra("comefrom", "VisitAED");
				startActivityForResult(selectcustomer, SelectCustomer);
			}
		});
        
        visit_works_sub_communi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent selectcustomer=new Intent(Star_VisitWorks.this,Star_SelectCommuni_Works.class);
				selectcustomer.putExtra("requestcode", SelectCommuni);
				// The contact picker is filtered by the chosen customer id, which is still "" if
				// no customer has been picked.
				selectcustomer.putExtra("dataid", get_selected_customerid);//传入已选择的客户ID
				selectcustomer.putExtra("comefrom", "VisitAED");
				startActivityForResult(selectcustomer, SelectCommuni);
			}
		});
        
        visit_works_sub_plantime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出式时间选择器并同时将该值设置为该编辑框的值
                	SetDate(visit_works_sub_plantime);
			}
		});
        
        // Index 0 of this array is always the placeholder "无", so the spinner starts on an entry
        // that Judgement_VisitGoal rejects.
        mString_visitgoal_Array=returnDicChildData("visitGoal");
        
        adapter_visitgoal =new SpinnerArrayAdapter(this,mString_visitgoal_Array,textsize2);
        visit_works_sub_goal.setAdapter(adapter_visitgoal);
        visit_works_sub_goal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				parent.setVisibility(android.view.View.VISIBLE);
				// The position indexes the same array the adapter was built from, so the name
				// shown and the name stored match.
				result_of_spinner_visitgoal=mString_visitgoal_Array[position];
				get_visitgoal=result_of_spinner_visitgoal;
				// Converts the chosen name to its dictionary code; an unmatched name yields "",
				// which Judgement_VisitGoal reports as an error.
				put_visitgoal_value=returnDicChildValue("visitGoal", get_visitgoal);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(android.view.View.VISIBLE);
			}
		});
        
      //返回按钮
        visit_works_arrowleft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Star_VisitWorks.this.finish();
			}
		});
        
        //提交按钮
        visit_works_sub_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in the order principal, customer, goal, and only the first failure
				// shows a dialog.
				if (!visit_works_sub_whodo.getText().toString().equals("")) {//先判断是否已选择负责人
					if (!visit_works_sub_customer.getText().toString().equals("")) {//先判断客户是否已选择
						if (Judgement_VisitGoal()){
							/*提交数据给服务器生成拜访*/
							/*写发送数据列表*/
							JsonObject requestObj=new JsonObject();
							requestObj.addProperty("requestcommand", "visitrecord_addtask");
							requestObj.addProperty("userid", get_ownerid);
							// If no helper was picked, xiezhu_id_list is null and Gson's
							// addProperty stores a JSON null for coadjid.
							requestObj.addProperty("coadjid", xiezhu_id_list);
							requestObj.addProperty("coadjname", visit_works_sub_whohelpdo.getText().toString());
							requestObj.addProperty("principalid", fuze_id_list);
							requestObj.addProperty("principalname", visit_works_sub_whodo.getText().toString());
							requestObj.addProperty("customerid", get_selected_customerid);
							requestObj.addProperty("contactid", get_selected_communiid);
							requestObj.addProperty("goal", put_visitgoal_value);
							// The place sent is the one delivered by the customer or contact
							// screen; text typed into the location field is not read here.
							requestObj.addProperty("site", get_location);
							requestObj.addProperty("plandate", visit_works_sub_plantime.getText().toString());
							//开始执行网络访问task
							new NetTaskUtils(Star_VisitWorks.this, submitvisit,
									2).execute(
											getResources().getString(R.string.urllink),
											requestObj.toString());
							// Stays disabled until submitvisit handles the reply, so a second tap
							// cannot send a duplicate request while the first is pending.
							visit_works_sub_submit.setEnabled(false);
						}
					}else{
						showInfo("注意！", "还未选择客户");
					}
				}else{
					showInfo("注意！", "还未选择负责人");
				}
			}
		});
        
        SetTextSize();
	}
	
//判断拜访目的是否正常填写
	public boolean Judgement_VisitGoal(){
		// Returns true only when a real goal is chosen and its code was found; in each other case
		// it shows a dialog and returns false.
		boolean result_visitgoal=false;
    	if(get_visitgoal.equals("无")){
    		showInfo("注意!", "还未选择拜访目的");
    		result_visitgoal=false;
    	}else if(put_visitgoal_value.equals("")){
    		showInfo("程序错误!", "未能获取拜访目的值");
    		result_visitgoal=false;
    	}else{
    		result_visitgoal=true;
    	}
    	return result_visitgoal;
	}
	
	//显示提示框
	public void showInfo(String title,String getcontent){
		new AlertDialog.Builder(Star_VisitWorks.this)
				.setTitle(title)
				.setMessage(getcontent)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {// 设置确定按钮监听器
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();// 显示dialog
	}
	
	/**
	 * This switches on resultCode, not requestCode, so a branch runs only when the child screen
	 * finishes with that constant as its result code; each branch reads data's extras without a
	 * null check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//返回值处理
		switch (resultCode) {
		case SelectCustomer:
			//只有当从 客户 页面返回时才处理
			Bundle getCustomerData=data.getExtras();
			// A customer pick overwrites the contact and place too, keeping the three fields
			// consistent with one selection.
			get_selected_customerid=getCustomerData.getString("customerid");
			get_selected_customername=getCustomerData.getString("customername");
			get_selected_communiid=getCustomerData.getString("communiid");
			get_location=getCustomerData.getString("location");
			get_selected_communiname=getCustomerData.getString("communiname");
			
			visit_works_sub_customer.setText(get_selected_customername);
			visit_works_sub_communi.setText(get_selected_communiname);
			visit_works_sub_location.setText(get_location);
			
			String customerstatus=getCustomerData.getString("customerstatus");
			// An empty status is replaced by "0" and then looked up as a dictionary item name.
			if(customerstatus.length()==0){
				customerstatus="0";
			}
			put_customerstatus_value=returnDicChildValue("culeState", customerstatus);
			break;
			
		case SelectCommuni:
			//从干系人选择页面返回值处理
			Bundle getCommuniData=data.getExtras();
			get_selected_communiid=getCommuniData.getString("communiid");
			get_selected_communiname=getCommuniData.getString("communiname");
			get_selected_customerid=getCommuniData.getString("customerid");
			get_location=getCommuniData.getString("location");
			// The contact name doubles as the link name; only this branch sets
			// get_selected_linkname.
			get_selected_linkname=get_selected_communiname;
						
			get_selected_customername=getCommuniData.getString("customername");
			
			visit_works_sub_customer.setText(get_selected_customername);
			visit_works_sub_communi.setText(get_selected_communiname);
			visit_works_sub_location.setText(get_location);
			
			String communistatus=getCommuniData.getString("customerstatus");
			// Both branches look the status up under "culeState"; "" when no item matches.
			put_customerstatus_value=returnDicChildValue("culeState", communistatus);
			break;
		case SelectExparticipants:
			//负责人或协助人选择页面返回的名单
			Bundle getExData=data.getExtras();
			get_name_list=getExData.getString("return_name");
			// The same result code serves both pickers, so "return_what" routes the names and ids
			// to the principal or the helper field.
			if(getExData.getString("return_what").equals("select_fuze")){
				visit_works_sub_whodo.setText(get_name_list);
				fuze_id_list=getExData.getString("return_id");
			}
			if(getExData.getString("return_what").equals("select_xiezhu")){
				visit_works_sub_whohelpdo.setText(get_name_list);
				xiezhu_id_list=getExData.getString("return_id");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the title uses the largest size; every label, input and the submit button use the
	 * middle size.
	 */
	public void SetTextSize(){
        visit_works_title.setTextSize(textsize1);
        visit_works_sub_title.setTextSize(textsize2);
        visit_works_sub_text01.setTextSize(textsize2);
        visit_works_sub_whodo.setTextSize(textsize2);
        visit_works_sub_text02.setTextSize(textsize2);
        visit_works_sub_whohelpdo.setTextSize(textsize2);
        visit_works_sub_text03.setTextSize(textsize2);
        visit_works_sub_customer.setTextSize(textsize2);
        visit_works_sub_text04.setTextSize(textsize2);
        visit_works_sub_communi.setTextSize(textsize2);
        visit_works_sub_text05.setTextSize(textsize2);
        visit_works_sub_plantime.setTextSize(textsize2);
        visit_works_sub_text06.setTextSize(textsize2);
        visit_works_sub_text07.setTextSize(textsize2);
        visit_works_sub_location.setTextSize(textsize2);
        visit_works_sub_submit.setTextSize(textsize2);
	}
	
	/**
	 * Opens each of the seven local table helpers before use; every later query in this class
	 * relies on them being open.
	 */
	public void initDBHelper(){
		visitdh=new VisitTrueDBHelper(this);
		visitdh.openDatabase();
		
		customerdh=new CustomerDBHelper(this);
		customerdh.openDatabase();
		
		communidh=new CommunicationDBHelper(this);
		communidh.openDatabase();
		
		dicmaindh=new DictionMainDBHelper(this);
		dicmaindh.openDatabase();
		
		dicitemdh=new DictionItemDBHelper(this);
		dicitemdh.openDatabase();
		
		logindh=new LoginUsersDBHelper(this);
		logindh.openDatabase();
		
		sharefuncdh=new SharedFuncDBHelper(this);
		sharefuncdh.openDatabase();
	}
	
	/**
	 * Takes the first login row marked current; string concatenation turns a missing column into
	 * the text "null", and with no such row both fields become "".
	 */
	public void getUserInfo(){
		ArrayList<HashMap<String, Object>> getuserinfo=new ArrayList<HashMap<String, Object>>();
		getuserinfo=logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if(getuserinfo.size()>0){
			get_ownerid=""+getuserinfo.get(0).get("ownerid");
			get_ownername=""+getuserinfo.get(0).get("ownername");
		}else{
			get_ownerid="";
			get_ownername="";
		}
	}
	
	/**
	 * Finds the dictionary by its abbreviation, then loads that dictionary's items in id order;
	 * e.g. three items give {"无", item1, item2, item3}, and a missing dictionary or no items give
	 * just {"无"}.
	 */
	public String[] returnDicChildData(String abbr){
		String[] mStringArray;
		ArrayList<HashMap<String, Object>> main_data=new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> child_data=new ArrayList<HashMap<String, Object>>();
		
		main_data=dicmaindh.getAllMain("dic_abbr='"+abbr+"'", null, null);
		if (main_data.size()>0) {
			// Items are linked to their dictionary through the main row's serverid stored in
			// dicid.
			child_data=dicitemdh.getAllItemOfMain("dicid='"+main_data.get(0).get("serverid")+"'", null, "id asc");
			if (child_data.size()>0) {
				mStringArray=new String[child_data.size()+1];
				mStringArray[0]="无";
				for (int i = 0; i < child_data.size(); i++) {
					mStringArray[i+1]=child_data.get(i).get("dic_name")+"";
				}
			}else{
				mStringArray=new String[1];
				mStringArray[0]="无";
			}
		}else{
			mStringArray=new String[1];
			mStringArray[0]="无";
		}
		return mStringArray;
	}
	
	/**
	 * Resolves a display name to its stored code: the dictionary is found by abbreviation, then
	 * the item with that dicid and dic_name, and the first match's dic_value is returned, or "" if
	 * either lookup finds nothing.
	 */
	public String returnDicChildValue(String abbr,String state){
		String resultstate="";
		ArrayList<HashMap<String, Object>> main_data=new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> child_data=new ArrayList<HashMap<String, Object>>();
		
		main_data=dicmaindh.getAllMain("dic_abbr='"+abbr+"'", null, null);
		if (main_data.size()>0) {
			child_data=dicitemdh.getAllItemOfMain("dicid='"+main_data.get(0).get("serverid")+"' and dic_name='"+state+"'", null, "id asc");
			if (child_data.size()>0) {
				for (int i = 0; i < child_data.size(); i++) {
				}
				resultstate=""+child_data.get(0).get("dic_value");
			}else{
				;
			}
		}else{
			;
		}
		return resultstate;
	}
	
	/**
	 * Chains a date picker into a 24-hour time picker and writes "yyyy-MM-dd HH:mm" into the field
	 * only after both are set; cancelling the time picker leaves the field unchanged, though cal
	 * already holds the new date.
	 */
	public void SetDate(final EditText targetEdittext){
		new MyDatePickerDialog(Star_VisitWorks.this, new DatePickerDialog.OnDateSetListener() {
	       	String gettempDate = "";
		    	String gettempTime = "";
		    	String getdate="";
		        @Override
	               public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	                // The picker's month is zero-based like Calendar.MONTH, so it is stored
	                // without adjustment.
	                cal.set(Calendar.YEAR, year);
	                cal.set(Calendar.MONTH, monthOfYear);
	                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	                gettempDate = df.format(cal.getTime());
	                
	                new
	                MyTimePickerDialog(Star_VisitWorks.this,new  TimePickerDialog.OnTimeSetListener() {
	                    
	                    @Override
	                     public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	                     cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
	                     cal.set(Calendar.MINUTE, minute);
	                     SimpleDateFormat df = new SimpleDateFormat("HH:mm");
	                     // The leading space separates the date part from the time part in the
	                     // combined text.
	                     gettempTime = " " + df.format(cal.getTime());
	                     getdate=gettempDate+gettempTime;
	                     targetEdittext.setText(getdate);
	                    }
	                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
	                
	               }
		    },cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}
}
