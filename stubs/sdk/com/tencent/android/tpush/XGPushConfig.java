// Stand-in for the Tencent XG push SDK: its settings and the device token that XGPushManager makes locally.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static volatile String token;
	static volatile boolean debug;

	public static void enableDebug(Context context, boolean on) {
		debug = on;
	}

	/** The token made by XGPushManager.registerPush, or null before the first registration. */
	public static String getToken(Context context) {
		return token;
	}
}
