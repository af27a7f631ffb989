/*
 * Converts between density-independent pixels and physical pixels using the display density,
 * truncating toward zero: at density 1.5, 3 dp gives 4 px and 5 px gives 3 dp.
 */
package com.pelbedex.android.ovencloud.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class UnitUtil {
    public static int dp2px(Resources resources, int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int)px;
    }

    public static int px2dp(Resources resources, int px) {
        float dp = px / resources.getDisplayMetrics().density;
        return (int)dp;
    }
}
