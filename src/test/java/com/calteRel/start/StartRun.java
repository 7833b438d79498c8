/*
 * Drives the app end to end inside Robolectric with native graphics. It starts the launcher
 * activity and follows each started activity until the root menu appears, filling and submitting
 * the login form on the way. It then pushes a system notice, taps all five tabs and opens each
 * more-menu entry. Every visited screen goes through show, which prints the screen's visible texts
 * and writes a numbered PNG; the shared shots counter orders those files across the run. settle
 * advances the main looper's clock in 100 ms steps, with short real sleeps so background replies
 * can land, and next polls for started intents through it.
 */
package com.calteRel.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.star.Star_Login;
import com.calteRel.star.Star_RootMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app against the stand-in server already running, from the launcher intent through
 * login to every tab and more-menu entry, printing each screen and writing a picture of it to target/screens.
 * Account and password: -Daccount=... -Dpassword=... (the seed's sales / 123456 by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

	/**
	 * Emptied at the start of run so only this run's pictures remain. mkdirs must come first,
	 * because listFiles returns null for a directory that does not exist.
	 */
	private final File dir = new File("target/screens");
	/**
	 * Incremented before each file name is built, so pictures are numbered from 01 in the order
	 * they were shown.
	 */
	private int shots;

	@Test
	public void run() throws Exception {
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			old.delete();
		}
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Follows the chain of started activities. It stops at the root menu, or at null when next
		// found no new activity within its wait.
		while (screen != null && !(screen instanceof Star_RootMenu)) {
			show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
			// The login screen only moves on once its form is filled and the button clicked.
			// Screens that start their successor on their own are just pictured and passed to
			// next.
			if (screen instanceof Star_Login) {
				((EditText) screen.findViewById(R.id.username)).setText(System.getProperty("account", "sales"));
				((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", "123456"));
				screen.findViewById(R.id.login_btn).performClick();
			}
			screen = next(screen);
		}
		// A login that never reaches the root menu leaves screen null. next has already printed
		// the last toast, so the tab and menu part is skipped.
		if (screen == null) {
			return;
		}
		// A code 4000 system notice is pushed through the IM client as if it had been received.
		// The root menu then handles it before the tabs are pictured.
		String notice = "{\"code\":\"4000\",\"data\":[{\"starttime\":\"2026-12-17 09:00\",\"endtime\":\"2026-12-31 18:00\","
				+ "\"title\":\"年终盘点\",\"txtmessage\":\"请各位在月底前完成客户资料核对。\"}]}";
		RongIMClient.deliver(Message.obtain("system", Conversation.ConversationType.SYSTEM, TextMessage.obtain(notice)));
		settle(1000);
		// The five bottom-bar buttons. After each click the looper gets 1 s so the tab's fragment
		// can load before its picture.
		int[] tabs = {R.id.user_root_ib1, R.id.user_root_ib2, R.id.user_root_ib3, R.id.user_root_ib4, R.id.user_root_ib5};
		for (int tab : tabs) {
			screen.findViewById(tab).performClick();
			settle(1000);
			show("Star_RootMenu", screen.getWindow().getDecorView());
		}
		// The more menu is read after the last tab click. Rows without a function_name view are
		// skipped by the null check.
		LinearLayout more = (LinearLayout) screen.findViewById(R.id.more_funclist_layout);
		for (int i = 0; i < more.getChildCount(); i++) {
			TextView entry = (TextView) more.getChildAt(i).findViewById(R.id.function_name);
			if (entry == null) {
				continue;
			}
			System.out.println("== 更多 > " + entry.getText());
			entry.performClick();
			settle(500);
			// An entry that asks first shows an AlertDialog. The dialog is pictured, confirmed
			// with its positive button, and given 3 s for the work it starts.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				show("dialog", dialog.getWindow().getDecorView());
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				settle(3000);
			}
			// An entry that opens a screen leaves its intent on the root menu's shadow. The
			// activity is built from the intent's class name, pictured, then finished before the
			// next entry.
			Intent opened = shadowOf(screen).getNextStartedActivity();
			if (opened != null) {
				Activity a = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
				settle(1000);
				show(a.getClass().getSimpleName(), a.getWindow().getDecorView());
				a.finish();
			}
		}
	}

	/**
	 * Builds the intent's activity by its component class name and runs setup, which creates,
	 * starts and resumes it. settle(0) still idles one 100 ms step, because the settle loop is
	 * inclusive.
	 */
	private Activity start(Intent intent) throws Exception {
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		settle(0);
		return a;
	}

	/** Waits (10 s at most, app clock included) for the screen to start another one and starts that. */
	private Activity next(Activity screen) throws Exception {
		// Each round calls settle(100), which runs two 100 ms looper steps and two 50 ms sleeps.
		// 100 rounds therefore cover 20 s of looper clock and about 10 s of real time.
		for (int i = 0; i < 100; i++) {
			settle(100);
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null) {
				return start(intent);
			}
		}
		// Reached only when nothing was started. The latest toast is printed to show the last
		// message the app gave, such as a login refusal.
		System.out.println("   (no next screen; last toast: " + ShadowToast.getTextOfLatestToast() + ")");
		return null;
	}

	/**
	 * The loop runs millis/100 + 1 times. For example, settle(1000) idles 11 × 100 ms of looper
	 * time and sleeps 550 ms of real time, which lets worker threads deliver their results.
	 */
	private static void settle(long millis) throws InterruptedException {
		for (long t = 0; t <= millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private void show(String name, View root) throws Exception {
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + name + ":" + texts);
		// The bitmap uses the root's laid-out size. Under the native graphics mode, draw renders
		// real pixels into it.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// Names look like 03-Star_RootMenu.png: a two-digit shot number, then the name given to
		// show.
		File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file);
	}

	/**
	 * Walks the views depth first, and a view that is not VISIBLE cuts off its whole subtree. A
	 * TextView with empty text adds its hint instead, and one with neither adds nothing.
	 */
	private static void collect(View v, StringBuilder texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
			if (text != null && text.length() > 0) {
				texts.append(" [").append(text).append("]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
