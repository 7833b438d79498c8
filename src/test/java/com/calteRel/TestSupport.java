package com.calteRel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.calteRel.dbtool.AllTableCreateDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/** Shared test set-up: a fresh database for each test, the stand-in server, a logged-in user. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Drops the helpers' static database handles (they outlive a test) and creates the tables, as Star_WelCome does. */
	public static void freshDatabase(Context ctx) {
		File dir = new File("target/classes/com/calteRel/dbtool");
		String[] names = dir.list();
		for (String name : names == null ? new String[0] : names) {
			if (!name.endsWith(".class") || name.contains("$")) continue;
			try {
				Class<?> c = Class.forName("com.calteRel.dbtool." + name.replace(".class", ""));
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == SQLiteDatabase.class) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		new AllTableCreateDBHelper(ctx).openDatabase();
	}

	/** Starts the stand-in server in this JVM (once) on the address the app's strings name. */
	public static void startServer() {
		try {
			Class.forName("stubserver.StubServer").getMethod("start").invoke(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Writes the current login row and the job preference, as a login does. */
	public static void login(Context ctx, String ownerid, String ownername, String job, String customerid) {
		LoginUsersDBHelper logindh = new LoginUsersDBHelper(ctx);
		logindh.openDatabase();
		logindh.insert(ownerid, ownername, ownername, "123456", "", "0", "0", "1", customerid);
		ctx.getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE).edit().putString("job", job).commit();
	}

	/** Runs the main looper, letting background requests and their replies go on, until the condition holds (10 s at most). */
	public static boolean waitUntil(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
