/*
 * Activity that posts and removes one status-bar notification from two buttons. onCreate builds a
 * single Notification object once, setting its icon, ticker text, time, sound, flags and defaults.
 * The start button attaches a pending intent that reopens this activity and posts the notification
 * under ID, and the stop button cancels that same ID. Both listeners use the fields set in
 * onCreate, so they work only after it has run.
 */
package com.calteRel;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class Notifications extends Activity{
	//创建Button事件的对象
	private Button noti_start;
	private Button noti_end;
	//创建系统服务通知的对象
	private NotificationManager nManager;
	//创建通知对象
	private Notification notification;
	//创建Intent和PendingIntent对象
	private Intent intent;
	private PendingIntent pIntent;
	/**
	 * Shared key that lets the cancel call in the stop handler find the notification the start
	 * handler posted.
	 */
	private static final int ID =1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_noti);
		
		//初始化Button控件
		noti_start = (Button)findViewById(R.id.notification_start);
		noti_end = (Button)findViewById(R.id.notification_stop);
		
		//获取系统服务
		nManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		
		//实例化Notification
		notification = new Notification();
		
		
		//设置有关notification的一些属性
		String tickerText = "测试Notifaction";
		//创建时间
		long when = System.currentTimeMillis();
		
		notification.icon=R.drawable.ic_launcher;//设置通知的图标
		notification.tickerText=tickerText;//设置状态栏显示的通知文本提示
		notification.when=when;//设置通知的时间
		Uri uri = Uri.parse("android.resource://com.example.demo/raw/dida");
		notification.sound=uri;
		
		//设置通知的标志，后面的赋值会覆盖前面的
		notification.flags=Notification.FLAG_NO_CLEAR;
		// Plain assignment discards the earlier FLAG_NO_CLEAR, so after the next line the flags
		// hold FLAG_ONGOING_EVENT plus FLAG_AUTO_CANCEL.
		notification.flags=Notification.FLAG_ONGOING_EVENT;
		notification.flags|=Notification.FLAG_AUTO_CANCEL;
		
		//添加声音
		notification.defaults=Notification.DEFAULT_SOUND;
		
		//添加声音
		notification.defaults=Notification.DEFAULT_SOUND;
		
		//添加震动
		notification.defaults=Notification.DEFAULT_VIBRATE;
		
		
		//添加震动和声音以及指示灯等效果
		notification.defaults=Notification.DEFAULT_ALL;
		//添加震动声音和指示灯
		notification.defaults=Notification.DEFAULT_ALL;
		
		noti_start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(Notifications.this, Notifications.class);
				pIntent=PendingIntent.getActivity(Notifications.this, 0, intent, 0);
				notification.setLatestEventInfo(Notifications.this,"标题","内容", pIntent);//最后使用的相当于注册到系统服务当中
				// Posting again with the same ID updates the existing notification rather than
				// adding a second one.
				nManager.notify(ID, notification);
				}
		});
		noti_end.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nManager.cancel(ID);//取消id为ID的通知
				
			}
		});
		
	}

}
