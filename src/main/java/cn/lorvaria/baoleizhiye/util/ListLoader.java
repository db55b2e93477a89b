/*
 * Returns the package name of every installed package in the order the package manager lists them;
 * flag 0 asks for no extra details.
 */
package cn.lorvaria.baoleizhiye.util;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机上已安装应用的包名
 */
public class ListLoader {

	public List<String> loadItems(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}
}
