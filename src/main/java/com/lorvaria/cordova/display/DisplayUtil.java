/*
 * Reports the default display's width and height in pixels; each method asks the context's
 * WindowManager to fill a fresh DisplayMetrics and returns one dimension of it.
 */
package com.lorvaria.cordova.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
	
	/**
	 * 获取屏幕的宽度
	 */
	public static int getScreenWidth(Context context)
	{
		WindowManager manager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// A new metrics object per call, so nothing is cached between calls.
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	/**
	 * 获取屏幕的高度
	 */
	public static int getScreenHeight(Context context)
	{
		WindowManager manager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
}
