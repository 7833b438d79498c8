// Stand-in for the Rong IM library's RongIMClient (only its ConnectCallback is used).
package io.rong.imlib;

public class RongIMClient {
	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public enum ErrorCode {
			TOKEN_INCORRECT
		}
	}
}
