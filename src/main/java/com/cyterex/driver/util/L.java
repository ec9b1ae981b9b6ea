/*
 * Shortcuts for Android logging.
 */
package com.cyterex.driver.util;

import android.util.Log;

/**
 * Log shortcuts; the one-argument forms use AppConstant.TAG.
 */
public class L {

    public static void d(String msg) {
        Log.d(AppConstant.TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Error logging has only this form, always under AppConstant.TAG.
     */
    public static void e(String msg) {
        Log.e(AppConstant.TAG, msg);
    }
}
