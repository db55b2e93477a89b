// Stand-in for Trinea android-common's StringUtils: isEmpty(text) tells whether the text is null or empty.
package cn.trinea.android.common.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
