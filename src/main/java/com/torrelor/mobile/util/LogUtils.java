package com.torrelor.mobile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's log. Lines are written only while the app is debuggable (setDebugable reads the flag
 * once at start-up; before that call everything is written).
 */
public class LogUtils {

    private static final String TAG = "torrelor";

    private static boolean debugable = true;

    public static void setDebugable(Context context) {
        debugable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debugable) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debugable) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (debugable) Log.e(TAG, String.valueOf(msg));
    }

    /** Logs an exception that the caller has handled, with its stack trace. */
    public static void exception(Exception e) {
        if (debugable) Log.e(TAG, String.valueOf(e), e);
    }

    /** Logs any object (a parsed reply, a bean) by its string form. */
    public static void println(Object obj) {
        if (debugable) Log.d(TAG, String.valueOf(obj));
    }

    /** One developer's own trace lines, under their own tag. */
    public static void simon(String msg) {
        d("simon", msg);
    }
}
