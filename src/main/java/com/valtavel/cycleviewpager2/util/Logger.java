/*
 * Writes debug messages under the tag CycleViewPager2, but only while the isDebug flag is true.
 */
package com.valtavel.cycleviewpager2.util;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

    private static boolean isDebug = false;

    public static void debug(String msg) {
        if (isDebug) {
            Log.d("CycleViewPager2", msg);
        }
    }

}
