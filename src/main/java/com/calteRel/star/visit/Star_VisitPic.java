/*
 * Shows one visit picture full screen, loading it through the shared ImageLoader from the server
 * or from a local file depending on the path passed in the "picurl" extra.
 */
package com.calteRel.star.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calteRel.R;

/**
 * 日程图片查看，该类主要功能 1、 显示日程图片
 */
public class Star_VisitPic extends Activity {
	String imageurl = "";
	private ImageView visit_picid;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_visitpic);

		visit_picid = (ImageView) this.findViewById(R.id.visit_picid);// 图片控件

		// 下载选项设置
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.cust_pic).cacheInMemory(true)
				.cacheOnDisc(true).build();

		Intent getintent = getIntent();
		if (getintent != null) {
			if((getintent.getStringExtra("picurl")).contains("uploadapp")){
				imageurl = getResources().getString(R.string.imagelink) + getintent.getStringExtra("picurl");
			}else{
				imageurl = "file:///"+getintent.getStringExtra("picurl");
			}
			ImageLoader.getInstance().displayImage(imageurl, visit_picid, options);
		} else {
			finish();
		}
	}

	/**
	 * 重写返回键，点击返回键关闭当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
