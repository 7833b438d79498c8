/*
 * Dispatches the same background requests as NetTaskUtils by method code 0 to 4, with a progress
 * dialog shown on construction and closed after delivery. When the request returns null it still
 * posts the message to the Handler, carrying "none" with what set to the method code, so the
 * receiver always gets a reply. A Toast reports the lost connection whether or not a handler is
 * present.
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
 * 连接失败时仍向handler发送"none"，防止界面因为拿不到数据而退出
 */
public class NetTaskUtilsGai extends AsyncTask<Object, Void, String> {
	// 请求方式，对应doInBackground中的各个分支
	int method = -1;
	Context context;
	Handler handler;
	Message message;

	public NetTaskUtilsGai(Context context, Handler handler, int method) {
		this.context = context;
		this.handler = handler;
		this.method = method;
		if (handler != null) {
			message = handler.obtainMessage();
		}
		MyProgressDialog.show(context, false, true);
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
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result == null) {
			Toast.makeText(context, "服务器连接中断", Toast.LENGTH_SHORT).show();
			if (handler != null) {
				try {
					// Decoding "none" leaves it unchanged; receivers must treat this value as the
					// failure signal.
					message.obj = URLDecoder.decode("none", "UTF-8");
					message.what = method;
					handler.sendMessage(message);
					MyProgressDialog.cancel();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (handler != null) {
				try {
					message.obj = URLDecoder.decode(result, "UTF-8");
					message.what = method;
					handler.sendMessage(message);
					MyProgressDialog.cancel();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// Covers both null and non-null results when there is no handler, since neither branch
		// above cancels the dialog in that case.
		if (handler == null) {
			MyProgressDialog.cancel();
		}
	}
}
