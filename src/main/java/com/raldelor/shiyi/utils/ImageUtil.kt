package com.raldelor.shiyi.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.raldelor.shiyi.base.BaseApplication
import java.io.File
import java.io.FileOutputStream

object ImageUtil {

    fun getRealFilePath(context: Context, uri: Uri?): String? = FileUtil.getRealFilePath(context, uri)

    /** Saves the bitmap as a JPEG in the cache folder. */
    fun saveImg2File(bitmap: Bitmap): File {
        val file = File(FileUtil.getCacheDirectory(BaseApplication.getInstance(), "img"), "clip_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** A content Uri for the image file, registered with the media store. */
    fun getImageContentUri(context: Context, file: File): Uri {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, file.absolutePath)
        // Newer systems refuse a media row that names its file path; the file Uri serves then.
        return runCatching { context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) }.getOrNull() ?: Uri.fromFile(file)
    }
}
