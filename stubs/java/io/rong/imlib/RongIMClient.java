// Stand-in for the Rong IM library's RongIMClient: the connect callback and the listener for incoming messages.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;

public class RongIMClient {
	private static OnReceiveMessageListener receiveMessageListener;

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public enum ErrorCode {
			TOKEN_INCORRECT
		}
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	/** Stand-in only: delivers the message to the listener on the main thread, as an incoming IM message. */
	public static void deliver(final Message message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (receiveMessageListener != null) {
					receiveMessageListener.onReceived(message, 0);
				}
			}
		});
	}
}
