/*
 * Lets the signed-in user change their password. onCreate reads the current user's id and stored
 * password from the local login table. The submit row checks the old password against that stored
 * value and the two new-password fields against each other, then sends a sys_updatepassword
 * request through NetTaskUtils. The reply comes back to the gettoken1 handler, which
 * Base64-decodes it, passes it through Base64.ungzipbase and parses the JSON. On code 4000 it
 * writes the password that was sent into the local login table, and the sentpassword field carries
 * that value from the click to the handler.
 */
package com.calteRel.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.network.NetTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Star_Change_Password extends Activity {
	
	public static Base64 base64 = null;
	private TextView change_password_submit_size;
	private TextView star_change_password_text01;
	private EditText star_change_password_old;
	private TextView star_change_password_text02;
	private EditText star_change_password_new1;
	private TextView star_change_password_text03;
	private EditText star_change_password_new2;
	private TableRow star_change_password_submit;
	private TextView star_change_password_title;
	private ImageButton star_change_password_arrowleft;
	private LoginUsersDBHelper logindh = null;
	ArrayList<HashMap<String, Object>> listData_login;
	/**
	 * Stored password of the current user. It stays empty when no row is flagged current, and
	 * because an empty old-password entry is rejected first, no entry can match it then, so every
	 * submit ends with the wrong-password dialog.
	 */
	String temppassword = "";
	/**
	 * Holds the new password from the moment the request is sent until gettoken1 stores it on a
	 * code-4000 reply; a second submit before the reply arrives replaces it.
	 */
	String sentpassword = "";
	String get_ownerid = "";
	
	float textsize1;
	float textsize2;
	float textsize3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_change_password);
		
		star_change_password_arrowleft = (ImageButton)findViewById(R.id.star_change_password_arrowleft);
		star_change_password_title = (TextView)findViewById(R.id.star_change_password_title);
		star_change_password_text01 = (TextView)findViewById(R.id.star_change_password_text01);
		star_change_password_old = (EditText)findViewById(R.id.star_change_password_old);
		star_change_password_text02 = (TextView)findViewById(R.id.star_change_password_text02);
		star_change_password_new1 = (EditText)findViewById(R.id.star_change_password_new1);
		star_change_password_text03 = (TextView)findViewById(R.id.star_change_password_text03);
		star_change_password_new2 = (EditText)findViewById(R.id.star_change_password_new2);
		star_change_password_submit = (TableRow)findViewById(R.id.star_change_password_submit);
		change_password_submit_size = (TextView)findViewById(R.id.change_password_submit_size);
		
		
		// Must run before the setTextSize calls below, since the size fields stay zero until it
		// sets them.
		InitTextSize();
		
		logindh = new LoginUsersDBHelper(this);
		logindh.openDatabase();
		// Only the first row flagged iscurrent='1' is used; the ""+ concatenation turns a missing
		// value into the text "null".
		listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if(listData_login.size()>0){
			get_ownerid = ""+listData_login.get(0).get("ownerid");
			temppassword = ""+listData_login.get(0).get("password");
		}
		
		star_change_password_arrowleft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		star_change_password_title.setTextSize(textsize1);
		star_change_password_text01.setTextSize(textsize3);
		star_change_password_old.setTextSize(textsize3);
		star_change_password_text02.setTextSize(textsize3);
		star_change_password_new1.setTextSize(textsize3);
		star_change_password_text03.setTextSize(textsize3);
		star_change_password_new2.setTextSize(textsize3);
		change_password_submit_size.setTextSize(textsize3);
		
		star_change_password_submit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Checks run in order: old password entered, then old password equal to the stored
				// one, then new entries equal and non-empty. The first failure shows its dialog
				// without sending anything.
				if(!star_change_password_old.getText().toString().equals("")){
					if(star_change_password_old.getText().toString().equals(temppassword)){
						// When both new fields are empty they are equal, so this case fails on the
						// emptiness test and shows the mismatch message rather than a separate
						// empty-field one.
						if(star_change_password_new1.getText().toString().equals(star_change_password_new2.getText().toString()) && !star_change_password_new1.getText().toString().equals("")){
							JsonObject params = new JsonObject();
							params.addProperty("requestcommand", "sys_updatepassword");
							params.addProperty("userid", get_ownerid);
							params.addProperty("ypassword", star_change_password_old.getText().toString());
							sentpassword = star_change_password_new2.getText().toString();
							params.addProperty("npassword", sentpassword);
							// gettoken1 receives the reply; it handles only message code 2, the
							// same number passed here.
							NetTaskUtils utils = new NetTaskUtils(Star_Change_Password.this,
									gettoken1, 2);
							// The server address comes from the urllink string resource, and the
							// body is the JSON text built above.
							utils.execute(getResources()
									.getString(R.string.urllink),
									params.toString());
						}else{
							showInfo("注意!","确认密码与新密码不一致");
						}
					}else{
						showInfo("注意!","原始密码错误");
					}
				}else{
					showInfo("注意!","未输入原密码");
				}
			}
        });
				
	}
	
	Handler gettoken1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 2:
			
				// Since '+' belongs to the Base64 alphabet, spaces in the reply are turned back
				// into '+' before decoding; an empty reply skips decoding and shows the timeout
				// toast below.
				String receive = msg.obj.toString().replaceAll(" ", "+");
				if(receive.length()>0){
					if (base64 == null) {
						base64 = new Base64();
					}
					byte[] result = Base64.decode(receive);
					String res = Base64.ungzipbase(result);
					
					try {	
						JSONObject json = new JSONObject(res);
						// "4000" is the only success code and the only one that updates the local
						// password.
						if (json.getString("code").equals("4000")) {
							String getmessage = "密码修改成功";
							// The new password stored is the one that was sent, not the field's
							// text when the reply arrives.
							logindh.update(get_ownerid, sentpassword);
							// A server message replaces the default success text; either way
							// exactly one toast is shown.
							if (json.has("message")) {
								getmessage = json.getString("message");
								Toast.makeText(Star_Change_Password.this, getmessage,
										Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(Star_Change_Password.this, getmessage,
										Toast.LENGTH_SHORT).show();
							}
						}else{
							if (json.has("message")) {
								String getmessage = json.getString("message");
								Toast.makeText(Star_Change_Password.this, getmessage,
										Toast.LENGTH_SHORT).show();
							}else{
								String getmessage = "服务器状态未知";
								Toast.makeText(Star_Change_Password.this, getmessage,
										Toast.LENGTH_SHORT).show();
							}
						}
						
					} catch (JSONException e) {
						// A reply that is not valid JSON is logged, and an unknown-status toast is shown.
						e.printStackTrace();
						Toast.makeText(Star_Change_Password.this, "服务器状态未知",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Star_Change_Password.this, "连接超时",
							Toast.LENGTH_SHORT).show();
				}
			
				break;
			     
			}
		}
	};
	
	/**
	 * Shows a titled alert with one confirm button; its listener is empty, so tapping the button
	 * only closes the dialog.
	 */
	public void showInfo(String title,String getcontent){
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(title).setMessage(getcontent).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

        b.show();
    }
	
	/**
	 * Derives text sizes from the screen width. setTextSize takes sp, which are multiplied by
	 * scaledDensity, so dividing by scaledDensity here makes the drawn size a fixed fraction of
	 * the width on any device.
	 */
	public void InitTextSize(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density  = dm.scaledDensity;
		float screenWidth  = dm.widthPixels;
		
		// For a 1080-pixel-wide screen at scaledDensity 3.0: textsize1 = 1080/16/3 = 22.5 sp,
		// drawn at 67.5 px, and textsize3 = 1080/22/3 ≈ 16.4 sp, about 49 px.
		textsize1 = screenWidth/16/density;
		textsize2 = screenWidth/25/density;
		textsize3 = screenWidth/22/density;
		
	}

}
