// Stand-in for Trinea android-common's obfuscated FileUtils: b(path) is the file name, the part
// after the last '/'.
package cn.trinea.android.common.util;

public class i {

    public static String b(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
