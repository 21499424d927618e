/*
 * Loads, resizes and compresses images as Android Bitmap objects. The two decoding functions first
 * read only the image bounds, derive a sample size from the requested size, then decode again with
 * that size, so a large file is shrunk while it is read. zoomBitmap scales a bitmap already in
 * memory to an exact size. compressBitmap lowers JPEG quality until the bytes fit a size limit,
 * writes them to the cache directory and recycles the input. setConText splits a bracketed,
 * comma-separated text into strings.
 */
package com.raldelor.shiyi.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Arrays

object BitmapUtil {

    /**
     * 将指定路径的图片加载到内存中转换成Bitmap
     */
    fun convertToBitmap(path: String, w: Int, h: Int): Bitmap? {
        try {
            val opts = BitmapFactory.Options()
            // 设置为ture只获取图片大小
            opts.inJustDecodeBounds = true
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888
            // 返回为空
            BitmapFactory.decodeFile(path, opts)
            // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
            // allocates no pixels.
            val width = opts.outWidth
            val height = opts.outHeight
            var scaleWidth = 0f
            var scaleHeight = 0f
            if (width > w || height > h) {
                // 缩放
                scaleWidth = width.toFloat() / w
                scaleHeight = height.toFloat() / h
            }
            // The larger ratio wins so that both sides fit: a 4000x3000 file with w=1000 and
            // h=1000 gives 4.0 and 3.0, so scale is 4.0. If the image already fits, scale stays 0.
            val scale = Math.max(scaleWidth, scaleHeight)
            opts.inJustDecodeBounds = false
            // Truncation drops the fraction, so 3.9 becomes 3. A value of 0 or 1 decodes at full
            // size, and the decoder rounds other values down to a power of two.
            opts.inSampleSize = scale.toInt()
            val decoded = BitmapFactory.decodeFile(path, opts)
            // Copies the decoded image with createBitmap. A failed decode makes it null, which
            // lands in the catch and returns null.
            return Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, null,
                    true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * decodeSampledBitmap
     * @param filePath picturePath
     * @param reqWidth default value is 1080
     * @param reqHeight default value is 1920
     */
    fun decodeSampledBitmap(filePath: String, reqWidth: Int = 1080, reqHeight: Int = 1920): Bitmap {
        // The sample size is set between the two decodes, so the full image is decoded only once
        // and already reduced.
        return BitmapFactory.Options().let {
            it.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, it)
            it.inSampleSize = calculateInSampleSize(it, reqWidth, reqHeight)
            it.inJustDecodeBounds = false
            BitmapFactory.decodeFile(filePath, it)
        }
    }

    /**
     * calculateInSampleSize,图片过大时，保证图片清晰度的前提下，适当缩放图片
     * @param options, BitmapFactory.options
     * @param reqWidth targetWidth
     * @param reqHeight targetHeight
     * @return inSampleSize
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        val height = options.outHeight
        val width = options.outWidth
        // Each ratio is rounded and the smaller one is used, so one side may stay larger than
        // requested: 4000x3000 against 1080x1920 gives round(3.70)=4 and round(1.56)=2, so the
        // result is 2.
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height.toFloat() / reqHeight)
            val widthRatio = Math.round(width.toFloat() / reqWidth)
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        // Ratios from 3 to 6 become 4, and 7 becomes 8. Values of 1, 2, and 8 or more pass through
        // unchanged.
        if (inSampleSize >= 3) {
            when {
                inSampleSize < 6.5 -> inSampleSize = 4
                inSampleSize < 8 -> inSampleSize = 8
            }
        }
        return inSampleSize
    }


    /**
     * 缩放图片
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    fun zoomBitmap(bitmap: Bitmap, w: Int, h: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        // Width and height are scaled separately, so the result is exactly w by h, and the aspect
        // ratio is kept only when w/h matches the source.
        val scaleWidht = w.toFloat() / width
        val scaleHeight = h.toFloat() / height
        matrix.postScale(scaleWidht, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
    }

    /**
     * 压缩图片
     * 压缩算法：不断降低质量，获取到小于大小的目标文件,目标文件大小默认为300KB
     * <p>
     * 存储在缓存目录中。
     *
     * @return 压缩过的文件
     */
    fun compressBitmap(context: Context, bitmap: Bitmap, targetSize: Int = 300): File {
        //新建一个临时输出流
        val outputStream = ByteArrayOutputStream()
        //第一次直接将该图片转换成输出流   这里的质量 （第一个参数是100），表示不压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        var quality = 90
        // Size is compared in whole kilobytes, so up to 1023 extra bytes still pass. Quality steps
        // from 90 down to 0, and after that the loop stops even if the output is still too large.
        while (outputStream.toByteArray().size / 1024 > targetSize && quality >= 0) {
            //循环判断如果压缩后图片是否大于规定大小,大于继续压缩
            outputStream.reset()
            //第二次开始压缩每次缩减10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            quality -= 10
        }

        //将压缩后的图片保存的本地上指定路径中
        val file = File(FileUtil.getCacheDirectory(context), "${System.currentTimeMillis()}.png")
        try {
            FileOutputStream(file).use {
                it.write(outputStream.toByteArray())
                it.flush()
            }
            // The input bitmap is recycled only after a successful write, so callers must not use
            // it once this returns.
            recycleBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            // The error is rethrown after logging, so a failed write reaches the caller and leaves
            // the bitmap unrecycled.
            throw e
        }
        // 得到图片的文件
        return file
    }

    /**
     * 回收bitmap
     *
     * @param bitmaps
     */
    private fun recycleBitmap(vararg bitmaps: Bitmap) {
        for (bitmap in bitmaps) {
            if (null != bitmap && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    fun setConText(conText: String): List<String> {
        val twoText = conText.replace("[", "").replace("]", "")
        // Only trailing empty pieces are dropped, and spaces are kept: "[a, b,]" gives "a" and "
        // b".
        return Arrays.asList(*twoText.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
    }

}
