/*
 * Drives one visit-plan screen in two modes. Without "look" it shows a form that checks for a
 * customer and a planned time, posts a visitrecord_add request and stores the returned record
 * locally. In "look" mode it loads a stored visit and lets the user start, finish or cancel it.
 * Starting or finishing runs a fixed chain: camera screen, one location fix, photo upload, then a
 * visitrecord_update request whose reply overwrites the local row and redraws the detail. Replies
 * come through three Handlers, decoded by ReturnJson, and fields such as nowaction, get_photopath
 * and the submit_ values carry state between these steps.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calteRel.R;
import com.calteRel.Camera.TakePicture;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.star.SpinnerArrayAdapter;
import com.calteRel.star.Star_SelectCommuni;
import com.calteRel.star.Star_SelectCommuniEdit;
import com.calteRel.star.Star_SelectCustomer;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访计划的新建(add/fromcustomer/fromcommuni)与查看(look):开始、结束、取消拜访
 */
public class Star_VisitAED extends Activity{
	/**
	 * Result code set when a new plan is saved; the caller of the add form receives it with an
	 * "action"="refresh" extra.
	 */
	private static final int ToAddVisit=1993;
	/**
	 * GetVisitDetail and ToTargetVisit are the two result codes ReturnCode chooses between after
	 * an update succeeds.
	 */
	private static final int GetVisitDetail=1350;
	private static final int ToTargetVisit=1991;
	/**
	 * The select and picture codes serve as both request codes and expected result codes, because
	 * onActivityResult switches on resultCode.
	 */
	private static final int SelectCustomer=6401;
	private static final int SelectCommuni=6402;
	private static final int TakePictureStart=6403;
	private static final int TakePictureEnd=6404;

	private EditText star_visit_edit_plan_customer;
	private EditText star_visit_edit_plan_communi;
	private Spinner star_visit_edit_plan_visitmode;
	private Spinner star_visit_edit_plan_visitgoal;
	private EditText star_visit_edit_plan_visittime;
	private EditText star_visit_edit_plan_visitlocate;
	private Button star_visit_edit_plan_save;

	/**
	 * Holds exactly 12 views, matching the 12 ids bound in CreateDetail and the 12 strings built
	 * in LoadVisit; all three lengths must change together or the loops index past the end.
	 */
	private TextView[] star_visit_detail_text=new TextView[12];
	private ImageView star_visit_frame_visitstart;
	private ImageView star_visit_frame_visitend;
	private EditText star_visit_detail_true_result;
	private EditText star_visit_detail_true_bak;
	private Button star_visit_detail_true_visitstart;
	private Button star_visit_detail_true_visitend;
	private Button star_visit_detail_true_cancel;

	private String[] mString_visittype_Array;
	private String[] mString_visitgoal_Array;

	private VisitTrueDBHelper visitdh=null;
	private CustomerDBHelper customerdh=null;
	private CommunicationDBHelper communidh=null;
	private DictionMainDBHelper dicmaindh=null;
	private DictionItemDBHelper dicitemdh=null;
	private LoginUsersDBHelper logindh=null;
	private DisplayImageOptions options;
	private LocationClient mLocClient;
	/**
	 * Shared by SetDate so the date and time pickers reopen at the last chosen value instead of
	 * resetting to now.
	 */
	Calendar cal=Calendar.getInstance(Locale.CHINA);

	public static Base64 base64=null;
	float textsize2;

	String get_operatemode="";
	String comefrom="";
	String get_serverid="";
	String get_id="";
	String get_ownerid="";
	String get_selected_customerid="";
	String get_selected_communiid="";
	String get_selected_communiname="";
	/**
	 * Both default to "0", the same value the spinner listeners assign when position 0 ("无") is
	 * selected, so an untouched spinner sends "0".
	 */
	String put_visittype_value="0";
	String put_visitgoal_value="0";
	/**
	 * Set to "start", "finish" or "cancel" before SendUpdate runs; SendUpdate reads it to decide
	 * which fields to send, so it must be assigned first.
	 */
	String nowaction="";
	/**
	 * Path returned by the camera screen; StartLocation uploads this file once the location fix
	 * arrives.
	 */
	String get_photopath="";
	/**
	 * Filled by the location callback just before the upload starts, then read by SendUpdate when
	 * the upload reply arrives.
	 */
	String submit_latitude="";
	String submit_longitude="";
	String submit_locationdetail="";
	/**
	 * Current record loaded by LoadVisit; Value, the photo click handlers and the button
	 * visibility all read from it.
	 */
	HashMap<String, Object> visit;

	//新建拜访计划的返回
	Handler addresult=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Acts only on messages whose what is 2, the same number passed when the add request
			// is started.
			case 2:
				// Re-enabled before parsing so the user can retry after a failed save or an
				// undecodable reply; the click handler disabled it when sending.
				star_visit_edit_plan_save.setEnabled(true);
				JSONObject json=ReturnJson(msg.obj.toString());
				if (json!=null) {
					try {
						// "4000" is treated as success; any other code shows the server's message
						// and leaves the form open.
						if (json.getString("code").equals("4000")) {
							JSONObject data=new JSONObject(json.getString("data"));
							// Arguments are positional and must follow the parameter order of
							// VisitTrueDBHelper.insert; only the server id, owner, form selections
							// and the creation time are filled, the rest are empty strings or "0".
							visitdh.insert(data.getString("id"), data.getString("ownerid"), data.getString("ownername"),
									get_selected_customerid, get_selected_communiid, get_selected_communiname,
									put_visittype_value, star_visit_edit_plan_visittime.getText().toString(),
									star_visit_edit_plan_visitlocate.getText().toString(), put_visitgoal_value,
									"", "", "0", "", "0", "", "", "", TimeUtil.getTodayAndHour(),
									"", "", "", "", "", "", "", "", "", "", "", "{}", "0", "", "0");
							Toast.makeText(Star_VisitAED.this, "保存成功", Toast.LENGTH_SHORT).show();
							SendRefresh();
							Intent back=new Intent();
							back.putExtra("action", "refresh");
							setResult(ToAddVisit, back);
							finish();
						}else{
							Toast.makeText(Star_VisitAED.this, json.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	//开始/结束照片上传的返回
	Handler uploadresult=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Uses what 1, matching the number StartLocation passes for the upload task; a
			// successful upload feeds the returned url straight into SendUpdate.
			case 1:
				JSONObject json=ReturnJson(msg.obj.toString());
				if (json!=null) {
					try {
						if (json.getString("code").equals("4000")) {
							JSONObject data=new JSONObject(json.getString("data"));
							SendUpdate(data.getString("url"));
						}else{
							Toast.makeText(Star_VisitAED.this, json.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	//开始/结束/取消拜访的返回,data为服务器上的整条拜访记录
	Handler updateresult=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject json=ReturnJson(msg.obj.toString());
				if (json!=null) {
					try {
						if (json.getString("code").equals("4000")) {
							JSONObject v=new JSONObject(json.getString("data"));
							// The local row is matched by get_id, which LoadVisit set from the
							// record, while the server record's own fields replace every stored
							// column; argument order must match UpdateByid.
							visitdh.UpdateByid("", get_id, v.getString("ownerid"), v.getString("ownername"),
									v.getString("customerid"), v.getString("contactid"), v.getString("linkname"),
									v.getString("type"), v.getString("plantime"), v.getString("site"), v.getString("goal"),
									v.getString("begintime"), v.getString("endtime"), v.getString("result"),
									v.getString("resultdes"), v.getString("purpose"), v.getString("remark"),
									v.getString("signphoto"), v.getString("signphoto1"), v.getString("status"),
									v.getString("observerid"), v.getString("observername"), v.getString("obcontent"),
									v.getString("obtime"), v.getString("longitude"), v.getString("latitude"),
									v.getString("longitude1"), v.getString("latitude1"), v.getString("gpposition"),
									v.getString("gpposition1"), v.getString("oblist"), v.getString("iscancel"),
									"no_value", v.getString("isfinished"));
							Toast.makeText(Star_VisitAED.this, "保存成功", Toast.LENGTH_SHORT).show();
							SendRefresh();
							Intent back=new Intent();
							back.putExtra("refreshlist", "refresh");
							// ReturnCode maps comefrom to the result code the opening screen
							// expects, and "refreshlist" tells it to reload.
							setResult(ReturnCode(comefrom), back);
							// The screen stays open and reloads, so the redrawn status and buttons
							// reflect the new state, e.g. after a start the start button hides and
							// the end button appears.
							LoadVisit();
						}else{
							Toast.makeText(Star_VisitAED.this, json.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm=getResources().getDisplayMetrics();
		// Sizes text to the screen width: the integer division runs first, so a 1080 px wide
		// screen with scaledDensity 3.0 gives 1080/22 = 49, then 49/3.0 ≈ 16.3 sp.
		textsize2=(float)(dm.widthPixels/22)/dm.scaledDensity;
		// Databases are opened and the owner id read before either layout is built, because
		// CreatePlan and LoadVisit query them and the save and update requests send get_ownerid.
		initDBHelper();
		getUserInfo();
		Intent intent=getIntent();
		get_operatemode=intent.getStringExtra("operatemode");
		comefrom=intent.getStringExtra("comefrom");
		// FragmentVisit的新建入口不带任何参数,按新建处理
		if (get_operatemode==null) {
			get_operatemode="add";
		}
		// Only "look" opens the detail view; every other mode value, including a null one turned
		// into "add", opens the plan form.
		if (get_operatemode.equals("look")) {
			setContentView(R.layout.star_visit_detail);
			get_serverid=""+intent.getStringExtra("serverid");
			// LoadVisit prefers this local id and falls back to serverid only when the id is
			// missing or empty.
			get_id=intent.getStringExtra("id");
			CreateDetail();
		}else{
			setContentView(R.layout.star_visit_add);
			CreatePlan(intent.getStringExtra("customerid"), intent.getStringExtra("contactid"));
		}
	}

	//新建拜访计划
	public void CreatePlan(String customerid,String contactid){
		((ImageButton)findViewById(R.id.star_visit_edit_plan_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		star_visit_edit_plan_customer=(EditText)findViewById(R.id.star_visit_edit_plan_customer);
		star_visit_edit_plan_communi=(EditText)findViewById(R.id.star_visit_edit_plan_communi);
		star_visit_edit_plan_visitmode=(Spinner)findViewById(R.id.star_visit_edit_plan_visitmode);
		star_visit_edit_plan_visitgoal=(Spinner)findViewById(R.id.star_visit_edit_plan_visitgoal);
		star_visit_edit_plan_visittime=(EditText)findViewById(R.id.star_visit_edit_plan_visittime);
		star_visit_edit_plan_visitlocate=(EditText)findViewById(R.id.star_visit_edit_plan_visitlocate);
		star_visit_edit_plan_save=(Button)findViewById(R.id.star_visit_edit_plan_save);
		// 从客户/联系人页面进入时,预置客户和联系人
		if (customerid!=null && customerid.length()>0) {
			ArrayList<HashMap<String, Object>> customer=customerdh.getAllCustomerByWhatplus("serverid=?", new String[]{customerid}, null);
			if (customer.size()>0) {
				get_selected_customerid=customerid;
				star_visit_edit_plan_customer.setText(""+customer.get(0).get("name"));
				// Builds the visit site from province, city and county names plus the address; a
				// code with no dictionary match contributes an empty string, so only that part
				// drops out.
				star_visit_edit_plan_visitlocate.setText(returnPccName(""+customer.get(0).get("province"))+returnPccName(""+customer.get(0).get("city"))
						+returnPccName(""+customer.get(0).get("county"))+customer.get(0).get("address"));
				// With a contact id the lookup targets that contact by serverid; without one it
				// takes the customer's main contact (ismain='1'), and the first row found wins.
				ArrayList<HashMap<String, Object>> communi=communidh.getAllCommunication(
						contactid!=null && contactid.length()>0 ? "serverid=?" : "companyid=? and ismain='1'",
						new String[]{contactid!=null && contactid.length()>0 ? contactid : customerid}, null);
				if (communi.size()>0) {
					get_selected_communiid=""+communi.get(0).get("serverid");
					get_selected_communiname=""+communi.get(0).get("name");
					star_visit_edit_plan_communi.setText(get_selected_communiname);
				}
			}
		}
		star_visit_edit_plan_customer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent selectcustomer=new Intent(Star_VisitAED.this,Star_SelectCustomer.class);
				selectcustomer.putExtra("requestcode", SelectCustomer);
				selectcustomer.putExtra("dataid", "");
				selectcustomer.putExtra("comefrom", "VisitAED");
				startActivityForResult(selectcustomer, SelectCustomer);
			}
		});
		// Both contact pickers pass the current customer id as dataid; this field opens
		// Star_SelectCommuniEdit with dowhat "customer", while the search button opens
		// Star_SelectCommuni.
		star_visit_edit_plan_communi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent selectcommuni=new Intent(Star_VisitAED.this,Star_SelectCommuniEdit.class);
				selectcommuni.putExtra("requestcode", SelectCommuni);
				selectcommuni.putExtra("dataid", get_selected_customerid);
				selectcommuni.putExtra("comefrom", "VisitAED");
				selectcommuni.putExtra("dowhat", "customer");
				startActivityForResult(selectcommuni, SelectCommuni);
			}
		});
		((Button)findViewById(R.id.star_visit_edit_plan_searchcommuni)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent selectcommuni=new Intent(Star_VisitAED.this,Star_SelectCommuni.class);
				selectcommuni.putExtra("requestcode", SelectCommuni);
				selectcommuni.putExtra("dataid", get_selected_customerid);
				selectcommuni.putExtra("comefrom", "VisitAED");
				startActivityForResult(selectcommuni, SelectCommuni);
			}
		});
		star_visit_edit_plan_visittime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetDate(star_visit_edit_plan_visittime);
			}
		});
		mString_visittype_Array=returnDicChildData("visitType");
		star_visit_edit_plan_visitmode.setAdapter(new SpinnerArrayAdapter(this,mString_visittype_Array,textsize2));
		star_visit_edit_plan_visitmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the "无" entry, so it maps to "0"; any other position is looked up
				// by its name, and duplicate names resolve to the first item by dic_seq.
				put_visittype_value=position==0 ? "0" : returnDicChildValue("visitType", mString_visittype_Array[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mString_visitgoal_Array=returnDicChildData("visitGoal");
		star_visit_edit_plan_visitgoal.setAdapter(new SpinnerArrayAdapter(this,mString_visitgoal_Array,textsize2));
		star_visit_edit_plan_visitgoal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				put_visitgoal_value=position==0 ? "0" : returnDicChildValue("visitGoal", mString_visitgoal_Array[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		star_visit_edit_plan_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation order matters for the message shown: a missing customer is reported
				// before a missing time, and contact, type, goal and site may all stay empty.
				if (get_selected_customerid.equals("")) {
					showInfo("注意！", "还未选择客户");
				}else if (star_visit_edit_plan_visittime.getText().toString().equals("")) {
					showInfo("注意！", "还未选择计划时间");
				}else{
					JsonObject requestObj=new JsonObject();
					requestObj.addProperty("requestcommand", "visitrecord_add");
					requestObj.addProperty("userid", get_ownerid);
					requestObj.addProperty("customerid", get_selected_customerid);
					requestObj.addProperty("contactid", get_selected_communiid);
					requestObj.addProperty("linkname", get_selected_communiname);
					requestObj.addProperty("type", put_visittype_value);
					requestObj.addProperty("goal", put_visitgoal_value);
					requestObj.addProperty("site", star_visit_edit_plan_visitlocate.getText().toString());
					requestObj.addProperty("plandate", star_visit_edit_plan_visittime.getText().toString());
					new NetTaskUtils(Star_VisitAED.this, addresult, 2).execute(
							getResources().getString(R.string.urllink), requestObj.toString());
					// Disabled after the request starts to block double submission; addresult
					// re-enables it when the reply arrives.
					star_visit_edit_plan_save.setEnabled(false);
				}
			}
		});
	}

	//查看拜访:开始、结束、取消
	public void CreateDetail(){
		// Shared display options for both sign photos, showing cust_pic until the image loads and
		// caching in memory and on disc.
		options=new DisplayImageOptions.Builder().showStubImage(R.drawable.cust_pic).cacheInMemory()
				.cacheOnDisc().build();
		((ImageButton)findViewById(R.id.star_visit_detail_true_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int[] textids={R.id.star_visit_detail_text07,R.id.star_visit_detail_text08,R.id.star_visit_detail_text09,
				R.id.star_visit_detail_text10,R.id.star_visit_detail_text11,R.id.star_visit_detail_text12,
				R.id.star_visit_detail_text13,R.id.star_visit_detail_text14,R.id.star_visit_detail_text15,
				R.id.star_visit_detail_text16,R.id.star_visit_detail_text17,R.id.star_visit_detail_text18};
		for (int i = 0; i < textids.length; i++) {
			star_visit_detail_text[i]=(TextView)findViewById(textids[i]);
			star_visit_detail_text[i].setTextSize(textsize2);
		}
		star_visit_frame_visitstart=(ImageView)findViewById(R.id.star_visit_frame_visitstart);
		star_visit_frame_visitend=(ImageView)findViewById(R.id.star_visit_frame_visitend);
		star_visit_detail_true_result=(EditText)findViewById(R.id.star_visit_detail_true_result);
		star_visit_detail_true_bak=(EditText)findViewById(R.id.star_visit_detail_true_bak);
		star_visit_detail_true_visitstart=(Button)findViewById(R.id.star_visit_detail_true_visitstart);
		star_visit_detail_true_visitend=(Button)findViewById(R.id.star_visit_detail_true_visitend);
		star_visit_detail_true_cancel=(Button)findViewById(R.id.star_visit_detail_true_cancel);
		star_visit_frame_visitstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPic(""+visit.get("signphoto"));
			}
		});
		star_visit_frame_visitend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPic(""+visit.get("signphoto1"));
			}
		});
		star_visit_detail_true_visitstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToTakePicture(TakePictureStart);
			}
		});
		star_visit_detail_true_visitend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only result blocks the finish flow before the camera
				// opens, since SendUpdate sends this text as resultdes.
				if (star_visit_detail_true_result.getText().toString().trim().equals("")) {
					showInfo("注意！", "还未填写拜访结果");
				}else{
					ToTakePicture(TakePictureEnd);
				}
			}
		});
		star_visit_detail_true_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(Star_VisitAED.this).setTitle("注意！").setMessage("确定取消该拜访？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancel skips the camera, location and upload steps; SendUpdate's
								// else branch sends only the remark text.
								nowaction="cancel";
								SendUpdate("");
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		LoadVisit();
	}

	//按本地id(没有时按serverid)读取拜访并显示
	public void LoadVisit(){
		ArrayList<HashMap<String, Object>> list;
		// The local id takes priority; the serverid path is used only when the caller gave no
		// local id.
		if (get_id!=null && get_id.length()>0) {
			list=visitdh.getAllVisit("id=?", new String[]{get_id}, null);
		}else{
			list=visitdh.getAUserByServerid(get_serverid);
		}
		// An id or serverid with no matching row shows a toast and closes the screen instead of
		// rendering empty fields.
		if (list.size()==0) {
			Toast.makeText(this, "未找到该拜访记录", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		visit=list.get(0);
		// Both ids are refreshed from the row so later updates send the server id and updateresult
		// matches the local id, whichever one the screen was opened with.
		get_id=""+visit.get("id");
		get_serverid=""+visit.get("serverid");
		ArrayList<HashMap<String, Object>> customer=customerdh.getAllCustomerByWhatplus("serverid=?", new String[]{""+visit.get("customerid")}, null);
		String[] texts={"客户："+(customer.size()>0 ? customer.get(0).get("name") : "未知"),
				"联系人："+Value("linkname"),
				"拜访类型："+returnDicChildName("visitType", Value("type")),
				"拜访目的："+returnDicChildName("visitGoal", Value("goal")),
				"计划时间："+Value("plantime"),
				"拜访地点："+Value("site"),
				"开始时间："+Value("begintime"),
				"开始位置："+Value("gpposition"),
				"结束时间："+Value("endtime"),
				"结束位置："+Value("gpposition1"),
				"拜访结果："+Value("resultdes"),
				"状态："+(Value("iscancel").equals("1") ? "已取消" : Value("isfinished").equals("1") ? "已完成"
						: Value("begintime").equals("") ? "未开始" : "拜访中")};
		for (int i = 0; i < texts.length; i++) {
			star_visit_detail_text[i].setText(texts[i]);
		}
		ShowPhoto(star_visit_frame_visitstart, Value("signphoto"));
		ShowPhoto(star_visit_frame_visitend, Value("signphoto1"));
		// A visit is open unless cancelled or finished; open and not started shows only start,
		// open and started shows end and the result field, and cancel and remark show whenever
		// open, so a closed visit has no action buttons.
		boolean open=!Value("iscancel").equals("1") && !Value("isfinished").equals("1");
		star_visit_detail_true_visitstart.setVisibility(open && Value("begintime").equals("") ? View.VISIBLE : View.GONE);
		star_visit_detail_true_visitend.setVisibility(open && !Value("begintime").equals("") ? View.VISIBLE : View.GONE);
		star_visit_detail_true_result.setVisibility(open && !Value("begintime").equals("") ? View.VISIBLE : View.GONE);
		star_visit_detail_true_cancel.setVisibility(open ? View.VISIBLE : View.GONE);
		star_visit_detail_true_bak.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	public String Value(String key){
		// Avoids the string "null" that concatenating a missing key would produce, so empty checks
		// such as begintime equals "" work for absent columns too.
		return visit.get(key)==null ? "" : ""+visit.get(key);
	}

	public void ShowPhoto(ImageView target,String path){
		// An empty path hides the frame; otherwise the stored path is appended to the imagelink
		// resource to form the image address.
		if (path.equals("")) {
			target.setVisibility(View.GONE);
		}else{
			target.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(getResources().getString(R.string.imagelink)+path, target, options);
		}
	}

	public void ShowPic(String path){
		Intent showpic=new Intent(Star_VisitAED.this,Star_VisitPic.class);
		showpic.putExtra("picurl", path);
		startActivity(showpic);
	}

	public void ToTakePicture(int comemark){
		Intent takepicture=new Intent(Star_VisitAED.this,TakePicture.class);
		// The same code is the request code and the comemark extra; onActivityResult expects it
		// back as the result code to choose start or finish.
		takepicture.putExtra("comemark", comemark);
		takepicture.putExtra("comefrom", "VisitAED");
		startActivityForResult(takepicture, comemark);
	}

	//拍照后定位,定位后上传照片
	public void StartLocation(){
		// A new client is built for each photo; onDestroy stops only the latest one held in
		// mLocClient.
		mLocClient=new LocationClient(this);
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		// bd09ll asks the Baidu client for latitude and longitude in its own coordinate system,
		// and setIsNeedAddress lets getAddrStr return a readable address.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped on the first callback so one fix drives one upload; the coordinates and
				// address are stored before the upload so SendUpdate can send them when the upload
				// reply arrives.
				mLocClient.stop();
				submit_latitude=""+location.getLatitude();
				submit_longitude=""+location.getLongitude();
				submit_locationdetail=""+location.getAddrStr();
				JsonObject obj=new JsonObject();
				obj.addProperty("requestcommand", "sys_uploadfile");
				new NetTaskUtils(Star_VisitAED.this, uploadresult, 1).execute(
						getResources().getString(R.string.urllinkupload), obj.toString(), get_photopath);
			}
		});
		mLocClient.start();
	}

	//nowaction为start/finish/cancel,photourl为已上传照片的地址
	public void SendUpdate(String photourl){
		JsonObject requestObj=new JsonObject();
		requestObj.addProperty("requestcommand", "visitrecord_update");
		requestObj.addProperty("userid", get_ownerid);
		requestObj.addProperty("id", get_serverid);
		requestObj.addProperty("method", nowaction);
		// Start writes the unsuffixed begin fields and finish writes the "1"-suffixed end fields
		// plus the result text; any other nowaction value, in practice "cancel", sends only the
		// remark.
		if (nowaction.equals("start")) {
			requestObj.addProperty("begintime", TimeUtil.getTodayTime());
			requestObj.addProperty("longitude", submit_longitude);
			requestObj.addProperty("latitude", submit_latitude);
			requestObj.addProperty("gpposition", submit_locationdetail);
			requestObj.addProperty("signphoto", photourl);
		}else if (nowaction.equals("finish")) {
			requestObj.addProperty("endtime", TimeUtil.getTodayTime());
			requestObj.addProperty("longitude1", submit_longitude);
			requestObj.addProperty("latitude1", submit_latitude);
			requestObj.addProperty("gpposition1", submit_locationdetail);
			requestObj.addProperty("signphoto1", photourl);
			requestObj.addProperty("resultdes", star_visit_detail_true_result.getText().toString());
		}else{
			requestObj.addProperty("remark", star_visit_detail_true_bak.getText().toString());
		}
		new NetTaskUtils(Star_VisitAED.this, updateresult, 2).execute(
				getResources().getString(R.string.urllink), requestObj.toString());
	}

	//按打开本页面的来源返回对应的结果码
	public static int ReturnCode(String comefrom){
		// Comparing from the literal side keeps a null comefrom safe: null and any other value
		// return GetVisitDetail.
		if ("ToTargetVisitList".equals(comefrom)) {
			return ToTargetVisit;
		}
		return GetVisitDetail;
	}

	//拜访列表的刷新广播(主页监听)
	public void SendRefresh(){
		Intent in=new Intent();
		in.setAction("visit_refresh");
		in.putExtra("NeedRefreshed", "true");
		sendBroadcast(in);
	}

	//解码服务器返回:空格还原为+,Base64解码后解压
	public JSONObject ReturnJson(String result){
		// Spaces are turned back into '+', a Base64 alphabet character, before decoding and
		// unzipping.
		result=result.replaceAll(" ", "+");
		if (result.length()>0) {
			if (base64==null) {
				base64=new Base64();
			}
			String res=Base64.ungzipbase(Base64.decode(result));
			if (res!=null) {
				try {
					return new JSONObject(res);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached for empty input, a failed decode or unparseable JSON; callers treat the null
		// return as "do nothing further".
		Toast.makeText(Star_VisitAED.this, "连接超时", Toast.LENGTH_SHORT).show();
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so a child that finishes with its default
		// result code falls to default and changes nothing.
		switch (resultCode) {
		case SelectCustomer:
			Bundle getCustomerData=data.getExtras();
			// The customer picker also returns a contact and a location, so choosing a customer
			// replaces the contact and site as well.
			get_selected_customerid=getCustomerData.getString("customerid");
			get_selected_communiid=getCustomerData.getString("communiid");
			get_selected_communiname=getCustomerData.getString("communiname");
			star_visit_edit_plan_customer.setText(getCustomerData.getString("customername"));
			star_visit_edit_plan_communi.setText(get_selected_communiname);
			star_visit_edit_plan_visitlocate.setText(getCustomerData.getString("location"));
			break;
		case SelectCommuni:
			Bundle getCommuniData=data.getExtras();
			get_selected_communiid=getCommuniData.getString("communiid");
			get_selected_communiname=getCommuniData.getString("communiname");
			get_selected_customerid=getCommuniData.getString("customerid");
			star_visit_edit_plan_customer.setText(getCommuniData.getString("customername"));
			star_visit_edit_plan_communi.setText(get_selected_communiname);
			star_visit_edit_plan_visitlocate.setText(getCommuniData.getString("location"));
			break;
		case TakePictureStart:
		case TakePictureEnd:
			get_photopath=data.getStringExtra("takepictureurl");
			// An empty or missing photo path stops the flow here, so no location request, upload
			// or update is made.
			if (get_photopath!=null && get_photopath.length()>0) {
				// nowaction is fixed before the asynchronous chain starts, and SendUpdate reads it
				// when the upload reply returns.
				nowaction=resultCode==TakePictureStart ? "start" : "finish";
				StartLocation();
			}
			break;
		default:
			break;
		}
	}

	//显示提示框
	public void showInfo(String title,String getcontent){
		new AlertDialog.Builder(Star_VisitAED.this)
				.setTitle(title)
				.setMessage(getcontent)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	@Override
	protected void onDestroy() {
		// Stops a location request still pending when the screen closes; mLocClient stays null if
		// no photo was taken.
		if (mLocClient!=null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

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
	}

	public void getUserInfo(){
		// Takes the first row marked iscurrent='1'; with none, get_ownerid stays empty and
		// requests are sent with an empty userid.
		ArrayList<HashMap<String, Object>> getuserinfo=logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if(getuserinfo.size()>0){
			get_ownerid=""+getuserinfo.get(0).get("ownerid");
		}
	}

	//字典名称列表,第0项为"无"
	public String[] returnDicChildData(String abbr){
		ArrayList<HashMap<String, Object>> main_data=dicmaindh.getAllMain("dic_abbr=?", new String[]{abbr}, null);
		ArrayList<HashMap<String, Object>> child_data=new ArrayList<HashMap<String, Object>>();
		if (main_data.size()>0) {
			// Items come sorted by dic_seq, so the spinner shows them in that order; a missing
			// dictionary gives an empty item list.
			child_data=dicitemdh.getAllItemOfMain("dicid=?", new String[]{"" + main_data.get(0).get("serverid")}, "dic_seq asc");
		}
		// One extra slot holds "无" at index 0, so item i sits at position i+1: three items give an
		// array of length 4.
		String[] mStringArray=new String[child_data.size()+1];
		mStringArray[0]="无";
		for (int i = 0; i < child_data.size(); i++) {
			mStringArray[i+1]=child_data.get(i).get("dic_name")+"";
		}
		return mStringArray;
	}

	//按名称取字典值
	public String returnDicChildValue(String abbr,String name){
		return returnDicChild(abbr, "dic_name", name, "dic_value");
	}

	//按值取字典名称
	public String returnDicChildName(String abbr,String value){
		return returnDicChild(abbr, "dic_value", value, "dic_name");
	}

	//省市县编号取名称
	public String returnPccName(String serverid){
		return returnDicChild("pcc", "serverid", serverid, "dic_name");
	}

	/**
	 * Shared lookup for the three wrappers: finds the dictionary by abbreviation, then the first
	 * item by dic_seq whose column equals value, and returns its result column, or "" when either
	 * step finds nothing.
	 */
	public String returnDicChild(String abbr,String column,String value,String result){
		ArrayList<HashMap<String, Object>> main_data=dicmaindh.getAllMain("dic_abbr=?", new String[]{abbr}, null);
		if (main_data.size()>0) {
			// The column name is joined into the query text, so it must be a real column name; the
			// three wrappers pass only fixed ones.
			ArrayList<HashMap<String, Object>> child_data=dicitemdh.getAllItemOfMain("dicid=? and "+column+"=?", new String[]{""+main_data.get(0).get("serverid"), value}, "dic_seq asc");
			if (child_data.size()>0) {
				return ""+child_data.get(0).get(result);
			}
		}
		return "";
	}

	public void SetDate(final EditText targetEdittext){
		// The time dialog opens only after a date is set, so cancelling the date step leaves the
		// field unchanged.
		new MyDatePickerDialog(Star_VisitAED.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				cal.set(Calendar.YEAR, year);
				// DatePicker months and Calendar.MONTH are both zero-based, so no adjustment is
				// needed.
				cal.set(Calendar.MONTH, monthOfYear);
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				new MyTimePickerDialog(Star_VisitAED.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						// Writes the date as yyyy-MM-dd followed by a 24-hour time, e.g. hour 9
						// and minute 5 become "09:05"; the save request sends this text as
						// plandate.
						targetEdittext.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime()));
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}
}
