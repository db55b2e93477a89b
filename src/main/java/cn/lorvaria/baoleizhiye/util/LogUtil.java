/*
 * Writes info and error logs under one tag; logException also passes the exception so its stack
 * trace is logged.
 */
package cn.lorvaria.baoleizhiye.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "baoleizhiye";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}

	public static void logException(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
