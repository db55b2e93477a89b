// Stand-in for Trinea android-common's PreferencesUtils: reads the shared preferences file
// PREFERENCE_NAME; getInt answers -1 and getString null for a missing key.
package cn.trinea.android.common.util;

import android.content.Context;

public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "TrineaAndroidCommon";

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
