/*
 * Shows one market campaign in add, look or edit mode, chosen by the dowhat extra; in look mode
 * the form is filled from the local campaign and cost tables, and only the campaign's owner gets
 * the edit button. The type and status spinners are filled from dictionary tables, and the
 * returned item lists link spinner positions to dictionary values. The owner pickers fetch the
 * user list from the server, store it in shared preferences and open SelectItemsList. Submit sends
 * camp_addorupdate; on success getsaveresult copies the saved campaign and the server's cost lines
 * into the local tables, broadcasts a refresh and closes.
 */
package com.calteRel.star.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.CostDetailDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.MarketDBHelper;
import com.calteRel.star.SpinnerArrayAdapter;
import com.calteRel.tools.Base64;
import com.calteRel.tools.MyDatePickerDialog;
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

public class StarMarketAED extends Activity{
	/**
	 * Also compared as the result code in onActivityResult, so the selection screen must return
	 * this value.
	 */
	private static final int SelectExparticipants=1543;
	private ImageButton market_aed_arrowleft;
	private TextView market_aed_title;
	private Button market_aed_action;
	private EditText market_name;
	private Spinner market_type;
	private Spinner market_status;
	private EditText market_startdate;
	private EditText market_enddate;
	private EditText market_budgetexpense;
	private EditText market_actualexpense;
	private EditText market_expectedsales;
	private EditText market_actualsales;
	private TextView market_partners;
	private TextView market_exparticipants;
	private TextView market_acparticipants;
	private EditText market_remark;
	private LinearLayout market_cost_frame;
	private Button market_cost_add;
	private Button market_submit;
	/**
	 * Starts as the intent's "add" or "look" and becomes "edit" when the edit button is pressed;
	 * it decides both createtype and insert versus update.
	 */
	String dowhat = "";
	/**
	 * The campaign's server id; in add mode it is replaced by the id the server returns.
	 */
	String serverid = "";
	/**
	 * Id strings returned by the selection screen for partners, expected participants and actual
	 * participants; they are sent with the request and preselected when a picker is opened again.
	 */
	String parids = "";
	String exparids = "";
	String acparids = "";
	/**
	 * Participant counts kept as strings, "0" until a selection returns or look mode loads stored
	 * values.
	 */
	String exparamount = "0";
	String acparamount = "0";
	/**
	 * Remembers which of the three pickers started the owner request, because the reply arrives
	 * later in the getowners handler.
	 */
	String select_dowhat = "";
	String get_ownerid = "";
	String get_ownername = "";
	float textsize2;
	float textsize3;
	/**
	 * A single calendar used by both date fields, so each picker opens on the last date chosen in
	 * either field.
	 */
	Calendar cal = Calendar.getInstance(Locale.CHINA);
	public static Base64 base64 = null;
	private MarketDBHelper marketdh = null;
	private CostDetailDBHelper costdh = null;
	private LoginUsersDBHelper logindh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	ArrayList<HashMap<String,Object>> marketdata = null;
	/**
	 * Dictionary rows behind the type and status spinners, in the same order as the spinner rows.
	 */
	ArrayList<HashMap<String,Object>> listDataDicItem1 = new ArrayList<HashMap<String,Object>>();
	ArrayList<HashMap<String,Object>> listDataDicItem2 = new ArrayList<HashMap<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_market_mainframe);
		/*database init*/
		marketdh = new MarketDBHelper(StarMarketAED.this);
		marketdh.openDatabase();
		costdh = new CostDetailDBHelper(StarMarketAED.this);
		costdh.openDatabase();
		logindh = new LoginUsersDBHelper(StarMarketAED.this);
		logindh.openDatabase();
		dicmaindh = new DictionMainDBHelper(StarMarketAED.this);
		dicmaindh.openDatabase();
		dicitemdh = new DictionItemDBHelper(StarMarketAED.this);
		dicitemdh.openDatabase();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.scaledDensity;
		float width = dm.widthPixels;
		// Text sizes scale with screen width: 1080 px wide at scaledDensity 3 gives 1080/25/3 =
		// 14.4 sp and 1080/16/3 = 22.5 sp, which setTextSize reads as sp.
		textsize2 = (width/25)/density;
		textsize3 = (width/16)/density;
		market_aed_arrowleft = (ImageButton)findViewById(R.id.market_aed_arrowleft);
		market_aed_title = (TextView)findViewById(R.id.market_aed_title);
		market_aed_action = (Button)findViewById(R.id.market_aed_action);
		market_name = (EditText)findViewById(R.id.market_name);
		market_type = (Spinner)findViewById(R.id.market_type);
		market_status = (Spinner)findViewById(R.id.market_status);
		market_startdate = (EditText)findViewById(R.id.market_startdate);
		market_enddate = (EditText)findViewById(R.id.market_enddate);
		market_budgetexpense = (EditText)findViewById(R.id.market_budgetexpense);
		market_actualexpense = (EditText)findViewById(R.id.market_actualexpense);
		market_expectedsales = (EditText)findViewById(R.id.market_expectedsales);
		market_actualsales = (EditText)findViewById(R.id.market_actualsales);
		market_partners = (TextView)findViewById(R.id.market_partners);
		market_exparticipants = (TextView)findViewById(R.id.market_exparticipants);
		market_acparticipants = (TextView)findViewById(R.id.market_acparticipants);
		market_remark = (EditText)findViewById(R.id.market_remark);
		market_cost_frame = (LinearLayout)findViewById(R.id.market_cost_frame);
		market_cost_add = (Button)findViewById(R.id.market_cost_add);
		market_submit = (Button)findViewById(R.id.market_submit);
		market_aed_title.setTextSize(textsize3);
		// Loads the current user first, since the owner check in look mode and every request need
		// get_ownerid.
		getUserInfo();
		// Spinners are filled before the look branch, because DicPosition searches these lists to
		// select the stored values.
		listDataDicItem1 = SetDicSpinner(market_type, "atype");
		listDataDicItem2 = SetDicSpinner(market_status, "astatus");
		Intent gettrans = getIntent();
		dowhat = gettrans.getStringExtra("dowhat");
		serverid = gettrans.getStringExtra("market_serverid");
		// Add mode starts with a blank editable form and no edit button.
		if(dowhat.equals("add"))
		{
			market_aed_title.setText("新建市场活动");
			market_aed_action.setVisibility(View.INVISIBLE);
			SetEditable(true);
		}
		else if(dowhat.equals("look"))
		{
			market_aed_title.setText("市场活动详情");
			parids = gettrans.getStringExtra("parids");
			exparids = gettrans.getStringExtra("exparids");
			acparids = gettrans.getStringExtra("acparids");
			market_aed_action.setVisibility(View.INVISIBLE);
			// If no local row has this server id, the form stays empty and read-only, with no edit
			// button.
			marketdata = marketdh.getAllMarket("serverid=?", new String[]{serverid}, null);
			if(marketdata.size()>0)
			{
				HashMap<String,Object> market = marketdata.get(0);
				market_name.setText(""+market.get("name"));
				market_type.setSelection(DicPosition(listDataDicItem1, ""+market.get("type")));
				market_status.setSelection(DicPosition(listDataDicItem2, ""+market.get("status")));
				market_startdate.setText(""+market.get("startdate"));
				market_enddate.setText(""+market.get("enddate"));
				market_budgetexpense.setText(""+market.get("budgetexpense"));
				market_actualexpense.setText(""+market.get("actualexpense"));
				market_expectedsales.setText(""+market.get("expectedsales"));
				market_actualsales.setText(""+market.get("actualsales"));
				market_partners.setText(""+market.get("partners"));
				market_exparticipants.setText(""+market.get("exparticipants"));
				market_acparticipants.setText(""+market.get("acparticipants"));
				market_remark.setText(""+market.get("remark"));
				exparamount = ""+market.get("exparamount");
				acparamount = ""+market.get("acparamount");
				// Cost lines are added before SetEditable(false), so they are disabled along with
				// the rest of the form.
				ArrayList<HashMap<String,String>> costdata = costdh.getAllCostDetail("marketid=?", new String[]{serverid}, "id asc");
				for(int i=0;i<costdata.size();i++)
				{
					AddCostLine(costdata.get(i).get("costproject"), costdata.get(i).get("money"), costdata.get(i).get("remark"));
				}
				//只有负责人可以编辑
				if((""+market.get("ownerid")).equals(get_ownerid))
				{
					market_aed_action.setVisibility(View.VISIBLE);
				}
			}
			SetEditable(false);
		}
		market_aed_arrowleft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		market_aed_action.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Switching to edit mode makes submit send createtype "2" and makes the save
				// handler update the row rather than insert one.
				dowhat = "edit";
				market_aed_title.setText("编辑市场活动");
				market_aed_action.setVisibility(View.INVISIBLE);
				SetEditable(true);
			}
		});
		market_startdate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				SetDate(market_startdate);
			}
		});
		market_enddate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				SetDate(market_enddate);
			}
		});
		market_partners.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				GetOwners("select_partners");
			}
		});
		market_exparticipants.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				GetOwners("select_exparticipants");
			}
		});
		market_acparticipants.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				GetOwners("select_acparticipants");
			}
		});
		market_cost_add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// A new line is inflated with the layout's defaults, so it is editable and shows
				// its delete button.
				AddCostLine("", "", "");
			}
		});
		market_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Only the name and both dates are required; the name is checked first.
				if(!market_name.getText().toString().equals(""))
				{
					if(!market_startdate.getText().toString().equals("") && !market_enddate.getText().toString().equals(""))
					{
						JsonObject request = new JsonObject();
						request.addProperty("requestcommand", "camp_addorupdate");
						request.addProperty("userid", get_ownerid);
						request.addProperty("ownerid", get_ownerid);
						// createtype "1" 新建，"2" 修改
						request.addProperty("createtype", dowhat.equals("add") ? "1" : "2");
						request.addProperty("id", serverid);
						request.addProperty("name", market_name.getText().toString());
						request.addProperty("type", DicValue(listDataDicItem1, market_type));
						request.addProperty("status", DicValue(listDataDicItem2, market_status));
						request.addProperty("startdate", market_startdate.getText().toString());
						request.addProperty("enddate", market_enddate.getText().toString());
						request.addProperty("budgetexpense", market_budgetexpense.getText().toString());
						request.addProperty("actualexpense", market_actualexpense.getText().toString());
						request.addProperty("expectedsales", market_expectedsales.getText().toString());
						request.addProperty("actualsales", market_actualsales.getText().toString());
						request.addProperty("partners", market_partners.getText().toString());
						request.addProperty("parids", parids);
						request.addProperty("exparticipants", market_exparticipants.getText().toString());
						request.addProperty("exparids", exparids);
						request.addProperty("exparamount", exparamount);
						request.addProperty("acparticipants", market_acparticipants.getText().toString());
						request.addProperty("acparids", acparids);
						request.addProperty("acparamount", acparamount);
						request.addProperty("remark", market_remark.getText().toString());
						JsonArray costinfo = new JsonArray();
						// Cost lines with an empty project are left out of the request, whatever
						// their amount or remark.
						for(int i=0;i<market_cost_frame.getChildCount();i++)
						{
							View costline = market_cost_frame.getChildAt(i);
							String costproject = ((EditText)costline.findViewById(R.id.market_cost_project)).getText().toString();
							if(!costproject.equals(""))
							{
								JsonObject cost = new JsonObject();
								cost.addProperty("costproject", costproject);
								cost.addProperty("money", ((EditText)costline.findViewById(R.id.market_cost_money)).getText().toString());
								cost.addProperty("remark", ((EditText)costline.findViewById(R.id.market_cost_remark)).getText().toString());
								costinfo.add(cost);
							}
						}
						request.add("costinfo", costinfo);
						// Code 2 matches the only case that getsaveresult handles.
						new NetTaskUtils(StarMarketAED.this, getsaveresult, 2).execute(getResources().getString(R.string.urllink),request.toString());
					}
					else
					{
						showInfo("注意！","还未填写活动日期");
					}
				}
				else
				{
					showInfo("注意！","还未填写活动名称");
				}
			}
		});
	}

	/**
	 * Affects only the cost lines present at the time of the call; lines added later keep their
	 * layout defaults.
	 */
	public void SetEditable(boolean canedit)
	{
		market_name.setEnabled(canedit);
		market_type.setEnabled(canedit);
		market_status.setEnabled(canedit);
		market_startdate.setEnabled(canedit);
		market_enddate.setEnabled(canedit);
		market_budgetexpense.setEnabled(canedit);
		market_actualexpense.setEnabled(canedit);
		market_expectedsales.setEnabled(canedit);
		market_actualsales.setEnabled(canedit);
		market_partners.setEnabled(canedit);
		market_exparticipants.setEnabled(canedit);
		market_acparticipants.setEnabled(canedit);
		market_remark.setEnabled(canedit);
		for(int i=0;i<market_cost_frame.getChildCount();i++)
		{
			View costline = market_cost_frame.getChildAt(i);
			costline.findViewById(R.id.market_cost_project).setEnabled(canedit);
			costline.findViewById(R.id.market_cost_money).setEnabled(canedit);
			costline.findViewById(R.id.market_cost_remark).setEnabled(canedit);
			// Read-only mode hides each line's delete button, so lines cannot be removed while
			// viewing.
			costline.findViewById(R.id.market_cost_delete).setVisibility(canedit ? View.VISIBLE : View.GONE);
		}
		market_cost_add.setVisibility(canedit ? View.VISIBLE : View.GONE);
		market_submit.setVisibility(canedit ? View.VISIBLE : View.GONE);
	}

	public void AddCostLine(String costproject, String money, String remark)
	{
		// Inflating with the frame as parent but not attached gives the line the frame's layout
		// parameters; it is added at the end of the method.
		final View costline = getLayoutInflater().inflate(R.layout.star_market_costdescribe_detail, market_cost_frame, false);
		((EditText)costline.findViewById(R.id.market_cost_project)).setText(costproject);
		((EditText)costline.findViewById(R.id.market_cost_money)).setText(money);
		((EditText)costline.findViewById(R.id.market_cost_remark)).setText(remark);
		costline.findViewById(R.id.market_cost_delete).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Removes this exact line, captured when it was created, whatever its index is by
				// then.
				market_cost_frame.removeView(costline);
			}
		});
		market_cost_frame.addView(costline);
	}

	//字典下拉框，返回字典子项以便取值
	public ArrayList<HashMap<String,Object>> SetDicSpinner(Spinner spinner, String abbr)
	{
		// Finds the main dictionary entry by its abbreviation, then loads the items of the first
		// match in dic_seq order; if nothing matches, the spinner is empty and the returned list
		// is empty.
		ArrayList<HashMap<String,Object>> items = new ArrayList<HashMap<String,Object>>();
		ArrayList<HashMap<String,Object>> main_data = dicmaindh.getAllMain("dic_abbr=?", new String[]{abbr}, null);
		if(main_data.size()>0)
		{
			items = dicitemdh.getAllItemOfMain("dicid=?", new String[]{"" + main_data.get(0).get("serverid")}, "dic_seq asc");
		}
		String[] names = new String[items.size()];
		for(int i=0;i<items.size();i++)
		{
			names[i] = ""+items.get(i).get("dic_name");
		}
		spinner.setAdapter(new SpinnerArrayAdapter(StarMarketAED.this, names, textsize2));
		return items;
	}

	/**
	 * An unknown or missing value selects row 0, so the form shows the first dictionary item
	 * instead of failing.
	 */
	public int DicPosition(ArrayList<HashMap<String,Object>> items, String value)
	{
		for(int i=0;i<items.size();i++)
		{
			if((""+items.get(i).get("dic_value")).equals(value))
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * Works because the spinner rows and items share one order; an empty dictionary sends ""
	 * instead of a value.
	 */
	public String DicValue(ArrayList<HashMap<String,Object>> items, Spinner spinner)
	{
		if(items.size()>0)
		{
			return ""+items.get(spinner.getSelectedItemPosition()).get("dic_value");
		}
		return "";
	}

	//取得人员列表后选择
	public void GetOwners(String what)
	{
		// Stored before the request, because the reply handler reads it to pick the preselected
		// ids and the screen mode.
		select_dowhat = what;
		JsonObject requestObj = new JsonObject();
		requestObj.addProperty("requestcommand", "sys_getowner");
		requestObj.addProperty("userid", get_ownerid);
		new NetTaskUtils(StarMarketAED.this, getowners, 2).execute(getResources().getString(R.string.urllink), requestObj.toString());
	}

	Handler getowners = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result = msg.obj.toString().replaceAll(" ", "+");
				if (result.length()>0) {
					if (base64==null) {
						base64 = new Base64();
					}
					byte[] decodeStr = Base64.decode(result);
					String res = Base64.ungzipbase(decodeStr);
					if (res!=null) {
						try {
							JSONObject json = new JSONObject(res);
							if (json.getString("code").equals("4000")) {
								//选择页面从templist读取名单
								SharedPreferences mySharedPreferences = getSharedPreferences("andbase_mobileusers", Activity.MODE_PRIVATE);
								mySharedPreferences.edit().putString("templist", res).commit();
								// The ids already chosen for the active picker are sent so the
								// selection screen can mark them.
								String checked = "";
								if (select_dowhat.equals("select_partners")) {
									checked = parids;
								} else if (select_dowhat.equals("select_exparticipants")) {
									checked = exparids;
								} else if (select_dowhat.equals("select_acparticipants")) {
									checked = acparids;
								}
								Intent selectitems = new Intent(StarMarketAED.this, SelectItemsList.class);
								selectitems.putExtra("items_checked_list", checked);
								selectitems.putExtra("select_dowhat", select_dowhat);
								startActivityForResult(selectitems, SelectExparticipants);
							} else {
								Toast.makeText(StarMarketAED.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(StarMarketAED.this, "连接超时", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(StarMarketAED.this, "连接超时", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code; any other value, such as a cancelled selection, leaves the
		// form unchanged.
		switch (resultCode) {
		case SelectExparticipants:
			Bundle getExData = data.getExtras();
			String return_what = getExData.getString("return_what");
			if (return_what.equals("select_partners")) {
				market_partners.setText(getExData.getString("return_name"));
				parids = getExData.getString("return_id");
			}
			if (return_what.equals("select_exparticipants")) {
				market_exparticipants.setText(getExData.getString("return_name"));
				exparids = getExData.getString("return_id");
				// A missing count extra reads as 0.
				exparamount = ""+getExData.getInt("count");
			}
			if (return_what.equals("select_acparticipants")) {
				market_acparticipants.setText(getExData.getString("return_name"));
				acparids = getExData.getString("return_id");
				acparamount = ""+getExData.getInt("count");
			}
			break;
		default:
			break;
		}
	}

	Handler getsaveresult = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				String result = msg.obj.toString().replaceAll(" ", "+");
				if (result.length() > 0) {
					if (base64 == null) {
						base64 = new Base64();
					}
					byte[] decodeStr = Base64.decode(result);
					String resultfinal = Base64.ungzipbase(decodeStr);
					if (resultfinal != null) {
						try {
							JSONObject json = new JSONObject(resultfinal);
							if (json.getString("code").equals("4000")) {
								// The data field arrives as a JSON string and is parsed a second
								// time.
								JSONObject data1 = new JSONObject(json.getString("data"));
								String nowtime = TimeUtil.getTodayTime();
								if (dowhat.equals("add")) {
									// The id assigned by the server becomes serverid, and the cost
									// rows below are stored under it.
									serverid = data1.getString("id");
									marketdh.insert(get_ownerid, serverid, market_name.getText().toString(), DicValue(listDataDicItem1, market_type), "no_value", DicValue(listDataDicItem2, market_status),
											market_startdate.getText().toString(), market_enddate.getText().toString(), market_budgetexpense.getText().toString(), market_actualexpense.getText().toString(),
											market_expectedsales.getText().toString(), market_actualsales.getText().toString(), "no_value", "no_value", "no_value", "no_value", "no_value", "no_value",
											"no_value", "no_value", "no_value", market_remark.getText().toString(), "no_value", "no_value", "no_value", "no_value", "no_value", "1", nowtime, nowtime,
											get_ownerid, get_ownername, get_ownerid, get_ownername, get_ownername, market_partners.getText().toString(), "no_value",
											market_exparticipants.getText().toString(), market_acparticipants.getText().toString(), "no_value", exparamount, acparamount,
											"no_value", "no_value", "no_value", "no_value", "no_value", "no_value", "no_value", "no_value");
								} else {
									marketdh.update(serverid, market_name.getText().toString(), DicValue(listDataDicItem1, market_type), "no_value", DicValue(listDataDicItem2, market_status),
											market_startdate.getText().toString(), market_enddate.getText().toString(), market_budgetexpense.getText().toString(), market_actualexpense.getText().toString(),
											market_expectedsales.getText().toString(), market_actualsales.getText().toString(), "no_value", "no_value", "no_value", "no_value", "no_value", "no_value",
											"no_value", "no_value", "no_value", market_remark.getText().toString(), "no_value", "no_value", "no_value", "no_value", "no_value", "no_value", "no_value", nowtime,
											"no_value", "no_value", get_ownerid, get_ownername, "no_value", market_partners.getText().toString(), "no_value",
											market_exparticipants.getText().toString(), market_acparticipants.getText().toString(), "no_value", exparamount, acparamount,
											"no_value", "no_value", "no_value", "no_value", "no_value", "no_value", "no_value", "no_value");
								}
								//费用明细以服务器返回为准
								ArrayList<HashMap<String,String>> oldcost = costdh.getAllCostDetail("marketid=?", new String[]{serverid}, null);
								// Local cost rows for this campaign are deleted one by one by
								// their server id, then rebuilt from costinfo, so lines removed on
								// screen disappear locally too.
								for (int i = 0; i < oldcost.size(); i++) {
									costdh.delete(oldcost.get(i).get("serverid"));
								}
								JSONArray costlist = data1.getJSONArray("costinfo");
								for (int i = 0; i < costlist.length(); i++) {
									JSONObject cost = costlist.getJSONObject(i);
									costdh.insert(cost.getString("id"), serverid, cost.getString("costproject"), cost.getString("money"), cost.getString("remark"));
								}
								Intent in5 = new Intent();
								// The broadcast tells listening screens to reload before this one
								// closes.
								in5.setAction("getrefreshstate");
								in5.putExtra("NeedRefresh", "true");
								sendBroadcast(in5);
								finish();
							} else {
								// A failed reply without a message is shown as a timeout.
								if (json.has("message")) {
									Toast.makeText(StarMarketAED.this, json.getString("message"), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(StarMarketAED.this, "连接超时", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// A reply that fails to parse is only logged; the screen stays open
							// and shows no message.
							e.printStackTrace();
						}
					} else {
						Toast.makeText(StarMarketAED.this, "连接超时", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(StarMarketAED.this, "连接超时", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;
			}
		};
	};

	public void showInfo(String title,String getcontent) {
		new AlertDialog.Builder(StarMarketAED.this).setTitle(title)
				.setMessage(getcontent)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Leaves the owner id and name as "" when no row is marked current.
	 */
	public void getUserInfo()
	{
		ArrayList<HashMap<String,Object>> getuserinfo = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if(getuserinfo.size()>0)
		{
			get_ownerid = getuserinfo.get(0).get("ownerid")+"";
			get_ownername = getuserinfo.get(0).get("ownername")+"";
		}
	}

	public void SetDate(final EditText targetEdittext) {
		new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth)
			{
				// The chosen date is also written into the shared calendar, so the next picker
				// opens on it.
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, monthOfYear);
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// The date is written as yyyy-MM-dd, using the device's default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				targetEdittext.setText(sdf.format(cal.getTime()));
			}
		},
		cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)).show();
	}
}
