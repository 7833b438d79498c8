/*
 * Hosts the main screen shown after login: a fragment container above a five-slot bottom bar whose
 * slots come from the current user's stored function layout. onCreate opens four database helpers
 * and reads the current login row to get ownerid and the RongIM token. It then connects to RongIM,
 * resolves job, shows the main page fragment and registers one broadcast receiver. Each bar
 * button's click listener redraws all five slots through SetImageButton, swaps in the fragment for
 * its function code and highlights itself. The receiver handles bar refresh, incoming message and
 * logout broadcasts, while the back key asks for confirmation before sending the user to the home
 * screen and ending the process.
 */
package com.calteRel.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calteRel.Manifest;
import com.calteRel.R;
import com.calteRel.dbtool.FunctionDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.NotificationDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.DeleteFile;
import com.calteRel.tools.SDCardScanner;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Star_RootMenu extends FragmentActivity {
	
	private FragmentManager fragmentManager;
	
	//更新ImageButton按钮
	public final static String ACTION_DMEO_RECEIVE_MESSAGE = "refreshit";
	//打开消息提醒
	public final static String ACTION_NOTIFICATION_MESSAGE = "getnotification";
	//重新登录
	public final static String ACTION_LOGOUT = "logout";
	
	public static Base64 base64 = null;
	
	/**
	 * Helpers opened in onCreate and used for the rest of the activity's life: funcdh supplies the
	 * bar layout per owner and position, notidh stores incoming messages, and logindh gives the
	 * current user.
	 */
	private FunctionDBHelper funcdh = null;
	private NotificationDBHelper notidh = null;
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	/**
	 * Start-up mode of the screen, taken in onCreate from saved state, the launching intent or
	 * preferences. Once resolved it is either empty or one of "1" to "7". It is saved in
	 * onSaveInstanceState and put into notification intents so the screen reopens with the same
	 * value.
	 */
	String job = "";
	
	public final static String ACTION_UPDATE_IMAGEBUTTON = "updateimagebutton";
	private NotificationManager nManager;
	private PendingIntent pnotiIntent;
	private Intent notiIntent;
	private Notification notification;
	String noticontent = "";
	/**
	 * One fixed value serves as both the notification id and the PendingIntent request code for
	 * every message, so each new notification replaces the previous one and the same PendingIntent
	 * is updated in place.
	 */
	private static final int ID = 9890;
	
	/**
	 * Identity of the logged-in user, set in onCreate before any bar slot is drawn; ownerid
	 * filters every funcdh query and is stored with every incoming message.
	 */
	String ownerid;
	String ownername;
	String trans_starttime;
	String trans_endtime;
	String result_middle,result_last,result_year,result_includemember;
	String result_table;
	/**
	 * Sizes derived from the screen width in onCreate; the bar labels use textsize1.
	 */
	float textsize1,textsize2;
	ArrayList<HashMap<String, Object>> listData,listData_login,listData_func,listData1,listData2;
	/**
	 * Order matters here: the helpers must be open before the login lookup, and ownerid must be
	 * set before CreateAFragment, because the bar slots are queried by owner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.star_rootmenu);
		
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		  float density = dm.scaledDensity;  
		  float screenwidth= dm.widthPixels;
		  // setTextSize takes sp by default, so dividing by scaledDensity keeps the label
		  // proportional to the physical width. Example: 1080 px wide with scaledDensity 3.0 gives
		  // 1080/35 = 30.86, then /3 = about 10.3 sp for textsize1, and 1080/30/3 = 12 sp for
		  // textsize2.
		  textsize1 = (screenwidth/35)/density;
		  textsize2 = (screenwidth/30)/density;
		  logindh = new LoginUsersDBHelper(Star_RootMenu.this);
		  logindh.openDatabase();
		  
		  sharefuncdh = new SharedFuncDBHelper(Star_RootMenu.this);
		  sharefuncdh.openDatabase();
			 
		  funcdh = new FunctionDBHelper(Star_RootMenu.this);
		  funcdh.openDatabase();	
		  
		  notidh = new  NotificationDBHelper(Star_RootMenu.this);
		  notidh.openDatabase();	
	
		  // Only rows flagged as current are read and only the first one is used. With no such row
		  // the defaults below apply, and connect is attempted with an empty token.
		  listData_login = logindh.getAllLoginUsers("iscurrent='1'",null, null);
		  String rongtoken;
		  if(listData_login.size()>0){
			  ownerid = ""+listData_login.get(0).get("ownerid");
			  ownername = ""+listData_login.get(0).get("ownername");
			  
			  //获取融云登录的token
			  rongtoken = ""+listData_login.get(0).get("rongyuntoken");
		  }else{
			  //默认设置
			  ownerid = "999999";
			  ownername = "none";
			  rongtoken = "";
		  }
		  //融云登录
		  try {
			  // The result arrives through the callback. On success RongCloudEvent registers its
			  // further listeners, and onError takes no action, so the rest of the screen is built
			  // either way. The try block only covers exceptions thrown directly by connect.
			  RongIM.connect(rongtoken, new RongIMClient.ConnectCallback() {

				  @Override
				  public void onSuccess(String s) {
					  RongCloudEvent.getInstance().setOtherListener();
				  }

				  @Override
				  public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
				  }
			  });
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  // The fragment and the bar are only set up when the layout contains the container view;
		  // otherwise job keeps its initial empty value.
		  if(findViewById(R.id.fragment_container) != null){
			    // Saved state takes priority after a recreation. On a fresh start the intent extra
			    // is used, and when it is absent or empty the stored preference is used, with "1"
			    // as its default.
			    if (savedInstanceState != null) {
			    	job = savedInstanceState.getString("job");
			    }else{
			    	job = getIntent().getStringExtra("job");
					// The andbase_mobileusers preferences are also read by the exit dialog
					// (folderdelete) and by the receiver (job).
					SharedPreferences mySharedPreferencestext = getSharedPreferences("andbase_mobileusers", Activity.MODE_PRIVATE);
					if(job == null || job.equals("")){
						job = mySharedPreferencestext.getString("job", "1");
					}
			    }
			// Every branch builds the same initial screen. A value outside "1" to "7" is rewritten
			// to "1" so later reads of job see a known value, while an empty job stays empty.
			// Example: "9" becomes "1", and "" stays "" until the receiver reloads it from
			// preferences.
			if(job.equals("")){
				CreateAFragment("1");
			}else if(job.equals("1")){
				CreateAFragment("1");
			}else if(job.equals("2")){
				CreateAFragment("2");
			}else if(job.equals("3")){
				CreateAFragment("3");
			}else if(job.equals("4")){
				CreateAFragment("4");
			}else if(job.equals("5")){
				CreateAFragment("5");
			}else if(job.equals("6")){
				CreateAFragment("6");
			}else if(job.equals("7")){
				CreateAFragment("7");
			}else{
				job = "1";
				CreateAFragment("1");
			}
		  }
		  // Registered once per creation and unregistered in onDestroy. The receiver relies on
		  // ownerid, job and notidh having been set above.
		  registerSystemReceiver();
	}
	
	
	/**
	 * Replaces the container's content with a FragmentMainPage that carries the launching intent's
	 * extras, then redraws the bar with the home slot selected. commitAllowingStateLoss lets this
	 * also run from the receiver after state has been saved, but the change is then not kept if
	 * the activity is recreated. No back stack entry is added, so this resets the main screen
	 * instead of stacking on it.
	 */
	private void CreateAFragment(String job){
		// Create an instance of the main page fragment
				  FragmentMainPage fragment_maindoor = new FragmentMainPage();
			      // In case this activity was started with special instructions from an Intent,
			      // pass the Intent's extras to the fragment as arguments
				  fragment_maindoor.setArguments(getIntent().getExtras());
			      // Add the fragment to the 'fragment_container' FrameLayout
				  getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment_maindoor).commitAllowingStateLoss(); 
				  setFragmentIndicator();
	}
	
	/**
	 * Bar slots: ib1 to ib5 are the buttons and tx1 to tx5 their labels, in position order. They
	 * are bound by setFragmentIndicator and read by every click listener.
	 */
	private ImageButton ib1,ib2,ib3,ib4,ib5;	
	private TextView tx1,tx2,tx3,tx4,tx5;	
	/**
	 * Must run before any click, because the listeners reset all five slots through these fields.
	 * Every slot is first drawn unselected in gray, and only then is slot 1 given the selected
	 * home look (green icon, blue text). Reversing the order would leave every slot gray.
	 */
	private void setFragmentIndicator() {
			 ib1 = (ImageButton) findViewById(R.id.user_root_ib1);
			 ib2 = (ImageButton) findViewById(R.id.user_root_ib2);
			 ib3 = (ImageButton) findViewById(R.id.user_root_ib3);
			 ib4 = (ImageButton) findViewById(R.id.user_root_ib4);
			 ib5 = (ImageButton) findViewById(R.id.user_root_ib5);

			 tx1 = (TextView) findViewById(R.id.user_root_tx1);
			 tx2 = (TextView) findViewById(R.id.user_root_tx2);
			 tx3 = (TextView) findViewById(R.id.user_root_tx3);
			 tx4 = (TextView) findViewById(R.id.user_root_tx4);
			 tx5 = (TextView) findViewById(R.id.user_root_tx5);
			 
			 SetImageButton(ib1,tx1,"1");
			 SetImageButton(ib2,tx2,"2");
			 SetImageButton(ib3,tx3,"3");
			 SetImageButton(ib4,tx4,"4");
			 SetImageButton(ib5,tx5,"5");
			 
			 ib1.setImageResource(R.drawable.star_home_green);
			 tx1.setText("主页");
			 tx1.setTextSize(textsize1);
			 tx1.setTextColor(Color.rgb(37, 139, 204));
	}
	 /**
	  * Draws one bar slot unselected and attaches its click listener. Positions 2 to 4 take their
	  * function from the first funcdh row for this owner and position, if one exists; positions 1
	  * and 5 always go to the else branch. The stored funccode selects one of eight icon and
	  * fragment pairs, and the label is the stored funcname. A stored code that matches none of
	  * the eight leaves the slot's image, text and listener as they were.
	  */
	 public void SetImageButton(ImageButton ib,TextView tv,String position){
		 // The same filter is queried twice, once here as the test and once below to read the row.
		 // Example: ownerid "42", position "3" builds ownerid='42' and position='3'.
		 if((funcdh.getAllListFunc("ownerid='"+ownerid+"' and position='"+position+"'",null, null).size()>0)&&(!position.equals("1"))&&(!position.equals("5"))){
			 ArrayList<HashMap<String, Object>> listData = funcdh.getAllListFunc("ownerid='"+ownerid+"' and position='"+position+"'",null, null);
			 
			String getfuncname = ""+listData.get(0).get("funcname");
			String getfunccode = ""+listData.get(0).get("funccode");
			 
			 if(getfunccode.equals(this.getResources().getString(R.string.funccode_ALL_CUSTOMER))){
					ib.setImageResource(R.drawable.star_customer);
					tv.setText(getfuncname);
					tv.setTextSize(textsize1);
					tv.setTextColor(Color.rgb(146, 146, 146));
					setImageButtonAction(ib,tv,getfunccode);
			 }
			 if(getfunccode.equals(this.getResources().getString(R.string.funccode_BHCONTACT))){
				 ib.setImageResource(R.drawable.star_communication);
				 tv.setText(getfuncname);
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));	
				 setImageButtonAction(ib,tv,getfunccode);
			 }
			 if(getfunccode.equals(this.getResources().getString(R.string.funccode_BHVISITRECORD))){
				 ib.setImageResource(R.drawable.star_visit);
				 tv.setText(getfuncname);
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,getfunccode);
			 }
			 if(getfunccode.equals(this.getResources().getString(R.string.funccode_CHECK))){
				 ib.setImageResource(R.drawable.star_check);
				 tv.setText(getfuncname);
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,getfunccode);
			 }
			 if(getfunccode.equals(this.getResources().getString(R.string.funccode_ORDER))){
				 ib.setImageResource(R.drawable.star_buyonline);
				 tv.setText(getfuncname);
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,getfunccode);
			 }
			 if(getfunccode.equals(this.getResources().getString(R.string.funccode_BHCAMPAIGNS))){
				 ib.setImageResource(R.drawable.star_market);
				 tv.setText(getfuncname);
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,getfunccode);
			 }
			 if(getfunccode.equals(this.getResources().getString(R.string.funccode_SUMMARY))){
				 ib.setImageResource(R.drawable.star_work);
				 tv.setText(getfuncname);
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,getfunccode);
			 }
			 if(getfunccode.equals(this.getResources().getString(R.string.funccode_DUEL))){
				 ib.setImageResource(R.drawable.star_duel);
				 tv.setText(getfuncname);
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,getfunccode);
			 }
		 }else{
			 // Home and more are given the fixed keys "homepage" and "moremenu" instead of
			 // resource codes; setImageButtonAction matches these literal strings.
			 if(position.equals("1")){
				 ib.setImageResource(R.drawable.star_home);
				 tv.setText("主页");
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,"homepage");
			 }
			 if(position.equals("5")){
				 ib.setImageResource(R.drawable.star_more);
				 tv.setText("更多");
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,"moremenu");
			 }
			 // Without a stored row, positions 2, 3 and 4 fall back to customer, contact and
			 // visit, each with its fixed label.
			 String funccode;
			 if(position.equals("2")){
				 funccode = this.getResources().getString(R.string.funccode_ALL_CUSTOMER);
				 ib.setImageResource(R.drawable.star_customer);
				 tv.setText("客户");
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,funccode);
			 }
			 if(position.equals("3")){
				 funccode = this.getResources().getString(R.string.funccode_BHCONTACT);
				 ib.setImageResource(R.drawable.star_communication);
				 tv.setText("联系人");
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,funccode);
			 }
			 if(position.equals("4")){
				 funccode = this.getResources().getString(R.string.funccode_BHVISITRECORD);
				 ib.setImageResource(R.drawable.star_visit);
				 tv.setText("拜访");
				 tv.setTextSize(textsize1);
				 tv.setTextColor(Color.rgb(146, 146, 146));
				 setImageButtonAction(ib,tv,funccode);
			 }
		 }
	 }


	 /**
	  * Binds a click listener that dispatches on func_code. A later call for the same button
	  * replaces the listener, so the one from the latest SetImageButton pass is the one that runs.
	  * Each branch follows one order: reset all five slots, replace the container with a new
	  * fragment, add the change to the back stack, commit, and recolor the clicked button. The
	  * reset must come first because it also redraws the clicked slot.
	  */
	 public void setImageButtonAction(final ImageButton ib,final TextView tv,final String func_code){
			 ib.setOnClickListener(new OnClickListener(){


					@Override
					public void onClick(View v) {
						// ib and tv are captured when the listener is bound, so the highlight
						// lands on whichever slot this listener belongs to, not on a fixed
						// position.
						if(func_code.equals("homepage")){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							// Create an instance of the fragment
						      FragmentMainPage fragment_maindoor = new FragmentMainPage();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      // Every fragment gets an int 0 under its own key plus looktype "1";
						      // the fragment reads these arguments.
						      args.putInt("mainpage", 0);
						      args.putString("looktype", "1");
						      fragment_maindoor.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_maindoor);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							// commit only schedules the transaction, so the bar is recolored
							// before the new fragment is attached.
							ib.setImageResource(R.drawable.star_home_green);
							tv.setText("主页");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
						if(func_code.equals("moremenu")){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							// Create an instance of the fragment
						      FragmentMoreMenu fragment_maindoor = new FragmentMoreMenu();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      args.putInt("moremenu", 0);
						      args.putString("looktype", "1");
						      fragment_maindoor.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_maindoor);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							ib.setImageResource(R.drawable.star_more_green);
							tv.setText("更多");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
						// From here on, each branch compares against a resource string, so a code
						// stored in funcdh reacts to a click only if it equals that resource text
						// exactly.
						if(func_code.equals(getResources().getString(R.string.funccode_ALL_CUSTOMER))){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							  // Create an instance of the fragment
						      FragmentSynHiddenUsers fragment_customer = new FragmentSynHiddenUsers();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      args.putInt("fragment_hiddenusers", 0);
						      args.putString("looktype", "1");
						      fragment_customer.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_customer);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							ib.setImageResource(R.drawable.star_customer_green);
							tv.setText("客户");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
						if(func_code.equals(getResources().getString(R.string.funccode_BHCONTACT))){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							// Create an instance of the fragment
						      FragmentCommunication fragment_customer = new FragmentCommunication();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      args.putInt("fragment_communi", 0);
						      args.putString("looktype", "1");
						      fragment_customer.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_customer);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							ib.setImageResource(R.drawable.star_communication_green);
							tv.setText("联系人");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
						if(func_code.equals(getResources().getString(R.string.funccode_BHVISITRECORD))){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							// Create an instance of the fragment
						      FragmentVisit fragment_customer = new FragmentVisit();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      args.putInt("fragment_visit", 0);
						      args.putString("looktype", "1");
						      fragment_customer.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_customer);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							ib.setImageResource(R.drawable.star_visit_green);
							tv.setText("拜访");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
						if(func_code.equals(getResources().getString(R.string.funccode_CHECK))){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							// Create an instance of the fragment
						      FragmentCheck fragment_customer = new FragmentCheck();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      args.putInt("fragment_check", 0);
						      args.putString("looktype", "1");
						      fragment_customer.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_customer);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							ib.setImageResource(R.drawable.star_check_green); 
							tv.setText("签到");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
						if(func_code.equals(getResources().getString(R.string.funccode_ORDER))){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							// Create an instance of the fragment
						      FragmentBuyOnline fragment_customer = new FragmentBuyOnline();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      args.putInt("fragment_buyonline", 0);
						      args.putString("looktype", "1");
						      fragment_customer.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_customer);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							ib.setImageResource(R.drawable.star_buyonline_green);
							tv.setText("线上订货");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
						if(func_code.equals(getResources().getString(R.string.funccode_BHCAMPAIGNS))){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							// Create an instance of the fragment
						      FragmentMarket fragment_customer = new FragmentMarket();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      args.putInt("fragment_market", 0);
						      args.putString("looktype", "1");
						      fragment_customer.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_customer);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							ib.setImageResource(R.drawable.star_market_green);
							tv.setText("市场活动");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
						if(func_code.equals(getResources().getString(R.string.funccode_SUMMARY))){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							// Create an instance of the fragment
						      FragmentSummary fragment_customer = new FragmentSummary();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      args.putInt("fragment_summary", 0);
						      args.putString("looktype", "1");
						      fragment_customer.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_customer);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							ib.setImageResource(R.drawable.star_work_green);
							tv.setText("工作总结");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
						if(func_code.equals(getResources().getString(R.string.funccode_DUEL))){
							SetImageButton(ib1,tx1,"1");
							SetImageButton(ib2,tx2,"2");
							SetImageButton(ib3,tx3,"3");
							SetImageButton(ib4,tx4,"4");
							SetImageButton(ib5,tx5,"5");
							// Create an instance of the fragment
						      FragmentCompetitor fragment_competitor = new FragmentCompetitor();
						      // Supply index input as an argument
						      Bundle args = new Bundle();
						      args.putInt("fragment_competitor", 0);
						      args.putString("looktype", "1");
						      fragment_competitor.setArguments(args);
						      // Replace whatever is in the fragment_container view with this fragment,
						      // and add the transaction to the back stack so the user can navigate back
						      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						      transaction.replace(R.id.fragment_container, fragment_competitor);
						      transaction.addToBackStack(null);
						      // Commit the transaction
						      transaction.commit();
							ib.setImageResource(R.drawable.star_duel_green);
							tv.setText("竞争对手");
							tv.setTextSize(textsize1);
							tv.setTextColor(Color.rgb(37, 139, 204));
						}
					}
					});
	 }
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Every back key press is consumed here and turned into a confirmation dialog.
	        // Returning true means the default back handling does not run for this key; all other
	        // keys go to the superclass.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage("您确定退出？");
	            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	// On confirm, the folderdelete preference decides whether the anyoudic
	                	// folder under the first external storage path is deleted first. Only the
	                	// exact value "yes" triggers the deletion, and a missing key counts as
	                	// "no".
	                	SharedPreferences mSharedPreferences = getSharedPreferences("andbase_mobileusers",
	      				Activity.MODE_PRIVATE);
	                	
	                	//退出系统
	                	String folderdelete = mSharedPreferences.getString("folderdelete", "no");
						if(folderdelete.equals("yes")){
								   String real_sdpath = SDCardScanner.getExtSDCardPaths().get(0);
				                	if(DeleteFile.deleteDirectory(real_sdpath+"/anyoudic")){
				                		// All three outcomes end the same way: the launcher home
				                		// screen is brought to the front, then the process is
				                		// killed. A failed deletion only adds a toast before that.
				                		Intent startMain = new Intent(Intent.ACTION_MAIN);  
				                        startMain.addCategory(Intent.CATEGORY_HOME);  
				                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				                        startActivity(startMain);  
				                        android.os.Process.killProcess(android.os.Process.myPid());
				                        System.exit(0);
				                	}else{
				                		Toast.makeText(Star_RootMenu.this, "未能成功清除临时资源文件夹", Toast.LENGTH_SHORT).show();
				                		Intent startMain = new Intent(Intent.ACTION_MAIN);  
				                        startMain.addCategory(Intent.CATEGORY_HOME);  
				                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				                        startActivity(startMain); 
				                        android.os.Process.killProcess(android.os.Process.myPid());
				                        System.exit(0);
				                	}
						}else{
							Intent startMain = new Intent(Intent.ACTION_MAIN);  
		                    startMain.addCategory(Intent.CATEGORY_HOME);  
		                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		                    startActivity(startMain); 
		                    android.os.Process.killProcess(android.os.Process.myPid());
	                        System.exit(0);
						}
	                }
	            });
	            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    // Cancel only shows a toast; the dialog closes and the activity is left as
	                    // it was.
	                    Toast.makeText(Star_RootMenu.this, "取消", Toast.LENGTH_SHORT).show();
	                }
	            });
	            builder.show();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 
	 /**
	  * Handles the three actions added in registerSystemReceiver. Each intent has a single action,
	  * so at most one of the three separate ifs runs per broadcast. The receiver is registered
	  * without a scheduler, so onReceive runs on the main thread and can update views directly.
	  */
	 private BroadcastReceiver systemReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("MainActivity", "接收系统动态注册广播消息");
				
				// A refresh only rebuilds the screen when NeedRefresh is exactly "true". The
				// rebuild redraws the bar from the stored layout with home selected, so a newly
				// saved funcdh layout shows up here.
				if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)){
					String needrefresh = intent.getStringExtra("NeedRefresh");
					if(needrefresh.equals("true")){
						//更新底部的imagebutton按钮
						SharedPreferences mySharedPreferencestext = getSharedPreferences("andbase_mobileusers", Activity.MODE_PRIVATE);
						// An empty job is filled from preferences here; a value outside "1" to "7"
						// is then forced to "1", following the same rules as onCreate.
						if(job.equals("")){
							job = mySharedPreferencestext.getString("job", "1");
						}
						if(job.equals("1")){
							CreateAFragment("1");
						}else if(job.equals("2")){
							CreateAFragment("2");
						}else if(job.equals("3")){
							CreateAFragment("3");
						}else if(job.equals("4")){
							CreateAFragment("4");
						}else if(job.equals("5")){
							CreateAFragment("5");
						}else if(job.equals("6")){
							CreateAFragment("6");
						}else if(job.equals("7")){
							CreateAFragment("7");
						}else{
							job = "1";
							CreateAFragment("1");
						}
					}
				}
				// MessageContent is JSON text whose code must be "4000"; with any other code
				// nothing is stored. Each object in data is stored for ownerid, announced to the
				// main page with getnotification_mainpage, and shown as a status bar notification.
				if (intent.getAction().equals(ACTION_NOTIFICATION_MESSAGE)){
					String messagetype = intent.getStringExtra("MessageType");
					String messagecontent = intent.getStringExtra("MessageContent");
				    if(messagetype.equals("SystemMessage")){
				     	  JSONObject data_json;
						try {
							data_json = new JSONObject(messagecontent);
							String resultCode = data_json.getString("code");
							if(resultCode.equals("4000")){
								JSONArray array = data_json.getJSONArray("data");
				      			for(int i=0;i<array.length();i++){
				      				JSONObject ownerObj = array.getJSONObject(i);
				      				// starttime, endtime, title and txtmessage are all required
				      				// here. getString throws JSONException for a missing key,
				      				// which ends the loop in the catch below. Entries before the
				      				// bad one are already stored and shown, and the ones after it
				      				// are dropped.
				      				String msgstarttime =  ownerObj.getString("starttime");
				      				String msgendtime = ownerObj.getString("endtime");
				      				//标题
				      				String msgtitle =  ownerObj.getString("title");
				      				//内容
				      				String textmessage =  ownerObj.getString("txtmessage");
				      				
				      				// The row is stored before the broadcast, so a main page that
				      				// reloads on getnotification_mainpage can already read it.
				      				notidh.insert(msgtitle,textmessage,ownerid,msgstarttime,"SystemMessage",msgstarttime,msgendtime);
				      				//重新加载notification
				      				Intent in = new Intent();
				      				in.setAction("getnotification_mainpage");
				      				in.putExtra("NeedRefresh", "true");
				      				sendBroadcast(in);
					  				
				      				// Every entry uses the same id. For a batch of three entries,
				      				// three notify calls run and only the third stays in the
				      				// status bar; FLAG_AUTO_CANCEL removes it once tapped.
				      				NotificationManager nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				  		            Notification notification = new Notification(R.drawable.anyoulogo_48,"公告:"+msgtitle+"\n"+textmessage,System.currentTimeMillis());
				  		            notification.flags = Notification.FLAG_AUTO_CANCEL;
				  		            
				  		          	// Tapping reopens this activity with the current job.
				  		          	// CLEAR_TOP removes activities above an existing instance of
				  		          	// this screen, and FLAG_UPDATE_CURRENT makes the shared
				  		          	// PendingIntent carry the latest job extra.
				  		          	Intent z = new Intent(Star_RootMenu.this ,Star_RootMenu.class);
					  				z.putExtra("job", job);
					  				z.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  					PendingIntent contentIntent = PendingIntent.getActivity(Star_RootMenu.this, ID, z,PendingIntent.FLAG_UPDATE_CURRENT);
				    				notification.setLatestEventInfo(Star_RootMenu.this, "公告:"+msgtitle, textmessage, contentIntent);
				    				nManager.notify(ID, notification);
				      			}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				    }else if(messagetype.equals("PrivateMessage")){
				    	JSONObject data_json;
				    	// Private messages carry no end time, so an empty string is stored for it.
				    	String msgendtime = "";
						try {
							data_json = new JSONObject(messagecontent);
				    		String resultCode = data_json.getString("code");
							if(resultCode.equals("4000")){
								JSONArray array = data_json.getJSONArray("data");
				      			for(int i=0;i<array.length();i++){
				      				JSONObject ownerObj = array.getJSONObject(i);
				      				//发送时间
				      				String msgstarttime =  ownerObj.getString("starttime");

				      				String msgtitle;
				      				// title is optional for private messages and defaults to
				      				// empty, in which case the notification text is "消息:" followed
				      				// by only the message body.
				      				if (ownerObj.has("title")) {
				      					msgtitle = ownerObj.getString("title");
				      				}else{
				      					msgtitle = "";
				      				}
				      				//内容
				      				String textmessage = ownerObj.getString("txtmessage");
				      				notidh.insert(msgtitle,textmessage,ownerid,msgstarttime,"PrivateMessage",msgstarttime,msgendtime);
				      				//重新加载notification
				      				Intent in = new Intent();
				      				in.setAction("getnotification_mainpage");
				      				in.putExtra("NeedRefresh", "true");
				      				sendBroadcast(in);
					  				
				      				NotificationManager nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				  		            Notification notification = new Notification(R.drawable.anyoulogo_48,"消息:"+msgtitle+"\n"+textmessage,System.currentTimeMillis());
				  		            notification.flags = Notification.FLAG_AUTO_CANCEL;
				  		            
				  		          	Intent z = new Intent(Star_RootMenu.this ,Star_RootMenu.class);
					  				z.putExtra("job", job);
					  				z.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  					PendingIntent contentIntent = PendingIntent.getActivity(Star_RootMenu.this, ID, z,PendingIntent.FLAG_UPDATE_CURRENT);
				    				notification.setLatestEventInfo(Star_RootMenu.this, "消息:"+msgtitle, textmessage, contentIntent);
				    				nManager.notify(ID, notification);
				      			}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				    }
				}
				 // When islogout is exactly "true", the login screen is started and this activity
				 // finishes, which also leads to the receiver being unregistered in onDestroy.
				 if(intent.getAction().equals(ACTION_LOGOUT)){
					 String refreshit = intent.getStringExtra("islogout");
	    				if(refreshit.equals("true")){
	    				
		    			  	Intent startfragment = new Intent(Star_RootMenu.this, Star_Login.class);
		    				startActivity(startfragment);
		    				Star_RootMenu.this.finish();
	    				}
	    			}
			}
		 };
		 
		 
		 /**
		  * The app's BROADCAST permission is passed as the required sender permission, so the
		  * system only delivers broadcasts from senders that hold it. The three actions added here
		  * are the only ones onReceive tests for.
		  */
		 private void registerSystemReceiver(){
		        IntentFilter  filter_system = new IntentFilter();
		        filter_system.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
		        filter_system.addAction(ACTION_NOTIFICATION_MESSAGE);
		        filter_system.addAction(ACTION_LOGOUT);
		        this.registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
		    }
		 
		 /**
		  * Pairs with the single registration in onCreate. systemReceiver is set when the activity
		  * is constructed and is not reassigned, so the check passes each time.
		  */
		 @Override
		    public void onDestroy() {
		        super.onDestroy();
		        if (systemReceiver != null) {
		            this.unregisterReceiver(systemReceiver);
		        }
		  }
		 
		 /**
		  * Writing job before super puts it in the same bundle that onCreate reads back after a
		  * recreation, so the restored screen skips the intent extra and the preference lookup.
		  */
		 @Override
		    protected void onSaveInstanceState(Bundle savedInstanceState) {
		        // Save the current job in case we need to recreate the fragment
		        savedInstanceState.putString("job", job);
		        super.onSaveInstanceState(savedInstanceState);
		    }
}
