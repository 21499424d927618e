package com.raldelor.shiyi.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtil {

    /** Colours the status bar; alpha (0-255) darkens the colour. */
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val a = 1 - alpha / 255f
            val red = ((color shr 16 and 0xff) * a + 0.5).toInt()
            val green = ((color shr 8 and 0xff) * a + 0.5).toInt()
            val blue = ((color and 0xff) * a + 0.5).toInt()
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.rgb(red, green, blue)
        }
    }

    /** Dark status bar text on light backgrounds when gray is true. */
    fun setStatusBarGrayText(activity: Activity, gray: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = if (gray) {
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
