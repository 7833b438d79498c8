/*
 * Runs once when the app process starts: it sets up the shared image loader with default settings,
 * then creates the RongCloud message event instance.
 */
package com.calteRel;

import android.app.Application;

import com.calteRel.star.RongCloudEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片加载器在首次使用前初始化一次
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongCloudEvent.init(this);
	}
}
