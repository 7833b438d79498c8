/*
 * Shows one contact as a header card filled from local database helpers, above a WebView page
 * whose address carries an encrypted request built from the intent's token, url, method and
 * dataid. onCreate opens the helpers, takes ownerid from the current login row, loads that page
 * and calls showCard, which fills the card and wires its buttons. The edit button asks the server
 * for a new token, and gettoken5 then loads the edit page. It stores the old address in nowurl so
 * MyWebViewClient stops it. A loaded address with id= and text= sends the id back to the caller.
 * ChromClient routes page file inputs to a camera or gallery picker.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.star.CustomerToCommuniList;
import com.calteRel.star.FileUtils1;
import com.calteRel.star.FragmentCommunication;
import com.calteRel.star.ToTargetVisitList;
import com.calteRel.star.visit.Star_VisitAED;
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

public class Star_Communi_WebBroser_Edit extends Activity {
	/**
	 * REQ_CAMERA and REQ_CHOOSE tag the two picker launches, so onActivityResult knows whether to
	 * run the camera or the gallery post-processing.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	private WebView web;
	/**
	 * url1 is the view page address built in onCreate, and url2 is the edit page address built in
	 * gettoken5.
	 */
	private String url1 = ""; 
	private String url2 = ""; 
	private ImageButton browseredit1;
	private CommunicationDBHelper communidh = null;
	private CustomerDBHelper cusdh = null;
	private VisitTrueDBHelper visitdh = null;
	private DictionMainDBHelper dicmaindh = null;
	private DictionItemDBHelper dicitemdh = null;
	
	/**
	 * This default is replaced in onCreate from the current login row, or by a fallback when there
	 * is none.
	 */
	String ownerid = "9999999";
	String ownername = "none";
	/**
	 * 联系人serverid
	 */
	String dataid = "9999999";
	/**
	 * 联系人头像链接
	 */
	String headimgurl = "";
	String companyname = "";
	String companytype = "";
	String name = "";
	String job = "";
	String status = "";
	String visitcount = "";
	String communicount = "";
	String contactcount = "";
	String market = "";
	String companyid = "";
	private ImageButton star_customer_detail_back;
	private TextView star_customer_detail_cusname;
	private Button star_customer_detail_plan_edit;
	//头像下一个
	private ImageView star_customer_headimg;
	private TextView star_customer_company;
	private TextView star_customer_companytype;
	private TextView star_customer_name;
	private TextView star_customer_status;
	private Button star_addaccount;
	private Button star_addvisit;
	private TextView star_customer_visitcount;
	private TextView star_customer_communicount;
	private TextView star_customer_contactcount;
	private TextView star_customer_market;
	//选择的返回码
	final int backtoList = 1705;
	/**
	 * gotovisit tags both visit launches and WEBRETURN tags the add-account browser. backtoList
	 * and tocuscomlist are result codes handed to setResult in onPageFinished, chosen by comefrom.
	 */
	final int gotovisit = 1905;
	final int WEBRETURN = 2005;
	final int tocuscomlist = 1791;
	/**
	 * Only the values "communicatoinlist" and "customertolist" make onPageFinished return a
	 * result, so any other caller gets nothing back from a finished edit.
	 */
	String comefrom = "";
	ArrayList<HashMap<String, Object>> listData;
	ArrayList<HashMap<String, Object>> listDataDicMain1;
	ArrayList<HashMap<String, Object>> listDataDicItem1;
	ArrayList<HashMap<String, Object>> listDataDicMain2;
	ArrayList<HashMap<String, Object>> listDataDicItem2;
	/**
	 * nowurl stays empty until gettoken5 switches to edit mode, so until then every page load
	 * shows the progress dialog.
	 */
	String nowurl = "";
	private LoginUsersDBHelper logindh = null;
	/**
	 * These sizes are computed once in onCreate and reused by showCard and gettoken5, so they must
	 * be set before showCard runs.
	 */
	float textsize1;
	float textsize2;
	float textsize3;
	private SharedFuncDBHelper sharefuncdh = null;
	/**
	 * 功能权限表
	 */
	ArrayList<HashMap<String, Object>> listData_func;
	/**
	 * 当前登录用户
	 */
	ArrayList<HashMap<String, Object>> listData_login;
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.star__customer_detail);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float fontScale = dm.scaledDensity;  
        float width = dm.widthPixels;
        // Each size is a fraction of the screen width divided by scaledDensity, so text scales
        // with the screen: with 1080 pixels and density 3, textsize1 is 1080/25/3 = 14.4,
        // textsize2 is 22.5 and textsize3 is 18.
        textsize1 = width/25/fontScale;
        textsize2 = width/16/fontScale;
        textsize3 = width/20/fontScale;
		// The token, url and method extras are used only to build url1, while dataid and comefrom
		// stay in fields for later lookups and results.
		Intent intent = getIntent();
		String token = intent.getStringExtra("token");
		String url = intent.getStringExtra("url");
		String method = intent.getStringExtra("method");
		dataid = intent.getStringExtra("dataid");
		comefrom = intent.getStringExtra("comefrom");
		web = (WebView) findViewById(R.id.customer_web);
		
		//界面处理
		star_customer_detail_back = (ImageButton) findViewById(R.id.star_customer_detail_back);
		star_customer_detail_cusname = (TextView) findViewById(R.id.star_customer_detail_cusname);
		star_customer_detail_plan_edit = (Button) findViewById(R.id.star_customer_detail_plan_edit1);
		
		star_customer_detail_plan_edit.setTextSize(textsize3);
		star_customer_detail_cusname.setText("查看联系人");
		star_customer_detail_cusname.setTextSize(textsize2);
		//头像下一个
		star_customer_headimg = (ImageView) findViewById(R.id.star_customer_headimg);
		star_customer_company = (TextView) findViewById(R.id.star_customer_company);
		star_customer_companytype = (TextView) findViewById(R.id.star_customer_companytype);
		star_customer_name = (TextView) findViewById(R.id.star_customer_name);
		star_customer_status = (TextView) findViewById(R.id.star_customer_status);
		star_addaccount = (Button) findViewById(R.id.add_newaccount);
		star_addaccount.setVisibility(View.GONE);
		star_addvisit = (Button) findViewById(R.id.star_addvisit);
		star_customer_visitcount = (TextView) findViewById(R.id.star_customer_visitcount);
		star_customer_communicount = (TextView) findViewById(R.id.star_customer_communicount);
		star_customer_contactcount = (TextView) findViewById(R.id.star_customer_contactcount);
		star_customer_contactcount.setVisibility(View.GONE);
		star_customer_market = (TextView) findViewById(R.id.star_customer_market);
		communidh = new CommunicationDBHelper(Star_Communi_WebBroser_Edit.this);
		communidh.openDatabase();
		cusdh = new CustomerDBHelper(Star_Communi_WebBroser_Edit.this);
		cusdh.openDatabase();
		visitdh = new VisitTrueDBHelper(Star_Communi_WebBroser_Edit.this);
		visitdh.openDatabase();
		dicmaindh = new DictionMainDBHelper(Star_Communi_WebBroser_Edit.this);
		dicmaindh.openDatabase();
		dicitemdh = new DictionItemDBHelper(Star_Communi_WebBroser_Edit.this);
		dicitemdh.openDatabase();
		logindh = new LoginUsersDBHelper(Star_Communi_WebBroser_Edit.this);
		logindh.openDatabase();
		sharefuncdh = new SharedFuncDBHelper(Star_Communi_WebBroser_Edit.this);
		sharefuncdh.openDatabase();
		//判断权限
		listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if(listData_login.size()>0){
			ownerid = listData_login.get(0).get("ownerid") + "";
			ownername = listData_login.get(0).get("ownername") + "";
		}else{
			ownerid = "999999";
			ownername = "none";
		}
		getSharedPreferences("andbase_mobileusers",
				Activity.MODE_PRIVATE);
		try {
			// The request is a JSON string built by concatenation, encrypted by
			// DesUtil.getEncString under a key from EncryptUtil.md5, and appended as the data
			// query parameter. If any step throws, url1 keeps its empty initial value.
			DesUtil des = new DesUtil(EncryptUtil.md5("123456"));
			String test = "{\"requestcommand\":\"contact_oper\",\"userid\":\""
					+ ownerid + "\",\"token\":\"" + token
					+ "\",\"id\":\"" + dataid + "\",\"method\":\"" + method + "\"}"; 
			url1 = url  + "?data=" + des.getEncString(test);
		} catch (Exception e1) {
			e1.printStackTrace();
		}  
		//设置Web
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new MyWebViewClient());
		web.setWebChromeClient(new ChromClient());
		web.loadUrl(url1);
		//点击事件
		star_customer_detail_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				web = null;
				finish();
			}
		});
		// showCard must run after the helpers above are open, since every field it shows comes
		// from them.
		showCard();
	}

	/**
	 * Fills the card from the first contact row whose serverid is dataid, resolves its company and
	 * dictionary labels, then attaches the button listeners. The listeners read companyid,
	 * companyname and dataid from fields at click time.
	 */
	void showCard() {
		listData = communidh.getAllCommunication("serverid='"+ dataid +"'", null, "createdtime asc");
		if(listData.size()>0){
			name = listData.get(0).get("name") + "";
			job = listData.get(0).get("job") + "";
			status = "";
			companyid = listData.get(0).get("companyid") + "";
			// The company row is matched by the contact's companyid. Its customertype and status
			// codes are turned into display names by GetCompanyType and GetCompanyState.
			if(cusdh.getAllCustomerByWhatplus("serverid='"+ listData.get(0).get("companyid") +"'", null, "createdtime asc").size()>0){
				ArrayList<HashMap<String, Object>> companydata = cusdh.getAllCustomerByWhatplus("serverid='"+ listData.get(0).get("companyid") +"'", null, "createdtime asc");
				companyname = companydata.get(0).get("name") + "";
				companytype = GetCompanyType(companydata.get(0).get("customertype") + "");
				status = "状态:" + GetCompanyState(companydata.get(0).get("status") + "");
			}else{
				companyname = "未能获取公司名称";
				status = "状态:无";
			}
			// Counts only this user's visits for this contact that match isdelete='1', are
			// finished and are not cancelled.
			visitcount = visitdh.getTotalCount("contactid='"+ dataid +"' and isdelete='1' and ownerid='"+ ownerid +"' and isfinished='1' and iscancel!='1' ", null, null) + "";
		}else{
			name = "未能获取姓名";
			job = "无职业";
			status = "状态:无";
			companyname = "无";
			companytype = "无";
			visitcount = "";
		}
		//显示
		star_customer_company.setText(name);
		star_customer_companytype.setText(companytype);
		star_customer_name.setText(companyname);
		star_customer_status.setText(status);
		star_customer_visitcount.setText("拜访:" + visitcount);
		// These two counters are fixed text and are not read from any table.
		star_customer_communicount.setText("非会面沟通:0");
		star_customer_market.setText("市场活动:0");
		star_customer_visitcount.setTextSize(textsize1);
		star_customer_communicount.setTextSize(textsize1);
		star_customer_contactcount.setTextSize(textsize1);
		star_customer_market.setTextSize(textsize1);
		//判断是否属于绑定公司，是则不能修改！
		if(logindh.getAllLoginUsers("ownerid = '"+ ownerid + "' ", null, null).size()>0){
			ArrayList<HashMap<String, Object>> listData_login_customer = logindh.getAllLoginUsers("ownerid = '"+ ownerid + "' ", null, null);
			String customerid = listData_login_customer.get(0).get("customerid") + "";
			// customerid holds a list of company ids. For "'12', '34'", removing the quotes gives
			// "12, 34", and the split on commas with optional spaces gives ["12","34"]. If the
			// contact's companyid is 34, the edit button is hidden.
			if(!customerid.equals("") && listData.size() > 0 && java.util.Arrays.asList(customerid.replace("'", "").split(" *, *")).contains(listData.get(0).get("companyid") + "")){
				star_customer_detail_plan_edit.setVisibility(View.INVISIBLE);
			}
		}
		// The reply arrives in gettoken5. The 2 passed here is the message code that gettoken5
		// handles.
		star_customer_detail_plan_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//获取公式和参数
				JsonObject requestJson = new JsonObject();
				requestJson.addProperty("requestcommand", "contact_getoperurl");
				requestJson.addProperty("userid", ownerid);
				new NetTaskUtils(Star_Communi_WebBroser_Edit.this,
						gettoken5, 2).execute(getResources().getString(
						R.string.urllink), requestJson.toString());
			}
		});
		// This button is set to GONE in onCreate, so the gettoken4 path runs only if something
		// makes it visible again.
		star_addaccount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//获取公式和参数
				JsonObject requestJson = new JsonObject();
				requestJson.addProperty("requestcommand", "cust_getpotoperurl");
				requestJson.addProperty("userid", ownerid);
				new NetTaskUtils(Star_Communi_WebBroser_Edit.this,
						gettoken4, 2).execute(getResources().getString(
						R.string.urllink), requestJson.toString());
			}
		});
		// The visit screen is started for result, but this activity finishes right away, so the
		// new screen takes its place.
		star_addvisit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent visitdetail = new Intent(Star_Communi_WebBroser_Edit.this,
						Star_VisitAED.class);
				visitdetail.putExtra("operatemode", "fromcommuni");// 模式，新建visit新建时不必填
				visitdetail.putExtra("comefrom", "FragmentMainDoor");
				visitdetail.putExtra("customerid", companyid);// 客户id
				visitdetail.putExtra("contactid", dataid);// 联系人id
				startActivityForResult(visitdetail, gotovisit);
				finish();
			}
		});
		//拜访记录跳转
		star_customer_visitcount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent tofragmentvisit = new Intent(Star_Communi_WebBroser_Edit.this, ToTargetVisitList.class);
				tofragmentvisit.putExtra("customername", companyname);
				tofragmentvisit.putExtra("customerid", companyid);
				tofragmentvisit.putExtra("comefrom", "communication");
				tofragmentvisit.putExtra("contactid", dataid);
				startActivityForResult(tofragmentvisit, gotovisit);
			}
		});
	}
    //文件操作
	public final boolean checkSDcard() {
        //检查是否插入SD卡
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(flag==false){
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        // Callers return early when this is false, and the toast has already told the user to
        // insert a card.
        return flag;
    }
	
	/**
	 * imagePaths, cameraUri and mUploadMessage carry state between the picker steps. A non-null
	 * mUploadMessage means a page file input is still waiting for an answer.
	 */
	String imagePaths;
    Uri cameraUri;
    ValueCallback<Uri> mUploadMessage;
	/**
	 * Offers camera or gallery and answers the pending page callback later, in onActivityResult or
	 * on cancel.
	 */
	protected final void selectImage() {
		if(!checkSDcard()) {
            return;
        }
        String[] selectPicTypeStr = {"camera", "photo"};

        new AlertDialog.Builder(this)
                .setItems(selectPicTypeStr,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows selectPicTypeStr, so 0 is the camera and 1 is the
                        // gallery. Any other value launches nothing.
                        switch (which) {
                            case 0: openCarcme(); break;
                            case 1: chosePic();   break;
                            default: break;
                        }
                        //创建压缩临时目录
                        compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";
                        new File(compressPath).mkdirs();
                        compressPath = compressPath + File.separator + "compress.jpg";
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling must still answer the WebView with null. Otherwise the page's
                    // file input keeps waiting and openFileChooser ignores later requests, since
                    // mUploadMessage stays set.
                    public void onCancel(DialogInterface dialog) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                }).show();

	}
	/**
	 * Names the photo file by the current time in milliseconds and passes its Uri as EXTRA_OUTPUT,
	 * so the camera writes the picture there. cameraUri is what the page later receives.
	 */
	private void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp/"
                + System.currentTimeMillis() + ".jpg";

        File file = new File(imagePaths);
        // The parent directory is created when the file is new. An existing file with the same
        // name is deleted first.
        if( !file.exists() ) {
            File file1 = file.getParentFile();
            file1.mkdirs();
        } else {
            if( file.exists() ) file.delete();
        }

        cameraUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }
	/**
	 * Runs only after a successful camera result. It registers the photo in the media store and
	 * writes a compressed copy to compressPath, but the page is given the original cameraUri.
	 */
	private void afterOpenCamera () {
        File f = new File(imagePaths);
        addImageGallery(f);

        //压缩图片
        FileUtils1.compressFile(f.getPath(), compressPath);
    }
	/**
	 * Inserts a MediaStore row pointing at the file path, with MIME type image/jpeg, so the photo
	 * shows in the device gallery.
	 */
	private void addImageGallery( File file ) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
	private void chosePic() {
        //删除压缩文件
        FileUtils1.delFile(compressPath);

        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);

        String IMAGE_UNSPECIFIED = "image/*";
        innerIntent.setType(IMAGE_UNSPECIFIED);
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }
	/**
	 * Resolves the chosen content Uri to a file path through the MediaStore DATA column, then
	 * compresses it and returns a file Uri. It returns null, after a toast, when the query gives
	 * no cursor or the path is not png or jpg.
	 */
	private Uri afterChosePic(Intent data) {
        String[] proj = {MediaStore.Images.Media.DATA};

        Uri uri = null;

        // 获取选中图片的路径
        Cursor cursor = managedQuery(data.getData(), proj, null, null, null);

        if (cursor == null) {
            Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show(); 
        }
        else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            String path = cursor.getString(column_index);
            // Only the endings .png, .PNG, .jpg and .JPG pass. A path such as photo.jpeg is
            // rejected and the page receives null.
            if (path == null
                    || (!path.endsWith(".png") && !path.endsWith(".PNG") && !path.endsWith(".jpg") && !path.endsWith(".JPG"))) {
                Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            }
            else {
                //压缩图片
                File file = FileUtils1.compressFile(path, compressPath);
                uri = Uri.fromFile(file);
            }
        }
        return uri;
    }
	
	
	/**
	 * Target path for compressed uploads, assigned in selectImage's click handler.
	 */
	String compressPath = "";
	/**
	 * Acts only while a page file request is pending. The uri stays null when the result is not
	 * RESULT_OK or the code is neither picker, so the page sees the selection as cancelled.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(mUploadMessage != null){
			Uri uri = null;
			if(resultCode == RESULT_OK && requestCode == REQ_CAMERA){
				afterOpenCamera();
				uri = cameraUri;
			}
			else if(resultCode == RESULT_OK && intent != null && requestCode == REQ_CHOOSE){
				uri = afterChosePic(intent);
			}
			// The callback is answered once and then cleared, so the next openFileChooser call is
			// accepted.
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
	        
	        super.onActivityResult(requestCode, resultCode, intent);
		}
    } 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			web = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handles the cust_getpotoperurl reply. On code "4000" it opens Star_communi_addaccount with
	 * the returned token and the full URL, method "4" and this contact's dataid.
	 */
	Handler gettoken4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				String result = msg.obj.toString();
				// Turns spaces back into '+', the Base64 character that form encoding changes into
				// a space, before decoding.
				result = result.replaceAll(" ", "+");
				if(result.length() > 0){
					if(base64 == null){
						base64 = new Base64();
					}
					// The reply is decoded by base64.decode and then ungzipbase. A null result is
					// reported as a connection timeout, like an empty reply.
					byte[] decodeStr = base64.decode(result);
					result = base64.ungzipbase(decodeStr);
					if(result != null) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							if (json.getString("code").equals("4000")) {
								String data = json.getString("data");
								JSONObject jsonObj = new JSONObject(data);
								String token = jsonObj.getString("token");
								String url = jsonObj.getString("url");
								// The server returns a relative path, which is prefixed with the
								// geturl string resource.
								url = getResources().getString(R.string.geturl) + url;
								Intent tobrowser = new Intent(
										Star_Communi_WebBroser_Edit.this,
										Star_communi_addaccount.class);
								tobrowser.putExtra("token", token);
								tobrowser.putExtra("url", url);
								tobrowser.putExtra("method", "4");
								tobrowser.putExtra("dataid", dataid);
								startActivityForResult(tobrowser, WEBRETURN);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						Toast.makeText(Star_Communi_WebBroser_Edit.this, "连接超时", Toast.LENGTH_SHORT)
						.show();
					}
				}else {
					Toast.makeText(Star_Communi_WebBroser_Edit.this, "连接超时", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			}
		}
	};
	/**
	 * Handles the contact_getoperurl reply. On code "4000" it switches the header to edit mode and
	 * loads the edit page, which is built like url1 but with the new token and method 2.
	 */
	Handler gettoken5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				String result = msg.obj.toString();
				result = result.replaceAll(" ", "+");
				if(result.length() > 0){
					if(base64 == null){
						base64 = new Base64();
					}
					byte[] decodeStr = base64.decode(result);
					result = base64.ungzipbase(decodeStr);
					if(result != null) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							if (json.getString("code").equals("4000")) {
								
								// Recording url1 here lets MyWebViewClient stop any later load of
								// the view page, so the WebView stays on the edit page.
								nowurl = url1;
								star_customer_detail_plan_edit.setVisibility(View.INVISIBLE);
								star_customer_detail_cusname.setText("编辑联系人");
								star_customer_detail_cusname.setTextSize(textsize2);
								String data = json.getString("data");
								JSONObject jsonObj = new JSONObject(data);
								String token = jsonObj.getString("token");
								String url = jsonObj.getString("url");
								url = getResources().getString(R.string.geturl) + url;
																		
								try {
										DesUtil des;
										des = new DesUtil(EncryptUtil.md5("123456"));
										String test = "{\"requestcommand\":\"contact_oper\",\"userid\":\""
												+ ownerid + "\",\"token\":\"" + token
												+ "\",\"id\":\"" + dataid + "\",\"method\":\"" + 2 + "\"}"; 
										url2 = url  + "?data=" + des.getEncString(test);
										
										// Any exception while building url2 is only printed, and
										// the header still shows edit mode.
										web.loadUrl(url2);
									} catch (Exception e) {
										e.printStackTrace();
									}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						Toast.makeText(Star_Communi_WebBroser_Edit.this, "连接超时", Toast.LENGTH_SHORT)
						.show();
					}
				}else {
					Toast.makeText(Star_Communi_WebBroser_Edit.this, "连接超时", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			}
		}
	};
	
	/**
	 * Shows a progress dialog while pages load, and turns a finished address with id and text
	 * parameters into a result for the calling screen.
	 */
	public class MyWebViewClient extends WebViewClient{
		public boolean shouldOverviewUrlLoading(WebView view,String url) {
			view.loadUrl(url);
			return true;
	    }
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			// Loads of the address held in nowurl are stopped at once, so they show no dialog.
			if(!url.equals(nowurl)){
	            MyProgressDialog.show(Star_Communi_WebBroser_Edit.this, true, true);
			}
			else{
				web.stopLoading();
			}
            super.onPageStarted(view, url, favicon);
        }
        public void onPageFinished(WebView view, String url) {
        	Log.d("WebView", "onPageFinished ");
        	if(!url.equals(nowurl)){
        	 // Asks the page to call window.local_obj.showSource with its html markup wrapped in
        	 // head tags.
        	 view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        	 MyProgressDialog.cancel();
        	 // Parameters are taken by position, so id must come first and text second. For
        	 // ".../save?id=42&text=ok", the part after '?' is "id=42&text=ok", result_id is
        	 // "id=42", and substring(3) yields "42".
        	 if(url.length() > 8 && url.contains("id=")){
        		 String[] origonresult = url.split("\\?");
        		 String resultcontent = origonresult[1];
        		 if(resultcontent.contains("id=") && resultcontent.contains("text=")){
        			 String[] getresult = resultcontent.split("&");
        			 String result_id = getresult[0];
        			 String result_textf = getresult[1];
        			 if(result_id.length() > 3){
            			// The id goes back with "refreshlist" set to "refresh". The result code is
            			// backtoList for the communication list and tocuscomlist for the customer
            			// list.
            			if(comefrom.equals("communicatoinlist")){
            				Intent tofragmentvisit = new Intent(Star_Communi_WebBroser_Edit.this, 
            						FragmentCommunication.class); 
            				tofragmentvisit.putExtra("refreshlist", "refresh");
            				tofragmentvisit.putExtra("id", result_id.substring(3));
            				setResult(backtoList, tofragmentvisit);
            				finish();
            			}
            			else if(comefrom.equals("customertolist")){
            				Intent tofragmentvisit = new Intent(Star_Communi_WebBroser_Edit.this, 
            						CustomerToCommuniList.class); 
            				tofragmentvisit.putExtra("refreshlist", "refresh");
            				tofragmentvisit.putExtra("id", result_id.substring(3));
            				setResult(tocuscomlist, tofragmentvisit);
            				finish();
            			}
        			 }
        		 }
        	 }
        	}else{
			web.stopLoading();
			 }
        	super.onPageFinished(view, url);
        }
    }
    
	/**
	 * Replaces browser alerts with native dialogs and routes page file inputs to selectImage.
	 */
	public class ChromClient extends WebChromeClient{
		/**
		 * The dialog cannot be cancelled, so result.confirm runs only through the ok button, and
		 * the page's script stays paused until then.
		 */
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Star_Communi_WebBroser_Edit.this)
			.setTitle("提示：").setMessage(message)
			.setPositiveButton("ok",new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                     result.confirm();
              }
            });
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}
		/**
		 * A request arriving while another is pending is ignored, and its callback is never
		 * answered.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if( mUploadMessage == null ) {
                mUploadMessage = uploadMsg;
                selectImage();
            }
        }
        /**
         * These overloads cover the different signatures WebView may call. Both delegate to the
         * two-argument version.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }	
	/**
	 * Finds the dictionary whose dic_abbr is 'ctype', then the item with that dictionary's
	 * serverid as dicid and a matching dic_value, and returns the first item's dic_name. If either
	 * lookup finds nothing, it returns the fallback text instead.
	 */
	public String GetCompanyType(String value){
		listDataDicMain1 = new ArrayList<HashMap<String, Object>>();
		listDataDicMain1 = dicmaindh.getAllMain("dic_abbr='ctype'", null, null);
		String result1 = "";
		if(listDataDicMain1.size() > 0){
			listDataDicItem1 = new ArrayList<HashMap<String, Object>>();
			listDataDicItem1 = dicitemdh.getAllItemOfMain("dicid='"  + listDataDicMain1.get(0)
			.get("serverid") + "' and dic_value='" + value + "'", null, "dic_seq asc");
			if(listDataDicItem1.size() > 0){
				result1 = listDataDicItem1.get(0).get("dic_name") + "";
			}else{
				result1 = "未知";
			}
		}else{
			result1 = "未知";
		}
		return result1;
	}
	/**
	 * Same two-step dictionary lookup as GetCompanyType, using the 'culeState' dictionary and its
	 * own fallback text.
	 */
	public String GetCompanyState(String value){
		listDataDicMain2 = new ArrayList<HashMap<String, Object>>();
		listDataDicMain2 = dicmaindh.getAllMain("dic_abbr='culeState'", null, null);
		String result1 = "";
		if(listDataDicMain2.size() > 0){
			listDataDicItem2 = new ArrayList<HashMap<String, Object>>();
			listDataDicItem2 = dicitemdh.getAllItemOfMain("dicid='"  + listDataDicMain2.get(0)
			.get("serverid") + "' and dic_value='" + value + "'", null, "dic_seq asc");
			if(listDataDicItem2.size() > 0){
				result1 = listDataDicItem2.get(0).get("dic_name") + "";
			}else{
				result1 = "无";
			}
		}else{
			result1 = "无";
		}
		return result1;
	}
	
	/**
	 * Created lazily on first use by either handler and shared by both.
	 */
	public static Base64 base64 = null;
}
