/*
 * Lets a signed-in user create a diary entry or edit an existing one, with a start time, an
 * optional end time and text. onCreate reads the caller's mode and server id, finds the current
 * login owner and the matching local diary row, and wires the buttons. Picking a time runs a date
 * dialog and then a time dialog, which write into the field chosen by whogettime. Saving validates
 * the fields and posts a JSON log_create request through NetTaskUtils. The reply arrives in
 * getaddresult or getupdateresult, which decode it, update the local DairyDBHelper table and
 * return a result to the caller.
 */
package com.calteRel.star;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.DairyDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.ShowToast;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.NetTaskUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Star_AddMaindoor extends Activity {
	private ImageButton star_maindoor_back;
	private Button star_maindoor_save;
	private EditText starttime;
	private EditText endtime;
	private EditText maindoor_content;
	private TextView add_maindoor_title;
	private Handler mHandler;
	private String comefrom = "";
	private String comeid = "";
	/**
	 * Result codes handed to setResult after a successful add or edit; the caller receives them
	 * together with a refreshlist extra.
	 */
	private final int GoToAdd = 2301;
	private final int GoToEdit = 2302;
	ArrayList<HashMap<String, Object>> listData;
	float textsize1;
	float textsize2;
	int getFromNum = 0;
	String ownerid = "";
	private DairyDBHelper dairydh = null;
	public static Base64 base64 = null;
	String dairyid = "";
	String dairyserverid = "";
	/**
	 * Shared by both pickers, so each dialog opens on the last chosen date and time, and picking
	 * an end time starts from the start time chosen before.
	 */
	Calendar cal = Calendar.getInstance(Locale.CHINA);
	/**
	 * Built in two steps: the date part as yyyy-MM-dd after the date dialog, then a space and
	 * HH:mm appended after the time dialog.
	 */
	String getdate = "";
	/**
	 * Picks which field receives the finished time: 1 for start, 2 for end; any other value writes
	 * nowhere.
	 */
	int whogettime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_addmaindoor);
		star_maindoor_back=(ImageButton)findViewById(R.id.star_maindoor_back);
		star_maindoor_save=(Button)findViewById(R.id.star_maindoor_save);
		starttime=(EditText)findViewById(R.id.maindoor_starttime);
		endtime=(EditText)findViewById(R.id.maindoor_endtime);
		maindoor_content=(EditText)findViewById(R.id.maindoor_content);
		add_maindoor_title=(TextView)findViewById(R.id.add_maindoor_title);
		
		Intent intent=getIntent();
		comefrom=intent.getStringExtra("comefrom");
		getFromNum=intent.getIntExtra("getFromNum", 0);
		comeid = intent.getStringExtra("comeid");
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaledDensity = dm.scaledDensity;
		float screenWidth = dm.widthPixels;
		// Text size scales with screen width: on a 1080-pixel-wide screen with scaledDensity 3,
		// 1080 / 30 / 3 gives 12, which is used for the input fields.
		textsize1 = (screenWidth / 30) / scaledDensity;
		textsize2 = (screenWidth / 20) / scaledDensity;
		LoginUsersDBHelper logindh = new LoginUsersDBHelper(this);
		logindh.openDatabase();
		ArrayList<HashMap<String, Object>> listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		// Falls back to "999999" when no user is logged in.
		ownerid = listData_login.size() > 0 ? "" + listData_login.get(0).get("ownerid") : "999999";
		dairydh=new DairyDBHelper(this);
		dairydh.openDatabase();
		// Both values go through sqlEscapeString, so they are quoted inside the where clause;
		// ordering by dairy_createtime desc makes row 0 the newest match, and that row fills the
		// fields below.
		listData = dairydh.getAllDairy("mobilephone_userid= "+DatabaseUtils.sqlEscapeString(String.valueOf(ownerid))
				+" and serverid= "+DatabaseUtils.sqlEscapeString(String.valueOf(comeid))+" ", null, "dairy_createtime desc");
		if(listData.size()>0)
		{
			starttime.setText(listData.get(0).get("dairy_startdate")+"");
			endtime.setText(listData.get(0).get("dairy_enddate")+"");
			maindoor_content.setText(listData.get(0).get("dairy_content")+"");
		}else{
			starttime.setText("");
			endtime.setText("");
			maindoor_content.setText("");
		}
		
		
		starttime.setTextSize(textsize1);
		endtime.setTextSize(textsize1);
		maindoor_content.setTextSize(textsize1);
		
		mHandler = new Handler();
		
		starttime.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				whogettime = 1;
				DatePickerDialog dpd = new DatePickerDialog(Star_AddMaindoor.this,
						listener_visit, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
		endtime.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				whogettime = 2;
				DatePickerDialog dpd = new DatePickerDialog(Star_AddMaindoor.this,
						listener_visit, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
		// The mode string decides how the save button behaves; for any value other than these two,
		// the save button gets no listener.
		if(comefrom.equals("gotoadd"))
		{
			add_maindoor_title.setText("新建日记");
			star_maindoor_save.setText("添加");
			star_maindoor_save.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(starttime.getText().toString().length()>0)
					{
						// Only plain spaces are stripped for the blank check, so content made only
						// of tabs or newlines still passes.
						if(maindoor_content.getText().toString().replaceAll(" ", "").length()>0)
						{
							// An empty end time skips the order check and is sent as an empty
							// string; method 1 with an empty id asks the server to create a new
							// entry.
							if(endtime.getText().toString().length()==0)
							{
								JsonObject a = new JsonObject();
								a.addProperty("requestcommand",
										"log_create");
								a.addProperty("method", "1");
								a.addProperty("userid", ownerid);
								a.addProperty("id", "");
								a.addProperty("begindate", starttime.getText().toString());
								a.addProperty("enddate", endtime.getText().toString());
								a.addProperty("logcontent", maindoor_content.getText().toString());
								new NetTaskUtils(Star_AddMaindoor.this,
										getaddresult, 2).execute(
												getResources().getString(R.string.urllink),
												a.toString());
							}else{
								// The request is sent only when TimeUtil.compare_date returns -1
								// for start against end; any other result shows the toast instead.
								if(TimeUtil.compare_date(starttime.getText().toString(), endtime.getText().toString())==-1)
								{
						        	JsonObject a = new JsonObject();
									a.addProperty("requestcommand",
											"log_create");
									a.addProperty("method", "1");
									a.addProperty("userid", ownerid);
									a.addProperty("id", "");
									a.addProperty("begindate", starttime.getText().toString());
									a.addProperty("enddate", endtime.getText().toString());
									a.addProperty("logcontent", maindoor_content.getText().toString());
									new NetTaskUtils(Star_AddMaindoor.this,
											getaddresult, 2).execute(
													getResources().getString(R.string.urllink),
													a.toString());
						        }else{
						        	Toast.makeText(Star_AddMaindoor.this, "终止时间不得早于起始时间", Toast.LENGTH_SHORT).show();
						        }
							}
						}else{
							Toast.makeText(Star_AddMaindoor.this, "内容不得为空或全是空格", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(Star_AddMaindoor.this, "起始时间不得为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else if(comefrom.equals("gotosearch"))
		{
			add_maindoor_title.setText("编辑日记");
			star_maindoor_save.setText("修改");
			// Edit mode opens read-only: the fields are disabled, and the time fields get empty
			// listeners that replace the picker listeners set above.
			starttime.setEnabled(false);
			starttime.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
			endtime.setEnabled(false);
			endtime.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
			maindoor_content.setEnabled(false);
			
			// The first tap only unlocks the form: it enables the fields, restores the pickers and
			// swaps in a new save listener, so saving takes a second tap.
			star_maindoor_save.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					starttime.setEnabled(true);
					endtime.setEnabled(true);
					maindoor_content.setEnabled(true);
					
					starttime.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							whogettime = 1;
							DatePickerDialog dpd = new DatePickerDialog(Star_AddMaindoor.this,
									listener_visit, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
							dpd.show();
						}
					});
					endtime.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							whogettime = 2;
							DatePickerDialog dpd = new DatePickerDialog(Star_AddMaindoor.this,
									listener_visit, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
							dpd.show();
						}
					});
					
					star_maindoor_save.setText("保存");
					star_maindoor_save.setTextSize(textsize1);
					star_maindoor_save.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							// With an empty comeid the tap does nothing; otherwise the request
							// carries method 2 and comeid as the id of the entry to change.
							if(comeid.length()>0)
							{
								if(starttime.getText().toString().length()>0)
								{
									if(maindoor_content.getText().toString().replaceAll(" ", "").length()>0)
									{
										if(endtime.getText().toString().length()==0)
										{
											JsonObject a = new JsonObject();
											a.addProperty("requestcommand",
													"log_create");
											a.addProperty("method", "2");
											a.addProperty("userid", ownerid);
											a.addProperty("id", comeid);
											a.addProperty("begindate", starttime.getText().toString());
											a.addProperty("enddate", endtime.getText().toString());
											a.addProperty("logcontent", maindoor_content.getText().toString());
											new NetTaskUtils(Star_AddMaindoor.this,
													getupdateresult, 2).execute(
															getResources().getString(R.string.urllink),
															a.toString());
										}else{
											if(TimeUtil.compare_date(starttime.getText().toString(), endtime.getText().toString())==-1)
											{
									        	JsonObject a = new JsonObject();
												a.addProperty("requestcommand",
														"log_create");
												a.addProperty("method", "2");
												a.addProperty("userid", ownerid);
												a.addProperty("id", comeid);
												a.addProperty("begindate", starttime.getText().toString());
												a.addProperty("enddate", endtime.getText().toString());
												a.addProperty("logcontent", maindoor_content.getText().toString());
												new NetTaskUtils(Star_AddMaindoor.this,
														getupdateresult, 2).execute(
																getResources().getString(R.string.urllink),
																a.toString());
									        }else{
									        	Toast.makeText(Star_AddMaindoor.this, "终止时间不得早于起始时间", Toast.LENGTH_SHORT).show();
									        }
										}
									}else{
										Toast.makeText(Star_AddMaindoor.this, "内容不得为空或全是空格", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(Star_AddMaindoor.this, "起始时间不得为空", Toast.LENGTH_SHORT).show();
								}
												
							}
						}
					});
				}
			});
		}
	
		star_maindoor_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Star_AddMaindoor.this.finish();
			}
		});
	}
	/**
	 * Handles the reply to an add request; only messages whose what equals 2 are processed.
	 */
	Handler getaddresult = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result = msg.obj.toString();
				// Spaces are turned back into '+' before decoding, since '+' belongs to the Base64
				// alphabet and a space does not.
				result = result.replaceAll(" ", "+");
				if (base64 == null) {
					base64 = new Base64();
				}
				byte[] decodeStr = Base64.decode(result);
				// The decoded bytes are unzipped into JSON text; a null result becomes an empty
				// string, which JSONObject rejects with a JSONException, so it ends in the
				// parse-error toast.
				String res = Base64.ungzipbase(decodeStr);
				JSONObject json;

				String data = "";
				try {
					json = new JSONObject(res == null ? "" : res);
					String resultcode = json.getString("code");
					// Only code 4000 counts as success; any other code shows a no-response toast
					// and leaves the screen open.
					if (resultcode.equals("4000")) {
						data = json.getString("data");
						JSONObject myJsonObject = new JSONObject(data);
						String serverid = myJsonObject.getString("id");
						// The local row is keyed by the id the server returned inside data, and it
						// stores what the fields hold when the reply arrives.
						dairydh.insert(serverid, ownerid, starttime.getText().toString(),
								endtime.getText().toString(), maindoor_content.getText().toString());
						
						// After one second the result is set and the screen closes, so the caller
						// can refresh its list.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								Intent toFragmentMaindoor = new Intent(Star_AddMaindoor.this,FragmentMainDoor.class);
								toFragmentMaindoor.putExtra("refreshlist","refreshlist");
								Star_AddMaindoor.this.setResult(GoToAdd, toFragmentMaindoor);
								Star_AddMaindoor.this.finish();
							}
						}, 1000);
					} else {
						ShowToast.showtoast(Star_AddMaindoor.this, "服务器无响应", "short");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToast.showtoast(Star_AddMaindoor.this, "服务器数据解析错误", "short");
				}
				break;
			}
		}
	};
	
	/**
	 * Uses the same decoding and success check as getaddresult, but on success it updates the
	 * existing local row for comeid and returns GoToEdit.
	 */
	Handler getupdateresult = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: 
				String result = msg.obj.toString();
				result = result.replaceAll(" ", "+");
				if (base64 == null) {
					base64 = new Base64();
				}
				byte[] decodeStr = Base64.decode(result);
				String res = Base64.ungzipbase(decodeStr);
				JSONObject json;
				try {
					json = new JSONObject(res == null ? "" : res);
					String resultcode = json.getString("code");
					if (resultcode.equals("4000")) {
						dairydh.update(ownerid, starttime.getText().toString(),
								endtime.getText().toString(), maindoor_content.getText().toString(), comeid);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								Intent toFragmentMaindoor = new Intent(Star_AddMaindoor.this,FragmentMainDoor.class);
								toFragmentMaindoor.putExtra("refreshlist","refreshlist");
								Star_AddMaindoor.this.setResult(GoToEdit, toFragmentMaindoor);
								Star_AddMaindoor.this.finish();
							}
						}, 1000);
					}else{
						ShowToast.showtoast(Star_AddMaindoor.this, "服务器无响应", "short");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToast.showtoast(Star_AddMaindoor.this, "服务器数据解析错误", "short");
				}
				break;
			}
		}
	};
	/**
	 * Once a date is chosen it is stored in cal, and the time dialog follows at once.
	 */
	private DatePickerDialog.OnDateSetListener listener_visit = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			cal.set(cal.YEAR, year);
			cal.set(cal.MONTH, monthOfYear);
			cal.set(cal.DAY_OF_MONTH, dayOfMonth);
			updateDate_visitstart();
		}
	};
	private TimePickerDialog.OnTimeSetListener listener1_visit = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			cal.set(cal.HOUR_OF_DAY, hourOfDay);
			cal.set(cal.MINUTE, minute);
			updateTime_visitstart();
		}
	};
	private void updateDate_visitstart() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		getdate = sdf.format(cal.getTime());
		// The time dialog runs in 24-hour mode, which matches the HH pattern appended afterwards.
		new TimePickerDialog(this, listener1_visit, cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), true).show();
	}
	private void updateTime_visitstart() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// Appending relies on updateDate_visitstart having reset getdate just before, giving a
		// value shaped like yyyy-MM-dd HH:mm.
		getdate += " " + sdf.format(cal.getTime());
		if (whogettime == 1) {
			starttime.setText(getdate);
		}
		if (whogettime == 2) {
			endtime.setText(getdate);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed here; other keys get the default handling. Back finishes the screen without
		// setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Star_AddMaindoor.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
