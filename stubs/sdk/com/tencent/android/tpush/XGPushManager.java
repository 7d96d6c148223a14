// Stand-in for the Tencent XG push SDK: registration answers with a token made here (a random UUID), and no
// push server is contacted.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
	/** Makes this process's token once and hands it to callback.onSuccess on the main thread. */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		synchronized (XGPushConfig.class) {
			if (XGPushConfig.token == null) {
				XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
			}
		}
		final String token = XGPushConfig.token;
		if (XGPushConfig.debug) {
			Log.d("XGPush", "stand-in registration, token " + token);
		}
		if (callback != null) {
			// Always reports success and never calls onFail, while the XG SDK reports a failed
			// registration through onFail.
			new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
		}
	}

	/** Nothing was registered anywhere, so there is nothing to undo. */
	public static void unregisterPush(Context context) {
		if (XGPushConfig.debug) {
			Log.d("XGPush", "stand-in unregistration");
		}
	}
}
