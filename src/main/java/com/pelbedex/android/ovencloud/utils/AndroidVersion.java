/*
 * Compares the running device's API level, Build.VERSION.SDK_INT, with a given level so callers
 * can gate code on platform version; for example, GreaterEqual(KITKAT) is true on API 19 and
 * later.
 */
package com.pelbedex.android.ovencloud.utils;

import android.os.Build;

public class AndroidVersion {
    
    public static boolean Less(int versionCode) {
        return Build.VERSION.SDK_INT < versionCode;
    }

    public static boolean LessEqual(int versionCode) {
        return Build.VERSION.SDK_INT <= versionCode;
    }
    
    public static boolean Equal(int versionCode) {
        return Build.VERSION.SDK_INT == versionCode;
    }
    
    public static boolean Greater(int versionCode) {
        return Build.VERSION.SDK_INT > versionCode;
    }
    
    public static boolean GreaterEqual(int versionCode) {
        return Build.VERSION.SDK_INT >= versionCode;
    }
}
