/*
 * Saves a map of values into a named SharedPreferences file on a background thread, with a
 * progress dialog shown from construction until the result is known. execute takes the preference
 * name and the HashMap as its two parameters, and doInBackground writes them through the inner
 * Shared class. onPostExecute then shows a success or failure toast and, on success, notifies the
 * optional handler.
 */
package com.calteRel.dbtool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calteRel.tools.network.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class SharedPreUtils extends AsyncTask<Object, Void, String> {
	Context context;
	Handler handler;
	Message message;

	public SharedPreUtils(Context c,Handler handler) {
		this.context = c;
		this.handler=handler;
		if(handler!=null){
			// Obtained once here, so each task sends at most one message.
			message=handler.obtainMessage();
		}
		MyProgressDialog.show(c, true, true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		SharedPreUtils sp = this;
		// params[0] becomes the preference name through toString, and params[1] must be a
		// HashMap<String, String>.
		boolean getresult = sp.getcommitresult(params[0].toString(),
				(HashMap<String, String>) params[1]);
		if(getresult){
			return "true";
		}else{
			return "false";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result.equals("true")) {
			if (handler != null) {
				// The handler receives what 0 only on success; a failed save sends it nothing,
				// though the dialog is cancelled in both branches.
				message.obj="保存完成";
				message.what=0;
				handler.sendMessage(message);
			}
			Toast.makeText(this.context, "保存成功", Toast.LENGTH_SHORT).show();
			MyProgressDialog.cancel();
		} else {
			Toast.makeText(this.context, "保存失败", Toast.LENGTH_SHORT).show();
			MyProgressDialog.cancel();
		}
	}

	public boolean getcommitresult(String preferencename,
			HashMap<String, String> hashmap) {
		Shared shared = new Shared();
		boolean getresult = shared.MySharedPreferences(preferencename, hashmap);
		return getresult;
	}

	public class Shared extends Activity {
		// Values "true"/"false" are stored as booleans; the prefixes "num", "float" and "long"
		// mark typed numbers; anything else is stored as a string.
		public boolean MySharedPreferences(String preferencename,HashMap<String, String> hashmap) {
			// The inner Activity is never started; it writes through the outer task's context
			// instead of its own.
			SharedPreferences sharedPreferences = SharedPreUtils.this.context.getSharedPreferences(preferencename, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String key, value;
			boolean valuebool;
			if(hashmap!=null){
				for (Map.Entry<String, String> entry : hashmap.entrySet()) {
					key=entry.getKey().toString();
					// A null value is stored as an empty string by the final branch.
					value=entry.getValue()==null?"":entry.getValue().toString();
					if (value.equals("true")) {
						valuebool=true;
						editor.putBoolean(key, valuebool);
					} else if (value.equals("false")) {
						valuebool=false;
						editor.putBoolean(key, valuebool);
					} else if(value.startsWith("num")){
						// For "num42", substring(3) gives "42" and putInt stores 42; a value such
						// as "number" makes parseInt throw NumberFormatException, which ends the
						// background work.
						editor.putInt(key, Integer.parseInt(value.substring(3)));
					} else if(value.startsWith("float")){
						editor.putFloat(key, Float.parseFloat(value.substring(5)));
					} else if(value.startsWith("long")){
						editor.putLong(key, Long.parseLong(value.substring(4)));
					} else{
						editor.putString(key, value);
					}
				}
			}
			// commit writes all collected keys together, synchronously, and returns whether the
			// write succeeded, which becomes the task's result.
			return editor.commit();
		}
	}
}
