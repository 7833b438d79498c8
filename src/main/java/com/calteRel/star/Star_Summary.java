/*
 * Screen for creating or editing a weekly, monthly or yearly work summary, chosen by the "dowhat"
 * and "whattype" intent extras. onCreate opens the local database helpers, loads the current user
 * through getUserInfo, then wires the date field and the submit button for the chosen mode.
 * Tapping the date field opens one of three picker methods; they share the cal field, and for
 * weekly reports they also rebuild the week spinner that sets put_week. Submit sends a JSON
 * request through NetTaskUtils, and the matching Handler decodes the reply. On code "4000" that
 * Handler writes the summary to the local summary table, broadcasts a refresh and closes the
 * screen.
 */
package com.calteRel.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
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
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.SummaryDBHelper;
import com.calteRel.dbtool.Summary_disDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.MyDatePickerDialog;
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
 * Form state lives in fields that both the click listeners and the Handlers read. putwhattype and
 * put_week are set before submit and read again when the reply arrives, so the local row gets the
 * same type and week that were sent.
 */
public class Star_Summary extends Activity{
	private ImageButton summary_all_arrowleft;
	private TextView summary_frame_title;
	private Button summary_all_action;
	private TextView summary_all_text01;
	private TextView summary_all_text02;
	private EditText summary_all_title;
	private TextView summary_all_text03;
	private EditText summary_all_time;
	private TextView summary_all_text04;
	private EditText summary_all_content;
	private Spinner summary_all_timedetail;
	private Button summary_submit;
	private String result_of_week = "";
	/**
	 * Week number within the month, sent as summaryweek. A weekly report sets it either from the
	 * picker's spinner listener or, in edit mode, from the stored week label.
	 */
	private int put_week = 0;
	private SpinnerArrayAdapter adapter_week;
	String dowhat = "";
	String serverid = "";
	String whattype = "";
	/**
	 * Type code sent to the server: "0" for "周报", "1" for "月报", "2" for "年报". It stays empty when
	 * whattype matches none of these.
	 */
	String putwhattype = "";
	String get_ownerid = "";
	String get_ownername = "";
	String get_weeks = "";
	float textsize1;
	float textsize2;
	float textsize3;
	float textsizeplus;
	/**
	 * Shared by all three date pickers. Each picker opens on the date held here and writes the
	 * chosen date back, so a second tap reopens on the last picked date.
	 */
	Calendar cal = Calendar.getInstance(Locale.CHINA);
	private String[] weeks;
	int week_of_month = 0;
	/**
	 * Static, so the decoder created lazily by whichever Handler runs first is reused by every
	 * instance of this screen.
	 */
	public static Base64 base64 = null;
	private SummaryDBHelper summarydh = null;
	private Summary_disDBHelper discussdh = null;
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	ArrayList<HashMap<String,Object>> listData_login;
	ArrayList<HashMap<String,Object>> listData_func;
	ArrayList<HashMap<String,Object>> summarydata = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	ArrayList<HashMap<String,Object>> listDataDicMain3;
	ArrayList<HashMap<String,Object>> listDataDicItem3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_summary_all);
		/*database init*/
		summarydh = new SummaryDBHelper(Star_Summary.this);
		summarydh.openDatabase();
		discussdh = new Summary_disDBHelper(Star_Summary.this);
		discussdh.openDatabase();
		logindh = new LoginUsersDBHelper(Star_Summary.this);
		logindh.openDatabase();
		sharefuncdh = new SharedFuncDBHelper(Star_Summary.this);
		sharefuncdh.openDatabase();
		/*dic database init*/
		dicmaindh = new DictionMainDBHelper(Star_Summary.this);
		dicmaindh.openDatabase();
		dicitemdh = new DictionItemDBHelper(Star_Summary.this);
		dicitemdh.openDatabase();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.scaledDensity; 
        float width = dm.widthPixels; 
        // TextView.setTextSize(float) takes sp, so dividing a share of the screen width by
        // scaledDensity makes the text a fixed fraction of the width. Example: width 1080 and
        // scaledDensity 3 give textsize1 18, textsize2 14.4, textsize3 22.5 and textsizeplus 36.
        textsize1 = (width/20)/density; 
        textsize2 = (width/25)/density; 
        textsize3 = (width/16)/density; 
        textsizeplus = (width/10)/density; 
        summary_all_arrowleft = (ImageButton)findViewById(R.id.summary_all_arrowleft);
        summary_frame_title = (TextView)findViewById(R.id.summary_frame_title);
        
        summary_all_action = (Button)findViewById(R.id.summary_all_action);
        summary_all_text01 = (TextView)findViewById(R.id.summary_all_text01);
        summary_all_text02 = (TextView)findViewById(R.id.summary_all_text02);
        summary_all_title = (EditText)findViewById(R.id.summary_all_title);
        summary_all_text03 = (TextView)findViewById(R.id.summary_all_text03);
        summary_all_time = (EditText)findViewById(R.id.summary_all_time);
        summary_all_text04 = (TextView)findViewById(R.id.summary_all_text04);
        summary_all_content = (EditText)findViewById(R.id.summary_all_content);
        summary_all_timedetail = (Spinner)findViewById(R.id.summary_all_timedetail);
        summary_submit = (Button)findViewById(R.id.summary_submit);
        // Must run before the edit branch, which compares the stored row's ownerid with
        // get_ownerid.
        getUserInfo();
        Intent gettrans = getIntent();
        if(gettrans!=null)
        {
        	dowhat = gettrans.getStringExtra("dowhat");
        	serverid = gettrans.getStringExtra("serverid");
        	whattype = gettrans.getStringExtra("whattype");
        	get_weeks = gettrans.getStringExtra("weeks");
        	// Add mode starts with empty, enabled fields. The week spinner gets no entries until a
        	// date is picked in SetWeekDate.
        	if(dowhat.equals("add"))
        	{
        		summary_frame_title.setText("新建工作总结");
        		summary_all_action.setVisibility(View.INVISIBLE);
        		summary_all_text01.setText(whattype);
        		summary_all_title.setEnabled(true);
            	summary_all_time.setEnabled(true);
            	summary_all_content.setEnabled(true);
            	// Maps the displayed type to the code sent as "type". The same mapping is repeated
            	// in the edit branch.
            	if(whattype.equals("周报"))
            	{
            		putwhattype = "0";
            	
            	}
            	
            	else if(whattype.equals("月报"))
            	{
            		putwhattype = "1";
            		
            	}
            	
            	else if(whattype.equals("年报"))
            	{
            		putwhattype = "2";
            	
            	}
            	
        		summary_all_arrowleft.setOnClickListener(new View.OnClickListener()
                {
					@Override
					public void onClick(View v) {
						finish();
					}
        			
                });
        		
        		// The picker that opens depends on whattype. For any other type the tap does
        		// nothing.
        		summary_all_time.setOnClickListener(new View.OnClickListener()
        		{

					@Override
					public void onClick(View v) {
						
						if(whattype.equals("周报"))
						{
							SetWeekDate(summary_all_time);
						}
						else if(whattype.equals("月报"))
						{
							SetMonthDate(summary_all_time);
						}
						
						else if(whattype.equals("年报"))
						{
							SetYearDate(summary_all_time);
						}
						
					}
        			
        		});
        		summary_submit.setOnClickListener(new View.OnClickListener()
                {
					@Override
					public void onClick(View v) {
						// Checks title, then time, then content, and stops at the first empty one
						// with a dialog, so at most one warning shows per tap.
						if(!summary_all_title.getText().toString().equals(""))
						{
							if(!summary_all_time.getText().toString().equals(""))
							{
						
								if(!summary_all_content.getText().toString().equals(""))
								{
								
										JsonObject request = new JsonObject();
									    request.addProperty("requestcommand", "summary_addorupdate");
									    request.addProperty("userid", get_ownerid);
									    request.addProperty("ownerid", get_ownerid);
									    // createtype "1" with an empty id marks a new record. The
									    // edit branch sends "2" together with the server id.
									    request.addProperty("createtype", "1");
									    request.addProperty("id", "");
									    request.addProperty("name", summary_all_title.getText().toString());
									    request.addProperty("type", putwhattype);
									    request.addProperty("summary", summary_all_content.getText().toString());
									    request.addProperty("summarytime", summary_all_time.getText().toString());
									    request.addProperty("summaryweek", put_week);
										
										// The reply arrives in getaddresult. The screen stays open
										// until that Handler sees a success code.
										new NetTaskUtils(Star_Summary.this, getaddresult, 2).execute(getResources().getString(R.string.urllink),request.toString());
								}
								else
								{
									showInfo("注意！","还未填写总结内容");
								}
							}
							else
							{
								showInfo("注意！","还未填写时间");
							}
						}
						else
						{
							showInfo("注意！","还未填写标题");
						}
					}
        			
                });
        		SetTextSizeAllFrame();
        	}
        	else  if(dowhat.equals("edit"))
        	{
        		// serverid is quoted with sqlEscapeString so it can sit inside the selection
        		// string. Only the first matching row is used.
        		summarydata = summarydh.getAllSummary("serverid="+DatabaseUtils.sqlEscapeString(String.valueOf(serverid)), null, null);
        		if(summarydata.size()>0)
        		{
        			// Only the row's owner gets this block: the title, stored values, time picker
        			// and submit listener. For anyone else only the back arrow below is wired.
        			if((summarydata.get(0).get("ownerid")+"").equals(get_ownerid))
        			{
	        			summary_frame_title.setText("编辑工作总结");
			    		summary_all_action.setVisibility(View.INVISIBLE);
			    		summary_all_text01.setText(whattype);
			    		summary_all_title.setEnabled(true);
		            	summary_all_time.setEnabled(true);
		            	summary_all_content.setEnabled(true);
		            	if(whattype.equals("周报"))
		            	{
		            		putwhattype = "0";
		            		// In edit mode the weekly spinner always gets five fixed entries and
		            		// does not depend on the stored month.
		            		week_of_month = 5;
		            		weeks = new String[week_of_month];
		            		for(int i = 0;i<week_of_month;i++)
		            		{
		            			weeks[i] = "第"+(i+1)+"周";
		            		}
		            		adapter_week = new SpinnerArrayAdapter(Star_Summary.this,weeks,textsize2);		
		            		summary_all_timedetail.setAdapter(adapter_week);
		            		// Maps the stored week label to a spinner index. If none of the five
		            		// labels match, the spinner keeps the position it already has, and
		            		// put_week is derived from that position.
		            		if(get_weeks.equals("第一周"))
		            		{
		            			summary_all_timedetail.setSelection(0);
		            		}
		            		if(get_weeks.equals("第二周"))
		            		{
		            			summary_all_timedetail.setSelection(1);
		            		}
		            		if(get_weeks.equals("第三周"))
		            		{
		            			summary_all_timedetail.setSelection(2);
		            		}
		            		if(get_weeks.equals("第四周"))
		            		{
		            			summary_all_timedetail.setSelection(3);
		            		}
		            		if(get_weeks.equals("第五周"))
		            		{
		            			summary_all_timedetail.setSelection(4);
		            		}
		            		
		            		// Example: get_weeks "第三周" selects index 2, so put_week becomes 3. The
		            		// spinner is then disabled, so the week stays fixed unless a new date
		            		// is picked, because SetWeekDate enables it again.
		            		put_week = summary_all_timedetail.getSelectedItemPosition()+1;
		            		summary_all_timedetail.setEnabled(false);
		            	}
		            	
		            	else if(whattype.equals("月报"))
		            	{
		            		putwhattype = "1";
		            		
		            	}
		            	
		            	else if(whattype.equals("年报"))
		            	{
		            		putwhattype = "2";
		            	
		            	}
		        		summary_all_action.setVisibility(View.INVISIBLE);
		        		// Concatenating with "" turns a missing value into the text "null" instead
		        		// of throwing.
		        		summary_all_title.setText(""+summarydata.get(0).get("name"));
		        		summary_all_time.setText(""+summarydata.get(0).get("summarytime"));
		        		summary_all_content.setText(""+summarydata.get(0).get("summary"));
		        		summary_all_time.setOnClickListener(new View.OnClickListener()
		        		{

							@Override
							public void onClick(View v) {
								
								if(whattype.equals("周报"))
								{
									SetWeekDate(summary_all_time);
								}
								else if(whattype.equals("月报"))
								{
									SetMonthDate(summary_all_time);
								}
								
								else if(whattype.equals("年报"))
								{
									SetYearDate(summary_all_time);
								}
								
							}
		        			
		        		});
		        		summary_submit.setOnClickListener(new View.OnClickListener()
		                {
							@Override
							public void onClick(View v) {
								if(!summary_all_title.getText().toString().equals(""))
								{
									if(!summary_all_time.getText().toString().equals(""))
									{
								
										if(!summary_all_content.getText().toString().equals(""))
										{
										
												JsonObject request = new JsonObject();
											    request.addProperty("requestcommand", "summary_addorupdate");
											    request.addProperty("userid", get_ownerid);
											    request.addProperty("ownerid", get_ownerid);
											    // createtype "2" with the existing serverid tells
											    // the server to update this record rather than
											    // create one.
											    request.addProperty("createtype", "2");
											    request.addProperty("id", serverid);
											    request.addProperty("name", summary_all_title.getText().toString());
											    request.addProperty("type", putwhattype);
											    request.addProperty("summary", summary_all_content.getText().toString());
											    request.addProperty("summarytime", summary_all_time.getText().toString());
											    request.addProperty("summaryweek", put_week);
												
												// The reply is handled by geteditresult, which
												// updates the local row with the same serverid.
												new NetTaskUtils(Star_Summary.this, geteditresult, 2).execute(getResources().getString(R.string.urllink),request.toString());
										}
										else
										{
											showInfo("注意！","还未填写总结内容");
										}
									}
									else
									{
										showInfo("注意！","还未填写时间");
									}
								}
								else
								{
									showInfo("注意！","还未填写标题");
								}
							}
		        			
		                });
	        		}
        		}
        		summary_all_arrowleft.setOnClickListener(new View.OnClickListener()
                {
					@Override
					public void onClick(View v) {
						finish();
					}
        			
                });
        		SetTextSizeAllFrame();
        	}
        }
	}
	
	 /**
	  * Applies the sizes computed in onCreate: textsize3 for the title and textsize2 for every
	  * other label, field and button. The spinner's adapter receives textsize2 separately when it
	  * is built.
	  */
	 public void SetTextSizeAllFrame()
	    {
	    	//common title set
	    	summary_frame_title.setTextSize(textsize3);
	    	
	    	//common content set
	    	summary_all_action.setTextSize(textsize2);
	    	summary_all_text01.setTextSize(textsize2);
	    	summary_all_text02.setTextSize(textsize2);
	    	summary_all_title.setTextSize(textsize2);
	    	summary_all_text03.setTextSize(textsize2);
	    	summary_all_time.setTextSize(textsize2);
	    	summary_all_text04.setTextSize(textsize2);
	    	summary_all_content.setTextSize(textsize2);
	    	summary_submit.setTextSize(textsize2);
	    	
	    }
	 /**
	  * Shows a modal message whose only button closes it. Used for the empty-field warnings.
	  */
	 public void showInfo(String title,String getcontent) {

			new AlertDialog.Builder(Star_Summary.this).setTitle(title)
					.setMessage(getcontent)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	 /**
	  * Reply handler for adding a summary. It reverses the transport encoding (base64, then
	  * gunzip), parses the JSON and acts on the "code" field.
	  */
	 Handler getaddresult = new Handler(){
			public void handleMessage(Message msg) {
				// Only messages with what == 2 are handled; that is the same value passed to
				// NetTaskUtils when the request is sent.
				switch (msg.what) {
				case 2: {
					// Spaces are turned back into '+' before decoding, since a space is not a
					// base64 character.
					String result = msg.obj.toString().replaceAll(" ", "+");
					// An empty reply, or a decode that returns null, falls through to the same
					// timeout toast as a reply without a message.
					if (result.length() > 0) {
						if (base64 == null) {
							base64 = new Base64();
						}
						byte[] decodeStr = base64.decode(result);
						String resultfinal = base64.ungzipbase(decodeStr);
						if (resultfinal != null) {
							try {
								JSONObject json = new JSONObject(resultfinal);
								String getcode = json.getString("code");
								// "4000" is the only code treated as success. Any other code shows
								// the server's "message" if one is present.
								if (getcode.equals("4000")) {
									
									String data = json.getString("data");									
									// The "data" value is read as a string and parsed again as its
									// own JSON object to get the new record's id.
									JSONObject data1 = new JSONObject(data);
									String resultid = data1.getString("id");
									String createdtime = TimeUtil.getTodayTime();
									// Saves the row locally under the id the server returned.
									// Today's time fills both time slots, and the current user
									// fills the owner and creator slots. The trailing slots get
									// the literal "no_value".
									summarydh.insert(resultid, summary_all_title.getText().toString(), "1", putwhattype, summary_all_content.getText().toString(), createdtime, createdtime, summary_all_time.getText().toString(), put_week+"", get_ownerid, get_ownername, get_ownerid, get_ownerid, get_ownername, get_ownername, "no_value", "no_value", "no_value", "no_value");
									Intent in5 = new Intent();
									// Broadcasts action "getrefreshstate" with NeedRefresh "true"
									// before finishing, so receivers can reload their lists.
									in5.setAction("getrefreshstate");
									in5.putExtra("NeedRefresh", "true");
									sendBroadcast(in5);
									finish();
								} else {
									if (json.has("message")) {
										String message = json.getString("message");
										Toast.makeText(Star_Summary.this, message,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(Star_Summary.this, "连接超时",
												Toast.LENGTH_SHORT).show();
									}
								}

							} catch (JSONException e) {
								// A malformed reply is only logged. No toast is shown and the
								// screen stays open.
								e.printStackTrace();
							}

						} else {
							Toast.makeText(Star_Summary.this, "连接超时",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Star_Summary.this, "连接超时",
								Toast.LENGTH_SHORT).show();
					}
				}
					break;
				default:
					break;
				}
				
			};
		};
		
		/**
		 * Same decode pipeline as getaddresult. On success it updates the existing local row
		 * instead of inserting one.
		 */
		Handler geteditresult = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2: {
					String result = msg.obj.toString().replaceAll(" ", "+");
					if (result.length() > 0) {
						if (base64 == null) {
							base64 = new Base64();
						}
						byte[] decodeStr = base64.decode(result);
						String resultfinal = base64.ungzipbase(decodeStr);
						if (resultfinal != null) {
							try {
								JSONObject json = new JSONObject(resultfinal);
								String getcode = json.getString("code");
								if (getcode.equals("4000")) {

									String createdtime = TimeUtil.getTodayTime();
									// Keyed by serverid. Today's time goes in a single time slot,
									// the current user's id and name fill their slots, and the
									// other slots get "no_value".
									summarydh.update(serverid, summary_all_title.getText().toString(), "1", putwhattype, summary_all_content.getText().toString(),"no_value", createdtime, summary_all_time.getText().toString(), put_week+"", "no_value", "no_value", "no_value", get_ownerid, "no_value", get_ownername, "no_value", "no_value", "no_value", "no_value");
									Intent in5 = new Intent();
							        in5.setAction("getrefreshstate");
							        in5.putExtra("NeedRefresh", "true");
							        sendBroadcast(in5);
									finish();
								} else {
									if (json.has("message")) {
										String message = json.getString("message");
										Toast.makeText(Star_Summary.this, message,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(Star_Summary.this, "连接超时",
												Toast.LENGTH_SHORT).show();
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(Star_Summary.this, "连接超时",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Star_Summary.this, "连接超时",
								Toast.LENGTH_SHORT).show();
					}
				}
					break;
				default:
					break;
				}
				
			};
		};
		/**
		 * Reads the first login row marked iscurrent='1'. With no such row both values become
		 * empty strings, which are then sent as userid and ownerid. They also fail the edit
		 * ownership check unless the stored ownerid is empty too.
		 */
		public void getUserInfo()
		 {
			 ArrayList<HashMap<String,Object>> getuserinfo = new ArrayList<HashMap<String,Object>>();
			 getuserinfo = logindh.getAllLoginUsers("iscurrent='1'", null, null);

			 if(getuserinfo.size()>0)
			 {
				 // Concatenating with "" yields the text "null" when the column is missing from
				 // the row.
				 get_ownerid = getuserinfo.get(0).get("ownerid")+"";
				 get_ownername = getuserinfo.get(0).get("ownername")+"";
			 }
			 else
			 {
				 get_ownerid = "";
				 get_ownername = "";
			 }
		 }
		 /**
		  * Opens a date picker starting at cal and writes only the four-digit year into the field.
		  * The chosen month and day are kept in cal for the next picker.
		  */
		 public void SetYearDate(final EditText targetEdittext) {
	        //获取日期控件对象
			new MyDatePickerDialog(this, new  DatePickerDialog.OnDateSetListener() 
			{
				  String gettempDate = "";
				  String gettempTime = "";
				  String getdate = "";

				  public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
				  {
					  
					  cal.set(Calendar.YEAR, year);
					 
					  cal.set(Calendar.MONTH, monthOfYear);
					  cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					 
					  SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

					  gettempDate = sdf.format(cal.getTime());
					 
					  targetEdittext.setText(gettempDate);
				  }
			}, 
			
			cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)).show();
	    }
		 /**
		  * Same as SetYearDate, but the field gets year and month in "yyyy-MM" form. The day is
		  * kept only in cal.
		  */
		 public void SetMonthDate(final EditText targetEdittext) {
		        //获取日期控件对象
				new MyDatePickerDialog(this, new  DatePickerDialog.OnDateSetListener() 
				{
					  String gettempDate = "";
					  String gettempTime = "";
					  String getdate = "";

					  public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
					  {
						  
						  cal.set(Calendar.YEAR, year);
						 
						  cal.set(Calendar.MONTH, monthOfYear);
						  cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						 
						  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

						  gettempDate = sdf.format(cal.getTime());
						 
						  targetEdittext.setText(gettempDate);
					  }
				}, 
				
				cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)).show();
		    }
		 /**
		  * Writes "yyyy-MM" like SetMonthDate, then rebuilds the week spinner for the chosen month
		  * and preselects the week that contains the chosen day.
		  */
		 public void SetWeekDate(final EditText targetEdittext) {
		        //获取日期控件对象
				new MyDatePickerDialog(this, new  DatePickerDialog.OnDateSetListener() 
				{
					  String gettempDate = "";
					  String gettempTime = "";
					  String getdate = "";

					  public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
					  {
						  
						  cal.set(Calendar.YEAR, year);
						 
						  cal.set(Calendar.MONTH, monthOfYear);
						  cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						 
						  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

						  gettempDate = sdf.format(cal.getTime());
						 
						  targetEdittext.setText(gettempDate);
						  
						  // Set after the text is formatted, so it only affects the week numbers
						  // computed below, not the field text.
						  cal.setFirstDayOfWeek(Calendar.MONDAY);//设置星期一为一周开始的第一天
						  // The count follows the month's layout. If a one-day first week is
						  // allowed, a 31-day month beginning on a Sunday spans six weeks: day 1,
						  // 2–8, 9–15, 16–22, 23–29 and 30–31.
						  week_of_month = cal.getActualMaximum(Calendar.WEEK_OF_MONTH);//获得当月的周数
						  weeks = new String[week_of_month];
						  for(int i = 0;i<week_of_month;i++)
						  {
							  weeks[i] = "第"+(i+1)+"周";
						  }
						  adapter_week = new SpinnerArrayAdapter(Star_Summary.this,weeks,textsize2);		
						  summary_all_timedetail.setAdapter(adapter_week);
						  summary_all_timedetail.setEnabled(true);
						  
						  // WEEK_OF_MONTH is 1-based and spinner positions start at 0. In the
						  // month above, picking day 10 gives week 3, so position 2 is selected.
						  summary_all_timedetail.setSelection(cal.get(Calendar.WEEK_OF_MONTH)-1);
						  // Attached after the preselection. From then on every choice in the
						  // spinner rewrites result_of_week and put_week.
						  summary_all_timedetail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
						  {
							  @Override
							  public void onItemSelected(AdapterView<?> parent,
							  View view, int position, long id) 
							  {
								  result_of_week = weeks[position];
								  // put_week is 1-based (position 0 sends 1). Month or year
								  // reports send 0.
								  put_week =  position+1;
							  }
							  @Override
							  public void onNothingSelected(AdapterView<?> parent) 
							  {

							  }
						 });
						  
					  }
				}, 
				
				cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)).show();
		    }
}
