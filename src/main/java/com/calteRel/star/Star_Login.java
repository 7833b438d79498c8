/*
 * Checks that both fields are filled, then sends the credentials through NetTaskUtils with message
 * code 2, and the gettoken handler receives the reply. The reply is Base64-decoded and ungzipped.
 * Code "4000" runs SaveLogin and opens the root menu with the returned job; any other code shows
 * the server's message.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.FunctionDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.network.NetTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：账号和密码发给服务器(sys_login)，成功后写入当前登录用户、功能列表、共享规则和用户配置，再打开主菜单。
 */
public class Star_Login extends Activity {

	private EditText username;
	private EditText password;
	private Button login_btn;
	private LoginUsersDBHelper logindh = null;
	private FunctionDBHelper funcdh = null;
	private SharedFuncDBHelper sharefuncdh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_login);

		// All three helpers are opened once here and used again by SaveLogin when the reply
		// arrives.
		logindh = new LoginUsersDBHelper(this);
		logindh.openDatabase();
		funcdh = new FunctionDBHelper(this);
		funcdh.openDatabase();
		sharefuncdh = new SharedFuncDBHelper(this);
		sharefuncdh.openDatabase();

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login_btn = (Button) findViewById(R.id.login_btn);

		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty account or password stops here, before any request is made.
				if (username.getText().toString().equals("") || password.getText().toString().equals("")) {
					Toast.makeText(Star_Login.this, getString(R.string.login_erro_is_null), Toast.LENGTH_SHORT).show();
					return;
				}
				JsonObject a = new JsonObject();
				a.addProperty("requestcommand", "sys_login");
				a.addProperty("account", username.getText().toString());
				a.addProperty("password", password.getText().toString());
				// Code 2 is the msg.what value the handler's switch accepts; other values are
				// ignored.
				NetTaskUtils nettask = new NetTaskUtils(Star_Login.this, gettoken, 2);
				nettask.execute(getResources().getString(R.string.urllink), a.toString());
			}
		});
	}

	//登录返回处理
	Handler gettoken = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Puts back '+' characters that arrive as spaces, before Base64 decoding.
				String receive = msg.obj.toString().replaceAll(" ", "+");
				// An empty reply is handled the same as one that fails to decode: both show the
				// timeout toast.
				String res = receive.length() > 0 ? Base64.ungzipbase(Base64.decode(receive)) : null;
				if (res == null) {
					Toast.makeText(Star_Login.this, "连接超时", Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					JSONObject json = new JSONObject(res);
					if (json.getString("code").equals("4000")) {
						String job = SaveLogin(json.getJSONObject("data"));
						Intent torootmenu = new Intent(Star_Login.this, Star_RootMenu.class);
						torootmenu.putExtra("job", job);
						startActivity(torootmenu);
						// The login screen is closed, so going back from the root menu does not
						// return to it.
						finish();
					} else {
						Toast.makeText(Star_Login.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Star_Login.this, "服务器状态未知", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 写入登录信息；同一用户再次登录时保留上次同步时间和自己设置的功能位置。返回职位 job。
	 */
	private String SaveLogin(JSONObject data) throws JSONException {
		String ownerid = data.getString("userid");
		String syndatatime = "0";
		// Keeps the previous sync time for a returning user, then removes the old row so a fresh
		// one can be inserted.
		ArrayList<HashMap<String, Object>> listData_login = logindh.getAllLoginUsers("ownerid=?", new String[]{ownerid}, null);
		if (listData_login.size() > 0) {
			syndatatime = "" + listData_login.get(0).get("syndatatime");
			logindh.delete(ownerid);
		}
		// The password is the one typed on screen; the server reply does not supply it.
		logindh.insert(ownerid, data.getString("username"), data.getString("account"), password.getText().toString(),
				data.getString("rongyuntoken"), syndatatime, "0", "1", data.getString("customerid"));
		// Marks this user as current; other screens look up the row with iscurrent='1'.
		logindh.updatenowuser(ownerid);

		JSONArray funclist = data.getJSONArray("funclist");
		for (int i = 0; i < funclist.length(); i++) {
			JSONObject func = funclist.getJSONObject(i);
			String funccode = func.getString("funccode");
			// Functions already stored for this owner are updated in place rather than inserted,
			// so rows added earlier are not duplicated.
			if (funcdh.getAllListFunc("ownerid=? and funccode=?", new String[]{ownerid, funccode}, null).size() > 0) {
				funcdh.update(ownerid, funccode, "", func.getString("permission"));
			} else {
				funcdh.insert(ownerid, func.getString("funcname"), func.getString("funcseq"), funccode,
						func.getString("position"), func.getString("permission"));
			}
		}

		// Share rules for this owner are cleared first, so the stored list matches the server list
		// exactly.
		sharefuncdh.deleteallbyownerid(ownerid);
		JSONArray sharelist = data.getJSONArray("sharelist");
		for (int i = 0; i < sharelist.length(); i++) {
			JSONObject share = sharelist.getJSONObject(i);
			// the screens read the share rows by funccode alone: an earlier login's row for it goes first
			sharefuncdh.delete(share.getString("funccode"));
			sharefuncdh.insert(ownerid, share.getString("shareownerids"), share.getString("isshared"), share.getString("funccode"));
		}

		String job = data.getString("job");
		// The same preferences file is also used by the market screen to pass lists between
		// activities.
		SharedPreferences.Editor editor = getSharedPreferences("andbase_mobileusers", Activity.MODE_PRIVATE).edit();
		editor.putString("job", job);
		editor.putString("allchartname", data.getString("allchartname"));
		editor.putString("posigroup", data.getString("posigroup"));
		editor.putString("positiondim", data.getString("positiondim"));
		// commit writes synchronously, so the root menu can read the job as soon as it starts.
		editor.commit();
		return job;
	}
}
