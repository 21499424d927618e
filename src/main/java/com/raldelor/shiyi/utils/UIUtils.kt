package com.raldelor.shiyi.utils

import android.app.Activity
import android.graphics.Bitmap
import com.raldelor.shiyi.base.BaseApplication
import java.io.File
import java.io.FileOutputStream

object UIUtils {

    fun dip2Px(dip: Int): Int = DisplayUtil.dip2px(BaseApplication.getInstance(), dip.toFloat())

    /** Saves a map snapshot to the cache folder and returns its path. */
    fun saveMapScreenImg(activity: Activity, bitmap: Bitmap?): String {
        val file = File(FileUtil.getCacheDirectory(activity, "map"), "map_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
