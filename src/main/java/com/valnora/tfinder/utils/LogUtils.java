/*
 * Thin static wrappers over android.util.Log; the one-argument e() logs under the fixed tag
 * "tfinder".
 */
package com.valnora.tfinder.utils;

import android.util.Log;

/**
 * Logging for the app.
 */
public class LogUtils {

    private static final String TAG = "tfinder";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
