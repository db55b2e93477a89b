// Stand-in for Trinea android-common's FileUtils: getFileName(path) is the file name, the part
// after the last '/'.
package cn.trinea.android.common.util;

public class FileUtils {

    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
