/*
 * Resolves a Uri to a file path and picks a cache folder, preferring external storage.
 */
package com.raldelor.shiyi.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtil {

    /** The file path behind a file:// or content:// Uri, or null when it has none. */
    fun getRealFilePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // A Uri without a scheme is taken as a plain path.
        return when (uri.scheme) {
            null, ContentResolver.SCHEME_FILE -> uri.path
            // A null cursor or an empty result gives null, and use closes the cursor either way.
            ContentResolver.SCHEME_CONTENT -> context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)) else null
            }
            else -> null
        }
    }

    /**
     * externalCacheDir is null when shared storage is unavailable, so the internal cache is used
     * instead.
     */
    fun getCacheDirectory(context: Context): File = context.externalCacheDir ?: context.cacheDir

    /**
     * The mkdirs result is ignored, so an existing folder is fine.
     */
    fun getCacheDirectory(context: Context, type: String): File =
        File(getCacheDirectory(context), type).apply { mkdirs() }
}
