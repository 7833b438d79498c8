/*
 * Runs one NetUtils request on a background thread, chosen by the method code 0 to 4, while a
 * progress dialog shows. It then delivers the URL-decoded response to the Handler with what set to
 * that code. The dialog is shown in the constructor and closed in onPostExecute, and the Message
 * is obtained once up front, so each instance serves a single execute.
 */
package com.calteRel.tools.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 这个类是用来做网络请求和数据请求的
 */
public class NetTaskUtils extends AsyncTask<Object, Void, String> {
	// 请求方式，对应doInBackground中的各个分支
	int method = -1;
	Context context;
	Handler handler;
	Message message;

	public NetTaskUtils(Context context, Handler handler, int method) {
		this.context = context;
		this.handler = handler;
		this.method = method;
		if (handler != null) {
			// Without a handler, message stays null and onPostExecute skips sending.
			message = handler.obtainMessage();
		}
		MyProgressDialog.show(context, false, true);
		System.out.println("启动链接");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(Object... params) {
		String result = "";
		if (method == 0) {
			result = NetUtils.responseFromServiceByGet(params[0].toString(),
					(HashMap<String, String>) params[1]);
		}
		if (method == 1) {
			result = NetUtils.responseFromServiceByPost(params[0].toString(),
					params[1].toString(), params[2].toString());
		}
		if (method == 2) {
			result = NetUtils.responseFromServiceByPostNopic(params[0]
					.toString(), params[1].toString());
		}
		if (method == 3) {
			result = NetUtils.responseFromServiceByGettext(params[0].toString());
		}
		if (method == 4) {
			result = NetUtils.responseFromServiceByPostJsonNopic(params[0].toString(), params[1].toString());
		}
		System.out.println("链接进行中");
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result == null) {
			Toast.makeText(context, "服务器连接中断", Toast.LENGTH_SHORT).show();
			MyProgressDialog.cancel();
		} else {
			if (handler != null) {
				try {
					// URLDecoder also turns '+' into spaces in the body.
					message.obj = URLDecoder.decode(result, "UTF-8");
					message.what = method;
					handler.sendMessage(message);
					MyProgressDialog.cancel();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				MyProgressDialog.cancel();
			}
		}
	}
}
