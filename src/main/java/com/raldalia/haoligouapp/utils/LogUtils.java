/*
 * Sends error-level messages to Android's Log under the caller's tag.
 */
package com.raldalia.haoligouapp.utils;

import android.util.Log;

/**
 * Logging helper.
 */
public class LogUtils {

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
