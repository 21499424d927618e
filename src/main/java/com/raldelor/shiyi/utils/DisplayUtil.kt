/*
 * Converts dp to pixels and reads the screen width and status bar height from display resources.
 */
package com.raldelor.shiyi.utils

import android.content.Context
import android.content.res.Resources

object DisplayUtil {

    /**
     * Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which becomes
     * 28.
     */
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dip2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // When the system dimen is not found, the result is 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
