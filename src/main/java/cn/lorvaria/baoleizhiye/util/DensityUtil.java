/*
 * Converts a dp value to pixels using the display density, truncating toward zero; for example,
 * 10dp at density 1.5 gives 15.
 */
package cn.lorvaria.baoleizhiye.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtil {
    public static int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
