/*
 * Writes debug-level messages to logcat under the single "union" tag.
 */
package com.obvadex.union.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "union";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
