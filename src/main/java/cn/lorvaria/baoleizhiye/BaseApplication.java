/*
 * Application subclass that keeps its context and resources in static fields during onCreate and
 * offers static helpers over one SharedPreferences file. Every static helper depends on onCreate
 * having run first, since getInstance casts the stored application context and the resource
 * helpers read appResources. Subclasses hook in through setupModules, which runs after those
 * fields are set.
 */
package cn.lorvaria.baoleizhiye;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

public class BaseApplication extends MultiDexApplication {

    static Context appContext;
    static Resources appResources;

    private static String prefsFileName = "creativelockerV2.pref";
    /** True when SharedPreferences.Editor.apply() is available (API 9+). */
    private static boolean useApplyCommit = false;

    static {

    	
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            useApplyCommit = true;
        }
    }

    @Override
	public void onCreate() {
        super.onCreate();

        appContext = this.getApplicationContext();
        appResources = appContext.getResources();

        // Called last so an override can already use getInstance and getAppResources.
        setupModules();

    }


    protected void setupModules() {
    }


    public static synchronized BaseApplication getInstance() {
        return (BaseApplication) appContext;
    }

    public static Resources getAppResources() {
        return appResources;
    }

    public static SharedPreferences getDefaultPrefs() {
        // This opens the same file that getModePrefs opens.
        return getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(final String key, boolean defaultValue) {
        SharedPreferences prefs = getModePrefs();
        return prefs.getBoolean(key, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void commitEditor(SharedPreferences.Editor editor) {
        if (useApplyCommit) {
            editor.apply();         // This only supported after API 9 to update disk after updating in memory, asynchronously
        }
        else {
            editor.commit();        // Synchronously updates memory and disk
        }
    }

    /**
     * @return The application's preferences object opened in multi-process mode
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static SharedPreferences getModePrefs() {
        // MODE_MULTI_PROCESS makes the framework recheck the file on disk when another process has
        // written it; getBooleanPref, getScreenSize and saveScreenMetrics all go through this
        // handle.
        return getInstance().getSharedPreferences(prefsFileName, Context.MODE_MULTI_PROCESS);
    }

    public static int[] getScreenSize() {
        SharedPreferences prefs = getModePrefs();
        // Falls back to 480 by 854 pixels when saveScreenMetrics has not yet stored a size; the
        // density it stores is not read here.
        int w = prefs.getInt("screen_width", 480);
        int h = prefs.getInt("screen_height", 854);
        return new int[] { w, h };
    }

    public static void saveScreenMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        SharedPreferences.Editor editor = getModePrefs().edit();
        editor.putInt("screen_width", dm.widthPixels);
        editor.putInt("screen_height", dm.heightPixels);
        editor.putFloat("density", dm.density);
        // Written with commit(), so this call blocks until the values reach disk instead of going
        // through commitEditor.
        editor.commit();
    }

    public static String getStringRes(int id) {
        return appResources.getString(id);
    }
    

    public static String getFormattedString(int id, Object... args) {
        // The args fill format specifiers in the string resource, as String.format would.
        return appResources.getString(id, args);
    }

}
