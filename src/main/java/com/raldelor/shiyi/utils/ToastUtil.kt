/*
 * Shows messages through one Toast kept in the object, so each new message replaces the text and
 * duration of the last one rather than queuing another toast. show() is posted to the main looper.
 */
package com.raldelor.shiyi.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.widget.Toast

import com.raldelor.shiyi.base.BaseApplication

object ToastUtil {
    private var toast: Toast? = null

    /**
     * Kotlin picks this overload for a single String argument because it needs no default, so
     * one-argument calls show for LENGTH_LONG.
     */
    fun showToast(string: String) {
        showToast(string, Toast.LENGTH_LONG)
    }

    @SuppressLint("ToastUtil.showToast", "ShowToast")
    fun showToast(string: String, duration: Int = Toast.LENGTH_SHORT) {
        // The first call creates the toast from the application context, and later calls reuse it.
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getInstance().applicationContext, string, duration)
        } else {
            toast?.setText(string)
            toast?.setDuration(duration)
        }

        Handler(Looper.getMainLooper()).post { toast?.show() }
    }

    @SuppressLint("ToastUtil.showToast", "ShowToast")
    fun showToast(@StringRes strId: Int, duration: Int = Toast.LENGTH_SHORT) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getInstance().applicationContext, strId, duration)
        } else {
            toast?.setText(strId)
            toast?.setDuration(duration)
        }

        Handler(Looper.getMainLooper()).post { toast?.show() }
    }

    /**
     * The instance is kept after cancel, so the next showToast reuses it.
     */
    fun cancel() {
        if (toast != null) {
            toast?.cancel()
        }
    }
}
