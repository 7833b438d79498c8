/*
 * Shows one work summary, picked by the "serverid" intent extra, and lets the user comment on it,
 * share it, or open it for editing. onCreate opens six database helpers and sizes text from the
 * screen width. It builds the comment popup and loads the current user, then acts only when the
 * "dowhat" extra is "look". In that case it fills read-only fields from the first matching summary
 * row and chooses what the action button does by whether the current user owns the summary. It
 * then adds one row per stored comment. Share and comment requests go out through NetTaskUtils,
 * and their replies come back to the two Handler fields, getshareresult and getdisresult.
 * getUserInfo must run before the ownership check, because that check compares against
 * get_ownerid.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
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
import com.calteRel.tools.network.NetTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Star_Summary_Look extends Activity {
	
	
	/**
	 * Filled from the launching intent's extras in onCreate; only dowhat "look" leads to a filled
	 * screen, and whattype "0", "1" or "2" picks the report label.
	 */
	String dowhat="";
	String serverid="";
	String whattype="";
	
	//左上角按钮
	private ImageButton summary_all_arrowleft;
	
	//中间一行的字体控件
	private TextView summary_frame_title;
	
	//基础信息各个按钮
	private Button summary_all_action;
	private TextView summary_all_text01;
	private TextView summary_all_text02;
	private EditText summary_all_title;
	private TextView summary_all_text03;
	private EditText summary_all_time;
	private TextView summary_all_text04;
	private EditText summary_all_content;
	
	//评论框架以及相关
	private TextView summary_discuss_text05;
	private TableRow summary_discuss;
	private LinearLayout summary_discuss_frame;
	
	//评论框图层
	private View discuss_list;
	private View discuss_view;
	private EditText summary_discuss_content;
	private PopupWindow pop;
	
	
	/**
	 * Each size is a fraction of screen width converted to sp by dividing by scaledDensity, e.g.
	 * 1080 px wide at scaledDensity 3 gives textsize1 18, textsize2 14.4, textsize3 22.5 and
	 * textsizeplus 36.
	 */
	float textsize1;
	float textsize2;
	float textsize3;
	float textsizeplus;
	
	/**
	 * Set by getUserInfo, and stay empty strings when no login row is current; used for the
	 * ownership check, both request bodies and the locally stored comment.
	 */
	String get_ownerid="";
	String get_ownername="";
	/**
	 * Week label built from summaryweek in the owner branch and passed to the edit screen; the
	 * other-user branch uses its own local copy, so this field stays unchanged there.
	 */
	String weeks="";

	/**
	 * Every helper is opened in onCreate before any query runs against it.
	 */
	private SummaryDBHelper summarydh=null;
	private Summary_disDBHelper discussdh=null;
	private LoginUsersDBHelper logindh=null; 
	private SharedFuncDBHelper sharefuncdh=null;
	
	ArrayList<HashMap<String,Object>> summarydata=null;
	ArrayList<HashMap<String,Object>> listData_discuss;
	ArrayList<HashMap<String,Object>> listData_func;
	ArrayList<HashMap<String,Object>> listData_login;;
	
	private DictionMainDBHelper dicmaindh=null;
	private DictionItemDBHelper dicitemdh=null;
	
	ArrayList<HashMap<String,Object>> listDataDicMain3;
    ArrayList<HashMap<String,Object>> listDataDicItem3;
	
  //BASE64单例工具类
  public static Base64 base64=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_summary_look);
		
		summarydh = new SummaryDBHelper(this);
		summarydh.openDatabase();
		
		discussdh = new Summary_disDBHelper(this);
		discussdh.openDatabase();
        
        logindh= new LoginUsersDBHelper(this);
		logindh.openDatabase();
		
		sharefuncdh= new SharedFuncDBHelper(this);
		sharefuncdh.openDatabase();
		
		dicmaindh= new DictionMainDBHelper(this);
		dicmaindh.openDatabase();
		
		dicitemdh= new DictionItemDBHelper(this);
		dicitemdh.openDatabase();
			 
		// scaledDensity includes the user's font scale, so dividing pixel widths by it gives sp
		// values for setTextSize that keep text at a fixed share of the screen width.
		DisplayMetrics dm = getResources().getDisplayMetrics();	    
	    float density=dm.scaledDensity; 
	    
	    final float screenWidth = dm.widthPixels;
	    final float screenHeight = dm.heightPixels;
	    
	    textsize1=(screenWidth/20)/density;
	    textsize2=(screenWidth/25)/density;
	    textsize3=(screenWidth/16)/density;
	    textsizeplus=(screenWidth/10)/density;
	    
	    //评论弹出框
	    LayoutInflater inflater = LayoutInflater.from(this); 
		discuss_view = inflater.inflate(R.layout.star_pop_discuss,null);
	    // The popup spans the full width and wraps its content height; the false is overridden
	    // below by setFocusable(true) so the edit box can take input.
	    pop = new PopupWindow(discuss_view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,false);
	    
	    TextView summary_discuss_text01=(TextView)discuss_view.findViewById(R.id.summary_discuss_text01);
	    TextView summary_discuss_text02=(TextView)discuss_view.findViewById(R.id.summary_discuss_text02);
	    summary_discuss_content=(EditText)discuss_view.findViewById(R.id.summary_discuss_content);
	    Button summary_discuss_submit=(Button)discuss_view.findViewById(R.id.summary_discuss_submit);
	    
	    // The popup's text is sized once here, since SetTextSizeAllFrame only touches the main
	    // layout.
	    summary_discuss_text01.setTextSize(textsize2);
	    summary_discuss_text02.setTextSize(textsize2);
	    summary_discuss_content.setTextSize(textsize2);
	    summary_discuss_submit.setTextSize(textsize2);
	    
	  //设置透明背景图片，这样点击封面之外会消掉  
        pop.setBackgroundDrawable(new BitmapDrawable());
        //设置点外关闭
        pop.setOutsideTouchable(true);
        //编辑框自动获得焦点，弹出输入法
        pop.setFocusable(true);
        //刷新状态  
        pop.update();

		summary_all_arrowleft=(ImageButton)findViewById(R.id.summary_all_arrowleft);
		
		summary_frame_title=(TextView)findViewById(R.id.summary_frame_title); 
		summary_frame_title.setText("查看工作总结");
		summary_frame_title.setTextSize(textsize3);
		
		summary_all_action=(Button)findViewById(R.id.summary_all_action);
		
		summary_all_text01=(TextView)findViewById(R.id.summary_all_text01);
		summary_all_text02=(TextView)findViewById(R.id.summary_all_text02);
		summary_all_title=(EditText)findViewById(R.id.summary_all_title);
		summary_all_text03=(TextView)findViewById(R.id.summary_all_text03);
		summary_all_time=(EditText)findViewById(R.id.summary_all_time);
		summary_all_text04=(TextView)findViewById(R.id.summary_all_text04);
		summary_all_content=(EditText)findViewById(R.id.summary_all_content);
		
		summary_discuss_text05=(TextView)findViewById(R.id.summary_discuss_text05);
	    summary_discuss=(TableRow)findViewById(R.id.summary_discuss);
	    summary_discuss_frame=(LinearLayout)findViewById(R.id.summary_discuss_frame);
		
	    // Must come before the intent branch, because the ownership test compares the summary's
	    // ownerid with get_ownerid.
	    getUserInfo();
	    
	    Intent gettrans=getIntent();
		if(gettrans!=null)
		{		
			dowhat=gettrans.getStringExtra("dowhat");
			serverid=gettrans.getStringExtra("serverid");
			whattype=gettrans.getStringExtra("whattype");
			
			
			// Any other dowhat value leaves the layout unfilled, with no listeners attached, not
			// even the back arrow.
			if(dowhat.equals("look"))
			{
				// For an unmatched whattype the label keeps its layout text, and the edit intent
				// below gets no whattype extra.
				if(whattype.equals("0"))
				{
					summary_all_text01.setText("周报");
				}
				else if(whattype.equals("1"))
				{
					summary_all_text01.setText("月报");
				}
				else if(whattype.equals("2"))
				{
					summary_all_text01.setText("年报");
				}
				
				//加载数据
				summarydata =summarydh.getAllSummary("serverid="+sqlLiteral(serverid), null, null);
				// With no matching row the fields stay empty and the action button keeps its
				// layout visibility, but the back, comment and submit listeners below are still
				// attached.
				if(summarydata.size()>0)
				{
					summary_all_action.setVisibility(View.VISIBLE);
					//是否为当前用户自己的总结
					if((summarydata.get(0).get("ownerid")+"").equals(get_ownerid))
					{
						// Once the owner's summary has any comment it becomes view-only: the edit
						// button is hidden and no click listener is set on it.
						if(discussdh.getAllDiscuss("summaryid="+sqlLiteral(serverid), null, null).size()>0)
						{
							summary_all_title.setEnabled(false);
					        summary_all_time.setEnabled(false);
					        summary_all_content.setEnabled(false);
					        summary_all_action.setText("编辑");
					        summary_all_action.setVisibility(View.INVISIBLE);
					        
							
					        summary_all_title.setText(summarydata.get(0).get("name")+"");
				        	// summaryweek 1 to 5 maps to a week label; any other value leaves
				        	// weeks as it was, which is "" on first entry.
				        	if((summarydata.get(0).get("summaryweek")+"").equals("1"))
				        	{
				        		weeks="第一周";
				        	}
				        	if((summarydata.get(0).get("summaryweek")+"").equals("2"))
				        	{
				        		weeks="第二周";
				        	}
				        	if((summarydata.get(0).get("summaryweek")+"").equals("3"))
				        	{
				        		weeks="第三周";
				        	}
				        	if((summarydata.get(0).get("summaryweek")+"").equals("4"))
				        	{
				        		weeks="第四周";
				        	}
				        	if((summarydata.get(0).get("summaryweek")+"").equals("5"))
				        	{
				        		weeks="第五周";
				        	}
					        // This branch joins time and week with no space, while the other-user
					        // branch inserts one.
					        summary_all_time.setText(summarydata.get(0).get("summarytime")+""+weeks);
					        summary_all_content.setText(summarydata.get(0).get("summary")+"");	
					        
					        // Owners never see the comment row or the submit button for their own
					        // summaries.
					        summary_discuss_submit.setVisibility(View.INVISIBLE);
					        summary_discuss.setVisibility(View.INVISIBLE);
						}
						else
						{
							summary_all_title.setEnabled(false);
					        summary_all_time.setEnabled(false);
					        summary_all_content.setEnabled(false);
					        summary_all_action.setText("编辑");
					        
							
					        summary_all_title.setText(summarydata.get(0).get("name")+"");
				        	if((summarydata.get(0).get("summaryweek")+"").equals("1"))
				        	{
				        		weeks="第一周";
				        	}
				        	if((summarydata.get(0).get("summaryweek")+"").equals("2"))
				        	{
				        		weeks="第二周";
				        	}
				        	if((summarydata.get(0).get("summaryweek")+"").equals("3"))
				        	{
				        		weeks="第三周";
				        	}
				        	if((summarydata.get(0).get("summaryweek")+"").equals("4"))
				        	{
				        		weeks="第四周";
				        	}
				        	if((summarydata.get(0).get("summaryweek")+"").equals("5"))
				        	{
				        		weeks="第五周";
				        	}
					        summary_all_time.setText(summarydata.get(0).get("summarytime")+""+weeks);
					        summary_all_content.setText(summarydata.get(0).get("summary")+"");	
					        
					        summary_discuss_submit.setVisibility(View.INVISIBLE);
					        summary_discuss.setVisibility(View.INVISIBLE);
					        
					        // Edit hands the summary to Star_Summary with dowhat "edit", the
					        // serverid, whattype turned into its Chinese label, and the week
					        // label, then finishes this screen.
					        summary_all_action.setOnClickListener(new View.OnClickListener() {
					        	public void onClick(View v)
					        	{
					        		Intent startfragment=new Intent(Star_Summary_Look.this,Star_Summary.class);
					        		startfragment.putExtra("dowhat", "edit");
					        		startfragment.putExtra("serverid",serverid);
					        		if(whattype.equals("0"))
									{
					        			startfragment.putExtra("whattype", "周报");
									}
									else if(whattype.equals("1"))
									{
										startfragment.putExtra("whattype", "月报");
									}
									else if(whattype.equals("2"))
									{
										startfragment.putExtra("whattype", "年报");
									}
					        		startfragment.putExtra("weeks", weeks);
					        		Star_Summary_Look.this.startActivity(startfragment);	
					        		Star_Summary_Look.this.finish();
					        	}
							});

						}			
					}
					else
					{
						// For someone else's summary the button is labelled share but made
						// invisible; its click listener is still attached below.
						summary_all_title.setEnabled(false);
				        summary_all_time.setEnabled(false);
				        summary_all_content.setEnabled(false);
				        summary_all_action.setText("分享");
				        summary_all_action.setVisibility(View.INVISIBLE);
				        
						
				        summary_all_title.setText(summarydata.get(0).get("name")+"");
				        // This local shadows the weeks field, so the field keeps its earlier value
				        // in this branch.
				        String weeks="";
			        	if((summarydata.get(0).get("summaryweek")+"").equals("1"))
			        	{
			        		weeks="第一周";
			        	}
			        	if((summarydata.get(0).get("summaryweek")+"").equals("2"))
			        	{
			        		weeks="第二周";
			        	}
			        	if((summarydata.get(0).get("summaryweek")+"").equals("3"))
			        	{
			        		weeks="第三周";
			        	}
			        	if((summarydata.get(0).get("summaryweek")+"").equals("4"))
			        	{
			        		weeks="第四周";
			        	}
			        	if((summarydata.get(0).get("summaryweek")+"").equals("5"))
			        	{
			        		weeks="第五周";
			        	}
				        summary_all_time.setText(summarydata.get(0).get("summarytime")+" "+weeks);
				        summary_all_content.setText(summarydata.get(0).get("summary")+"");
				        summary_all_action.setOnClickListener(new View.OnClickListener() {
				        	public void onClick(View v)
				        	{
				        		// The share request is sent as JSON with command "summary_share",
				        		// the current user id and the summary id; both handlers act only
				        		// on msg.what 2, the same value passed to NetTaskUtils here.
				        		JsonObject params = new JsonObject();
				    			params.addProperty("requestcommand", "summary_share");	
				    			params.addProperty("userid", get_ownerid);
				    			params.addProperty("id", serverid);	    			
				    			new NetTaskUtils(Star_Summary_Look.this, getshareresult,2).execute(getResources().getString(R.string.urllink),params.toString());
				        	}
						});	           
					}
														       
				    
            	}
				
				// Back simply finishes the activity; no result is returned to the caller.
				summary_all_arrowleft.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						Star_Summary_Look.this.finish();
					}
				});
				
				// Tapping the comment row toggles the popup, which drops below the title offset by
				// a third of the screen height, e.g. 640 px on a 1920 px tall screen.
				summary_discuss.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						if(pop.isShowing())
						{					
							pop.dismiss();
						}
						else
						{
							pop.showAsDropDown(summary_frame_title,0,(int)(screenHeight/3));
						}
					}
				});
				
				// Empty input is ignored, but text is not trimmed, so whitespace-only comments are
				// sent. The reply handler reads the edit box again, so the text shown and stored
				// is whatever the box holds when the reply arrives.
				summary_discuss_submit.setOnClickListener(new View.OnClickListener() {
		        	public void onClick(View v)
		        	{
		        		//写评论的操作,提交到服务器，同时本地数据库添加记录
		        		if(!summary_discuss_content.getText().toString().equals(""))
		        		{
		        			JsonObject params = new JsonObject();
							params.addProperty("requestcommand", "summary_remark");	
							params.addProperty("userid", get_ownerid);
							params.addProperty("id", serverid);
							params.addProperty("content", summary_discuss_content.getText().toString());						
							new NetTaskUtils(Star_Summary_Look.this, getdisresult,2).execute(getResources().getString(R.string.urllink),params.toString());
		        		}
		        	}
				});
				
				//评论动态效果
				if(discussdh.getAllDiscuss("summaryid="+sqlLiteral(serverid), null, null).size()>0)
				{
					LayoutInflater itemInflater = LayoutInflater.from(summary_discuss_frame.getContext());
					listData_discuss=new ArrayList<HashMap<String,Object>>();
					listData_discuss=discussdh.getAllDiscuss("summaryid="+sqlLiteral(serverid), null, null);
					for(int i=0;i<listData_discuss.size();i++)
					{
						// Rows are inflated without a parent, so addView gives them the frame's
						// default layout params.
						View item_view = itemInflater.inflate(R.layout.star_listitem_discuss,null);
						TextView discuss_item_man=(TextView)item_view.findViewById(R.id.discuss_item_man);
						TextView discuss_item_content=(TextView)item_view.findViewById(R.id.discuss_item_content);
						TextView discuss_item_time=(TextView)item_view.findViewById(R.id.discuss_item_time);
						discuss_item_man.setText(listData_discuss.get(i).get("creatorname")+"");
						discuss_item_man.setTextSize(textsize1);
						discuss_item_content.setText(listData_discuss.get(i).get("content")+"");
						discuss_item_content.setTextSize(textsize2);
						discuss_item_time.setText(listData_discuss.get(i).get("createdtime")+"");	
						discuss_item_time.setTextSize(textsize2);
						summary_discuss_frame.addView(item_view);
					}
				}
				
				//最后框架和字体响应的大小处理
				SetTextSizeAllFrame();
			}
			
		}
	}
	
	//设定内框架字符的大小
    public void SetTextSizeAllFrame()
    {
    	// The title uses the larger textsize3 and every other main field uses textsize2; comment
    	// rows and popup views are sized where they are created.
    	summary_frame_title.setTextSize(textsize3);
    	summary_all_action.setTextSize(textsize2);
    	summary_all_text01.setTextSize(textsize2);
    	summary_all_text02.setTextSize(textsize2);
    	summary_all_title.setTextSize(textsize2);
    	summary_all_text03.setTextSize(textsize2);
    	summary_all_time.setTextSize(textsize2);
    	summary_all_text04.setTextSize(textsize2);
    	summary_all_content.setTextSize(textsize2);
    	summary_discuss_text05.setTextSize(textsize2);
    }
	
    //将字符串转为SQL字符串常量
    private static String sqlLiteral(String value)
    {
    	// String.valueOf turns null into the text "null", and sqlEscapeString wraps the value in
    	// single quotes and doubles inner quotes, e.g. ab'c becomes 'ab''c'.
    	return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
	
    //获取当前用户信息
    public void getUserInfo()
    {   	
    	//获取当前用户的信息，取得ownerid和ownername
    	ArrayList<HashMap<String,Object>> getuserinfo=new ArrayList<HashMap<String,Object>>();
    	// The first row flagged iscurrent='1' is taken as the logged-in user; appending "" turns
    	// missing columns into "null".
    	getuserinfo=logindh.getAllLoginUsers(" iscurrent='1' ", null, null);
    	if (getuserinfo.size()>0)
    	{
    		get_ownerid=getuserinfo.get(0).get("ownerid")+"";
    		get_ownername=getuserinfo.get(0).get("ownername")+"";
    	} 
    	else
        {
    		// With no current user both values are empty, so the ownership test fails and requests
    		// carry an empty userid.
    		get_ownerid="";
    		get_ownername="";
        }
    }
    
    //联网回调函数 
  	Handler getshareresult=new Handler() 
  	{
  		// Handles the share reply: empty input, a null result from ungzipbase, or a non-"4000"
  		// code without a message all give the "连接超时" toast.
  		@Override
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		case 2:
    			// Every space becomes '+' before decoding, since '+' belongs to the Base64
    			// alphabet and space does not.
    			String returncontentlist=msg.obj.toString();
    			returncontentlist=returncontentlist.replaceAll(" ", "+");
                if(returncontentlist.length()>0)
                {
                	if(base64==null)
                	{
                		base64=new Base64();
                	}
                	// The reply is passed through base64.decode, then the bytes go to ungzipbase;
                	// a null result is treated like a timeout.
                	byte[] decodeStr = base64.decode(returncontentlist);
    				String res = base64.ungzipbase(decodeStr);
                	if(res!=null)
                	{
                		try {
                			JSONObject json=new JSONObject(res);
                			// Code "4000" shows the server's message if present, otherwise a
                			// default success toast; any other code shows the message or the
                			// timeout toast.
                			if(json.getString("code").equals("4000"))
                			{
                				if(json.has("message"))
    							{
                					String message=json.getString("message");		            					
    								Toast.makeText(Star_Summary_Look.this, message, Toast.LENGTH_SHORT).show();
    							}
                				else
                				{
                					Toast.makeText(Star_Summary_Look.this, "分享成功", Toast.LENGTH_SHORT).show();
                				}
                			}
                			else
                            {
                            	if(json.has("message"))
    							{
                					String message=json.getString("message");		            					
    								Toast.makeText(Star_Summary_Look.this, message, Toast.LENGTH_SHORT).show();
    							}
                            	else
                            	{
                            		Toast.makeText(Star_Summary_Look.this, "连接超时", Toast.LENGTH_SHORT).show();
                            	}
                            }
                		}
                		catch (JSONException e) 
		                {
		            		// A malformed JSON reply is only logged, and the user sees no toast.
		            		e.printStackTrace();
		                } 
                	}
                	else
                	{
                		Toast.makeText(Star_Summary_Look.this, "连接超时", Toast.LENGTH_SHORT).show();
                	}
                }
                else {
                	Toast.makeText(Star_Summary_Look.this, "连接超时", Toast.LENGTH_SHORT).show();
                }
        	}
     	}
    };
    
    //联网回调函数 
  	Handler getdisresult=new Handler() 
  	{
  		// Handles the comment reply with the same decoding and error toasts as the share handler,
  		// but on code "4000" it also adds the comment to the screen and to the local database.
  		@Override
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		case 2:
    			String returncontentlist=msg.obj.toString();
    			returncontentlist=returncontentlist.replaceAll(" ", "+");
                if(returncontentlist.length()>0)
                {
                	if(base64==null)
                	{
                		base64=new Base64();
                	}
                	byte[] decodeStr = base64.decode(returncontentlist);
    				String res = base64.ungzipbase(decodeStr);
                	if(res!=null)
                	{
                		try {
                			JSONObject json=new JSONObject(res);
                			String getcode=json.getString("code");
                			if(getcode.equals("4000"))
                			{
                				// "data" holds a nested JSON string whose "id" becomes the local
                				// comment key and whose "retime" becomes the displayed time.
                				String data=json.getString("data");
                				JSONObject data1=new JSONObject(data);
                				String resultid=data1.getString("id");
                				String retime=data1.getString("retime");
                				//立即加载界面           		   
								    LayoutInflater itemInflater = LayoutInflater.from(summary_discuss_frame.getContext());						      
								    // The new row is appended straight away using the current
								    // user's name and the edit box text, so the comment list needs
								    // no reload.
								    View item_view = itemInflater.inflate(R.layout.star_listitem_discuss,null);
									TextView discuss_item_man=(TextView)item_view.findViewById(R.id.discuss_item_man);
									TextView discuss_item_content=(TextView)item_view.findViewById(R.id.discuss_item_content);
									TextView discuss_item_time=(TextView)item_view.findViewById(R.id.discuss_item_time);
            			     
									discuss_item_man.setText(get_ownername);
									discuss_item_man.setTextSize(textsize1);
									discuss_item_content.setText(summary_discuss_content.getText().toString());
									discuss_item_content.setTextSize(textsize2);
                					discuss_item_time.setText(retime);	
									discuss_item_time.setTextSize(textsize2);
									summary_discuss_frame.addView(item_view);
									
									// Storing the comment locally under the server id keeps it in
									// the list on the next visit and makes the summary count as
									// commented for its owner.
									discussdh.insert(resultid, serverid, get_ownername, "1", retime, summary_discuss_content.getText().toString(), get_ownerid);
				        			// The edit box is cleared only if the popup is still open; if
				        			// the user closed it first, the text stays for the next
				        			// comment.
				        			if(pop.isShowing())
									{					
										pop.dismiss();
										summary_discuss_content.setText("");
									}				        			
                			}
                			else
                            {
                            	if(json.has("message"))
    							{
                					String message=json.getString("message");		            					
    								Toast.makeText(Star_Summary_Look.this, message, Toast.LENGTH_SHORT).show();
    							}
                            	else
                            	{
                            		Toast.makeText(Star_Summary_Look.this, "连接超时", Toast.LENGTH_SHORT).show();
                            	}
                            }
                		}
                		catch (JSONException e) 
		                {
		            		// Missing "data", "id" or "retime" fields also land here, so nothing
		            		// is added and only a stack trace is printed.
		            		e.printStackTrace();
		                } 
                	}
                	else
                	{
                		Toast.makeText(Star_Summary_Look.this, "连接超时", Toast.LENGTH_SHORT).show();
                	}
                }
                else {
                	Toast.makeText(Star_Summary_Look.this, "连接超时", Toast.LENGTH_SHORT).show();
                }
        	}
     	}
    };
	
}
