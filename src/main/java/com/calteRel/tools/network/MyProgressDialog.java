/*
 * Keeps one loading dialog in a static field. Calling show replaces any dialog already open, and
 * cancel dismisses it and clears the field, so either method can be called repeatedly.
 */
package com.calteRel.tools.network;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载框，只在UI线程调用
 */
public class MyProgressDialog {

	private static ProgressDialog dialog = null;

	public static void show(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
		// Dismisses the previous dialog so that an older one is not left on screen with no
		// reference to it.
		cancel();
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		try {
			dialog.show();
		} catch (Exception e) {
			// Activity已结束时无法显示
			e.printStackTrace();
			dialog = null;
		}
	}

	public static void cancel() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// Activity已结束时窗口已不在 (not attached to window manager)
				e.printStackTrace();
			}
			// The field is cleared even when dismiss throws, so the next call starts fresh.
			dialog = null;
		}
	}
}
