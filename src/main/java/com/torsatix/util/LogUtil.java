/*
 * Static wrappers that let game code log without passing a tag. Classes that want their own label
 * put it into the message text, as the helpers' TAG prefixes do.
 */
package com.torsatix.util;

import android.util.Log;

/**
 * The game's log: every message goes to android.util.Log under one tag.
 */
public class LogUtil {
    private static final String TAG = "libArk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
