/*
 * Shows an order page in a WebView and lets the user switch it to an edit page. onCreate builds a
 * JSON request from intent extras and the current login user, encrypts it with DesUtil, and loads
 * it as the data parameter of the given URL. The edit button sends an order_getoperurl request
 * through NetTaskUtils. The reply reaches the gettoken5 handler, which decodes it and loads the
 * edit page with method "2". Page file inputs go through ChromClient and onActivityResult, and a
 * finished page URL that carries id= and text= returns the id to the caller.
 */
package com.calteRel.webviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.OrderDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.star.FileUtils1;
import com.calteRel.star.FragmentBuyOnline;
import com.calteRel.tools.Base64;
import com.calteRel.tools.DesUtil;
import com.calteRel.tools.EncryptUtil;
import com.calteRel.tools.network.MyProgressDialog;
import com.calteRel.tools.network.NetTaskUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are declared after the methods that use them. mUploadMessage, cameraUri, imagePaths and
 * compressPath carry state between the file chooser, the picker dialog and onActivityResult.
 */
public class Star_Order_WebBroser_Edit extends Activity {
	
	 @Override
	 @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.star_browser_order);
		//获取字体大小自适应
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density  = dm.scaledDensity;
		float screenWidth  = dm.widthPixels;
		// setTextSize takes sp by default, so pixels are divided by scaledDensity. With a width of
		// 1080 px and scaledDensity 3, textsize2 is 1080/16/3 = 22.5 sp and textsize3 is 1080/20/3
		// = 18 sp.
		textsize2 = (screenWidth / 16) / density;
		textsize3 = (screenWidth / 20) / density;
		Intent intent = getIntent();
		String token = intent.getStringExtra("token");
		String url=intent.getStringExtra("url");
		String method=intent.getStringExtra("method");
		dataid=intent.getStringExtra("dataid");
		customerid=intent.getStringExtra("customerid");
		canbuild=intent.getStringExtra("canbuild");
		web=(WebView) findViewById(R.id.wv1);
		back=(ImageButton) findViewById(R.id.browserback1);
		order_title = (TextView) this.findViewById(R.id.order_title);
		order_title.setText(looktitle);
		order_title.setTextSize(textsize2);
		browseredit1 = (Button) findViewById(R.id.browseredit2);
		browseredit1.setTextSize(textsize3);
		// Only the exact string "0" hides the edit button. A missing extra (null) or any other
		// value leaves it visible.
		if ("0".equals(canbuild)) {
			browseredit1.setVisibility(View.INVISIBLE);
		}
		//数据库
		orderdh=new OrderDBHelper(this);
		orderdh.openDatabase();
		cusdh = new CustomerDBHelper(this);
		cusdh.openDatabase();
		// Orders are matched by ordername equal to dataid, oldest first. Only the first row
		// supplies status and creator, and creator takes its createtime. With no match, status is
		// "" and creator keeps its default.
		listData=orderdh.getAllOrder("ordername='"+dataid+"'",null,"createtime asc");
		if (listData.size()>0) {
			// Looks up the customer whose serverid equals the first order's customerid.
			if (cusdh.getAllCustomerByWhatplus("serverid="+"'"+listData.get(0).get("customerid")+"'", null, "createdtime asc").size()>0) {
				ArrayList<HashMap<String, Object>> companydata=cusdh.getAllCustomerByWhatplus("serverid="+"'"+listData.get(0).get("customerid")+"'", null, "createdtime asc");
				String companyname=companydata.get(0).get("name")+"";
			}
			status = listData.get(0).get("status")+"";
			creator = listData.get(0).get("createtime")+"";
		}else {
			status = "";
		}
		logindh=new LoginUsersDBHelper(this);
		logindh.openDatabase();
		sharefuncdh=new SharedFuncDBHelper(this);
		sharefuncdh.openDatabase();
		listData_login=logindh.getAllLoginUsers("iscurrent='1'",null, null);
		// The first row flagged iscurrent='1' supplies the user. Without one, fixed placeholder
		// values are used as the userid sent to the server.
		if (listData_login.size()>0) {
			ownerid=listData_login.get(0).get("ownerid")+"";
			ownername=listData_login.get(0).get("ownername")+"";
		}else {
			ownerid="999999";
			ownername="none";
		}
		try {
			DesUtil des = new DesUtil(EncryptUtil.md5("123456"));
			// The request JSON holds requestcommand order_oper, userid, the token, id=dataid and
			// the method extra. Its encrypted form is appended to the URL as the data query
			// parameter.
			String test = "{\"requestcommand\":\""+opercommand+"\",\"userid\":\""+ownerid+"\",\""
					+"token\":\""+token+"\",\""
					+"id\":\""+dataid+"\",\""
					+"method\":\""+method+"\"}";
			url1 = url+"?data="+des.getEncString(test);					
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// JavaScript must be on for the page scripts, the alerts handled by ChromClient and the
		// javascript: call made in onPageFinished.
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new MyWebViewClient());
		web.setWebChromeClient(new ChromClient());

		web.getSettings().setLoadsImagesAutomatically(true);
		// 加载url
		web.loadUrl(url1);
		web.canGoBack();
		
        //将图片调整到适合WebView的大小
		web.getSettings().setUseWideViewPort(true);
        web.getSettings().setLoadWithOverviewMode(true);
		    
			web.getSettings().setPluginState(WebSettings.PluginState.ON);
			//============启用支持文件、照片
			web.getSettings().setAllowFileAccess(true);
			web.getSettings().setBuiltInZoomControls(true);
			web.getSettings().setAllowFileAccess(true);
			
			//返回按钮
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					web=null;
					finish();
				}
			});
			
			//编辑按钮
			browseredit1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request carries only requestcommand order_getoperurl and the userid.
					// NetTaskUtils is given what-code 2, so the reply lands in case 2 of
					// gettoken5.
					JsonObject getorder_Operjson = new JsonObject();
					getorder_Operjson.addProperty("requestcommand", getoperurl);
					getorder_Operjson.addProperty("userid", ownerid);
					NetTaskUtils getordernettask = new NetTaskUtils(Star_Order_WebBroser_Edit.this,gettoken5 , 2);//此处要传入rquestcommand工作类型
					getordernettask.execute(getResources().getString(R.string.urllink),getorder_Operjson.toString());
				}
			});
	}

	//=================webview返回键==========================
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. The activity finishes only when there is no page
		// left to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			web=null;
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
	

	//获取编辑订单地址的回调
	Handler gettoken5 = new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Turns spaces back into '+', the Base64 character that form encoding turns into a
				// space, before decoding.
				String result = msg.obj.toString().replaceAll(" ", "+");
				if (result.length()>0) {
					// base64 is static, so one decoder is created on first use and shared by every
					// instance of this activity.
					if (base64 == null) {
						base64 = new Base64();
					}
					byte[] result1 = base64.decode(result);
					// ungzipbase unpacks the decoded bytes. A null result is reported to the user
					// as a connection timeout.
					String result2 = base64.ungzipbase(result1);
					if (result2 != null) {
						// =======================收到返回值========================
						JSONObject json;
						try {
							json = new JSONObject(result2);
							// Only code "4000" acts, and any other code is ignored without notice.
							// On success the view switches to edit mode. The returned url is
							// prefixed with the geturl resource and loaded with the returned token
							// and method fixed to "2".
							if (json.getString("code").equals("4000")) {
								browseredit1.setVisibility(View.INVISIBLE);
								order_title.setText(edittitle);
								order_title.setTextSize(textsize2);
								String data=json.getString("data");
								JSONObject jsonObj = new JSONObject(data);
								String token = jsonObj.getString("token");
								String url = jsonObj.getString("url");
								url = getResources().getString(R.string.geturl) + url;
								try {
									DesUtil des = new DesUtil(EncryptUtil.md5("123456"));
									String	test = "{\"requestcommand\":\""+opercommand+"\",\"userid\":\""+ownerid+"\",\""
										+"token\":\""+token+"\",\""
										+"id\":\""+dataid+"\",\""
										+"method\":\""+"2"+"\"}";
									url2 = url+"?data="+des.getEncString(test);
									web.loadUrl(url2);	
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(Star_Order_WebBroser_Edit.this, "连接超时", Toast.LENGTH_SHORT).show();
					}
				}else {
					// An empty reply is treated like a failed decode.
					Toast.makeText(Star_Order_WebBroser_Edit.this, "连接超时", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};	
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Holds the page's pending upload callback. It must be answered once and set back to null, or
	 * openFileChooser ignores every later request.
	 */
	ValueCallback<Uri> mUploadMessage;
	/**
	 * The request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	
	Uri cameraUri;

	// 检测SDcard
	public final boolean checkSDcard() {
		boolean hasSDcard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!hasSDcard) {
			Toast.makeText(Star_Order_WebBroser_Edit.this, "请插入手机存储卡再使用本功能",
					Toast.LENGTH_SHORT).show();

		}
		return hasSDcard;

	}

	/**
	 * 让用户选择照片来源，拍照或从相册获取图片
	 */
	protected final void selectImage() {
		// Returns without opening the dialog when external storage is not mounted.
		if (!checkSDcard())
			return;
		String[] selectPicTypeStr = { "camera", "photo" };
		new android.app.AlertDialog.Builder(this)
				.setItems(selectPicTypeStr,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 of the dialog items opens the camera, and index 1 opens
								// the gallery.
								switch (which) {
								case 0:
									openCarcme();
									break;
								case 1:
									chosePic();
									break;
								}

								// compressPath is rebuilt on each pick as temp/compress.jpg under
								// external storage. It is set after the picker starts, which works
								// because the result only arrives later in onActivityResult.
								compressPath = Environment
										.getExternalStorageDirectory()
										.getPath();
								compressPath += "/fuiou_wmp/temp";

								File p = new File(compressPath);
								p.mkdirs();
								compressPath += File.separator;
								compressPath += "compress.jpg";
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling answers the page with null, so its file input is released and
						// a new chooser can open.
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
					}
				}).show();
	}

	/**
	 * 打开摄像头
	 */
	private void openCarcme() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = Environment.getExternalStorageDirectory().getPath();
		imagePaths += "/fuiou_wmp/temp/";
		// Each photo gets a file named after the current time in milliseconds, so a new capture
		// does not reuse an earlier name.
		imagePaths += System.currentTimeMillis();
		imagePaths += ".jpg";

		File vFile = new File(imagePaths);
		// Creates the parent directories when the file is new. A file that already exists at that
		// path is deleted first.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else if (vFile.exists()) {
			vFile.delete();
		}
		// 指定STORAGE位置
		cameraUri = Uri.fromFile(vFile);
		// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning a
		// thumbnail.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

		startActivityForResult(cameraIntent, REQ_CAMERA);
	}

	/**
	 * 拍摄照片后加入图库并生成压缩图片
	 */
	private void afterOpenCamera() {
		// Registers the photo in the gallery and writes a compressed copy to compressPath.
		// onActivityResult still hands the page cameraUri, the uncompressed file.
		File f = new File(imagePaths);
		addImageGallery(f);

		FileUtils1.compressFile(f.getPath(), compressPath);
	}

	/**
	 * 将拍照产生的图片登记到系统媒体库
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserts a media row with the file path and JPEG type so the gallery lists the photo.
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	// 从相册chose图片
	private void chosePic() {
		// Removes the compressed file from an earlier pick before a new image is chosen.
		FileUtils1.delFile(compressPath);
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED);
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	// 选择图片后，获取图片的路径；仅png或jpg格式会生成压缩图片
	private Uri afterChosePic(Intent data) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Resolves the picked URI to a file path through the DATA column. A null cursor is
		// reported as an unsupported image.
		Cursor actualimagecursor = managedQuery(data.getData(), proj, null,
				null, null);
		if (actualimagecursor == null) {
			Toast.makeText(Star_Order_WebBroser_Edit.this, "上传的图片仅支持png或jpg格式",
					Toast.LENGTH_SHORT).show();
			return null;
		} else {
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			// Only the exact endings .png, .PNG, .jpg and .JPG pass. For example, photo.jpeg or
			// photo.Jpg is rejected and null is returned.
			if (img_path == null
					|| !(img_path.endsWith(".png") || img_path.endsWith(".PNG")
							|| img_path.endsWith(".jpg") || img_path
							.endsWith(".JPG"))) {
				Toast.makeText(Star_Order_WebBroser_Edit.this, "上传的图片仅支持png或jpg格式",
						Toast.LENGTH_SHORT).show();
				return null;
			} else {
				File newFile = FileUtils1.compressFile(img_path, compressPath);

				return Uri.fromFile(newFile);
			}
		}
	}

	/*
	 * 将拍照或选图的结果交给网页的文件上传回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only while an upload is pending. The callback is always answered, with null when
		// the pick was cancelled, failed or was rejected.
		if (mUploadMessage != null) {

			Uri uri = null;
			if (resultCode == RESULT_OK && requestCode == REQ_CAMERA) {
				afterOpenCamera();
				uri = cameraUri;
			} else if (resultCode == RESULT_OK && data != null && requestCode == REQ_CHOOSE) {
				uri = afterChosePic(data);
			}
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	public class ChromClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {
            // The dialog cannot be cancelled, so the page's alert only ends through OK, which
            // calls result.confirm(). Returning true tells the WebView the alert was handled here.
            AlertDialog.Builder b2 = new AlertDialog.Builder(
                    Star_Order_WebBroser_Edit.this).setTitle("提示：").setMessage(message)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            result.confirm();
                        }
                    });

            b2.setCancelable(false);
            b2.create();
            b2.show();

            return true;
        }

        //自定义调用网页的上传图片或相机的表单框
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage == null){
                mUploadMessage = uploadMsg;
                selectImage();
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }
	String imagePaths;
	String compressPath="";
	private ImageButton back;
	String ownerid = "9999999";
	String ownername = "none";
	private WebView web;
	private String url1 = "";
	private String url2 = "";
	float textsize2;
	float textsize3;
	private TextView order_title;
	private LoginUsersDBHelper logindh=null;
	private SharedFuncDBHelper sharefuncdh=null;
	public static Base64 base64 = null;
	ArrayList<HashMap<String, Object>> listData_func;
	ArrayList<HashMap<String, Object>> listData_login;
	private Button browseredit1;
	String dataid = "9999999";
	String customerid = "";
	String canbuild = "";
	private OrderDBHelper orderdh=null;
	private CustomerDBHelper cusdh=null;
	String status = "";
	String creator = "";
	ArrayList<HashMap<String, Object>> listData;
	/**
	 * Result code passed to setResult when a finished page reports an id.
	 */
	int backtoList=1701;
	String looktitle="查看订单";
	String edittitle="编辑订单";
	String getoperurl="order_getoperurl";
	String opercommand="order_oper";
	

	public class MyWebViewClient extends WebViewClient {

		public boolean shouldOverviewUrlLoading(WebView view, String url) {// 在这里进行重定向
			view.loadUrl(url);
			return true;
		}
		// 网页开始加载
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			// A progress dialog is shown at each page start and cancelled in onPageFinished.
			MyProgressDialog.show(Star_Order_WebBroser_Edit.this, true, true);
			super.onPageStarted(view, url, favicon);
		}
		// 网页加载完成
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("WebView", "onPageFinished ");
			// Runs script in the page that passes its html innerHTML, wrapped in head tags, to
			// showSource on a page object named local_obj.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
					"document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			MyProgressDialog.cancel();
			// Example: for page?id=123&text=ok, splitting on "?" gives "id=123&text=ok" and
			// splitting on "&" gives "id=123" and "text=ok". The length check needs at least one
			// character after "id=". substring(3) yields "123", which is returned with
			// refreshlist=refresh under result code 1701 before the activity finishes. The id must
			// be the first parameter.
			if (url.length()>8&&url.contains("id=")) {
				//截取网络返回的id的值
				String[] origonresult = url.split("\\?");
				String resultcontent=origonresult[1];
				//判断解析出来的id和text是否存在
				if (resultcontent.contains("id=")&&resultcontent.contains("text=")) {
					String[] getresult = resultcontent.split("&");
					String result_id = getresult[0];
					String result_text = getresult[1];
					if (result_id.length()>3) {
						Intent tofragmentvisit=new Intent(Star_Order_WebBroser_Edit.this,FragmentBuyOnline.class);
						tofragmentvisit.putExtra("refreshlist","refresh");
						tofragmentvisit.putExtra("id", result_id.substring(3));
						setResult(backtoList,tofragmentvisit);
						finish();
					}
				}
			}

		super.onPageFinished(view, url);
		}
	}
}
