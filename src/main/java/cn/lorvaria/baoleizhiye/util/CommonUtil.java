/*
 * Small helpers for second-based timestamps, the device ANDROID_ID, empty checks and lenient
 * integer parsing.
 */
package cn.lorvaria.baoleizhiye.util;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

	/** 当前时间，与接口的pubdate一样为秒级时间戳 */
	public static String getCurrentDateTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** pubdate(秒) → 2018-07-01 */
	public static String formatDate(String pubdate) {
		return format(pubdate, "yyyy-MM-dd");
	}

	/** pubdate(秒) → 2018-07-01 08:00 */
	public static String formatTime(String pubdate) {
		return format(pubdate, "yyyy-MM-dd HH:mm");
	}

	private static String format(String pubdate, String pattern) {
		try {
			// pubdate is in seconds, so it is multiplied by 1000 for Date; a value that is not a
			// number, such as "abc", comes back unchanged.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(pubdate) * 1000));
		} catch (Exception e) {
			return pubdate;
		}
	}

	public static String getDeviceId(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static int parseInt(String str, int defValue) {
		try {
			// Trims first, so " 12 " gives 12; null or "12a" gives defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}
}
