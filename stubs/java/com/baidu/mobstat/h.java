// Stand-in for the Baidu Mobstat SDK's obfuscated StatService (a = onResume, b = onPause): does nothing.
package com.baidu.mobstat;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class h {

    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }

    public static void a(Fragment fragment) {
    }

    public static void b(Fragment fragment) {
    }
}
