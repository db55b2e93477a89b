/*
 * Shows short toasts, or toasts with a caller-chosen duration such as Toast.LENGTH_LONG.
 */
package cn.lorvaria.baoleizhiye.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Activity activity, String msg, int duration) {
		Toast.makeText(activity, msg, duration).show();
	}
}
