/*
 * Lets a caller take a photo with the system camera, saves the returned thumbnail as a JPEG in an
 * "anyoudic" folder under the first external storage path, previews it, and returns the saved
 * path. onCreate reads "comemark" and "comefrom" from the launching intent and wires three
 * buttons. The capture button starts the camera, onActivityResult writes the file and sets
 * picroute, and the OK button returns picroute in the extra "takepictureurl" with comemark as the
 * result code. Cancel returns an empty path instead, and both buttons act only when comemark is
 * nonzero.
 */
package com.calteRel.Camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.calteRel.R;
import com.calteRel.star.FragmentVisit;
import com.calteRel.tools.SDCardScanner;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class TakePicture extends Activity {

	private Button camera_cancel;
	private Button camera_takepic;
	private ImageView camera_pic;
	private Button camera_ok;

	private Uri outputFileUri;
	/**
	 * Empty means no photo has been saved yet; the OK button and the capture button's label both
	 * check it.
	 */
	private String picroute = "";
	private static final int TAKE_PICTURE = 1241;//拍照requestcode标记

	String comefrom  = "";
	/**
	 * Used as the result code for setResult; getIntExtra defaults it to 0, and then OK and Cancel
	 * ignore clicks.
	 */
	int comemark = 0;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.star_camera);
		
		Intent comedata=getIntent();
		
		comemark = comedata.getIntExtra("comemark", 0);
		comefrom = comedata.getStringExtra("comefrom");

		camera_cancel = (Button) findViewById(R.id.star_camera_cancel);
		camera_takepic = (Button) findViewById(R.id.star_camera_takepic);
		camera_ok = (Button) findViewById(R.id.star_camera_ok);
		camera_pic = (ImageView) findViewById(R.id.star_camera_pic);

		// On a fresh activity picroute is still empty here, so the label starts as 拍照.
		if (picroute.equals("")) {
			camera_takepic.setText("拍照");
		} else {
			camera_takepic.setText("重拍");
		}

		camera_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel clears any saved path, so the caller receives an empty "takepictureurl"
				// and treats it as no picture.
				if(comemark!=0){
					picroute = "";
					Intent tofragmentvisit = new Intent(TakePicture.this,
							FragmentVisit.class);
					tofragmentvisit.putExtra("takepictureurl", picroute);
					TakePicture.this.setResult(comemark,
							tofragmentvisit);
					TakePicture.this.finish();
				}
			}
		});

		camera_takepic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// No output location is passed, so the camera returns only a small bitmap in the
				// "data" extra, which onActivityResult reads.
				startActivityForResult(new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);

			}

		});

		camera_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(comemark!=0){
				
				// A saved path is required before returning; otherwise a toast asks the user to
				// take a photo first.
				if (!picroute.equals("")) {
					Intent tofragmentvisit = new Intent(TakePicture.this,
							FragmentVisit.class);
					tofragmentvisit.putExtra("takepictureurl", picroute);
					TakePicture.this.setResult(comemark,
							tofragmentvisit);
					TakePicture.this.finish();
				} else {
					Toast.makeText(TakePicture.this, "您还没有拍摄照片",
							Toast.LENGTH_SHORT).show();
				}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			if (data != null) { 
				if (data.hasExtra("data")) { 
					Bitmap bitmap = data.getParcelableExtra("data"); 

					//文件保存
					String filename = "";
					String sdStatus = Environment.getExternalStorageState(); 
					// If storage is not mounted, the method returns before saving or previewing
					// anything.
					if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { 
					Log.i("TestFile", "SD card is not avaiable/writeable right now."); 
					return; 
					} else { 
					DateFormat df = new DateFormat();
					// The pattern gives 8 date digits, an underscore and 6 time digits, so the
					// name has 19 characters with ".jpg".
					filename = df.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))
							+ ".jpg";
					Toast.makeText(this, filename, Toast.LENGTH_LONG).show(); 
					Bundle bundle = data.getExtras();
					Bitmap mBitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
					FileOutputStream fout = null;
					// If this folder cannot be opened for writing, FileOutputStream throws
					// FileNotFoundException, the stack trace is printed and picroute keeps its
					// previous value.
					String filepath = SDCardScanner.getExtSDCardPaths().get(0) + "/anyoudic/" + filename;
					// picroute is set only once the write succeeds, so the button below then switches to 重拍.

					try {
					fout = new FileOutputStream(filepath);
					// Quality 100 is the highest JPEG setting; the path is stored only when
					// compress reports success.
					if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
						picroute = filepath;
					}
					} catch (FileNotFoundException e) { 
					e.printStackTrace(); 
					} finally {
					// The stream is flushed and closed whether or not the write succeeded.
					if (fout != null) {
					try {
					fout.flush(); fout.close(); 
					} catch (IOException e) {
					e.printStackTrace(); } 
					}
					} 
					// The preview is shown even if saving failed, but the label follows picroute.
					camera_pic.setImageBitmap(bitmap); 
					if (picroute.equals("")) {
						camera_takepic.setText("拍照");
					} else {
						camera_takepic.setText("重拍");
					}
		}
				} 
			} else if (outputFileUri != null) { 
				int targetW = camera_pic.getWidth();//获取ImageView的宽度 
				int targetH = camera_pic.getHeight();//获取ImageView的高度 
				BitmapFactory.Options bmOptions = new BitmapFactory.Options(); 
				bmOptions.inJustDecodeBounds = true;//只加载图片的边缘，不加载到内存中来 
				BitmapFactory.decodeFile(outputFileUri.getPath(),bmOptions); 
				int photoW = bmOptions.outWidth; 
				int photoH = bmOptions.outHeight;//获取图标的原始宽度，高度 
				// Gives a whole-number downscale; for example, a 4000x3000 photo in a 400x300 view
				// gives min(10, 10) = 10.
				int scaleFactor = Math.min(photoW/targetW,photoH/targetH);//计算原始图与目标值的缩放比例 
				bmOptions.inJustDecodeBounds = false;//将整个图片加载到内存中来 
				bmOptions.inSampleSize = scaleFactor;//设置缩放比例 
				bmOptions.inPurgeable = true;//允许GC 
				Bitmap bitmap = BitmapFactory.decodeFile(outputFileUri.getPath(),bmOptions);
				camera_pic.setImageBitmap(bitmap); 
				
		}
		} 
	}

}
