/*
 * Sends every log line, including d with its type ignored, to Android error level under one tag.
 */
package com.raldelor.shiyi.service;

import android.util.Log;

public class LogHelper {

    static boolean isPhone = true;
    public static void e(String logInfo) {
        Log.e("DOUZOO", logInfo);
    }

    public static void d(String type, String logInfo) {
        e(logInfo);
    }

}
