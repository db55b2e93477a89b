/*
 * Tracks registered activities so exitApp can finish them all at once.
 */
package cn.lorvaria.baoleizhiye.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的页面，用于一次性退出应用
 */
public class ActivityStack {

	private static ActivityStack instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有页面
	 */
	public void exitApp(Activity activity) {
		// Iterates over a copy, so removeActivity calls made while activities finish cannot change
		// the list being looped over.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
		// The calling activity is finished as well, whether or not it was registered.
		activity.finish();
	}
}
