/*
 * Keeps one listener, created by init with the context passed in, that turns incoming RongCloud
 * text messages into app broadcasts. It only receives messages once setOtherListener has
 * registered it with RongIMClient.
 */
package com.calteRel.star;

import android.content.Context;
import android.content.Intent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 融云事件：收到的系统消息和私聊消息转成 getnotification 广播(MessageType、MessageContent)，由主菜单保存并提醒。
 */
public class RongCloudEvent implements RongIMClient.OnReceiveMessageListener {

	/**
	 * Stays null until init runs, so getInstance before then returns null.
	 */
	private static RongCloudEvent mRongCloudInstance;
	private Context mContext;

	private RongCloudEvent(Context context) {
		mContext = context;
	}

	public static void init(Context context) {
		mRongCloudInstance = new RongCloudEvent(context);
	}

	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	public void setOtherListener() {
		RongIMClient.setOnReceiveMessageListener(this);
	}

	@Override
	public boolean onReceived(Message message, int left) {
		// Messages whose content is not text are ignored.
		if (message.getContent() instanceof TextMessage) {
			Intent in = new Intent(Star_RootMenu.ACTION_NOTIFICATION_MESSAGE);
			// Setting the package limits delivery to receivers inside this app.
			in.setPackage(mContext.getPackageName());
			// Only the SYSTEM conversation type is labelled SystemMessage; every other type counts
			// as PrivateMessage.
			in.putExtra("MessageType", message.getConversationType() == Conversation.ConversationType.SYSTEM ? "SystemMessage" : "PrivateMessage");
			in.putExtra("MessageContent", ((TextMessage) message.getContent()).getContent());
			mContext.sendBroadcast(in);
		}
		return false;
	}
}
