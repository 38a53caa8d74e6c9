package com.valnora.mttrackit.utils;

import android.util.Log;

/**
 * Logging for the tracker library.
 */
public class LogUtils {

    private static final String TAG = "mttrackit";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Steps of a connection or command. */
    public static void printProcess(String msg) {
        Log.d(TAG, msg);
    }

    /** Outcomes reported to the caller. */
    public static void printResult(String msg) {
        Log.i(TAG, msg);
    }
}
