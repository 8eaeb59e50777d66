package com.yh.syjl;

import android.util.Log;

/**
 * The bridge's log: every line goes to android.util.Log under one tag.
 */
public class LogUtil {
    public static final String TAG = "syjl";

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Same output as D: debug level, tag syjl.
     */
    public static void LogDebug(String msg) {
        Log.d(TAG, msg);
    }
}
