/*
 * Splash screen that opens the dictionary databases, reads the installed version and resets the
 * "mainpage_broadcast" preference to "no". If the main dictionary table already has rows with a
 * non-empty serverid, it opens Star_Login after 2 seconds. Otherwise it parses the bundled
 * dict.txt in Syntable, whose ProgressBarAsyncTask inserts the rows and then opens Star_Login.
 * Either way it requests checkupdate.txt through NetTaskUtils with code 3, and gettoken1 offers an
 * update when the server version differs. downFile, down and update chain a download of app.apk, a
 * hop back to the main thread and a signature check before the installer opens.
 */
package com.calteRel.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.calteRel.R;
import com.calteRel.dbtool.AllTableCreateDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.SDCardScanner;
import com.calteRel.tools.network.HttpTool;
import com.calteRel.tools.network.NetTaskUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Star_WelCome extends Activity
{
	/**
	 * Opened in onCreate; it is closed only in the two exit dialogs, just before the process is
	 * killed.
	 */
	private AllTableCreateDBHelper db = null;
	/**
	 * Read in onCreate to decide whether the dictionary is already loaded, and written by
	 * ProgressBarAsyncTask from its worker thread.
	 */
	private DictionMainDBHelper maindb = null;
	/**
	 * Receives one row for each entry of every dictionary's "item" array while
	 * ProgressBarAsyncTask runs.
	 */
	private DictionItemDBHelper itemdb=null;
	/**
	 * Shown by downFile when the download starts, and cancelled by down on the main thread before
	 * update runs.
	 */
	public ProgressDialog pBar;
	public static Base64 base64 = null;
	/**
	 * Installed version name, compared with the server's "version" by plain string equality in
	 * gettoken1.
	 */
	String version = "";
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's Looper; down() posts through it from the download thread.
	 */
	private Handler handler = new Handler();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_welcome);
		// 获取安装到系统的包的版本号
		db = new AllTableCreateDBHelper(this);
		db.openDatabase();
		maindb = new DictionMainDBHelper(this);

		maindb.openDatabase();
		itemdb=new DictionItemDBHelper(this);
		itemdb.openDatabase();

		try {
			// The version name is looked up for "com.calteRel". If that package is not found,
			// version stays "", so any non-empty server version counts as different in gettoken1.
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(
					"com.calteRel", PackageManager.GET_CONFIGURATIONS);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "";
		}
		SharedPreferences mySharedPreferences = this.getSharedPreferences(
				"andbase_mobileusers", Activity.MODE_PRIVATE);
		String mainpage_broadcast = mySharedPreferences.getString(
				"mainpage_broadcast", "no");
		System.out.println("mainpage_broadcast is " + mainpage_broadcast);
		// Whatever the stored value, it is written back as "no" and the same startup steps follow
		// in both branches. Those steps run only when commit() returns true, so a failed write
		// leaves the user on this screen with no navigation and no update check.
		if (mainpage_broadcast.equals("yes")) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("mainpage_broadcast", "no");
			if (editor.commit()) {
				mHandler = new Handler();
				// get(0) takes the first path that SDCardScanner reports, and the anyoudic folder
				// is created there if it is missing.
				String upanPath = SDCardScanner.getExtSDCardPaths().get(0)
						+ "/anyoudic";
				mkdir(upanPath);
				// A row with a non-empty serverid means the dictionary was loaded before, so the
				// bundled file is skipped and login opens after a 2000 ms delay.
				if (maindb.getAllMain("serverid!=''", null, null).size() > 0) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent startfragment = new Intent(
									Star_WelCome.this, Star_Login.class);
							startActivity(startfragment);
							finish();
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						}

					}, 2000);

				} else {

					// First run: the whole of dict.txt is read into memory, and only non-empty
					// text is parsed; the status string that Syntable returns is not used here.
					final AssetManager assetManager = getAssets();
					InputStream inputStream = null;
					try {
						inputStream = assetManager.open("dict.txt");
					} catch (IOException e) {
						String tag = "tag";
						Log.e(tag, e.getMessage());

					}
					String info = readTextFile(inputStream);
					if (info.length() > 0) {
						Syntable(Star_WelCome.this, info);
					}
				}
				// Runs whichever branch was taken; the reply reaches gettoken1 as message what 3,
				// the number passed here.
				NetTaskUtils netutilgettoken = new NetTaskUtils(
						Star_WelCome.this, gettoken1, 3);
				netutilgettoken
						.execute(getResources().getString(R.string.geturl)
								+ "/checkupdate.txt");
			}
		} else {
			// Same steps as the branch above.
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("mainpage_broadcast", "no");
			if (editor.commit()) {
				mHandler = new Handler();
				String upanPath = SDCardScanner.getExtSDCardPaths().get(0)
						+ "/anyoudic";
				mkdir(upanPath);
				if (maindb.getAllMain("serverid!=''", null, null).size() > 0) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent startfragment = new Intent(
									Star_WelCome.this, Star_Login.class);
							startActivity(startfragment);
							finish();
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						}

					}, 2000);

				} else {

					final AssetManager assetManager = getAssets();
					InputStream inputStream = null;
					try {
						inputStream = assetManager.open("dict.txt");
					} catch (IOException e) {
						String tag = "tag";
						Log.e(tag, e.getMessage());

					}
					String info = readTextFile(inputStream);
					if (info.length() > 0) {
						Syntable(Star_WelCome.this, info);
					}
				}
				NetTaskUtils netutilgettoken = new NetTaskUtils(
						Star_WelCome.this, gettoken1, 3);
				netutilgettoken
						.execute(getResources().getString(R.string.geturl)
								+ "/checkupdate.txt");
			}
		}

	}

	/**
	 * Copies the stream into memory in 1024-byte chunks and decodes it with
	 * ByteArrayOutputStream.toString(), which uses the platform default charset; on IOException,
	 * whatever was read so far is returned.
	 */
	private String readTextFile(InputStream inputStream) {
		// inputStream object existed
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream.toString();
	}

	/**
	 * Only back is consumed; other keys keep their default handling. Back shows the exit dialog
	 * instead of finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final AlertDialog.Builder builder_exit = new AlertDialog.Builder(
					Star_WelCome.this);
			builder_exit.setMessage("您确定退出？");
			builder_exit.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Confirming brings up the home screen, closes db and ends the
							// process; cancelling only shows a toast and keeps this screen.
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
							db.close();
							android.os.Process
									.killProcess(android.os.Process.myPid()); // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
							System.exit(0);

						}
					});
			builder_exit.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(Star_WelCome.this, "取消",
									Toast.LENGTH_SHORT).show();
						}
					});
			builder_exit.show();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private Handler mHandler;

	/**
	 * Creates the directory and any missing parents, and leaves an existing path untouched. Any
	 * exception is printed and swallowed, and callers get no result telling them whether creation
	 * worked.
	 */
	public static void mkdir(String path)
	{
		File fd;

		try
		{
			fd = new File(path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		try
		{
			if (!fd.exists())
			{
				fd.mkdirs();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

	}

	// 解析字典数据并启动同步任务
	public String Syntable(Context context, String resultstr) {
		// Returns "syn_ok" as soon as the task is started, before any row is inserted. It returns
		// "syn_fail" when resultstr is null, when code is not "4000" or when the JSON cannot be
		// parsed, each case with its own toast.
		String issyntable = "";

		try {
			if (resultstr != null) {
				JSONObject jsonObject = new JSONObject(resultstr);

				String getcode = jsonObject.getString("code");
				if (getcode.equals("4000")) {
					String parsedata = jsonObject.getString("data");
					// The "data" value is re-parsed from its string form and must hold a "list"
					// array; a missing key at any level throws and lands in the catch below.
					JSONObject obj = new JSONObject(parsedata);
					JSONArray list=obj.getJSONArray("list");
					ProgressBarAsyncTask probar=new ProgressBarAsyncTask();
					probar.execute(list);
					issyntable = "syn_ok";

				} else {
					Toast.makeText(context, "文件有误", Toast.LENGTH_SHORT).show();
					issyntable="syn_fail";

				}
			} else {
				Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				issyntable="syn_fail";

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "同步失败，解析文件失败", Toast.LENGTH_SHORT)
					.show();
			issyntable="syn_fail";

		}
		return issyntable;
	}

	/**
	 * Inserts the dictionary rows off the UI thread behind a non-cancellable progress dialog. The
	 * dialog is dismissed when the task ends. Only a complete run returns "成功", which opens login.
	 * Any other result shows a toast and stays on this screen.
	 */
	public class ProgressBarAsyncTask extends AsyncTask<JSONArray, Integer, String> {

		/**
		 * Built with the activity as context when the task object is created, so the dialog
		 * belongs to Star_WelCome.
		 */
		final ProgressDialog prodio = new ProgressDialog(Star_WelCome.this);

		@Override
		protected String doInBackground(JSONArray... params) {
			String inputresult="";
			try {
				// Rows are inserted in list order, each main entry followed by its items. Any
				// JSONException stops the run and leaves the result as "", and inserts already
				// made are not undone here.
				JSONArray list=params[0];
				for (int i = 0; i < list.length(); i++) {
					JSONObject jsonObj=list.getJSONObject(i);
					String dic_main_serverid = jsonObj.getString("id");
					String dic_main_name = jsonObj.getString("name");
					String dic_main_abbr = jsonObj.getString("abbr");
					String dic_main_type = jsonObj.getString("type");
					String dic_main_state = jsonObj.getString("state");
					String dic_main_desc = jsonObj.getString("desc");
					// 插入字典主表数据
					maindb.insert(dic_main_serverid, dic_main_name,
							dic_main_abbr, dic_main_type, dic_main_state,
							dic_main_desc);
					JSONArray listitem=jsonObj.getJSONArray("item");
					for(int j=0;j<listitem.length();j++){
						JSONObject jsonObj1 = listitem.getJSONObject(j);

						String dic_item_serverid = jsonObj1.getString("id");
						String dic_item_dicid = jsonObj1.getString("dicid");
						String dic_item_dicpid = jsonObj1.getString("dicpid");
						String dic_item_dic_name = jsonObj1.getString("name");
						String dic_item_dic_value = jsonObj1.getString("value");
						String dic_item_dic_state = jsonObj1.getString("state");
						// seq is read with getInt, so it must be a number or a numeric string;
						// anything else throws and aborts the whole run.
						String dic_item_dic_seq = jsonObj1.getInt("seq") + "";
						itemdb.insert(dic_item_serverid, dic_item_dicid,
								dic_item_dicpid, dic_item_dic_name,
								dic_item_dic_value, dic_item_dic_state,
								dic_item_dic_seq);

						// 按主表序号和子项序号折算百分比进度
						int current_index = (int) ((float) i / list.length() * 100.0f
								+ (float) j / listitem.length()
								* (1.0f / list.length()) * 100.0f);
						// Example: with 4 main entries, i = 1 and an item list of 5, j = 2 gives
						// 25 + 2/5 × 25 = 35. Because j starts at 0, the last item of the last
						// entry gives 95, and entries with no items publish nothing.
						this.publishProgress(current_index);
					}

				}
				// Reached only when every entry and item parsed; onPostExecute opens login only
				// for this exact string.
				inputresult = "成功";
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return inputresult;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before either outcome, so the non-cancellable dialog never outlives the
			// task.
			prodio.dismiss();
			if (result.equals("成功")) {
				Intent startfragment = new Intent(Star_WelCome.this,
						Star_Login.class);
				startActivity(startfragment);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				Toast.makeText(Star_WelCome.this, "同步失败，解析文件失败",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {
			// 设置ProgressBar的Title
			prodio.setTitle("字典值同步进度");
			// 设置ProgressBar 的形状为水平方向
			prodio.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Shows the progress over the maximum, for example "35/100".
			prodio.setProgressNumberFormat("%1d/%2d");
			// 设置ProgressBar 的最大进度为100
			prodio.setMax(100);
			// 设置ProgressBar 的起始进度
			prodio.setProgress(0);
			// 设置ProgressBar 不能通过BACK按键取消掉
			prodio.setCancelable(false);
			// 最后显示PorgressBar
			prodio.show();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Each value is the percentage computed in doInBackground, and it also appears as the
			// dialog message.
			prodio.setProgress(values[0]);
			prodio.setMessage(values[0] + "");
		}

	}

	/**
	 * Streams the GET response body on a new thread into app.apk at the root of external storage,
	 * overwriting any earlier file, then calls down(). Protocol or I/O failures are only printed;
	 * pBar stays shown and the installer is not opened.
	 */
	void downFile(final String url) {
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = HttpTool.getHttpClientInstance();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					try {
					if (is != null) {

						File file = new File(
								Environment.getExternalStorageDirectory(),
								"app.apk");

						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}

					}
					fileOutputStream.flush();
					} finally {
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} finally {
							if (is != null) {
								is.close();
							}
						}
					}
					// Called only after both streams are closed, so update reads a complete file.
					down();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	void down() {
		// update starts an activity and pBar is a dialog, so both are moved from the download
		// thread to the main thread through handler.
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	/**
	 * Opens the system installer for app.apk only if it passes isSignedLikeThisApp; otherwise the
	 * file is deleted and a toast is shown.
	 */
	void update() {
		File apk = new File(Environment.getExternalStorageDirectory(),
				"app.apk");
		if (!isSignedLikeThisApp(apk)) {
			apk.delete();
			Toast.makeText(Star_WelCome.this, "校验版本失败",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * True only when the archive parses, carries at least one signature, has this app's package
	 * name and has signatures equal to the installed ones under Arrays.equals. That check is
	 * order-sensitive: installed [A] against archive [A] passes, but [A, B] against [B, A] fails.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 处理返回信息判断是否提升版本号
	Handler gettoken1 = new Handler() {
		// Only what 3, the code given to NetTaskUtils in onCreate, is handled; other messages fall
		// through.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 3:
				String resultstr = msg.obj.toString();

				try {
					// An empty reply counts as a timeout and "请求错误" as a failed check, and each
					// only shows a toast.
					if (resultstr.length() > 0) {
						if (resultstr.equals("请求错误")) {
							Toast.makeText(Star_WelCome.this, "校验版本失败",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							JSONObject jsonObject = new JSONObject(resultstr);
							String getcode = jsonObject.getString("code");
							if (getcode.equals("4000")) {
								String data = jsonObject.getString("version");
								// Any difference triggers the dialog, not only a newer server
								// version: installed "1.2" against server "1.1" also prompts.
								// Replies whose code is not "4000" are ignored without a message.
								if (!version.equals(data)) {
									AlertDialog dialog = new AlertDialog.Builder(
											Star_WelCome.this)
											.setTitle("有软件更新")
											.setPositiveButton(
													"去应用宝更新",
													new DialogInterface.OnClickListener() {
														// Accepting sends the user to the home screen,
														// closes db and ends the process.
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent startMain = new Intent(
																	Intent.ACTION_MAIN);
															startMain
																	.addCategory(Intent.CATEGORY_HOME);
															startMain
																	.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															startActivity(startMain);
															db.close();
															android.os.Process
																	.killProcess(android.os.Process
																			.myPid());
															System.exit(0);

														}
													})
											.setNegativeButton(
													"暂不更新",
													new DialogInterface.OnClickListener() {
														// Declining only closes the dialog: onCreate already started the way to login.
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
														}
													}).create();
									dialog.show();
								}
							}
						}
					} else {
						Toast.makeText(Star_WelCome.this, "连接超时",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed, and no toast is shown.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
