/*
 * Rejects a tap that follows the last accepted tap by less than a second, using one static
 * timestamp shared by every caller in the process.
 */
package com.bravatia.projectcloud.util;

import android.os.SystemClock;

public class CommonUtils {
	private static long lastClickTime;

	/**
	 * True when this tap comes within a second of the last one, so a form is not sent twice.
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		long interval = time - lastClickTime;
		// With taps at 0, 600 and 1200 ms, 600 is rejected and lastClickTime stays at 0, so 1200
		// passes; an interval of exactly 0 also passes.
		if (0 < interval && interval < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
