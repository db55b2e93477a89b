/*
 * Reads the version code and name of a fixed package through PackageManager, returning -1 or an
 * empty string when that package is not installed.
 */
package com.lorvaria.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionInfo {
	private static final String TAG = "GetversionInfo";
    /**
     * Queried in place of context.getPackageName(), so the results describe this package whichever
     * app calls them.
     */
    private static final String PACKAGE_NAME = "cn.lorvaria.baoleizhiye";
    
    
	public static int getVersionCode(Context context)//获取版本号(内部识别号)
	{
		int versionCode = -1;
	    try {   
	    	versionCode = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionCode;
	    } catch (PackageManager.NameNotFoundException e) {  
	    	Log.e(TAG, e.getMessage());
	    }   
	    return versionCode;
	}
    
	public static String getVersionName(Context context)//获取版本号
	{
		String versionName="";
		try {   
			versionName = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {  
			Log.e(TAG, e.getMessage());
		}   
		return versionName;
	}


}
