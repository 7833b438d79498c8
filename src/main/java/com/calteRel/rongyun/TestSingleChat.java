/*
 * A test screen that takes a user id, name and password, posts them to the token URL from the
 * string resources through NetTaskUtils, and shows the token that comes back. The click handler
 * checks the fields, builds the parameter map and starts the task. The task reports back through
 * the gettoken handler with what set to 0, which writes the result into the text view.
 */
package com.calteRel.rongyun;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calteRel.R;
import com.calteRel.tools.network.NetTaskUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TestSingleChat extends Activity {
	private EditText userid;
	private EditText username;
	private EditText password; 
	private EditText porturi;
	private Button connect;
	private TextView tokenresult;
	Handler mHandler;
	String url;
	/**
	 * Handles only what == 0, the code passed to NetTaskUtils below. msg.obj must be non-null for
	 * toString to work.
	 */
	Handler gettoken = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result = msg.obj.toString();
				tokenresult.setText("token is " + result);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_singlechat);
		url = getString(R.string.tokenservlet);
		userid = (EditText) findViewById(R.id.userid);
		username = (EditText) findViewById(R.id.username); 
		password = (EditText) findViewById(R.id.password);
		connect = (Button) findViewById(R.id.singlechat);
		tokenresult = (TextView) findViewById(R.id.gettoken);
		// Fills the id field with the current time, so each run starts with a new id by default.
		userid.setText(getsystemdate());
		connect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in the order name, id, password, and only the first empty field is
				// reported.
				if (username.getText().toString().length() == 0) {
					Toast.makeText(TestSingleChat.this, "您还没有输入用户名", Toast.LENGTH_LONG).show();
				} else if (userid.getText().toString().length() == 0) {
					Toast.makeText(TestSingleChat.this, "测试接口用户id不能为空", Toast.LENGTH_LONG).show();
				} else if (password.getText().toString().length() == 0) {
					Toast.makeText(TestSingleChat.this, "密码不能为空", Toast.LENGTH_LONG).show();
				} else{
					HashMap<String, String> users = new HashMap<String, String>();

					users.put("userId", userid.getText().toString());
					users.put("name", username.getText().toString());
					users.put("password", password.getText().toString());
					// The portrait URI is sent as the literal text "null", not as a missing value.
					users.put("portraitUri", "null");

					new NetTaskUtils(TestSingleChat.this, gettoken, 0).execute(url, users);
				}
			}
		});
	}
	public String getsystemdate(){
		// Gives a 14-digit string of year, month, day, hour, minute and second on a 24-hour clock,
		// in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = formatter.format(curDate);

		return date;
	}
}
