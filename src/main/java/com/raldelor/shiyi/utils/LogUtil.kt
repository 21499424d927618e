package com.raldelor.shiyi.utils

import android.util.Log

/** Logging under one tag, like service/LogHelper. */
object LogUtil {
    private const val TAG = "DOUZOO"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "")
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun test(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
