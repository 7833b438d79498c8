/*
 * Checks the user in at their current position. The Baidu location client finds the device, and
 * the spot is marked on the map. Each fix stores mylat, mylng and mylocation, enables the check-in
 * button when the position is nonzero, and runs setlocation, which reverse-geocodes and pins every
 * stored customer within 2000 m. Tapping check-in takes a map snapshot, shrinks it, saves it as a
 * JPEG on external storage and uploads it. The upload reply handler then submits an attend_create
 * request with the coordinates, address and file details, and a second handler reports the
 * outcome. Fields filled by the location listener and the snapshot callback are read later by
 * those handlers, so the chain depends on a fix arriving before the snapshot.
 */
package com.calteRel.star;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.ConnectionUtil;
import com.calteRel.tools.SDCardScanner;
import com.calteRel.tools.ShowToast;
import com.calteRel.tools.network.NetTaskUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//签到
public class FragmentCheck extends Fragment {
	// start for baidu map
	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	private InfoWindow mInfoWindow; 
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Receives each fix from mLocClient; it is registered in onActivityCreated before the client
	 * is started.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first fix; the two branches of onReceiveLocation differ only in clearing it.
	 */
	boolean isFirstLoc = true;
	ImageButton map_location,get_cus_location;
	ImageButton map_takepicture;
	Button map_ok,map_cancel;
	int isinfoopen=0;
	
	String maptakepictureurl="";
	String mapscreenshoturl="";
	
	private Uri outputFileUri;	
	/**
	 * Address of the latest own-position marker, set by mark and sent as attendaddress in the
	 * check-in request.
	 */
	String mylocation="";
	/**
	 * Latest own coordinates from the listener; both stay 0.0 until a fix arrives, and setlocation
	 * measures customer distances from this point.
	 */
	double mylat;
	double mylng;
	double targetlat;
	double targetlng;	
	ArrayList<HashMap<String, Object>> listData;
	private CustomerDBHelper customerdh=null;
	private static final int backtoVisit= 1280;
	private static final int backtoVisitDetail=1290;
	/**
	 * Taken from the login row marked iscurrent='1', falling back to 999999 and none when there is
	 * no such row; the name prefixes each snapshot file name.
	 */
	String ownerid="";
	String getmobilephone_username="";
	
	ArrayList<HashMap<String, Object>> listData_login;
	private LoginUsersDBHelper logindh=null;
	
	ArrayList<HashMap<String, Object>> listData_func;
	private SharedFuncDBHelper sharefuncdh=null;
	
	/**
	 * URL from a successful screenshot upload, sent as fileurl in the check-in request.
	 */
	String resultaddressurl="";
	
	protected static final String ARG_POSITION = "fragment_check";
	/**
	 * Request code matched by the case in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1230;
    public static Base64 base64=null;;
    
    /**
     * File name and byte length of the last saved snapshot, set in the snapshot callback and sent
     * with the check-in.
     */
    String mapname1="";
    int filelength=0;
    HashMap<String, Object> map;
    CompoundButton.OnCheckedChangeListener radioButtonListener;
    float textsize2,textsize3;
    private TextView more_title;
    private View view;
    private ImageButton star_more_arrowleft1;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.star_fragment_more, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		float scaledDensity = dm.scaledDensity;
		float screenWidth=dm.widthPixels;
		// Text sizes scale with screen width in sp: for a 1080 px wide screen at scaledDensity 3,
		// textsize2 = 1080/20/3 = 18 and textsize3 = 1080/16/3 = 22.5.
		textsize2=screenWidth/20/scaledDensity;
		textsize3=screenWidth/16/scaledDensity;
		
		// Only warns with a toast; setup continues whether or not GPS is on.
		isGpsOpen();
		
		map_ok = (Button) view.findViewById(R.id.map_ok);
		map_ok.setText("签到");
		map_ok.setTextSize(textsize2);
		// Stays disabled until the location listener gets a fix with nonzero latitude and
		// longitude.
		map_ok.setEnabled(false);
		
		map_location = (ImageButton) view
				.findViewById(R.id.map_location);
		map_takepicture = (ImageButton) view
				.findViewById(R.id.map_takepicture);

		more_title=(TextView) view.findViewById(R.id.more_title);
		more_title.setTextSize(textsize3);

		logindh=new LoginUsersDBHelper(view.getContext());
		logindh.openDatabase();
		
		sharefuncdh=new SharedFuncDBHelper(view.getContext());
		sharefuncdh.openDatabase();
        
		// If several rows are marked current, only the first is used.
		listData_login=logindh.getAllLoginUsers("iscurrent='1'",null,null);
		
		if(listData_login.size()>0){
			ownerid=""+listData_login.get(0).get("ownerid");
			getmobilephone_username=""+listData_login.get(0).get("ownername");
		}else{
			ownerid="999999";
			getmobilephone_username="none";
		}

		customerdh=new CustomerDBHelper(view.getContext());
		customerdh.openDatabase();
    	listData=null;
    	// Customers whose stored longitude and latitude are both above zero, oldest first; the
    	// list is loaded only here, so setlocation works on this snapshot for the fragment's life.
    	listData=customerdh.getAllCustomerByWhatplus("longitude>0 and latitude>0", null, "createdtime asc");
    	
    	// With the photo button hidden, check-in uses the map snapshot alone.
    	map_takepicture.setVisibility(View.GONE);
    	
    	get_cus_location = (ImageButton) view
				.findViewById(R.id.get_cus_location);
    	get_cus_location.setVisibility(View.GONE);
				
		// Clears all markers and info windows, then asks for a new fix, starting the client again
		// because the listener stops it after each fix.
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				mBaiduMap.clear();
				if (mLocClient.isStarted()) {
					mLocClient.requestLocation();
				} else {
					mLocClient.start();
				}
			}
		};
		map_location.setOnClickListener(btnClickListener);
		
		// 地图初始化
		BaiduMapOptions options = new BaiduMapOptions();
		options.compassEnabled(true);
		options.zoomControlsEnabled(true);
		options.scaleControlEnabled(true);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Zoom 18 is set once here; later fixes only recentre through animateMapStatus.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18f));
		mBaiduMap.setTrafficEnabled(true);//启用交通图.
		// 设置图层点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// marker 被点击
			public boolean onMarkerClick(Marker arg0) {
				// Any marker tap, own position or customer, opens the info window titled with that
				// marker's address.
				showLocation(arg0);
				return false;
			}
		});


		map_takepicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 拍照
				Intent mediaCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(mediaCaptureIntent, TAKE_PICTURE);

			}
		});
		
		map_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hidden so a second tap cannot start another snapshot and upload. It is shown
				// again when the upload gets no reply or the check-in reply has a code other than
				// 4000.
				map_ok.setVisibility(View.INVISIBLE);
				String dir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				// The snapshot arrives in callback, which carries on the chain: save, upload, then
				// submit the check-in.
				mBaiduMap.snapshot(callback);
				
			}
		});

       
		
		get_cus_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(view.getContext(), "正在获取用户地理位置中，请稍后", Toast.LENGTH_SHORT)
				.show();
				mBaiduMap.clear();
				if (mLocClient.isStarted()) {
					mLocClient.requestLocation();
				} else {
					mLocClient.start();
				}
				
				// Runs at once with the current mylat and mylng, before the new fix arrives; the
				// listener runs it again when the fix comes in.
				setlocation();
			}
		});

		//网络判断
		boolean networkconnection=ConnectionUtil.isNetworkAvailable(view.getContext());
		// Without a network only a toast is shown; the location client is still set up and started
		// below.
		if(networkconnection==false){Toast.makeText(view.getContext(), "网络连接质量比较差，请稍后再尝试", Toast.LENGTH_SHORT)
		.show();}
			mLocClient = new LocationClient(view.getContext()); // 定位初始化
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Fixes are requested about every 990 ms, but the listener stops the client after each
			// handled fix.
			option.setScanSpan(990);
			mLocClient.setLocOption(option);
			mLocClient.start();
	};
	// 显示气泡
	private void showLocation(Marker marker) {
		double lat = marker.getPosition().latitude;
		double lng = marker.getPosition().longitude;
		View v = LayoutInflater.from(view.getContext()).inflate(R.layout.star_map_item, null);
		TextView location = (TextView) v.findViewById(R.id.my_postion);
		// Anchors the window 0.0004 degrees of latitude and 0.00005 of longitude north-east of the
		// marker itself.
		LatLng pt = new LatLng(lat + 0.0004, lng + 0.00005);
		location.setText(marker.getTitle());
		Button tocustomer = (Button) v.findViewById(R.id.add_info);
		tocustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Only the window is hidden; the marker stays on the map.
				mBaiduMap.hideInfoWindow();
				
				
			}
		});
		// 创建InfoWindow , 构造函数的第一个参数可以是View，也可以是BitmapDescriptor对象
		mInfoWindow = new InfoWindow(v, pt, 0);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	// 设置图标参数
	BitmapDescriptor bitmap;
	BitmapDescriptor bitmap1;
	private ArrayList<GeoCoder> geoCoderList = new ArrayList<GeoCoder>();

	/**
	 * Pins the device's own position with the pointe_map icon and stores the address in
	 * mylocation, which becomes the check-in address; the marker's info window opens at once.
	 */
	private void mark(double lat, double lng, String address) {

		// 定义Maker坐标点
		LatLng point = new LatLng(lat, lng);
		// 构建Marker图标
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap);
		// 在地图上添加Marker，并显示
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		marker.setTitle(address);
		mylocation=address;
		Bundle bundle = new Bundle();
		bundle.putSerializable("recore", "ddd");

		marker.setExtraInfo(bundle);
		showLocation(marker);
		}

	/**
	 * Pins a reverse-geocoded customer position with the icon_geo icon; unlike mark it leaves
	 * mylocation unchanged, so a customer address never becomes the check-in address.
	 */
	private void mark1(double lat, double lng, String address) {

		// 定义Maker坐标点
		LatLng point = new LatLng(lat, lng);
		// 构建Marker图标
		bitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap1);
		// 在地图上添加Marker，并显示
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		marker.setTitle(address);
		Bundle bundle = new Bundle();
		bundle.putSerializable("recore", "ddd");

		marker.setExtraInfo(bundle);
		showLocation(marker);

		
		}

	// baidu

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case TAKE_PICTURE:
			// A camera result that carries a thumbnail under the data extra is saved at JPEG
			// quality 60 in anyoudic on the first external path, and that path is kept in
			// maptakepictureurl.
			if (data != null) {
				if (data.hasExtra("data")) {
					Bitmap thumbnail = data.getParcelableExtra("data");
					String storageState = Environment.getExternalStorageState();
					if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
						Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					} else {
						// Names follow yyyyMMdd_HHmmss, so two captures in the same second share a
						// name and the second write replaces the first file.
						String   picturename2=DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
						Toast.makeText(view.getContext(), picturename2, Toast.LENGTH_LONG).show();

						Bundle bundle = data.getExtras();
						// 获取相机返回的数据，并转换为Bitmap图片格式
						Bitmap bm = (Bitmap) bundle.get("data");
						FileOutputStream fout = null;

						// Requires the scanner to return at least one path, since get(0) throws on
						// an empty list.
						String filename = SDCardScanner.getExtSDCardPaths().get(0)+"/anyoudic/"+picturename2;
						maptakepictureurl=filename;
						try {
							fout = new FileOutputStream(filename);
							bm.compress(Bitmap.CompressFormat.JPEG, 60, fout);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								if (fout != null) {
									fout.flush();
									fout.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						map_takepicture.setImageBitmap(thumbnail);
					}
				}
			} else {

				int targetW = map_takepicture.getWidth();
				int targetH = map_takepicture.getHeight();

				// Get the dimensions of the bitmap
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(outputFileUri.getPath(), bmOptions);
				int photoW = bmOptions.outWidth;
				int photoH = bmOptions.outHeight;

				// Determine how much to scale down the image
				int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

				// Decode the image file into a Bitmap sized to fill the view
				bmOptions.inJustDecodeBounds = false;
				bmOptions.inSampleSize = scaleFactor;
				bmOptions.inPurgeable = true;

				Bitmap bitmap = BitmapFactory.decodeFile(outputFileUri.getPath(), bmOptions);
				map_takepicture.setImageBitmap(bitmap);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Handles each fix in turn: publishes it as my-location data, recentres, pins it with its
	 * address, records the coordinates, stops the client and enables check-in only for a nonzero
	 * position; setlocation then runs for every fix, failed ones included.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// mMapView is set to null in onDestroy, so fixes that arrive after teardown are
			// dropped by the check above.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				mark(ll.latitude,ll.longitude,location.getAddrStr());
				
				// 设置我的位置
				mylat=ll.latitude;
				mylng=ll.longitude;
				
				mLocClient.stop();	
				// A value of exactly 0.0 on either axis counts as failure: the button keeps its
				// current state and the user is asked to locate again.
				if(mylat!=0.00&&mylng!=0.00){

					map_ok.setEnabled(true);
				}else{
					Toast.makeText(getActivity(),  "地址获取失败，请点击定位重新获取", Toast.LENGTH_SHORT)
					.show();
				}
			}else{

				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				mark(ll.latitude,ll.longitude,location.getAddrStr());
				// 设置我的位置
				mylat=ll.latitude;
				mylng=ll.longitude;
				
				mLocClient.stop();
				
				if(mylat!=0.00&&mylng!=0.00){
					map_ok.setEnabled(true);
				}else{
					Toast.makeText(getActivity(),  "地址获取失败，请点击定位重新获取", Toast.LENGTH_SHORT)
					.show();
				}
			}
			// Each run creates new GeoCoders and pins again every customer within 2000 m of the
			// position just stored.
			setlocation();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	// //////////////////////////baidu map///////////////////////////////////////////////////////////////////////////////
	@Override
	public void onPause() {
		// The MapView follows the fragment's pause and resume through these forwards.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();

		super.onResume();
	}
	/**
	 * Teardown order matters: mMapView becomes null after destroy so the listener ignores late
	 * fixes, then the marker descriptors and every GeoCoder created by setlocation are released.
	 */
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (bitmap1 != null) {
			bitmap1.recycle();
		}
		for (GeoCoder coder : geoCoderList) {
			coder.destroy();
		}
		geoCoderList.clear();
		super.onDestroy();
	}

	
	
	/**
	 * Runs when the snapshot asked for by map_ok is ready. It shrinks it with comp and saves it as
	 * username_yyyyMMdd_HHmmss.jpg in anyoudic, then records name, path and byte size. It uploads
	 * the file when non-empty; otherwise it reports failure and shows map_ok again.
	 */
	BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback()
	{
	    
	    public void onSnapshotReady(Bitmap snapshot) {
	    	Bitmap bitmap = comp(snapshot);
	        String   mapname   =   getmobilephone_username+"_"+DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))+".jpg";   
	        
	        mapname1=mapname;
	    	savePic(bitmap, SDCardScanner.getExtSDCardPaths().get(0)+"/anyoudic/"+mapname);
	    	mapscreenshoturl=SDCardScanner.getExtSDCardPaths().get(0)+"/anyoudic/"+mapname;
	    	
	    	File getscreenshotdetail=new File(SDCardScanner.getExtSDCardPaths().get(0)+"/anyoudic/"+mapname);
			
			// File.length returns 0 for a file that does not exist, so a failed save takes the
			// failure branch below.
			int screenshot_length=(int) getscreenshotdetail.length(); 
			
			filelength=screenshot_length;
			
	    	
	    	if(mapscreenshoturl.length()>0&&screenshot_length>0){

				JsonObject obj = new JsonObject();
				obj.addProperty("requestcommand", "sys_uploadfile");
				// 异步上传地图截图
				new NetTaskUtils(
						view.getContext(), getuploadresult, 1) {
					// Only a null result is handled here, by showing map_ok again; the handler and
					// code 1 passed in match the case in getuploadresult.
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (result == null) {
							map_ok.setVisibility(View.VISIBLE);
						}
					}
				}.execute(
						getResources().getString(R.string.urllinkupload),
						obj.toString(),
						mapscreenshoturl);
			}else{
				ShowToast.showtoast(view.getContext(), "签到失败", "short");
				map_ok.setVisibility(View.VISIBLE);
			}

		}
	};
	
	/**
	 * Decodes the upload reply and then submits the check-in in every case. Spaces are turned back
	 * into '+' before Base64 decoding, and the bytes are gunzipped into JSON. On code 4000,
	 * data.url becomes resultaddressurl; with another code or malformed JSON it keeps its previous
	 * value and the request is still sent.
	 */
	Handler getuploadresult = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				String result = msg.obj.toString().replaceAll(" ", "+");
			
				if (base64 == null) {
					base64 = new Base64();
				}

				byte[] decryp = Base64.decode(result);
				
				String resultcontent = Base64.ungzipbase(decryp);
				
				try {
					JSONObject jo=new JSONObject(resultcontent);
					String getresult=jo.getString("code");
					if(getresult.equals("4000")){ 
							//正常获取
							String data=jo.getString("data");
							JSONObject data1=new JSONObject(data);
							resultaddressurl=data1.getString("url");
					}
				
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				JsonObject obj = new JsonObject();
				obj.addProperty("requestcommand", "attend_create");
				obj.addProperty("userid", ownerid);
				// Coordinates go as their Java string forms, for example 31.2304 becomes
				// "31.2304", while filesize stays a number.
				obj.addProperty("longitude", mylng+"");
				obj.addProperty("latitude", mylat+"");
				obj.addProperty("attendaddress", mylocation);
				obj.addProperty("filename", mapname1);
				obj.addProperty("filesize",filelength);   
				obj.addProperty("fileurl",resultaddressurl);
				
				// 异步提交签到
				new NetTaskUtils(view.getContext(),
						getvisitupresult, 2).execute(
						getResources().getString(R.string.urllink), obj.toString());
				break;
			}

		}
	};
	
	/**
	 * Reports the check-in reply. An empty reply, a code other than 4000 or unparsable JSON shows
	 * map_ok again for a retry. On 4000 a success toast appears and map_ok stays hidden.
	 */
	Handler getvisitupresult = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
				String result = msg.obj.toString().replaceAll(" ", "+");

				if(result.length()>0){
				
					if (base64 == null) {
						base64 = new Base64();
					}
	
					byte[] decryp = Base64.decode(result);
					
					String resultcontent = Base64.ungzipbase(decryp);
					
					try {
						JSONObject jo=new JSONObject(resultcontent);
						String getresult=jo.getString("code");
						if(getresult.equals("4000")){ 
							ShowToast.showtoast(view.getContext(), "签到成功", "short");
						
						}else{
							map_ok.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						map_ok.setVisibility(View.VISIBLE);
					}
					


				}else{
					ShowToast.showtoast(view.getContext(), "签到失败", "short");
					map_ok.setVisibility(View.VISIBLE);
				}
				
			
				break;
			}

		}
	};
	/**
	 * Writes the bitmap as a JPEG at quality 90; errors are only printed, and the caller finds a
	 * missing file through its length check.
	 */
	private static void savePic(Bitmap b, String strFileName) {
	    FileOutputStream fos = null;
	    try {
	         fos = new FileOutputStream(strFileName);
	        if (null != fos) {
	            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
	            fos.flush();
	            fos.close();
	          }
	        } 
	        catch (FileNotFoundException e) {
	          e.printStackTrace(); 
	          }
	        catch (IOException e) 
	           { e.printStackTrace(); }
	}
	
	/**
	 * For each customer reverse geocode, hides any open info window and pins the returned location
	 * and address through mark1, which opens that marker's window.
	 */
	class GetAddress implements OnGetGeoCoderResultListener {
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}
		// 返回查询结果
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			String s = result.getAddress();
			mBaiduMap.hideInfoWindow();
			mark1(result.getLocation().latitude, result.getLocation().longitude,result.getAddress());
			}
		}
	/**
	 * Copies each customer's latitude and longitude, then starts an asynchronous reverse geocode
	 * for every customer within 2000 m of (mylat, mylng). For example, a customer 1500 m away is
	 * geocoded and pinned; one 2500 m away is skipped. Coders are kept in geoCoderList so
	 * onDestroy can release them.
	 */
	private void setlocation(){
		ArrayList<HashMap<String, Object>> maplistData=new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> map;
		map=new HashMap<String, Object>();
		
		
		if(listData.size()>0){	
    		
			for(int i=0;i<listData.size();i++){
   					map=new HashMap<String, Object>();
   					map.put("lat",listData.get(i).get("latitude"));
   					map.put("lng",listData.get(i).get("longitude"));

   			    	maplistData.add(map);
    			}

    			for(int j=0;j<listData.size();j++){
    	    		// Stored values must be numeric text, since Double.parseDouble throws
    	    		// NumberFormatException otherwise.
    	    		LatLng ltln = new LatLng(Double.parseDouble(maplistData.get(j).get("lat").toString()), Double.parseDouble(maplistData.get(j).get("lng").toString()));
    				LatLng myltln = new LatLng(mylat, mylng);
    				// DistanceUtil gives the distance between the two points in metres.
    				double distance=DistanceUtil.getDistance(myltln, ltln);
    				if(distance<2000.0){
						GeoCoder getCoder = GeoCoder.newInstance();
						geoCoderList.add(getCoder);
						ReverseGeoCodeOption reCodeOption=new ReverseGeoCodeOption();
						reCodeOption.location(ltln);	
						getCoder.reverseGeoCode(reCodeOption);
						getCoder.setOnGetGeoCodeResultListener(new GetAddress());
    				}

    			}
			// Shown whenever any customer is loaded, even if none lies within 2000 m.
			Toast.makeText(view.getContext(), "正在获取周边客户", Toast.LENGTH_SHORT)
			.show();
		}
		
		
		
	}

	
	
	
	
	/**
	 * Shrinks the snapshot in two steps: encodes it (again at quality 50 if over 1024 KB), decodes
	 * with a subsample factor from the long side against 240 px wide or 400 px tall, then passes
	 * the result to compressImage.
	 */
	private Bitmap comp(Bitmap image) {  
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        if( baos.toByteArray().length / 1024>1024) {//判断如果图片大于1兆,则再次压缩  
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容  
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50,把压缩后的数据存放到baos中  
        }  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
        BitmapFactory.Options newOpts = new BitmapFactory.Options();  
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了  
        newOpts.inJustDecodeBounds = true;  
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);  
        newOpts.inJustDecodeBounds = false;  
        int w = newOpts.outWidth;  
        int h = newOpts.outHeight;  
        float hh = 400f;  
        float ww = 240f;  
        
        int be = 1;
        // Example: a 1080 x 1920 portrait snapshot has h > 400, so be = (int)(1920/400) = 4 and it
        // decodes at about 270 x 480; a square image takes neither branch and keeps be = 1.
        if (w > h && w > ww) {  
            be = (int) (newOpts.outWidth / ww);  
        } else if (w < h && h > hh) {  
            be = (int) (newOpts.outHeight / hh);  
        }  
        if (be <= 0)  
            be = 1;  
        newOpts.inSampleSize = be;  
       
        // A fresh stream is needed because the bounds pass consumed the first one.
        ByteArrayInputStream isBm2 = new ByteArrayInputStream(baos.toByteArray());  
        
        bitmap = BitmapFactory.decodeStream(isBm2, null, newOpts);
        return  compressImage(bitmap);//压缩好比例大小后再进行质量压缩  
    }  
      
    /**
     * Lowers JPEG quality in steps of 10 until the size is at most 100 KB, then decodes those
     * bytes. The first pass re-encodes at 100, so 150 KB at 100 and 95 KB at 90 ends after two
     * passes.
     */
    private Bitmap compressImage(Bitmap image) {  
  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        int options = 100;  
        
        // The division truncates, so the loop stops once the size is below 101 × 1024 bytes.
        while ( baos.toByteArray().length / 1024>100) {    
            baos.reset();    
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);  
            options -= 10;    
        }  
        
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);  
        return bitmap;  
    }  

    /**
     * Checks only the GPS provider and only warns; it returns nothing to the caller.
     */
    public void isGpsOpen() {
    	//获取系统的locationManager服务
        LocationManager lm = (LocationManager)view.getContext().getSystemService(Context.LOCATION_SERVICE);
        //判断GPS模块是否开启，如果没有开启则提示
        if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        	 Toast.makeText(view.getContext(), "GPS处于未开启状态，请去设置里面开启GPS", Toast.LENGTH_LONG).show();
        }
    }
    
    public String get_mobile_factory(){
    	
    	String Manufacturer = Build.MANUFACTURER;//获取厂商
    
    	 return Manufacturer;
	 }
	 
	 public String get_mobile_detail(){
		  
	    	String Model = Build.MODEL;//获取型号名称
	    
	    	 return Model;
	  }
	 
	 /**
	  * Returns the SIM serial number reported by TelephonyManager.
	  */
	 public String get_mobile_imei() { 

		 TelephonyManager tm = (TelephonyManager)view.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		 String imei = tm.getSimSerialNumber();

		 return imei; 
		 } 
	 
	 /**
	  * Reads the Wi-Fi interface's IPv4 address; any exception makes the result an error message
	  * followed by the exception message instead of an address.
	  */
	 public static String getLocalIpAddress(Context context) { 
			String ip = "";
			try {
			WifiManager wifiManager = (WifiManager) context
			.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ip = int2ip(ipAddress);
			} catch (Exception ex) {
			ip = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage();
			}
			return ip;
			}

			/**
			 * The int holds the address with its lowest byte first, so 0x0100A8C0 prints as
			 * 192.168.0.1.
			 */
			public static String int2ip(int ipInt) {

			StringBuilder sb = new StringBuilder();
			sb.append(ipInt & 0xFF).append(".");
			sb.append((ipInt >> 8) & 0xFF).append(".");
			sb.append((ipInt >> 16) & 0xFF).append(".");
			sb.append((ipInt >> 24) & 0xFF);
			return sb.toString();
			}
	
	
}
