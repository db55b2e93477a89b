// Stand-in for Trinea android-common's obfuscated StringUtils: a(text) tells whether the text is null or empty.
package cn.trinea.android.common.util;

public class ac {

    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
